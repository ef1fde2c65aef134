/*
 * Reformats SQL-style date-time text, dash or slash separated, into the day-first slash form used
 * in XML.
 */
package ru.fentetec.platform.web.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

public class DateUtil {

    private static final String SQL_DASH_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String SQL_SLASH_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    private static final String XML_DATE_FORMAT = "dd/MM/yyyy HH:mm:ss";

    /**
     * Возвращает строку, преобразованную
     * из формата представления даты SQL (yyyy-MM-dd HH:mm:ss или yyyy/MM/dd HH:mm:ss) в формат XML (dd/MM/yyyy HH:mm:ss)
     */
    public static String convertDateFormatFromSqlToXml(String dateString) throws ParseException {
        if (dateString == null) {
            return null;
        }
        // Strict parsing rejects out-of-range fields and tries the dash pattern before the slash
        // one; text that matches neither throws ParseException.
        Date date = DateUtils.parseDateStrictly(dateString, SQL_DASH_DATE_FORMAT, SQL_SLASH_DATE_FORMAT);
        // A new formatter is made on each call, since SimpleDateFormat is not safe to share
        // between threads.
        SimpleDateFormat xmlFormat = new SimpleDateFormat(XML_DATE_FORMAT);
        return xmlFormat.format(date);
    }
}
