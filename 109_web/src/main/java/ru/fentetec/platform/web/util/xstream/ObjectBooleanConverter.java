package ru.fentetec.platform.web.util.xstream;

import com.thoughtworks.xstream.converters.basic.BooleanConverter;

/** Конвертер boolean для xml.
 * Определяет возможность конвертировать тип java
 */
public class ObjectBooleanConverter extends BooleanConverter {

    /** {@inheritDoc} */
    @Override
    public Object fromString(String str) {
        // Empty text gives null, so a missing value stays distinct from false.
        if (str.length() == 0)
            return null;
        return super.fromString(str);
    }

    public boolean canConvert(Class type) {
        // Only the Boolean wrapper, as primitive boolean belongs to PrimitiveBooleanConverter.
        return type.equals(Boolean.class);
    }
}
