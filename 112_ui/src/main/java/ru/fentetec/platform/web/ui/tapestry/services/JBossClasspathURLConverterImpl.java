package ru.fentetec.platform.web.ui.tapestry.services;

import java.net.URL;

import org.apache.tapestry5.ioc.services.ClasspathURLConverter;

import ru.fentetec.platform.business.runtime.dynamic.DynamicUtils;

/**
 * Converts the vfs: URLs of JBoss's class loaders into URLs of the physical files, which Tapestry
 * can scan for pages and components; other URLs stay as they are.
 */
public class JBossClasspathURLConverterImpl implements ClasspathURLConverter {

    public URL convert(URL url) {
        return DynamicUtils.convertURL(url);
    }
}
