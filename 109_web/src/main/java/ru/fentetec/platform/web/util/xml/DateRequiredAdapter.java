/*
 * Reuses DateAdapter's parsing and pattern and overrides only marshalling, so the output text is
 * never null.
 */
package ru.fentetec.platform.web.util.xml;

import java.util.Date;

import ru.fentetec.platform.core.container.util.ThreadSafeDateParser;

public class DateRequiredAdapter extends DateAdapter {
    @Override
    public String marshal(Date date) throws Exception {
        // Format date, null becomes an empty string
        return date == null ? "": ThreadSafeDateParser.format(date, FORMAT);
    }
}
