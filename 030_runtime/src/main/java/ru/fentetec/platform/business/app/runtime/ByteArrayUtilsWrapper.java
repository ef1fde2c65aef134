/*
 * Exposes a comparison of two Raw values by handing their getValue() contents to
 * ByteArrayUtils.utlRawCompare.
 */
package ru.fentetec.platform.business.app.runtime;

import ru.fentetec.platform.core.runtime.type.Raw;

public class ByteArrayUtilsWrapper {
    public static int utlRawCompare(Raw r1, Raw r2) {
        return ByteArrayUtils.utlRawCompare(r1.getValue(), r2.getValue());
    }
}
