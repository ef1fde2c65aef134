package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;
import java.util.regex.Pattern;

import ru.fentetec.platform.core.runtime.exception.ValueErrorException;

/**
 * PL/SQL VARCHAR2 over a String. As in Oracle, the empty string is NULL: isNull_booleanValue is
 * true for both a null and an empty value, though "" is kept, so isEmptyString can tell it apart
 * (index-by tables accept it as a key). Operations with NULL give NULL, except concat, which
 * skips a NULL side. A Varchar2 built with a size raises ValueErrorException (ORA-06502) when a
 * longer value is assigned. Positions are 1-based.
 */
public class Varchar2 implements Nullable, Comparable<Varchar2>, TableKey<Varchar2>, Element<Varchar2>,
		Clonable<Varchar2>, Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared NULL; never assign to it.
	 */
	public static final Varchar2 NULL = new Varchar2();

	private String value;
	/**
	 * Maximum length in characters, 0 when not limited.
	 */
	private int size;

	public Varchar2() {
	}

	public Varchar2(String value) {
		this.value = value;
	}

	/**
	 * VARCHAR2(size), initially NULL.
	 */
	public Varchar2(int size) {
		this.size = size;
	}

	/**
	 * A single character, not a size.
	 */
	public Varchar2(char value) {
		this.value = String.valueOf(value);
	}

	/**
	 * Copies the value only: the new string is not limited. A Java null gives NULL.
	 */
	public Varchar2(Varchar2 other) {
		this.value = other == null ? null : other.value;
	}

	/**
	 * Implicit conversion of any value; see assign(Object).
	 */
	public Varchar2(Object value) {
		assign(value);
	}

	/**
	 * VARCHAR2(size) holding the value converted as by assign(Object).
	 */
	public Varchar2(int size, Object value) {
		this.size = size;
		assign(value);
	}

	/**
	 * Stores v, checking it against the size.
	 */
	private Varchar2 set(String v) {
		if (size > 0 && v != null && v.length() > size) {
			throw new ValueErrorException();
		}
		this.value = v;
		return this;
	}

	public Varchar2 assign(String value) {
		return set(value);
	}

	/**
	 * A Java null assigns NULL.
	 */
	public Varchar2 assign(Varchar2 other) {
		return set(other == null ? null : other.value);
	}

	/**
	 * Implicit conversion to text: Java null and NULL values give NULL, a Boolean gives "1" or
	 * "0" as its toVarchar2 does, byte[] is decoded with the default charset and anything else
	 * gives its toString (TO_CHAR text for a Number, hex for a Raw).
	 */
	public Varchar2 assign(Object value) {
		return set(text(value));
	}

	private static String text(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof String) {
			return (String) o;
		}
		if (o instanceof Varchar2) {
			return ((Varchar2) o).value;
		}
		if (o instanceof Nullable && ((Nullable) o).isNull_booleanValue()) {
			return null;
		}
		if (o instanceof Boolean) {
			return ((Boolean) o).toVarchar2().value;
		}
		if (o instanceof byte[]) {
			return new String((byte[]) o);
		}
		return o.toString();
	}

	/**
	 * The stored text: null for NULL, "" when an empty string was stored.
	 */
	public String getValue() {
		return value;
	}

	/**
	 * The declared size, or 32767 (the PL/SQL maximum) when not limited.
	 */
	public int getSize() {
		return size > 0 ? size : LobRestrictions.MAX_BUF_SIZE;
	}

	@Override
	public Boolean isNull() {
		return new Boolean(isNull_booleanValue());
	}

	@Override
	public boolean isNull_booleanValue() {
		return value == null || value.isEmpty();
	}

	/**
	 * True only for a stored "", not for a null value.
	 */
	public boolean isEmptyString() {
		return value != null && value.isEmpty();
	}

	/**
	 * The text, or null when NULL.
	 */
	private static String str(Varchar2 v) {
		return v == null || v.isNull_booleanValue() ? null : v.value;
	}

	private static String str(String s) {
		return s == null || s.isEmpty() ? null : s;
	}

	/**
	 * NULL when either side is NULL; otherwise exact comparison, trailing blanks included.
	 */
	private Boolean equal(String other) {
		String v = str(this);
		if (v == null || other == null) {
			return new Boolean();
		}
		return new Boolean(v.equals(other));
	}

	@Override
	public Boolean eq(Varchar2 other) {
		return equal(str(other));
	}

	public Boolean eq(String other) {
		return equal(str(other));
	}

	/**
	 * Compared as numbers, as Oracle does for text against a number; text that is not a number
	 * raises ValueErrorException.
	 */
	public Boolean eq(long other) {
		return toNumber().eq(other);
	}

	@Override
	public Boolean ne(Varchar2 other) {
		return Boolean.not(eq(other));
	}

	public Boolean ne(String other) {
		return Boolean.not(eq(other));
	}

	/**
	 * Binary order of the text; NULL when either side is NULL.
	 */
	public Boolean lt(Varchar2 other) {
		String v = str(this);
		String o = str(other);
		if (v == null || o == null) {
			return new Boolean();
		}
		return new Boolean(v.compareTo(o) < 0);
	}

	/**
	 * SQL IN: TRUE on a match; otherwise NULL if this or any element is NULL, else FALSE.
	 */
	@Override
	public Boolean in(Varchar2... list) {
		Boolean result = new Boolean(false);
		for (Varchar2 v : list) {
			result = result.or(eq(v));
			if (result.booleanValue()) {
				break;
			}
		}
		return isNull_booleanValue() ? new Boolean() : result;
	}

	public Boolean in(String... list) {
		Boolean result = new Boolean(false);
		for (String s : list) {
			result = result.or(eq(s));
			if (result.booleanValue()) {
				break;
			}
		}
		return isNull_booleanValue() ? new Boolean() : result;
	}

	/**
	 * a || b: a NULL side is skipped, so only NULL || NULL is NULL.
	 */
	private static Varchar2 join(String a, String b) {
		if (a == null) {
			return new Varchar2(b);
		}
		if (b == null) {
			return new Varchar2(a);
		}
		return new Varchar2(a + b);
	}

	public Varchar2 concat(Varchar2 other) {
		return join(str(this), str(other));
	}

	public Varchar2 concat(String other) {
		return join(str(this), str(other));
	}

	/**
	 * The number goes in as TO_CHAR text.
	 */
	public Varchar2 concat(Number other) {
		return join(str(this), other == null ? null : str(other.toVarchar2()));
	}

	/**
	 * SQL LIKE: % matches any run of characters, _ exactly one; no escape character. NULL on
	 * either side gives NULL.
	 */
	public Boolean like(Varchar2 pattern) {
		return like(str(pattern));
	}

	public Boolean like(String pattern) {
		String v = str(this);
		String p = str(pattern);
		if (v == null || p == null) {
			return new Boolean();
		}
		StringBuilder regex = new StringBuilder();
		StringBuilder literal = new StringBuilder();
		for (int i = 0; i < p.length(); i++) {
			char c = p.charAt(i);
			if (c == '%' || c == '_') {
				if (literal.length() > 0) {
					regex.append(Pattern.quote(literal.toString()));
					literal.setLength(0);
				}
				regex.append(c == '%' ? ".*" : ".");
			} else {
				literal.append(c);
			}
		}
		if (literal.length() > 0) {
			regex.append(Pattern.quote(literal.toString()));
		}
		return new Boolean(Pattern.compile(regex.toString(), Pattern.DOTALL).matcher(v).matches());
	}

	/**
	 * SUBSTR(s, position): position 0 counts as 1 and a negative one counts back from the end.
	 * NULL when the position lies outside the string.
	 */
	public Varchar2 substr(int position) {
		String v = str(this);
		if (v == null) {
			return new Varchar2();
		}
		return substr(v, position, v.length());
	}

	/**
	 * SUBSTR(s, position, length): NULL when length is below 1.
	 */
	public Varchar2 substr(int position, int length) {
		String v = str(this);
		if (v == null) {
			return new Varchar2();
		}
		return substr(v, position, length);
	}

	/**
	 * As substr(int); a NULL position gives NULL, a fraction is cut off.
	 */
	public Varchar2 substr(Number position) {
		if (position == null || position.isNull_booleanValue()) {
			return new Varchar2();
		}
		return substr(position.getIntValue());
	}

	/**
	 * As substr(int, int); a NULL argument gives NULL, fractions are cut off.
	 */
	public Varchar2 substr(Number position, Number length) {
		if (position == null || position.isNull_booleanValue() || length == null || length.isNull_booleanValue()) {
			return new Varchar2();
		}
		return substr(position.getIntValue(), length.getIntValue());
	}

	private static Varchar2 substr(String v, int position, int length) {
		int start;
		if (position > 0) {
			start = position - 1;
		} else if (position == 0) {
			start = 0;
		} else {
			start = v.length() + position;
		}
		if (length < 1 || start < 0 || start >= v.length()) {
			return new Varchar2();
		}
		return new Varchar2(v.substring(start, (int) Math.min((long) start + length, v.length())));
	}

	/**
	 * INSTR(s, sub): position of the first occurrence, 0 when absent, NULL when either is NULL.
	 */
	public Number instr(String sub) {
		return instr(sub, 1);
	}

	/**
	 * INSTR(s, sub, position): a negative position searches backwards, starting that many
	 * characters from the end. Position 0 gives 0.
	 */
	public Number instr(String sub, int position) {
		String v = str(this);
		String s = str(sub);
		if (v == null || s == null) {
			return new Number();
		}
		int found;
		if (position > 0) {
			found = position - 1 >= v.length() ? -1 : v.indexOf(s, position - 1);
		} else if (position < 0) {
			int from = v.length() + position;
			found = from < 0 ? -1 : v.lastIndexOf(s, from);
		} else {
			found = -1;
		}
		return new Number(found + 1);
	}

	/**
	 * LENGTH(s) in characters; NULL for NULL.
	 */
	public Number length() {
		String v = str(this);
		return v == null ? new Number() : new Number(v.length());
	}

	/**
	 * REPLACE(s, search, replacement): a NULL search leaves s as it is, a NULL replacement
	 * removes every occurrence.
	 */
	public Varchar2 replace(Varchar2 search, Varchar2 replacement) {
		String v = str(this);
		String s = str(search);
		if (v == null || s == null) {
			return new Varchar2(v);
		}
		String r = str(replacement);
		return new Varchar2(v.replace(s, r == null ? "" : r));
	}

	public Varchar2 upper() {
		String v = str(this);
		return new Varchar2(v == null ? null : v.toUpperCase());
	}

	/**
	 * TRIM(s): leading and trailing blanks removed; all blanks give NULL.
	 */
	public Varchar2 trim() {
		return ltrim(" ").rtrim(" ");
	}

	public Varchar2 ltrim() {
		return ltrim(" ");
	}

	/**
	 * LTRIM(s, set): removes leading characters that occur in set.
	 */
	public Varchar2 ltrim(String set) {
		String v = str(this);
		String s = str(set);
		if (v == null || s == null) {
			return new Varchar2();
		}
		int i = 0;
		while (i < v.length() && s.indexOf(v.charAt(i)) >= 0) {
			i++;
		}
		return new Varchar2(v.substring(i));
	}

	public Varchar2 rtrim() {
		return rtrim(" ");
	}

	public Varchar2 rtrim(Varchar2 set) {
		return rtrim(str(set));
	}

	/**
	 * RTRIM(s, set): removes trailing characters that occur in set.
	 */
	public Varchar2 rtrim(String set) {
		String v = str(this);
		String s = str(set);
		if (v == null || s == null) {
			return new Varchar2();
		}
		int i = v.length();
		while (i > 0 && s.indexOf(v.charAt(i - 1)) >= 0) {
			i--;
		}
		return new Varchar2(v.substring(0, i));
	}

	/**
	 * TO_NUMBER(s): surrounding blanks are ignored and NULL gives NULL; text that is not a number
	 * raises ValueErrorException.
	 */
	public Number toNumber() {
		return new Number(Number.parse(str(this)));
	}

	/**
	 * "1" is TRUE and NULL is NULL; any other text is FALSE. This is the form Boolean.toVarchar2
	 * writes.
	 */
	public Boolean toBoolean() {
		String v = str(this);
		return v == null ? new Boolean() : new Boolean("1".equals(v));
	}

	/**
	 * Index-by keys are the strings themselves.
	 */
	@Override
	public Varchar2 getKeyValue() {
		return this;
	}

	/**
	 * Binary order of the text, NULL (null or "") last; two NULLs are equal.
	 */
	@Override
	public int compareTo(Varchar2 other) {
		String v = str(this);
		String o = str(other);
		if (v == null) {
			return o == null ? 0 : 1;
		}
		if (o == null) {
			return -1;
		}
		return v.compareTo(o);
	}

	/**
	 * Keeps the size.
	 */
	@Override
	public Varchar2 copy() {
		Varchar2 v = new Varchar2(this);
		v.size = size;
		return v;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj instanceof Varchar2 && compareTo((Varchar2) obj) == 0;
	}

	@Override
	public int hashCode() {
		String v = str(this);
		return v == null ? 0 : v.hashCode();
	}

	/**
	 * The text, "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : value;
	}
}
