package ru.fentetec.platform.web.util.xstream;

import com.thoughtworks.xstream.converters.basic.IntConverter;

/**
 * Конвертер int для xml.
 * Определяет возможность конвертировать тип java.
 */
public class ObjectIntegerConverter extends IntConverter {

    /** {@inheritDoc} */
    public boolean canConvert(Class type) {
        // Despite the name, this matches only primitive int, not Integer.
        return type.equals(Integer.TYPE);
    }

    /** {@inheritDoc} */
    @Override
    public Object fromString(String str) {
        // Empty text gives 0, because a primitive int cannot hold null.
        if (str.length() == 0)
            return 0;
        return super.fromString(str);
    }
}
