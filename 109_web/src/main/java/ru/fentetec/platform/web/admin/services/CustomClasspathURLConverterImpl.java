package ru.fentetec.platform.web.admin.services;

import java.net.URL;

import org.apache.tapestry5.ioc.services.ClasspathURLConverter;

import ru.fentetec.platform.web.util.BusinessAPI;

/**
 * Центральный конвертер URL по протоколу classpath:/ IOC-контейнера.
 * Делегирует конвертирование BusinessAPI.
 */
public class CustomClasspathURLConverterImpl implements ClasspathURLConverter {
    /**
     * Every classpath URL the IoC container resolves passes through here. The result is whatever
     * BusinessAPI returns for it.
     */
    public URL convert(URL url) {
        return BusinessAPI.get().convertURL(url);
    }
}
