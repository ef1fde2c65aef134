/*
 * Parses a date string through Global, after turning any T separator into a space, and stores the
 * result in the caller's wrapper.
 */
package ru.fentetec.platform.licensing.tools.installation;

import java.util.Date;

import ru.fentetec.platform.licensing.tools.Global;
import ru.fentetec.platform.licensing.tools.WrapClass;

public class XMLNode {

    /**
     * Конструктор.
     */
    private XMLNode() {
    }

    /**
     * Returns false and leaves dateValue untouched for null input or text that Global.isDate
     * rejects.
     */
    public static boolean toDate(final String sDate, final WrapClass<Date> dateValue) {
        if (sDate == null) {
            return false;
        }
        final String s = sDate.replace('T', ' ');
        if (Global.isDate(s)) {
            dateValue.setValue(Global.createCDate(s));
            return true;
        }
        return false;
    }
}
