/*
 * Converts java.util.Date to and from text for XStream, delegating both directions to
 * ThreadSafeDateParser with the shared FORMAT pattern.
 */
package ru.fentetec.platform.web.util.xstream;

import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.converters.SingleValueConverter;

import java.text.ParseException;
import java.util.Date;

import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;

/**
 * Конвертер Date для xml.
 * Задает правило преобразования даты в строку и обратно.
 */
public class DateConverter implements SingleValueConverter {

    /** Формат даты */
    public static final String FORMAT = "dd/MM/yyyy HH:mm:ss";

    @Override
    public boolean canConvert(Class type) {
        // isAssignableFrom also admits Date subclasses, which are then formatted with the same
        // pattern.
        return Date.class.isAssignableFrom(type);
    }

    @Override
    public Object fromString(String str) {
        // Empty text yields null rather than a parse error.
        if (str.length() == 0)
            return null;
        try {
            return ThreadSafeDateParser.parse(str, FORMAT);
        } catch (ParseException e) {
            // Wraps the checked ParseException in XStream's unchecked ConversionException, keeping
            // the cause.
            throw new ConversionException("Unable to parse date", e);
        }
    }

    @Override
    public String toString(Object obj) {
        // The cast relies on canConvert having admitted the value; using FORMAT here lets output
        // read back through fromString.
        return ThreadSafeDateParser.format((Date) obj, FORMAT);
    }
}
