package ru.fentetec.platform.core.runtime.type;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.Year;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.core.runtime.DefaultNlsParameters;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;

/**
 * PL/SQL DATE over a Timestamp (null means NULL), so fractions of a second are kept. Arithmetic
 * is in days, on the wall-clock time: date + 1 is the same time the next day, date + 0.5 is twelve
 * hours later, and date - date is the number of days between them. Operations with NULL give NULL.
 *
 * Text conversion follows Oracle's TO_CHAR and TO_DATE format models; see to_char and
 * Date(String, String). Without a model, NLS_DATE_FORMAT of DefaultNlsParameters is used; names of
 * months and days are in its NLS_DATE_LANGUAGE (AMERICAN or RUSSIAN), and D counts from Sunday = 1
 * in the AMERICA territory, from Monday = 1 in others (RUSSIA).
 */
public class Date implements Nullable, Comparable<Date>, Clonable<Date>, Serializable {

	private static final long serialVersionUID = 1L;

	private static final BigDecimal SECONDS_PER_DAY = BigDecimal.valueOf(86400);
	private static final MathContext DAYS = new MathContext(38, RoundingMode.HALF_UP);

	private Timestamp value;

	public Date() {
	}

	public Date(Timestamp value) {
		assign(value);
	}

	/**
	 * A Timestamp passed as java.util.Date keeps its nanoseconds.
	 */
	public Date(java.util.Date value) {
		if (value instanceof Timestamp) {
			assign((Timestamp) value);
		} else {
			this.value = value == null ? null : new Timestamp(value.getTime());
		}
	}

	public Date(Date other) {
		assign(other);
	}

	/**
	 * TO_DATE(value, format). A null or empty value, or a null format, gives NULL. Fields the model
	 * does not set default as in Oracle: the current year and month, day 1, time 00:00:00. Text
	 * that does not fit the model raises CoreRuntimeException with the Oracle error code, for
	 * example -1843 for a bad month or -1858 for a letter where digits are expected.
	 */
	public Date(String value, String format) {
		if (value != null && !value.isEmpty() && format != null) {
			this.value = Timestamp.valueOf(parse(value, format));
		}
	}

	/**
	 * A copy, so later changes to the argument do not reach this Date. A Java null gives NULL.
	 */
	public Date assign(Timestamp value) {
		this.value = value == null ? null : (Timestamp) value.clone();
		return this;
	}

	/**
	 * A Java null assigns NULL.
	 */
	public Date assign(Date other) {
		return assign(other == null ? null : other.value);
	}

	/**
	 * The value, null for NULL. It is the held instance: change it only through assign.
	 */
	public Timestamp getValue() {
		return value;
	}

	@Override
	public Boolean isNull() {
		return new Boolean(value == null);
	}

	@Override
	public boolean isNull_booleanValue() {
		return value == null;
	}

	/**
	 * This date plus a number of days, which may have a fraction.
	 */
	public Date add(Number days) {
		if (value == null || days == null || days.isNull_booleanValue()) {
			return new Date();
		}
		BigDecimal seconds = days.getValue().multiply(SECONDS_PER_DAY);
		BigDecimal whole = seconds.setScale(0, RoundingMode.FLOOR);
		long nanos = seconds.subtract(whole).movePointRight(9).setScale(0, RoundingMode.HALF_UP).longValue();
		LocalDateTime t = value.toLocalDateTime().plusSeconds(whole.longValueExact()).plusNanos(nanos);
		return new Date(Timestamp.valueOf(t));
	}

	public Date add(long days) {
		return add(new Number(days));
	}

	public Date subtract(Number days) {
		if (days == null || days.isNull_booleanValue()) {
			return new Date();
		}
		return add(new Number(days.getValue().negate()));
	}

