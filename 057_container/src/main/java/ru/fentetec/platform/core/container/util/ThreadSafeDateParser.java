package ru.fentetec.platform.core.container.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses and formats dates with SimpleDateFormat patterns. Each thread keeps its own formatter
 * per pattern, as SimpleDateFormat is not thread-safe.
 */
public class ThreadSafeDateParser {

    private static final ThreadLocal<Map<String, SimpleDateFormat>> FORMATS = ThreadLocal.withInitial(HashMap::new);

    private static SimpleDateFormat getFormat(String pattern) {
        return FORMATS.get().computeIfAbsent(pattern, SimpleDateFormat::new);
    }

    public static Date parse(String text, String pattern) throws ParseException {
        return getFormat(pattern).parse(text);
    }

    public static String format(Date date, String pattern) {
        return getFormat(pattern).format(date);
    }
}
