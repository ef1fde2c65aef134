package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.exception.ZeroDivideException;

/**
 * PL/SQL NUMBER over a BigDecimal; a null value is SQL NULL. Arithmetic with NULL gives NULL and
 * comparisons with NULL give Boolean NULL. A number built with (precision, scale) is constrained:
 * every value stored into it is rounded half up to the scale, and one with more integer digits
 * than precision - scale raises ValueErrorException (ORA-06502). Operations return new
 * unconstrained numbers; assign, inc and dec change this one.
 */
public class Number implements Nullable, Comparable<Number>, TableKey<Number>, Element<Number>, Clonable<Number>,
		Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Shared NULL; never assign to it.
	 */
	public static final Number NULL = new Number();

	/**
	 * Quotients keep 40 significant digits, as Oracle NUMBER does.
	 */
	private static final MathContext DIVISION = new MathContext(40, RoundingMode.HALF_UP);

	private static final BigDecimal LONG_MIN = BigDecimal.valueOf(Long.MIN_VALUE);
	private static final BigDecimal LONG_MAX = BigDecimal.valueOf(Long.MAX_VALUE);

	/**
	 * A named constant; the IConstant marker lets reflective callers map it back to Number.
	 */
	public static class Constant extends Number implements IConstant {

		private static final long serialVersionUID = 1L;

		public Constant(long value) {
			super(value);
		}
	}

	private BigDecimal value;
	/**
	 * Both null for an unconstrained number.
	 */
	private Integer precision;
	private Integer scale;

	public Number() {
	}

	public Number(int value) {
		this.value = BigDecimal.valueOf(value);
	}

	public Number(long value) {
		this.value = BigDecimal.valueOf(value);
	}

	/**
	 * A Java null gives NULL.
	 */
	public Number(Long value) {
		this.value = value == null ? null : BigDecimal.valueOf(value);
	}

	public Number(double value) {
		this.value = BigDecimal.valueOf(value);
	}

	public Number(BigDecimal value) {
		this.value = value;
	}

	/**
	 * Parses text as Varchar2.toNumber does; a Java null or "" gives NULL.
	 */
	public Number(String value) {
		this.value = parse(value);
	}

	/**
	 * Copies the value only: the new number is unconstrained. A Java null gives NULL.
	 */
	public Number(Number other) {
		this.value = other == null ? null : other.value;
	}

	/**
	 * NUMBER(precision, scale), initially NULL. NUMBER(38, 0) is an INTEGER.
	 */
	public Number(int precision, int scale) {
		this.precision = precision;
		this.scale = scale;
	}

	public static Number ONE() {
		return new Number(1);
	}

	public static Number ZERO() {
		return new Number(0);
	}

	/**
	 * Unary minus; NULL stays NULL.
	 */
	public static Number minus(Number n) {
		return n == null || n.value == null ? new Number() : new Number(n.value.negate());
	}

	public static Number minus(long n) {
		return new Number(-n);
	}

	public static Number minus(double n) {
		return new Number(-n);
	}

	/**
	 * Text to number as TO_NUMBER does: surrounding spaces are ignored and "" is NULL. Text that
	 * is not a number raises ValueErrorException.
	 */
	static BigDecimal parse(String text) {
		if (text == null) {
			return null;
		}
		String s = text.trim();
		if (s.isEmpty()) {
			return null;
		}
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			throw new ValueErrorException();
		}
	}

	/**
	 * Stores v under this number's constraint.
	 */
	private Number set(BigDecimal v) {
		if (v != null && scale != null) {
			v = v.setScale(scale, RoundingMode.HALF_UP);
			if (v.signum() != 0 && v.precision() - v.scale() > precision - scale) {
				throw new ValueErrorException();
			}
		}
		this.value = v;
		return this;
	}

	/**
	 * A Java null assigns NULL.
	 */
	public Number assign(Number other) {
		return set(other == null ? null : other.value);
	}

	public Number assign(int value) {
		return set(BigDecimal.valueOf(value));
	}

	public Number assign(long value) {
		return set(BigDecimal.valueOf(value));
	}

	public Number assign(double value) {
		return set(BigDecimal.valueOf(value));
	}

	public Number assign(BigDecimal value) {
		return set(value);
	}

	/**
	 * Implicit conversion from text; see Varchar2.toNumber.
	 */
	public Number assign(Varchar2 value) {
		return set(value == null ? null : parse(value.getValue()));
	}

	public Number inc() {
		return set(value == null ? null : value.add(BigDecimal.ONE));
	}

	public Number dec() {
		return set(value == null ? null : value.subtract(BigDecimal.ONE));
	}

	public BigDecimal getValue() {
		return value;
	}

	/**
	 * Fraction dropped. Must not be called on NULL.
	 */
	public long getLongValue() {
		return value.longValue();
	}

	/**
	 * Fraction dropped. Must not be called on NULL.
	 */
	public int getIntValue() {
		return value.intValue();
	}

	/**
	 * Same as getIntValue: a Java (int) cast of the value.
	 */
	public int castToInt() {
		return value.intValue();
	}

	/**
	 * True when the value is a whole number within the long range; false for NULL.
	 */
	public boolean isLong() {
		if (value == null) {
			return false;
		}
		if (value.signum() != 0 && value.stripTrailingZeros().scale() > 0) {
			return false;
		}
		return value.compareTo(LONG_MIN) >= 0 && value.compareTo(LONG_MAX) <= 0;
	}

	@Override
	public Boolean isNull() {
		return new Boolean(value == null);
	}

	@Override
	public boolean isNull_booleanValue() {
		return value == null;
	}

	private static BigDecimal big(Number n) {
		return n == null ? null : n.value;
	}

	public Number add(Number other) {
		BigDecimal o = big(other);
		return value == null || o == null ? new Number() : new Number(value.add(o));
	}

	public Number add(long other) {
		return value == null ? new Number() : new Number(value.add(BigDecimal.valueOf(other)));
	}

	public Number add(double other) {
		return value == null ? new Number() : new Number(value.add(BigDecimal.valueOf(other)));
	}

	public Number subtract(Number other) {
		BigDecimal o = big(other);
		return value == null || o == null ? new Number() : new Number(value.subtract(o));
	}

	public Number subtract(long other) {
		return value == null ? new Number() : new Number(value.subtract(BigDecimal.valueOf(other)));
	}

	public Number subtract(double other) {
		return value == null ? new Number() : new Number(value.subtract(BigDecimal.valueOf(other)));
	}

	public Number multiply(Number other) {
		BigDecimal o = big(other);
		return value == null || o == null ? new Number() : new Number(value.multiply(o));
	}

	public Number multiply(long other) {
		return value == null ? new Number() : new Number(value.multiply(BigDecimal.valueOf(other)));
	}

	/**
	 * NULL when either side is NULL; a zero divisor raises ZeroDivideException.
	 */
	public Number divide(Number other) {
		BigDecimal o = big(other);
		if (value == null || o == null) {
			return new Number();
		}
		return new Number(quotient(value, o));
	}

	public Number divide(long other) {
		return value == null ? new Number() : new Number(quotient(value, BigDecimal.valueOf(other)));
	}

	private static BigDecimal quotient(BigDecimal a, BigDecimal b) {
		if (b.signum() == 0) {
			throw new ZeroDivideException();
		}
		return a.divide(b, DIVISION);
	}

	/**
	 * TRUNC(n): the fraction cut off toward zero.
	 */
	public Number trunc() {
		return value == null ? new Number() : new Number(value.setScale(0, RoundingMode.DOWN));
	}

	/**
	 * ROUND(n, digits), half away from zero; digits is rounded to a whole number first.
	 */
	public Number round(Number digits) {
		BigDecimal d = big(digits);
		if (value == null || d == null) {
			return new Number();
		}
		return new Number(value.setScale(d.setScale(0, RoundingMode.HALF_UP).intValue(), RoundingMode.HALF_UP));
	}

	/**
	 * Three-valued result of a comparison, NULL when either side is NULL.
	 */
	private Boolean compare(BigDecimal other, int... accepted) {
		if (value == null || other == null) {
			return new Boolean();
		}
		int c = Integer.signum(value.compareTo(other));
		for (int a : accepted) {
			if (a == c) {
				return new Boolean(true);
			}
		}
		return new Boolean(false);
	}

	@Override
	public Boolean eq(Number other) {
		return compare(big(other), 0);
	}

	public Boolean eq(long other) {
		return compare(BigDecimal.valueOf(other), 0);
	}

	@Override
	public Boolean ne(Number other) {
		return compare(big(other), -1, 1);
	}

	public Boolean ne(long other) {
		return compare(BigDecimal.valueOf(other), -1, 1);
	}

	public Boolean lt(Number other) {
		return compare(big(other), -1);
	}

	public Boolean lt(long other) {
		return compare(BigDecimal.valueOf(other), -1);
	}

	public Boolean lt(double other) {
		return compare(BigDecimal.valueOf(other), -1);
	}

	public Boolean gt(Number other) {
		return compare(big(other), 1);
	}

	public Boolean gt(long other) {
		return compare(BigDecimal.valueOf(other), 1);
	}

	public Boolean le(Number other) {
		return compare(big(other), -1, 0);
	}

	public Boolean le(long other) {
		return compare(BigDecimal.valueOf(other), -1, 0);
	}

	public Boolean le(double other) {
		return compare(BigDecimal.valueOf(other), -1, 0);
	}

	public Boolean ge(Number other) {
		return compare(big(other), 1, 0);
	}

	public Boolean ge(long other) {
		return compare(BigDecimal.valueOf(other), 1, 0);
	}

	/**
	 * low &lt;= this AND this &lt;= high, three-valued.
	 */
	public Boolean between(long low, long high) {
		return ge(low).and(le(high));
	}

	/**
	 * SQL IN: TRUE on a match; otherwise NULL if this or any element is NULL, else FALSE.
	 */
	@Override
	public Boolean in(Number... list) {
		Boolean result = new Boolean(false);
		for (Number n : list) {
			result = result.or(eq(n));
			if (result.booleanValue()) {
				break;
			}
		}
		return value == null ? new Boolean() : result;
	}

	/**
	 * Index-by keys are whole numbers, so a fraction is rounded as PL/SQL does for an index.
	 */
	@Override
	public Number getKeyValue() {
		if (value == null || value.stripTrailingZeros().scale() <= 0) {
			return this;
		}
		return new Number(value.setScale(0, RoundingMode.HALF_UP));
	}

	/**
	 * TO_CHAR(n): no trailing zeros and no leading zero before the point (0.5 gives ".5");
	 * NULL gives NULL.
	 */
	public Varchar2 toVarchar2() {
		return value == null ? new Varchar2() : new Varchar2(toText(value));
	}

	private static String toText(BigDecimal v) {
		if (v.signum() == 0) {
			return "0";
		}
		String s = v.stripTrailingZeros().toPlainString();
		if (s.startsWith("0.")) {
			return s.substring(1);
		}
		if (s.startsWith("-0.")) {
			return "-" + s.substring(2);
		}
		return s;
	}

	/**
	 * NULL last; two NULLs are equal. Scale is ignored, so 1.0 equals 1.
	 */
	@Override
	public int compareTo(Number other) {
		BigDecimal o = big(other);
		if (value == null) {
			return o == null ? 0 : 1;
		}
		if (o == null) {
			return -1;
		}
		return value.compareTo(o);
	}

	/**
	 * Keeps the precision and scale.
	 */
	@Override
	public Number copy() {
		Number n = new Number(this);
		n.precision = precision;
		n.scale = scale;
		return n;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj instanceof Number && compareTo((Number) obj) == 0;
	}

	@Override
	public int hashCode() {
		return value == null || value.signum() == 0 ? 0 : value.stripTrailingZeros().hashCode();
	}

	/**
	 * The TO_CHAR text, "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : toText(value);
	}
}
