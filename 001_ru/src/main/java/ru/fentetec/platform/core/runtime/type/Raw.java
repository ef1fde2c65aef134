package ru.fentetec.platform.core.runtime.type;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.Arrays;

import ru.fentetec.platform.core.runtime.exception.ValueErrorException;

/**
 * PL/SQL RAW over a byte array. As in Oracle, a zero-length RAW is NULL. Text converts to RAW as
 * hex, as HEXTORAW does: an odd number of digits gets a leading 0 ("ABC" is 0A BC), and a
 * character that is not a hex digit raises ValueErrorException (ORA-06502). A Raw built with a
 * size raises ValueErrorException when a longer value is assigned. Byte arrays are copied on the
 * way in; getValue returns the held array, which callers must not change.
 */
public class Raw implements Nullable, Clonable<Raw>, Serializable {

	private static final long serialVersionUID = 1L;

	private byte[] value;
	/**
	 * Maximum length in bytes, 0 when not limited.
	 */
	private int size;

	public Raw() {
	}

	/**
	 * RAW(size), initially NULL.
	 */
	public Raw(int size) {
		this.size = size;
	}

	public Raw(byte[] value) {
		assign(value);
	}

	/**
	 * Hex text; a Java null gives NULL.
	 */
	public Raw(String hex) {
		assign(hexToBytes(hex));
	}

	/**
	 * Hex text, as for Raw(String).
	 */
	public Raw(Varchar2 hex) {
		assign(hexToBytes(hex == null ? null : hex.getValue()));
	}

	/**
	 * Copies the value only: the new Raw is not limited.
	 */
	public Raw(Raw other) {
		this.value = other == null ? null : other.value;
	}

	/**
	 * A Java null assigns NULL.
	 */
	public Raw assign(byte[] value) {
		if (size > 0 && value != null && value.length > size) {
			throw new ValueErrorException();
		}
		this.value = value == null ? null : value.clone();
		return this;
	}

	/**
	 * A Java null assigns NULL. The held array is shared, which is safe since a Raw never changes
	 * the bytes of an array it holds.
	 */
	public Raw assign(Raw other) {
		byte[] v = other == null ? null : other.value;
		if (size > 0 && v != null && v.length > size) {
			throw new ValueErrorException();
		}
		this.value = v;
		return this;
	}

	/**
	 * The bytes, null for a Raw that was never given a value.
	 */
	public byte[] getValue() {
		return value;
	}

	@Override
	public Boolean isNull() {
		return new Boolean(isNull_booleanValue());
	}

	@Override
	public boolean isNull_booleanValue() {
		return value == null || value.length == 0;
	}

	/**
	 * Number of bytes; NULL for NULL.
	 */
	public Number length() {
		return isNull_booleanValue() ? new Number() : new Number(value.length);
	}

	/**
	 * SUBSTR over the bytes: position 0 counts as 1 and a negative one counts back from the end.
	 * NULL when this is NULL, length is below 1 or the position lies outside the value.
	 */
	public Raw substr(int position, int length) {
		if (isNull_booleanValue()) {
			return new Raw();
		}
		int start = position > 0 ? position - 1 : position == 0 ? 0 : value.length + position;
		if (length < 1 || start < 0 || start >= value.length) {
			return new Raw();
		}
		return new Raw(Arrays.copyOfRange(value, start, (int) Math.min((long) start + length, value.length)));
	}

	/**
	 * As substr(int, int); a NULL position or length gives NULL.
	 */
	public Raw substr(Number position, Number length) {
		if (position == null || position.isNull_booleanValue() || length == null || length.isNull_booleanValue()) {
			return new Raw();
		}
		return substr(position.getIntValue(), length.getIntValue());
	}

	/**
	 * Same bytes; NULL when either side is NULL.
	 */
	public Boolean eq(Raw other) {
		if (isNull_booleanValue() || other == null || other.isNull_booleanValue()) {
			return new Boolean();
		}
		return new Boolean(Arrays.equals(value, other.value));
	}

	/**
	 * Against hex text, converted as Raw(String) does; NULL when either side is NULL.
	 */
	public Boolean ne(String hex) {
		return Boolean.not(eq(new Raw(hex)));
	}

	/**
	 * Joins the parts in order, as UTL_RAW.CONCAT does. Java null and NULL parts are skipped; the
	 * result is NULL when every part is.
	 */
	public static Raw concat(Raw... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (parts != null) {
			for (Raw part : parts) {
				if (part != null && !part.isNull_booleanValue()) {
					out.write(part.value, 0, part.value.length);
				}
			}
		}
		return out.size() == 0 ? new Raw() : new Raw(out.toByteArray());
	}

	@Override
	public Raw copy() {
		Raw r = new Raw(this);
		r.size = size;
		return r;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Raw)) {
			return false;
		}
		Raw o = (Raw) obj;
		if (isNull_booleanValue() || o.isNull_booleanValue()) {
			return isNull_booleanValue() && o.isNull_booleanValue();
		}
		return Arrays.equals(value, o.value);
	}

	@Override
	public int hashCode() {
		return isNull_booleanValue() ? 0 : Arrays.hashCode(value);
	}

	/**
	 * The bytes in upper-case hex, as RAWTOHEX gives them; "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : bytesToHex(value);
	}

	static String bytesToHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xF, 16)));
			sb.append(Character.toUpperCase(Character.forDigit(b & 0xF, 16)));
		}
		return sb.toString();
	}

	/**
	 * HEXTORAW: null stays null, "" gives an empty array (so NULL).
	 */
	static byte[] hexToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		int odd = hex.length() % 2;
		byte[] bytes = new byte[(hex.length() + odd) / 2];
		for (int i = 0; i < hex.length(); i++) {
			int digit = Character.digit(hex.charAt(i), 16);
			if (digit < 0) {
				throw new ValueErrorException("PL/SQL: numeric or value error: hex to raw conversion error");
			}
			// With an odd count the first digit is the low half of the first byte.
			int pos = i + odd;
			bytes[pos / 2] |= (byte) (pos % 2 == 0 ? digit << 4 : digit);
		}
		return bytes;
	}
}
