package ru.fentetec.platform.core.runtime;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.exception.ApplicationErrorException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.service.StandardService;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

/**
 * The built-in functions of the SQL and PL/SQL STANDARD package, for translated code. A NULL
 * argument gives NULL (nvl and coalesce excepted), an empty string is NULL and positions count
 * from 1. A Java null in place of an optional argument means the argument was left out.
 */
public final class standard {

	/**
	 * Oracle NUMBER keeps 38 significant digits; inexact results are rounded to that.
	 */
	private static final MathContext NUMBER_PRECISION = new MathContext(38, RoundingMode.HALF_UP);

	private standard() {
	}

	/**
	 * The session-bound functions go to the registered StandardService, looked up on first use.
	 */
	private static final class Service {
		static final StandardService INSTANCE = ServiceUtils.lookup(StandardService.class);
	}

	// ---------------------------------------------------------------------------------------
	// Session

	public static Date sysdate() {
		// DATE holds whole seconds.
		long now = System.currentTimeMillis();
		return new Date(new Timestamp(now - Math.floorMod(now, 1000L)));
	}

	public static Date systimestamp() {
		return new Date(Timestamp.from(Instant.now()));
	}

	public static Varchar2 dbtimezone() {
		return Service.INSTANCE.dbtimezone();
	}

	public static Varchar2 sessiontimezone() {
		return Service.INSTANCE.sessiontimezone();
	}

	public static Varchar2 tz_offset(Varchar2 time_zone) {
		return Service.INSTANCE.tz_offset(time_zone);
	}

	public static Varchar2 sqlerrm(Number error_code) {
		return Service.INSTANCE.sqlerrm(error_code);
	}

	public static Blob empty_blob() {
		return Service.INSTANCE.empty_blob();
	}

	/**
	 * The current session's value, or null before authentication.
	 */
	public static String getNlsParameter(String name) {
		return SessionContext.get().getNlsParameter(name);
	}

	/**
	 * Throws ApplicationErrorException with the code (-20000..-20999) and the message.
	 */
	public static void raise_application_error(Number num, Varchar2 msg) {
		throw new ApplicationErrorException(num.getValue().intValue(), str(msg));
	}

	/**
	 * keeperrorstack is accepted for the PL/SQL signature; the platform keeps no error stack of
	 * its own beyond OperationContext's, so it changes nothing.
	 */
	public static void raise_application_error(Number num, Varchar2 msg, Boolean keeperrorstack) {
		raise_application_error(num, msg);
	}

	// ---------------------------------------------------------------------------------------
	// NULL handling

	public static Number nvl(Number value, Number ifNull) {
		return isNull(value) ? ifNull : value;
	}

	public static Varchar2 nvl(Varchar2 value, Varchar2 ifNull) {
		return str(value) == null ? ifNull : value;
	}

	public static Varchar2 nvl(Varchar2 value, String ifNull) {
		return str(value) == null ? varchar2(ifNull) : value;
	}

	public static String nvl(String value, String ifNull) {
		return value == null || value.isEmpty() ? ifNull : value;
	}

	public static Date nvl(Date value, Date ifNull) {
		return isNull(value) ? ifNull : value;
	}

	public static Boolean nvl(Boolean value, Boolean ifNull) {
		return isNull(value) ? ifNull : value;
	}

	/**
	 * The first non-NULL value; when all are NULL, the last one.
	 */
	@SafeVarargs
	public static <T extends Nullable> T coalesce(T... values) {
		for (T value : values) {
			if (!isNull(value)) {
				return value;
			}
		}
		return values[values.length - 1];
	}

	/**
	 * NULL when any value is NULL.
	 */
	public static Number greatest(Number... values) {
		return extreme(values, 1);
	}

	public static Date greatest(Date... values) {
		return extreme(values, 1);
	}

	public static Number least(Number... values) {
		return extreme(values, -1);
	}

	public static Date least(Date... values) {
		return extreme(values, -1);
	}

