/*
 * Static helpers shared by the licensing tools: turning dotted version text into a Version,
 * choosing the Russian word for "days" to match a count, formatting a date interval, and checking
 * whether a date falls inside an optional range. The range check also reports the days remaining
 * to the range's start and end through WrapClass holders supplied by the caller, and its shorter
 * overloads pass null for the holders they omit.
 */
package ru.fentetec.platform.licensing.tools;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.util.Utils;

public class Lib {

    /**
     * Splits on dots into at most five parts, with the fifth part keeping any remaining dots:
     * "1.2.3.4.5.6" gives 1, 2, 3, 4 and "5.6". Missing input, or any exception thrown while
     * building the Version, yields Version "0".
     */
    public static Version text2Version(String value) {
        if (Utils.isNullOrEmpty(value)) {
            return new Version("0");
        }
        try {
            String[] parts = value.split("\\.", 5);
            Version result;
            switch (parts.length) {
                case 1: result = new Version(parts[0].isEmpty() ? "0" : parts[0]); break;
                case 2: result = new Version(parts[0], parts[1]); break;
                case 3: result = new Version(parts[0], parts[1], parts[2]); break;
                case 4: result = new Version(parts[0], parts[1], parts[2], parts[3]); break;
                case 5: result = new Version(parts[0], parts[1], parts[2], parts[3], parts[4]); break;
                default: {
                    Log.get().write(String.format("Неподдерживаемая версия %s", value), Level.ERROR);
                    result = new Version("0");
                }
            }
            return result;
        } catch (Exception e) {
            return new Version("0");
        }
    }

    /**
     * Chooses the word by comparing only with 1, 2 and 5. A count of 1 gives "день", 2 to 4 give
     * "дня", and 0, negatives and 5 or more give "дней", so 21 and 22 also give "дней".
     */
    public static String libDays2Name(int aSuffixNumber) {
        if (aSuffixNumber < 1)
            return "дней";

        if (aSuffixNumber < 2)
            return "день";

        if (aSuffixNumber < 5)
            return "дня";

        return "дней";
    }

    /**
     * Same rules for a Long. A null argument makes compareTo throw NullPointerException.
     */
    public static String libDays2Name(Long aSuffixNumber) {
    	Long _1 = new Long(1), _2 = new Long(2), _5 = new Long(5);
    	
    	if (_1.compareTo(aSuffixNumber) > 0) // aSuffixNumber < 1
    		return "дней";
    		
        if (_2.compareTo(aSuffixNumber) > 0) // aSuffixNumber < 2
            return "день";

        if (_5.compareTo(aSuffixNumber) > 0) // aSuffixNumber < 5
            return "дня";

        return "дней";
    }

    /**
     * A missing bound prints as "--", so two nulls give "с -- по --".
     */
    public static String libDatesIntervalName(java.util.Date aDateFrom, java.util.Date aDateTo) {
        String dateStringFrom = "--";
        String dateStringTo = "--";
        
    	java.text.DateFormat df = new java.text.SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    	
    	if (aDateFrom != null)
            dateStringFrom = df.format(aDateFrom);

        if (aDateTo != null)
        	dateStringTo = df.format(aDateTo);

        return String.format("с %s по %s", dateStringFrom, dateStringTo);
    }

    public static boolean libIsDateActual(java.util.Date aDateActual, java.util.Date aDateFrom, java.util.Date aDateTo) {
    	
    	return libIsDateActual(aDateActual, aDateFrom, aDateTo, null, null);
    }


    public static boolean libIsDateActual(java.util.Date aDateActual,
    		java.util.Date aDateFrom,
    		java.util.Date aDateTo,
    		WrapClass<Long> aDaysToStart) { 
    	
    	return libIsDateActual(aDateActual, aDateFrom, aDateTo, aDaysToStart, null);
    }
    
    /**
     * Both bounds are inclusive, and a null bound leaves that side open, so with both bounds null
     * the result is true. aDateActual must not be null when either bound is given, because
     * compareTo against it or on it then throws NullPointerException.
     */
    public static boolean libIsDateActual(java.util.Date aDateActual,
    		java.util.Date aDateFrom,
    		java.util.Date aDateTo,
    		WrapClass<Long> aDaysToStart,
    		WrapClass<Long> aDaysToEnd) {

        boolean isDateActual = true;
        
        // Out values are reset to -1 first, so a value left from an earlier call never survives
        // when no day count is computed.
        if (aDaysToStart != null) {
            aDaysToStart.setValue(new Long(-1));
        }
        
        if (aDaysToEnd != null) {
            aDaysToEnd.setValue(new Long(-1));
        }

        if (aDateFrom != null) {
            isDateActual = (aDateFrom.compareTo(aDateActual) <= 0);
        }

        if (aDateTo != null) {
            isDateActual = isDateActual && (aDateActual.compareTo(aDateTo) <= 0);
        }
        
        // рассчитываем дней до завершения действия записи
        if (isDateActual && (aDateTo != null) && (aDaysToEnd != null)) {
            // aDateActual is at or before aDateTo, so the result is zero or positive. Conversion
            // truncates toward zero: 2.5 days before the end gives 2.
            long diff = aDateTo.getTime() - aDateActual.getTime();
            aDaysToEnd.setValue(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        }
        
        // рассчитываем дней до начала действия записи
        if ((aDaysToStart != null) && (aDateFrom != null) && (aDateActual != null)
        		&& (aDateFrom.getTime() > aDateActual.getTime())) {
            // This runs only when the start is in the future, even if the date is not actual: a
            // start 5 days ahead gives 5.
            long diff = aDateFrom.getTime() - aDateActual.getTime();
            aDaysToStart.setValue(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
        }
        
        return isDateActual;
    }
}
