package ru.fentetec.platform.converter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Интерфейс конвертера.
 */
public interface IConverter {
    /**
     * Конвертация одного файла в другой.
     * @param in поток с исходными данными
     * @param inFormat формат исходного файла (расширение)
     * @param inProps свойства исходного файла (для DocumentFormat)
     * @param out поток для результата
     * @param outFormat формат результата (расширение)
     * @param outProps свойства формата результата (для DocumentFormat)
     * @return mime (или null)
     */
    String convert(InputStream in, String inFormat, Map<String,Object> inProps, OutputStream out, String outFormat, Map<String,Object> outProps) throws Exception;

    /**
     * The maximum conversion time in seconds. Composite converters add these values together.
     */
    int getTimeout();
}
