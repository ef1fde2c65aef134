/*
 * Fallback converter that rejects every request by throwing with both format names, and reports a
 * timeout of 0.
 */
package ru.fentetec.platform.converter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Нет реализации конвертера.
 */
public class NotImplementedConverter implements IConverter {
    @Override
    public String convert(final InputStream in, final String inFormat, final Map<String,Object> inProps, final OutputStream out, final String outFormat, final Map<String,Object> outProps) throws Exception {
        // Through CONVERT this ends as the generic conversion error, because unsupported stays
        // false.
        throw new RuntimeException(String.format(Messages.notImplementedConvert, inFormat, outFormat));
    }

    @Override
    public int getTimeout() {
        return 0;
    }
}
