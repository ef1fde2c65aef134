/*
 * Small helpers used across the licensing tool: parsing a dotted version string into a Version,
 * choosing the Russian word for "days" by count, formatting a date range as text, and checking
 * whether a date falls in a range while reporting day counts through WrapClass holders. The three-
 * and four-argument libIsDateActual overloads pass null holders to the five-argument form.
 */
package ru.fentetec.platform.licensing.tools;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.util.Utils;

public class Lib {

    /**
     * Splits on dots into at most five parts, the fifth keeping any further dots, and calls the
     * Version constructor that takes that many strings. Trailing empty parts are kept, so "1.2."
     * gives three parts with an empty last one. Input rejected by Utils.isNullOrEmpty, or any
     * exception, gives Version("0").
     */
    public static Version text2Version(String version) {
        if (Utils.isNullOrEmpty(version))
            return new Version("0");

        try {
            String[] parts = version.split("\\.", 5);
            switch (parts.length) {
                case 1: return new Version(parts[0].isEmpty() ? "0" : parts[0]);
                case 2: return new Version(parts[0], parts[1]);
                case 3: return new Version(parts[0], parts[1], parts[2]);
                case 4: return new Version(parts[0], parts[1], parts[2], parts[3]);
                case 5: return new Version(parts[0], parts[1], parts[2], parts[3], parts[4]);
                default: Log.get().write(String.format("Неподдерживаемая версия %s", version), Level.ERROR);
                    return new Version("0");
            }
        } catch (Exception e) {
            return new Version("0");
        }
    }

    /**
     * Below 1, and from 5 up, gives "дней"; 1 gives "день"; 2 to 4 give "дня".
     */
    public static String libDays2Name(int days) {
        if (days < 1) return "дней";
        else if (days < 2) return "день";
        else if (days < 5) return "дня";
        else return "дней";
    }

    /**
     * Uses the same thresholds through Long.compareTo, where l1.compareTo(days) > 0 means days <
     * 1. A null days throws NullPointerException.
     */
    public static String libDays2Name(Long days) {
        Long l1 = 1L;
        Long l2 = 2L;
        Long l5 = 5L;
        return l1.compareTo(days) > 0 ? "дней" : l2.compareTo(days) > 0 ? "день" : l5.compareTo(days) > 0 ? "дня" : "дней";
    }

    public static String libDatesIntervalName(Date dateFrom, Date dateTo) {
        String stringFrom = "--";
        String stringTo = "--";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        if (dateFrom != null)
            stringFrom = df.format(dateFrom);
        if (dateTo != null)
            stringTo = df.format(dateTo);
        return String.format("с %s по %s", stringFrom, stringTo);
    }

    public static boolean libIsDateActual(Date dateActual, Date dateFrom, Date dateTo) {
        return libIsDateActual(dateActual, dateFrom, dateTo, null, null);
    }

    public static boolean libIsDateActual(Date dateActual, Date dateFrom, Date dateTo, WrapClass<Long> daysToStart) {
        return libIsDateActual(dateActual, dateFrom, dateTo, daysToStart, null);
    }

    /**
     * Returns whether dateActual lies within [dateFrom, dateTo], both ends inclusive and a null
     * end unbounded. Both holders start at -1. When the date is in range and has an end date,
     * daysToEnd gets dateActual minus dateTo in whole days, zero or negative and truncated toward
     * zero: 36 hours before the end gives -1. daysToStart is set only when dateFrom is after
     * dateActual, also as a negative number: three days early gives -3.
     */
    public static boolean libIsDateActual(Date dateActual, Date dateFrom, Date dateTo, WrapClass<Long> daysToStart, WrapClass<Long> daysToEnd) {
        boolean result = true;
        if (daysToStart != null) daysToStart.setValue(-1L);
        if (daysToEnd != null) daysToEnd.setValue(-1L);
        if (dateFrom != null) result = dateFrom.compareTo(dateActual) <= 0;
        if (dateTo != null) result = result && dateActual.compareTo(dateTo) <= 0;
        if (result && dateTo != null && daysToEnd != null)
            daysToEnd.setValue(TimeUnit.DAYS.convert(dateActual.getTime() - dateTo.getTime(), TimeUnit.MILLISECONDS));
        if (daysToStart != null && dateFrom != null && dateActual != null && dateFrom.getTime() > dateActual.getTime())
            daysToStart.setValue(TimeUnit.DAYS.convert(dateActual.getTime() - dateFrom.getTime(), TimeUnit.MILLISECONDS));
        return result;
    }
}
