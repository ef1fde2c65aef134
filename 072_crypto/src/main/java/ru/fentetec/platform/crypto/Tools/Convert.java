/*
 * Converts between Oracle stored-procedure types, raw bytes and upper-case hex text, with the BLOB
 * helpers built on the byte and hex pair. Null input gives null for the hex and date conversions
 * and an empty list for arrays. Each SQL or stream failure becomes an EdocException with a fixed
 * casting-error message, and the cause is not attached.
 */
package ru.fentetec.platform.crypto.Tools;

import java.io.OutputStream;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import oracle.sql.ARRAY;
import oracle.sql.BLOB;
import oracle.sql.DATE;

import ru.fentetec.platform.crypto.EdocException;

/**
 * Conversions between the Oracle types of the stored procedures (BLOB, ARRAY, DATE), bytes and their
 * hex text (two upper-case digits a byte).
 */
public class Convert {

	private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

	public static String byteToHexString(byte[] data) {
		if (data == null) {
			return null;
		}
		char[] hex = new char[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			// The high nibble comes first. The & 0x0F strips the sign bits that the shift keeps
			// for negative bytes, so (byte)0xA5 = -91 gives 'A' and then '5'.
			hex[2 * i] = HEX_DIGITS[(data[i] >> 4) & 0x0F];
			hex[2 * i + 1] = HEX_DIGITS[data[i] & 0x0F];
		}
		return new String(hex);
	}

	public static byte[] hexStringToByte(String hex) {
		if (hex == null) {
			return null;
		}
		// An odd-length string drops its last digit, since length / 2 rounds down, and a non-hex
		// pair throws NumberFormatException. Lower-case digits are accepted: "a5" parses to 165
		// and becomes (byte) -91.
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return data;
	}

	/**
	 * The text whose bytes in the given charset the hex string holds.
	 */
	public static String hexToString(String hex, Charset charset) {
		byte[] data = hexStringToByte(hex);
		return data == null ? null : new String(data, charset);
	}

	public static byte[] BLOBToByteArray(BLOB blob) throws EdocException {
		try {
			// JDBC BLOB positions are 1-based, so this reads the whole BLOB into one array.
			return blob.getBytes(1, (int) blob.length());
		} catch (SQLException e) {
			throw new EdocException("[CASTING_DATA_TO/FROM_ORACLE_TYPE] Ошибка приведения типов данных.");
		}
	}

	public static String BLOBToHexString(BLOB blob) throws EdocException {
		return byteToHexString(BLOBToByteArray(blob));
	}

	/**
	 * Writes the bytes into the BLOB from its start.
	 */
	public static void saveToBLOB(byte[] data, BLOB blob) throws EdocException {
		// Writing starts at position 1. try-with-resources closes the stream before the method
		// returns, and a failure on close is wrapped like a write failure.
		try (OutputStream out = blob.setBinaryStream(1L)) {
			out.write(data);
		} catch (Exception e) {
			throw new EdocException("[CASTING_DATA_TO/FROM_ORACLE_TYPE] Ошибка приведения типов данных.");
		}
	}

	public static DATE javaDateToOracleDate(Date date) {
		// Converts through a Timestamp of the same millisecond instant.
		return date == null ? null : new DATE(new Timestamp(date.getTime()));
	}

	public static List<String> oracleArrayToList(ARRAY array) throws EdocException {
		List<String> list = new ArrayList<String>();
		if (array == null) {
			return list;
		}
		try {
			for (Object element : (Object[]) array.getArray()) {
				// Each element is turned into text by toString, and null elements stay null
				// entries, so the list keeps the array's length and order.
				list.add(element == null ? null : element.toString());
			}
		} catch (SQLException e) {
			throw new EdocException("[CASTING_DATA_TO/FROM_ORACLE_TYPE] Ошибка приведения типов данных.");
		}
		return list;
	}
}