	private static Number extreme(Number[] values, int sign) {
		Number result = null;
		for (Number value : values) {
			if (isNull(value)) {
				return new Number();
			}
			if (result == null || value.getValue().compareTo(result.getValue()) * sign > 0) {
				result = value;
			}
		}
		return result;
	}

	private static Date extreme(Date[] values, int sign) {
		Date result = null;
		for (Date value : values) {
			if (isNull(value)) {
				return new Date();
			}
			if (result == null || value.getValue().compareTo(result.getValue()) * sign > 0) {
				result = value;
			}
		}
		return result;
	}

	// ---------------------------------------------------------------------------------------
	// Character functions

	public static Number length(Varchar2 s) {
		return s == null ? new Number() : s.length();
	}

	public static Number length(Clob c) {
		return isNull(c) ? new Number() : length(c.toVarchar2());
	}

	/**
	 * Position 0 counts as 1, a negative one counts from the end; outside the string the result
	 * is NULL. Positions are truncated to whole numbers.
	 */
	public static Varchar2 substr(Varchar2 s, Number position) {
		BigDecimal p = num(position);
		if (str(s) == null || p == null) {
			return new Varchar2();
		}
		return s.substr(toInt(p));
	}

	/**
	 * A length below 1 gives NULL.
	 */
	public static Varchar2 substr(Varchar2 s, Number position, Number length) {
		if (length == null) {
			return substr(s, position);
		}
		BigDecimal p = num(position);
		BigDecimal l = num(length);
		if (str(s) == null || p == null || l == null) {
			return new Varchar2();
		}
		return s.substr(toInt(p), toInt(l));
	}

	public static Number instr(Varchar2 s, Varchar2 sub) {
		return instr(s, sub, null, null);
	}

	public static Number instr(Varchar2 s, Varchar2 sub, Number position) {
		return instr(s, sub, position, null);
	}

	/**
	 * A negative position searches backwards from that many characters before the end; position
	 * 0 gives 0. Each next occurrence is looked for one character on, so occurrences may overlap.
	 */
	public static Number instr(Varchar2 s, Varchar2 sub, Number position, Number occurrence) {
		String v = str(s);
		String t = str(sub);
		BigDecimal p = position == null ? BigDecimal.ONE : num(position);
		BigDecimal o = occurrence == null ? BigDecimal.ONE : num(occurrence);
		if (v == null || t == null || p == null || o == null) {
			return new Number();
		}
		int pos = toInt(p);
		for (int occ = toInt(o); ; occ--) {
			Number found = s.instr(t, pos);
			int f = found.getIntValue();
			if (f == 0 || occ <= 1) {
				return found;
			}
			// forwards from the next character, backwards from the one before
			pos = pos > 0 ? f + 1 : f - 2 - v.length();
		}
	}

	public static Varchar2 upper(Varchar2 s) {
		return s == null ? new Varchar2() : s.upper();
	}

	public static Varchar2 lower(Varchar2 s) {
		String v = str(s);
		return v == null ? new Varchar2() : new Varchar2(v.toLowerCase(Locale.ROOT));
	}

	/**
	 * Removes blanks from both ends.
	 */
	public static Varchar2 trim(Varchar2 s) {
		return s == null ? new Varchar2() : s.trim();
	}

	/**
	 * Removes the characters of set from both ends.
	 */
	public static Varchar2 trim(Varchar2 s, Varchar2 set) {
		return s == null ? new Varchar2() : s.ltrim(str(set)).rtrim(set);
	}

	public static Varchar2 ltrim(Varchar2 s) {
		return s == null ? new Varchar2() : s.ltrim();
	}

	public static Varchar2 ltrim(Varchar2 s, Varchar2 set) {
		return s == null ? new Varchar2() : s.ltrim(str(set));
	}

	public static Varchar2 rtrim(Varchar2 s) {
		return s == null ? new Varchar2() : s.rtrim();
	}

	public static Varchar2 rtrim(Varchar2 s, Varchar2 set) {
		return s == null ? new Varchar2() : s.rtrim(set);
	}

	public static Varchar2 rtrim(String s) {
		return new Varchar2(s).rtrim();
	}

