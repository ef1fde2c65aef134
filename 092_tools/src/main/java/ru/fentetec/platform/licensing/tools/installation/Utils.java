/*
 * Static helpers for installation data: null-tolerant equality for strings and dates, a date-range
 * check, and parsing of timestamps in the yyyy-MM-dd'T'HH:mm:ss pattern. A further helper prepares
 * a Windows-1251 byte stream for XML parsing by prefixing it with an XML declaration. The private
 * constructor throws, so even a reflective instantiation fails.
 */
package ru.fentetec.platform.licensing.tools.installation;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class Utils {

	private Utils() {
		throw new IllegalStateException("Utility class");
	}

	/**
	 * Used by convertToDate; text lacking the T-separated time part does not match this pattern.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * A null dateActual counts as actual. Each bound is checked only when both it and its days
	 * argument are non-null, and both bounds are exclusive, so a dateActual equal to dateFrom or
	 * dateTo fails.
	 */
	public static boolean isDateActual(final Date dateActual, final Date dateFrom, final Date dateTo,
			Long daysToStart, Long daysToEnd) {
		boolean res = true;
		if (dateActual == null) {
			return res;
		}
		if (daysToStart != null && dateFrom != null) {
			res = dateActual.compareTo(dateFrom) > 0;
		}
		if (daysToEnd != null && dateTo != null) {
			res = res && dateActual.compareTo(dateTo) < 0;
		}
		if (res && dateTo != null) {
			daysToEnd = TimeUnit.MILLISECONDS.toDays(dateTo.getTime() - dateActual.getTime());
		}
		if (res && dateFrom != null) {
			daysToStart = TimeUnit.MILLISECONDS.toDays(dateFrom.getTime() - dateActual.getTime());
		}
		return res;
	}

	/**
	 * Two nulls are equal and a null first argument differs from any string; a null second
	 * argument with a non-null first yields false through equals.
	 */
	public static boolean isEqual(String stringOne, String stringTwo) {
		if (stringOne == null && stringTwo == null) {
			return true;
		}
		if (stringOne == null && stringTwo != null) {
			return false;
		}
		return stringOne.equals(stringTwo);
	}

    public static boolean isEqual(Date dateOne, Date dateTwo) {
        if (dateOne == null && dateTwo == null) {
            return true;
        }
        if (dateOne == null && dateTwo != null) {
            return false;
        }
        return dateOne.equals(dateTwo);
    }

    /**
     * Text that does not parse yields null instead of an exception.
     */
    public static Date convertToDate (String date) {
        try {
            return DATE_FORMAT.parse(date);
        } catch (ParseException ex) {
            return null;
        }
    }

    /**
     * The whole stream is decoded as Windows-1251, prefixed with an XML declaration naming that
     * charset and re-encoded, so a parser reads the bytes with that encoding.
     */
    public static InputStream fixDocument(ByteArrayInputStream fis) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version='1.0' encoding='Windows-1251'?>");
        try (Reader r = new InputStreamReader(fis, "Windows-1251")) {
            char[] buf = new char[1024];
            for (int amt = r.read(buf); amt > 0; amt = r.read(buf)) {
                sb.append(buf, 0, amt);
            }
        }
        // Only one trailing zero byte is removed; the prefix guarantees the array is non-empty, so
        // reading its last index cannot fail.
        byte[] byteArray = sb.toString().getBytes("Windows-1251");
        // отбрасывается завершающий нулевой байт
        if (byteArray[byteArray.length - 1] == 0) {
            return new ByteArrayInputStream(Arrays.copyOfRange(byteArray, 0, byteArray.length - 1));
        }
        return new ByteArrayInputStream(byteArray);
	}

}