	/**
	 * Days from other to this date, with a fraction for the time of day: negative when other is
	 * later.
	 */
	public Number subtract(Date other) {
		if (value == null || other == null || other.value == null) {
			return new Number();
		}
		Duration d = Duration.between(other.value.toLocalDateTime(), value.toLocalDateTime());
		BigDecimal seconds = BigDecimal.valueOf(d.getSeconds()).add(BigDecimal.valueOf(d.getNano(), 9));
		return new Number(seconds.divide(SECONDS_PER_DAY, DAYS).stripTrailingZeros());
	}

	/**
	 * The comparisons are three-valued: NULL when either side is NULL.
	 */
	public Boolean eq(Date other) {
		return compare(other, c -> c == 0);
	}

	public Boolean ne(Date other) {
		return compare(other, c -> c != 0);
	}

	public Boolean lt(Date other) {
		return compare(other, c -> c < 0);
	}

	public Boolean gt(Date other) {
		return compare(other, c -> c > 0);
	}

	public Boolean le(Date other) {
		return compare(other, c -> c <= 0);
	}

	public Boolean ge(Date other) {
		return compare(other, c -> c >= 0);
	}

	private Boolean compare(Date other, java.util.function.IntPredicate test) {
		if (value == null || other == null || other.value == null) {
			return new Boolean();
		}
		return new Boolean(test.test(value.compareTo(other.value)));
	}

	/**
	 * NULL last; two NULLs are equal.
	 */
	@Override
	public int compareTo(Date other) {
		Timestamp o = other == null ? null : other.value;
		if (value == null) {
			return o == null ? 0 : 1;
		}
		if (o == null) {
			return -1;
		}
		return value.compareTo(o);
	}

	/**
	 * TO_CHAR(date, format). The model is read as Oracle reads it, without regard to case: YYYY,
	 * RRRR, YY, RR, MM, MON, MONTH, DD, DDD, D, DY, DAY, HH, HH12, HH24, MI, SS, SSSSS, FF1 to FF9
	 * (FF is FF6), AM, PM, A.M., P.M.; text in double quotes and punctuation are copied, FM turns
	 * padding off and on. Names follow the case of the element: MONTH gives JANUARY, Month
	 * January, month january. NULL for NULL or a null format.
	 */
	public Varchar2 to_char(String format) {
		return to_char(format, (Language) null);
	}

	public Varchar2 to_char(Varchar2 format) {
		return to_char(format == null ? null : format.getValue());
	}

	/**
	 * TO_CHAR(date, format, nlsparam), where nlsparam may set NLS_DATE_LANGUAGE, for example
	 * "nls_date_language=russian". Any other language raises CoreRuntimeException -12702.
	 */
	public Varchar2 to_char(Varchar2 format, Varchar2 nlsParams) {
		Language language = null;
		if (nlsParams != null && !nlsParams.isNull_booleanValue()) {
			Matcher m = NLS_DATE_LANGUAGE.matcher(nlsParams.getValue());
			if (!m.find()) {
				throw new CoreRuntimeException(null, -12702, "invalid NLS parameter string used in SQL function");
			}
			language = Language.of(m.group(1));
		}
		return to_char(format == null ? null : format.getValue(), language);
	}

	/**
	 * TO_CHAR with NLS_DATE_FORMAT.
	 */
	public Varchar2 toVarchar2() {
		return to_char(DefaultNlsParameters.getInstance().getParams("NLS_DATE_FORMAT"));
	}

	/**
	 * A null language stands for NLS_DATE_LANGUAGE, looked up only when a name is needed.
	 */
	private Varchar2 to_char(String format, Language language) {
		if (value == null || format == null) {
			return new Varchar2();
		}
		return new Varchar2(format(value.toLocalDateTime(), value.getNanos(), format, language));
	}

	@Override
	public Date copy() {
		return new Date(this);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		return obj instanceof Date && compareTo((Date) obj) == 0;
	}

