/*
 * Reads primitive boolean fields for XStream, mapping empty text to false because a primitive
 * cannot hold null.
 */
package ru.fentetec.platform.web.util.xstream;

import com.thoughtworks.xstream.converters.basic.BooleanConverter;

/**
 * Конвертер boolean для xml.
 * Определяет возможность конвертировать тип java.
 */
public class PrimitiveBooleanConverter extends BooleanConverter {

    @Override
    public Object fromString(String str) {
        if (str.length() == 0)
            return Boolean.FALSE;
        return super.fromString(str);
    }

    public boolean canConvert(Class type) {
        // Matches only Boolean.TYPE, not the boxed Boolean.
        return type.equals(Boolean.TYPE);
    }
}
