package ru.fentetec.platform.core.runtime.util;

import ru.fentetec.platform.core.runtime.exception.InvalidArgvalException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * DBMS_LOB operations on a Clob held in memory. The new content replaces the old one, so the Clob
 * becomes a temporary LOB detached from any database LOB. A NULL Clob is taken as an empty one.
 */
public class DbmsLob {

	/**
	 * DBMS_LOB.TRIM: cuts the Clob to newlen characters; a Clob that is not longer stays as it is.
	 */
	public static void trim(Clob lob, Number newlen) {
		if (newlen == null || newlen.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		if (newlen.getLongValue() < 0) {
			throw new InvalidArgvalException();
		}
		String value = lob.getValue();
		if (value != null && newlen.getLongValue() < value.length()) {
			setText(lob, value.substring(0, newlen.getIntValue()));
		}
	}

	/**
	 * DBMS_LOB.WRITE: writes the first amount characters of buffer over the Clob from offset (the
	 * first character is 1), extending it as needed; an offset past the end is reached by padding
	 * with blanks. amount and offset must be at least 1, and amount not more than the length of
	 * buffer.
	 */
	public static void write(Clob lob, Number amount, Number offset, Varchar2 buffer) {
		if (amount == null || amount.isNull_booleanValue() || offset == null || offset.isNull_booleanValue()
				|| buffer == null || buffer.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		String data = buffer.getValue();
		if (amount.getLongValue() < 1 || amount.getLongValue() > data.length() || offset.getLongValue() < 1) {
			throw new InvalidArgvalException();
		}
		int count = amount.getIntValue();
		int start = offset.getIntValue() - 1;
		String value = lob.getValue();
		StringBuilder sb = new StringBuilder(value == null ? "" : value);
		while (sb.length() < start) {
			sb.append(' ');
		}
		sb.replace(start, Math.min(start + count, sb.length()), data.substring(0, count));
		setText(lob, sb.toString());
	}

	/**
	 * Empty text makes an empty LOB (assigning "" would make it NULL).
	 */
	private static void setText(Clob lob, String text) {
		if (text.isEmpty()) {
			lob.makeTemporary(null, null);
		} else {
			lob.assign(text);
		}
	}
}