	@Override
	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}

	/**
	 * The text in NLS_DATE_FORMAT, "" for NULL.
	 */
	@Override
	public String toString() {
		return value == null ? "" : toVarchar2().getValue();
	}

	// ---- format models ----

	private static final Pattern NLS_DATE_LANGUAGE = Pattern.compile("(?i)NLS_DATE_LANGUAGE\\s*=\\s*'?\\s*(\\w+)");

	private enum Language {
		AMERICAN(new String[] { "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST",
				"SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER" },
				new String[] { "JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC" },
				new String[] { "MONDAY", "TUESDAY", "WEDNESDAY", "THURSDAY", "FRIDAY", "SATURDAY", "SUNDAY" },
				new String[] { "MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN" }),
		RUSSIAN(new String[] { "ЯНВАРЬ", "ФЕВРАЛЬ", "МАРТ", "АПРЕЛЬ", "МАЙ", "ИЮНЬ", "ИЮЛЬ", "АВГУСТ",
				"СЕНТЯБРЬ", "ОКТЯБРЬ", "НОЯБРЬ", "ДЕКАБРЬ" },
				new String[] { "ЯНВ", "ФЕВ", "МАР", "АПР", "МАЙ", "ИЮН", "ИЮЛ", "АВГ", "СЕН", "ОКТ", "НОЯ", "ДЕК" },
				new String[] { "ПОНЕДЕЛЬНИК", "ВТОРНИК", "СРЕДА", "ЧЕТВЕРГ", "ПЯТНИЦА", "СУББОТА", "ВОСКРЕСЕНЬЕ" },
				new String[] { "ПН", "ВТ", "СР", "ЧТ", "ПТ", "СБ", "ВС" });

		/**
		 * Months from January and days from Monday.
		 */
		final String[] months;
		final String[] monthAbbr;
		final String[] days;
		final String[] dayAbbr;

		Language(String[] months, String[] monthAbbr, String[] days, String[] dayAbbr) {
			this.months = months;
			this.monthAbbr = monthAbbr;
			this.days = days;
			this.dayAbbr = dayAbbr;
		}

		/**
		 * ENGLISH is taken as AMERICAN.
		 */
		static Language of(String name) {
			String n = name.trim().toUpperCase(Locale.ROOT);
			if (n.equals("AMERICAN") || n.equals("ENGLISH")) {
				return AMERICAN;
			}
			if (n.equals("RUSSIAN")) {
				return RUSSIAN;
			}
			throw new CoreRuntimeException(null, -12702, "invalid NLS parameter string used in SQL function");
		}
	}

	private static Language language(Language language) {
		return language != null ? language : Language.of(DefaultNlsParameters.getInstance().getParams("NLS_DATE_LANGUAGE"));
	}

	/**
	 * Format elements, longest spelling first so that the tokenizer takes HH24 before HH.
	 */
	private enum Element {
		SSSSS, MONTH, HH24, HH12, YYYY, RRRR, A_M_("A.M."), P_M_("P.M."), FF1, FF2, FF3, FF4, FF5, FF6, FF7,
		FF8, FF9, MON, DDD, DAY, YY, RR, MM, DD, DY, HH, MI, SS, FF, AM, PM, FM, D;

		final String text;

		Element() {
			this.text = name();
		}

		Element(String text) {
			this.text = text;
		}
	}

	/**
	 * An element with the spelling it had in the model, or literal text (element null).
	 */
	private static final class Token {
		final Element element;
		final String text;

		Token(Element element, String text) {
			this.element = element;
			this.text = text;
		}
	}

	private static List<Token> tokenize(String format) {
		List<Token> tokens = new ArrayList<>();
		String upper = format.toUpperCase(Locale.ROOT);
		int i = 0;
		while (i < format.length()) {
			char c = format.charAt(i);
			if (c == '"') {
				int end = format.indexOf('"', i + 1);
				if (end < 0) {
					throw error(-1821, "date format not recognized");
				}
				tokens.add(new Token(null, format.substring(i + 1, end)));
				i = end + 1;
				continue;
			}
			Element found = null;
			for (Element e : Element.values()) {
				if (upper.startsWith(e.text, i)) {
					found = e;
					break;
				}
			}
			if (found != null) {
				tokens.add(new Token(found, format.substring(i, i + found.text.length())));
				i += found.text.length();
			} else if (Character.isLetterOrDigit(c)) {
				throw error(-1821, "date format not recognized");
			} else {
				tokens.add(new Token(null, String.valueOf(c)));
				i++;
			}
		}
		return tokens;
	}

	private static String format(LocalDateTime t, int nanos, String format, Language language) {
		StringBuilder sb = new StringBuilder();
		boolean fill = true;
		for (Token token : tokenize(format)) {
			if (token.element == null) {
				sb.append(token.text);
				continue;
			}
			int hour12 = t.getHour() % 12 == 0 ? 12 : t.getHour() % 12;
			switch (token.element) {
			case FM:
				fill = !fill;
				break;
			case YYYY:
			case RRRR:
				sb.append(number(t.getYear(), 4, fill));
				break;
			case YY:
			case RR:
				sb.append(number(t.getYear() % 100, 2, fill));
				break;
			case MM:
				sb.append(number(t.getMonthValue(), 2, fill));
				break;
			case MONTH:
				sb.append(name(language(language).months, t.getMonthValue(), token.text, fill));
				break;
			case MON:
				sb.append(name(language(language).monthAbbr, t.getMonthValue(), token.text, false));
				break;
			case DD:
				sb.append(number(t.getDayOfMonth(), 2, fill));
				break;
			case DDD:
				sb.append(number(t.getDayOfYear(), 3, fill));
				break;
			case D:
				sb.append(dayOfWeek(t));
				break;
			case DAY:
				sb.append(name(language(language).days, t.getDayOfWeek().getValue(), token.text, fill));
				break;
			case DY:
				sb.append(name(language(language).dayAbbr, t.getDayOfWeek().getValue(), token.text, false));
				break;
			case HH:
			case HH12:
				sb.append(number(hour12, 2, fill));
				break;
			case HH24:
				sb.append(number(t.getHour(), 2, fill));
				break;
			case MI:
				sb.append(number(t.getMinute(), 2, fill));
				break;
			case SS:
				sb.append(number(t.getSecond(), 2, fill));
				break;
			case SSSSS:
				sb.append(number(t.toLocalTime().toSecondOfDay(), 5, fill));
				break;
			case AM:
			case PM:
			case A_M_:
			case P_M_:
				String marker = t.getHour() < 12 ? "AM" : "PM";
				if (token.element == Element.A_M_ || token.element == Element.P_M_) {
					marker = marker.charAt(0) + "." + marker.charAt(1) + ".";
				}
				sb.append(Character.isLowerCase(token.text.charAt(0)) ? marker.toLowerCase(Locale.ROOT) : marker);
				break;
			default:
				// FF and FF1..FF9: the leading digits of the nanoseconds.
				int digits = token.element == Element.FF ? 6 : token.element.text.charAt(2) - '0';
				sb.append(String.format("%09d", nanos), 0, digits);
			}
		}
		return sb.toString();
	}

	/**
	 * D: from Sunday = 1 in the AMERICA territory, from Monday = 1 in others.
	 */
	private static int dayOfWeek(LocalDateTime t) {
		int fromMonday = t.getDayOfWeek().getValue();
		String territory = DefaultNlsParameters.getInstance().getParams("NLS_TERRITORY");
		return "AMERICA".equalsIgnoreCase(territory) ? fromMonday % 7 + 1 : fromMonday;
	}

	private static String number(int value, int width, boolean fill) {
		String s = String.valueOf(value);
		if (!fill) {
			return s;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < width; i++) {
			sb.append('0');
		}
		return sb.append(s).toString();
	}

	/**
	 * Name number (1-based) of the list, in the case of the element's spelling; with fill, padded
	 * with blanks to the longest name of the list.
	 */
	private static String name(String[] all, int number, String spelling, boolean fill) {
		String name = all[number - 1];
		String s;
		if (Character.isLowerCase(spelling.charAt(0))) {
			s = name.toLowerCase(Locale.ROOT);
		} else if (spelling.length() > 1 && Character.isLowerCase(spelling.charAt(1))) {
			s = name.charAt(0) + name.substring(1).toLowerCase(Locale.ROOT);
		} else {
			s = name;
		}
		if (fill) {
			int width = 0;
			for (String n : all) {
				width = Math.max(width, n.length());
			}
			StringBuilder sb = new StringBuilder(s);
			while (sb.length() < width) {
				sb.append(' ');
			}
			s = sb.toString();
		}
		return s;
	}

	private static CoreRuntimeException error(int code, String message) {
		return new CoreRuntimeException(null, code, message);
	}

	/**
	 * Reads text by the model, as TO_DATE does without FX: numbers may have fewer digits than the
	 * element, any punctuation in the text matches any punctuation in the model, leading blanks of
	 * a number are skipped, and text that ends early leaves the remaining fields at their defaults.
	 */
	private static LocalDateTime parse(String text, String format) {
		LocalDateTime now = LocalDateTime.now();
		int year = now.getYear();
		int month = now.getMonthValue();
		int day = 1;
		int dayOfYear = 0;
		int hour = 0;
		int minute = 0;
		int second = 0;
		int secondOfDay = -1;
		int nanos = 0;
		boolean hour12 = false;
		java.lang.Boolean pm = null;
		int[] pos = { 0 };
		for (Token token : tokenize(format)) {
			if (pos[0] >= text.length()) {
				break;
			}
			if (token.element == null) {
				for (int k = 0; k < token.text.length() && pos[0] < text.length(); k++) {
					char f = token.text.charAt(k);
					char c = text.charAt(pos[0]);
					boolean same = Character.toUpperCase(f) == Character.toUpperCase(c);
					if (!same && (Character.isLetterOrDigit(f) || Character.isLetterOrDigit(c))) {
						throw error(-1861, "literal does not match format string");
					}
					pos[0]++;
				}
				continue;
			}
			switch (token.element) {
			case FM:
				break;
			case YYYY:
				year = digits(text, pos, 4);
				break;
			case RRRR:
			case YY:
			case RR: {
				int start = skipBlanks(text, pos);
				int y = digits(text, pos, token.element == Element.RRRR ? 4 : 2);
				if (pos[0] - start > 2) {
					year = y;
				} else if (token.element == Element.YY) {
					year = now.getYear() / 100 * 100 + y;
				} else {
					// RR: years 00-49 and 50-99 fall in the half century nearest to now.
					int century = now.getYear() / 100 * 100;
					int current = now.getYear() % 100;
					if (y < 50 && current >= 50) {
						century += 100;
					} else if (y >= 50 && current < 50) {
						century -= 100;
					}
					year = century + y;
				}
				break;
			}
			case MM:
				month = digits(text, pos, 2);
				break;
			case MONTH:
			case MON: {
				Language l = language(null);
				month = matchName(text, pos, l.months, l.monthAbbr, -1843, "not a valid month");
				break;
			}
			case DD:
				day = digits(text, pos, 2);
				break;
			case DDD:
				dayOfYear = digits(text, pos, 3);
				break;
			case D:
				digits(text, pos, 1);
				break;
			case DAY:
			case DY: {
				Language l = language(null);
				matchName(text, pos, l.days, l.dayAbbr, -1846, "not a valid day of the week");
				break;
			}
			case HH:
			case HH12:
				hour = digits(text, pos, 2);
				hour12 = true;
				break;
			case HH24:
				hour = digits(text, pos, 2);
				break;
			case MI:
				minute = digits(text, pos, 2);
				break;
			case SS:
				second = digits(text, pos, 2);
				break;
			case SSSSS:
				secondOfDay = digits(text, pos, 5);
				break;
			case AM:
			case PM:
			case A_M_:
			case P_M_: {
				String rest = text.substring(pos[0]).toUpperCase(Locale.ROOT);
				String[] markers = { "A.M.", "P.M.", "AM", "PM" };
				String hit = null;
				for (String m : markers) {
					if (rest.startsWith(m)) {
						hit = m;
						break;
					}
				}
				if (hit == null) {
					throw error(-1855, "AM/A.M. or PM/P.M. required");
				}
				pm = hit.charAt(0) == 'P';
				pos[0] += hit.length();
				break;
			}
			default: {
				int max = token.element == Element.FF ? 9 : token.element.text.charAt(2) - '0';
				int start = skipBlanks(text, pos);
				int f = digits(text, pos, max);
				nanos = f * (int) Math.pow(10, 9 - (pos[0] - start));
			}
			}
		}
		while (pos[0] < text.length() && Character.isWhitespace(text.charAt(pos[0]))) {
			pos[0]++;
		}
		if (pos[0] < text.length()) {
			throw error(-1830, "date format picture ends before converting entire input string");
		}
		if (year < 1 || year > 9999) {
			throw error(-1841, "(full) year must be between -4713 and +9999, and not be 0");
		}
		if (month < 1 || month > 12) {
			throw error(-1843, "not a valid month");
		}
		if (dayOfYear > 0) {
			if (dayOfYear > Year.of(year).length()) {
				throw error(-1848, "day of year must be between 1 and 365 (366 for leap year)");
			}
			LocalDateTime d = Year.of(year).atDay(dayOfYear).atStartOfDay();
			month = d.getMonthValue();
			day = d.getDayOfMonth();
		}
		if (day < 1 || day > Year.of(year).atMonth(month).lengthOfMonth()) {
			throw error(-1847, "day of month must be between 1 and last day of month");
		}
		if (hour12) {
			if (hour < 1 || hour > 12) {
				throw error(-1849, "hour must be between 1 and 12");
			}
			hour = hour % 12 + (pm != null && pm ? 12 : 0);
		} else if (pm != null && hour >= 1 && hour <= 12) {
			hour = hour % 12 + (pm ? 12 : 0);
		}
		if (secondOfDay >= 0) {
			if (secondOfDay > 86399) {
				throw error(-1853, "seconds in day must be between 0 and 86399");
			}
			hour = secondOfDay / 3600;
			minute = secondOfDay / 60 % 60;
			second = secondOfDay % 60;
		}
		if (hour > 23) {
			throw error(-1850, "hour must be between 0 and 23");
		}
		if (minute > 59) {
			throw error(-1851, "minutes must be between 0 and 59");
		}
		if (second > 59) {
			throw error(-1852, "seconds must be between 0 and 59");
		}
		return LocalDateTime.of(year, month, day, hour, minute, second, nanos);
	}

	private static int skipBlanks(String text, int[] pos) {
		while (pos[0] < text.length() && text.charAt(pos[0]) == ' ') {
			pos[0]++;
		}
		return pos[0];
	}

	/**
	 * Up to max digits at pos (after blanks); -1858 when there is none.
	 */
	private static int digits(String text, int[] pos, int max) {
		int start = skipBlanks(text, pos);
		int v = 0;
		while (pos[0] < text.length() && pos[0] - start < max && Character.isDigit(text.charAt(pos[0]))) {
			v = v * 10 + Character.digit(text.charAt(pos[0]), 10);
			pos[0]++;
		}
		if (pos[0] == start) {
			throw error(-1858, "a non-numeric character was found where a numeric was expected");
		}
		return v;
	}

	/**
	 * The 1-based position of the full name or abbreviation at pos, the longest that matches.
	 */
	private static int matchName(String text, int[] pos, String[] full, String[] abbr, int code, String message) {
		String rest = text.substring(pos[0]).toUpperCase(Locale.ROOT);
		int best = -1;
		int length = 0;
		for (String[] names : new String[][] { full, abbr }) {
			for (int i = 0; i < names.length; i++) {
				if (names[i].length() > length && rest.startsWith(names[i])) {
					best = i;
					length = names[i].length();
				}
			}
		}
		if (best < 0) {
			throw error(code, message);
		}
		pos[0] += length;
		return best + 1;
	}
}