	/**
	 * Removes every occurrence of search.
	 */
	public static Varchar2 replace(Varchar2 s, Varchar2 search) {
		return replace(s, search, null);
	}

	/**
	 * A NULL search leaves s as it is; a NULL replacement removes the occurrences.
	 */
	public static Varchar2 replace(Varchar2 s, Varchar2 search, Varchar2 replacement) {
		return s == null ? new Varchar2() : s.replace(search, replacement);
	}

	/**
	 * Characters of from are replaced by the character at the same place in to, or dropped when
	 * to is shorter.
	 */
	public static Varchar2 translate(Varchar2 s, Varchar2 from, Varchar2 to) {
		String v = str(s);
		String f = str(from);
		String t = str(to);
		if (v == null || f == null || t == null) {
			return new Varchar2();
		}
		StringBuilder sb = new StringBuilder(v.length());
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			int k = f.indexOf(c);
			if (k < 0) {
				sb.append(c);
			} else if (k < t.length()) {
				sb.append(t.charAt(k));
			}
		}
		return varchar2(sb.toString());
	}

	public static Varchar2 lpad(Varchar2 s, Number length) {
		return pad(s, length, " ", true);
	}

	public static Varchar2 lpad(Varchar2 s, Number length, Varchar2 padding) {
		return pad(s, length, padding == null ? " " : str(padding), true);
	}

	public static Varchar2 rpad(Varchar2 s, Number length) {
		return pad(s, length, " ", false);
	}

	public static Varchar2 rpad(Varchar2 s, Number length, Varchar2 padding) {
		return pad(s, length, padding == null ? " " : str(padding), false);
	}

	/**
	 * Pads to length characters; a longer s is cut to its first length characters.
	 */
	private static Varchar2 pad(Varchar2 s, Number length, String padding, boolean left) {
		String v = str(s);
		BigDecimal l = num(length);
		if (v == null || l == null || padding == null) {
			return new Varchar2();
		}
		int n = toInt(l);
		if (n < 1) {
			return new Varchar2();
		}
		if (v.length() >= n) {
			return new Varchar2(v.substring(0, n));
		}
		StringBuilder fill = new StringBuilder(n);
		while (fill.length() < n - v.length()) {
			fill.append(padding);
		}
		fill.setLength(n - v.length());
		return new Varchar2(left ? fill + v : v + fill);
	}

	/**
	 * NULL only when both are NULL.
	 */
	public static Varchar2 concat(Varchar2 left, Varchar2 right) {
		return (left == null ? new Varchar2() : left).concat(right);
	}

	public static Varchar2 chr(Number code) {
		BigDecimal c = num(code);
		return c == null ? new Varchar2() : new Varchar2(String.valueOf((char) toInt(c)));
	}

	/**
	 * The code of the first character.
	 */
	public static Number ascii(Varchar2 s) {
		String v = str(s);
		return v == null ? new Number() : new Number((int) v.charAt(0));
	}

	/**
	 * s taken as text in source_char_set is converted to dest_char_set; both sides are in the
	 * database character set, as UtlRaw casts them.
	 */
	public static Varchar2 convert(Varchar2 s, Varchar2 dest_char_set, Varchar2 source_char_set) {
		if (str(s) == null) {
			return new Varchar2();
		}
		return UtlRaw.cast_to_varchar2(UtlRaw.convert(UtlRaw.cast_to_raw(s), dest_char_set, source_char_set));
	}

	public static Clob to_clob(Varchar2 s) {
		return new Clob(s);
	}

	// ---------------------------------------------------------------------------------------
	// Regular expressions (POSIX classes such as [:alnum:] are translated to Java)

	public static Boolean regexp_like(Varchar2 s, Varchar2 pattern) {
		String v = str(s);
		String p = str(pattern);
		if (v == null || p == null) {
			return new Boolean();
		}
		return new Boolean(regex(p, null).matcher(v).find());
	}

	public static Varchar2 regexp_substr(Varchar2 s, Varchar2 pattern) {
		return regexp_substr(s, pattern, null, null);
	}

	public static Varchar2 regexp_substr(Varchar2 s, Varchar2 pattern, Number position, Number occurrence) {
		Matcher m = find(s, pattern, position, occurrence, null);
		return m == null ? new Varchar2() : varchar2(m.group());
	}

	/**
	 * Removes every match.
	 */
	public static Varchar2 regexp_replace(Varchar2 s, Varchar2 pattern) {
		String v = str(s);
		if (v == null) {
			return new Varchar2();
		}
		String p = str(pattern);
		return p == null ? s : varchar2(regex(p, null).matcher(v).replaceAll(""));
	}

	/**
	 * The position of the match, or with return_option 1 the position after it; 0 when there is
	 * none.
	 */
	public static Number regexp_instr(Varchar2 s, Varchar2 pattern, Number position, Number occurrence,
			Number return_option, Varchar2 match_parameter) {
		if (str(s) == null || str(pattern) == null || return_option != null && isNull(return_option)) {
			return new Number();
		}
		Matcher m = find(s, pattern, position, occurrence, str(match_parameter));
		if (m == null) {
			return new Number(0);
		}
		return new Number((return_option == null || toInt(return_option.getValue()) == 0 ? m.start() : m.end()) + 1);
	}

	/**
	 * The matcher standing on the wanted match, or null when there is none or an argument is
	 * NULL. Matches do not overlap.
	 */
	private static Matcher find(Varchar2 s, Varchar2 pattern, Number position, Number occurrence,
			String matchParameter) {
		String v = str(s);
		String p = str(pattern);
		BigDecimal pos = position == null ? BigDecimal.ONE : num(position);
		BigDecimal occ = occurrence == null ? BigDecimal.ONE : num(occurrence);
		if (v == null || p == null || pos == null || occ == null || toInt(pos) > v.length()) {
			return null;
		}
		Matcher m = regex(p, matchParameter).matcher(v);
		m.region(toInt(pos) - 1, v.length());
		for (int found = 0; m.find();) {
			if (++found >= toInt(occ)) {
				return m;
			}
		}
		return null;
	}

	private static final String[][] POSIX_CLASSES = { { "[:alnum:]", "\\p{Alnum}" },
			{ "[:alpha:]", "\\p{Alpha}" }, { "[:digit:]", "\\p{Digit}" }, { "[:lower:]", "\\p{Lower}" },
			{ "[:upper:]", "\\p{Upper}" }, { "[:space:]", "\\p{Space}" }, { "[:blank:]", "\\p{Blank}" },
			{ "[:punct:]", "\\p{Punct}" }, { "[:cntrl:]", "\\p{Cntrl}" }, { "[:print:]", "\\p{Print}" },
			{ "[:graph:]", "\\p{Graph}" }, { "[:xdigit:]", "\\p{XDigit}" } };

	/**
	 * match_parameter letters: i ignores case, c respects it, n lets . match a newline, m makes
	 * ^ and $ match at lines, x ignores blanks in the pattern.
	 */
	private static Pattern regex(String pattern, String matchParameter) {
		String p = pattern;
		for (String[] posix : POSIX_CLASSES) {
			p = p.replace(posix[0], posix[1]);
		}
		int flags = Pattern.UNICODE_CHARACTER_CLASS;
		if (matchParameter != null) {
			for (char c : matchParameter.toCharArray()) {
				switch (c) {
				case 'i':
					flags |= Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE;
					break;
				case 'c':
					flags &= ~(Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
					break;
				case 'n':
					flags |= Pattern.DOTALL;
					break;
				case 'm':
					flags |= Pattern.MULTILINE;
					break;
				case 'x':
					flags |= Pattern.COMMENTS;
					break;
				default:
					break;
				}
			}
		}
		return Pattern.compile(p, flags);
	}

	// ---------------------------------------------------------------------------------------
	// RAW

	/**
	 * An odd number of digits gets a leading 0; a character that is no hex digit raises
	 * ValueErrorException, as the conversion does in PL/SQL.
	 */
	public static Raw hextoraw(Varchar2 s) {
		return new Raw(str(s));
	}

	public static Varchar2 rawtohex(Raw r) {
		return isNull(r) ? new Varchar2() : new Varchar2(r.toString());
	}

	// ---------------------------------------------------------------------------------------
	// Numeric functions

	public static Number add(Number left, Number right) {
		return left.add(right);
	}

	public static Number subtract(Number left, Number right) {
		return left.subtract(right);
	}

	public static Number multiply(Number left, Number right) {
		return left.multiply(right);
	}

	public static Number divide(Number left, Number right) {
		return left.divide(right);
	}

	public static Boolean gt(Number left, Number right) {
		return left.gt(right);
	}

	public static Boolean ge(Number left, Number right) {
		return left.ge(right);
	}

	/**
	 * The remainder takes the sign of m; mod(m, 0) is m.
	 */
	public static Number mod(Number m, Number n) {
		BigDecimal a = num(m);
		BigDecimal b = num(n);
		if (a == null || b == null) {
			return new Number();
		}
		return b.signum() == 0 ? m : new Number(a.remainder(b));
	}

	public static Number trunc(Number n) {
		return n == null ? new Number() : n.trunc();
	}

	public static Number round(Number n) {
		return round(n, null);
	}

	/**
	 * Halves round away from zero; negative places round left of the point.
	 */
	public static Number round(Number n, Number places) {
		return n == null ? new Number() : n.round(places == null ? new Number(0) : places);
	}

	public static Number ceil(Number n) {
		BigDecimal v = num(n);
		return v == null ? new Number() : new Number(v.setScale(0, RoundingMode.CEILING));
	}

	public static Number power(Number base, Number exponent) {
		BigDecimal b = num(base);
		BigDecimal e = num(exponent);
		if (b == null || e == null) {
			return new Number();
		}
		if (e.signum() == 0 || e.stripTrailingZeros().scale() <= 0 && e.abs().compareTo(BigDecimal.valueOf(999999999)) <= 0) {
			int k = e.intValue();
			if (k >= 0) {
				return new Number(b.pow(k, NUMBER_PRECISION));
			}
			if (b.signum() == 0) {
				throw argumentOutOfRange(b);
			}
			return new Number(BigDecimal.ONE.divide(b.pow(-k, NUMBER_PRECISION), NUMBER_PRECISION));
		}
		return new Number(fromDouble(Math.pow(b.doubleValue(), e.doubleValue()), b));
	}

	/**
	 * Logarithm of n to the given base; base 10 is exact for powers of ten.
	 */
	public static Number log(Number base, Number n) {
		BigDecimal b = num(base);
		BigDecimal v = num(n);
		if (b == null || v == null) {
			return new Number();
		}
		if (b.signum() <= 0 || b.compareTo(BigDecimal.ONE) == 0) {
			throw argumentOutOfRange(b);
		}
		if (v.signum() <= 0) {
			throw argumentOutOfRange(v);
		}
		double result = b.compareTo(BigDecimal.TEN) == 0 ? Math.log10(v.doubleValue())
				: Math.log(v.doubleValue()) / Math.log(b.doubleValue());
		return new Number(fromDouble(result, v));
	}

	public static Number bitand(Number left, Number right) {
		BigDecimal a = num(left);
		BigDecimal b = num(right);
		if (a == null || b == null) {
			return new Number();
		}
		BigInteger r = a.setScale(0, RoundingMode.DOWN).toBigInteger().and(b.setScale(0, RoundingMode.DOWN).toBigInteger());
		return new Number(new BigDecimal(r));
	}

	private static BigDecimal fromDouble(double value, BigDecimal argument) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			throw argumentOutOfRange(argument);
		}
		return BigDecimal.valueOf(value);
	}

	// ---------------------------------------------------------------------------------------
	// Dates

	/**
	 * Days between the two dates, with the fraction of a day.
	 */
	public static Number subtract(Date left, Date right) {
		return left.subtract(right);
	}

	public static Date subtract(Date left, Number days) {
		return left.subtract(days);
	}

	public static Boolean gt(Date left, Date right) {
		return left.gt(right);
	}

	/**
	 * Midnight of the day.
	 */
	public static Date trunc(Date d) {
		return trunc(d, null);
	}

	/**
	 * Truncates to the unit of format: a year (YYYY, YY, RRRR, RR, YEAR), a month (MM, MON,
	 * MONTH), a day (DD), an hour (HH24, HH) or a minute (MI). Without format, the day.
	 */
	public static Date trunc(Date d, Varchar2 format) {
		Timestamp v = date(d);
		String f = format == null ? "DD" : str(format);
		if (v == null || f == null) {
			return new Date();
		}
		LocalDateTime t = v.toLocalDateTime();
		switch (f.toUpperCase(Locale.ROOT)) {
		case "YYYY":
		case "YY":
		case "RRRR":
		case "RR":
		case "YEAR":
			t = t.toLocalDate().withDayOfYear(1).atStartOfDay();
			break;
		case "MM":
		case "MON":
		case "MONTH":
			t = t.toLocalDate().withDayOfMonth(1).atStartOfDay();
			break;
		case "DD":
			t = t.truncatedTo(ChronoUnit.DAYS);
			break;
		case "HH24":
		case "HH":
			t = t.truncatedTo(ChronoUnit.HOURS);
			break;
		case "MI":
			t = t.truncatedTo(ChronoUnit.MINUTES);
			break;
		default:
			throw oracleError(1821, "date format not recognized");
		}
		return new Date(Timestamp.valueOf(t));
	}

	/**
	 * Keeps the day of month, except that the last day of a month, or a day the target month
	 * lacks, gives the target month's last day. The time of day stays.
	 */
	public static Date add_months(Date d, Number months) {
		Timestamp v = date(d);
		BigDecimal n = num(months);
		if (v == null || n == null) {
			return new Date();
		}
		LocalDateTime t = v.toLocalDateTime();
		LocalDateTime r = t.plusMonths(toInt(n));
		if (t.getDayOfMonth() == t.toLocalDate().lengthOfMonth()) {
			r = r.withDayOfMonth(r.toLocalDate().lengthOfMonth());
		}
		return new Date(Timestamp.valueOf(r));
	}

	public static Date last_day(Date d) {
		Timestamp v = date(d);
		if (v == null) {
			return new Date();
		}
		LocalDateTime t = v.toLocalDateTime();
		return new Date(Timestamp.valueOf(t.withDayOfMonth(t.toLocalDate().lengthOfMonth())));
	}

	// ---------------------------------------------------------------------------------------
	// Conversions

	/**
	 * In NLS_DATE_FORMAT.
	 */
	public static Varchar2 to_char(Date d) {
		return d == null ? new Varchar2() : d.toVarchar2();
	}

	/**
	 * With a date format model, as Date.to_char reads it.
	 */
	public static Varchar2 to_char(Date d, Varchar2 format) {
		return d == null ? new Varchar2() : d.to_char(format);
	}

	/**
	 * nlsparam may name the language of month and day names, as in "nls_date_language=russian".
	 */
	public static Varchar2 to_char(Date d, Varchar2 format, Varchar2 nlsparam) {
		return d == null ? new Varchar2() : d.to_char(format, nlsparam);
	}

	/**
	 * The shortest text of the number, without a leading zero before the point (".5").
	 */
	public static Varchar2 to_char(Number n) {
		return n == null ? new Varchar2() : n.toVarchar2();
	}

	/**
	 * Formats with a number format model: 9 and 0 digits, "," and "." and the FM prefix, or X
	 * (hexadecimal) with leading 0 for zero padding. A number too long for the model gives #s.
	 */
	public static Varchar2 to_char(Number n, Varchar2 format) {
		BigDecimal v = num(n);
		String f = str(format);
		if (v == null || f == null) {
			return new Varchar2();
		}
		return varchar2(NumberFormat.parse(f).format(v));
	}

	public static Varchar2 to_char(Clob c) {
		return isNull(c) ? new Varchar2() : c.toVarchar2();
	}

	/**
	 * Reads s with a date format model, as Date(String, String) does; text that does not fit
	 * raises CoreRuntimeException with the Oracle code (-1843 not a valid month, -1847 day of
	 * month, -1858 non-numeric, -1830 text left over...).
	 */
	public static Date to_date(Varchar2 s, Varchar2 format) {
		return new Date(str(s), str(format));
	}

	/**
	 * Blanks around the number are allowed; text that is no number raises ValueErrorException.
	 */
	public static Number to_number(Varchar2 s) {
		return s == null ? new Number() : s.toNumber();
	}

	/**
	 * Reads a number with a number format model (see to_char); text that does not fit it throws
	 * ValueErrorException.
	 */
	public static Number to_number(Varchar2 s, Varchar2 format) {
		String v = str(s);
		String f = str(format);
		if (v == null || f == null) {
			return new Number();
		}
		return new Number(NumberFormat.parse(f).read(v));
	}

	/**
	 * The raw bytes are read as their hexadecimal text.
	 */
	public static Number to_number(Raw r, Varchar2 format) {
		return to_number(rawtohex(r), format);
	}

	// ---------------------------------------------------------------------------------------
	// Format models

	/**
	 * A number format model.
	 */
	private static final class NumberFormat {

		private final String model;
		private final boolean fill;
		private final boolean hex;
		private final String integerPart;
		private final String fractionPart;
		private final boolean point;

		private NumberFormat(String model, boolean fill) {
			this.model = model;
			this.fill = fill;
			this.hex = model.indexOf('X') >= 0 || model.indexOf('x') >= 0;
			int p = model.indexOf('.');
			this.point = p >= 0;
			this.integerPart = p < 0 ? model : model.substring(0, p);
			this.fractionPart = p < 0 ? "" : model.substring(p + 1);
		}

		static NumberFormat parse(String format) {
			boolean fill = format.regionMatches(true, 0, "FM", 0, 2);
			NumberFormat f = new NumberFormat(fill ? format.substring(2) : format, fill);
			boolean valid = f.hex ? f.model.matches("0*[Xx]+") && !f.point
					: f.integerPart.matches("[90,]*") && f.fractionPart.matches("[90]*") && !f.model.isEmpty();
			if (!valid) {
				throw oracleError(1481, "invalid number format model");
			}
			return f;
		}

		private String overflow() {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= model.length(); i++) {
				sb.append('#');
			}
			return sb.toString();
		}

		String format(BigDecimal value) {
			return hex ? formatHex(value) : formatDecimal(value);
		}

		private String formatHex(BigDecimal value) {
			BigInteger v = value.setScale(0, RoundingMode.HALF_UP).toBigInteger();
			String digits = v.toString(16);
			if (v.signum() < 0 || digits.length() > model.length()) {
				return overflow();
			}
			digits = model.indexOf('x') >= 0 ? digits : digits.toUpperCase(Locale.ROOT);
			StringBuilder sb = new StringBuilder();
			char padding = model.charAt(0) == '0' ? '0' : ' ';
			for (int i = digits.length(); i < model.length(); i++) {
				sb.append(padding);
			}
			sb.append(digits);
			return fill ? sb.toString().trim() : " " + sb;
		}

		private String formatDecimal(BigDecimal value) {
			int fractionDigits = fractionPart.length();
			int integerDigits = integerPart.replace(",", "").length();
			BigDecimal rounded = value.setScale(fractionDigits, RoundingMode.HALF_UP);
			boolean negative = rounded.signum() < 0;
			String digits = rounded.abs().toBigInteger().toString();
			if ("0".equals(digits)) {
				digits = "";
			}
			if (digits.length() > integerDigits) {
				return overflow();
			}
			// Digits stand right-aligned in the 9/0 places; a 0 place shows zeros from there on.
			int zeroFrom = integerPart.indexOf('0');
			StringBuilder body = new StringBuilder();
			boolean started = false;
			int place = 0;
			for (int i = 0; i < integerPart.length(); i++) {
				char c = integerPart.charAt(i);
				if (c == ',') {
					body.append(started ? ',' : ' ');
					continue;
				}
				int k = place++ - (integerDigits - digits.length());
				if (k >= 0) {
					body.append(digits.charAt(k));
					started = true;
				} else if (zeroFrom >= 0 && i >= zeroFrom) {
					body.append('0');
					started = true;
				} else {
					body.append(' ');
				}
			}
			// Zero without a fraction still shows one 0.
			if (!started && !point && body.length() > 0) {
				body.setCharAt(body.length() - 1, '0');
			}
			if (point) {
				body.append('.');
				String fraction = rounded.abs().toPlainString();
				fraction = fractionDigits == 0 ? "" : fraction.substring(fraction.indexOf('.') + 1);
				int end = fraction.length();
				// FM drops trailing zeros that stand in 9 places.
				while (fill && end > 0 && fractionPart.charAt(end - 1) == '9' && fraction.charAt(end - 1) == '0') {
					end--;
				}
				body.append(fraction, 0, end);
			}
			StringBuilder result = new StringBuilder(" ").append(body);
			if (negative) {
				int first = 0;
				while (first < body.length() && body.charAt(first) == ' ') {
					first++;
				}
				result.setCharAt(first, '-');
			}
			return fill ? result.toString().trim() : result.toString();
		}

		BigDecimal read(String text) {
			String t = text.trim();
			if (hex) {
				if (!t.matches("[0-9A-Fa-f]+") || t.length() > model.length()) {
					throw conversionError();
				}
				return new BigDecimal(new BigInteger(t, 16));
			}
			if (integerPart.indexOf(',') >= 0) {
				t = t.replace(",", "");
			}
			Matcher m = Pattern.compile("([+-]?)(\\d*)(?:\\.(\\d*))?").matcher(t);
			if (!m.matches() || m.group(2).isEmpty() && (m.group(3) == null || m.group(3).isEmpty())
					|| m.group(2).replaceFirst("^0+", "").length() > integerPart.replace(",", "").length()
					|| m.group(3) != null && m.group(3).length() > fractionPart.length()) {
				throw conversionError();
			}
			return new BigDecimal(t.endsWith(".") ? t.substring(0, t.length() - 1) : t);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Helpers

	private static boolean isNull(Nullable value) {
		return value == null || value.isNull_booleanValue();
	}

	/**
	 * The string, or null for NULL and for the empty string.
	 */
	private static String str(Varchar2 value) {
		if (isNull(value)) {
			return null;
		}
		String s = value.getValue();
		return s == null || s.isEmpty() ? null : s;
	}

	private static BigDecimal num(Number value) {
		return isNull(value) ? null : value.getValue();
	}

	private static Timestamp date(Date value) {
		return isNull(value) ? null : value.getValue();
	}

	private static Varchar2 varchar2(String s) {
		return s == null || s.isEmpty() ? new Varchar2() : new Varchar2(s);
	}

	/**
	 * Truncated towards zero, as positions and counts are; kept within int.
	 */
	private static int toInt(BigDecimal value) {
		BigDecimal v = value.setScale(0, RoundingMode.DOWN);
		if (v.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0) {
			return Integer.MAX_VALUE;
		}
		if (v.compareTo(BigDecimal.valueOf(Integer.MIN_VALUE)) < 0) {
			return Integer.MIN_VALUE;
		}
		return v.intValue();
	}

	private static CoreRuntimeException oracleError(int code, String message) {
		return new CoreRuntimeException(null, -code, String.format("ORA-%05d: %s", code, message));
	}

	private static CoreRuntimeException argumentOutOfRange(BigDecimal argument) {
		return oracleError(1428, "argument '" + argument.toPlainString() + "' is out of range");
	}

	/**
	 * PL/SQL raises VALUE_ERROR for text that is no number.
	 */
	private static ValueErrorException conversionError() {
		return new ValueErrorException("character to number conversion error");
	}
}
