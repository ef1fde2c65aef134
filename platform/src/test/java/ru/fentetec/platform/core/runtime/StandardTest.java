package ru.fentetec.platform.core.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Calendar;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class StandardTest {

	private static Varchar2 v(String s) {
		return new Varchar2(s);
	}

	private static Number n(String s) {
		return new Number(new BigDecimal(s));
	}

	private static Date d(int year, int month, int day, int hour, int minute, int second) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, hour, minute, second);
		return new Date(c.getTime());
	}

	private static void assertText(String expected, Varchar2 actual) {
		assertEquals(expected, actual.isNull_booleanValue() ? null : actual.getValue());
	}

	private static void assertNumber(String expected, Number actual) {
		if (expected == null) {
			assertTrue("NULL expected, got " + actual.getValue(), actual.isNull_booleanValue());
		} else {
			assertEquals(expected + " <> " + actual.getValue(), 0, new BigDecimal(expected).compareTo(actual.getValue()));
		}
	}

	private static void assertDate(Date expected, Date actual) {
		assertEquals(expected.getValue().getTime(), actual.getValue().getTime());
	}

	private static void assertOracleError(int code, Runnable call) {
		try {
			call.run();
			fail("ORA-" + code + " expected");
		} catch (CoreRuntimeException e) {
			assertTrue(e.getMessage(), e.equalsTo(-code));
		}
	}

	@Test
	public void nullGivesNull() {
		Varchar2 empty = v("");
		assertNumber(null, standard.length(empty));
		assertText(null, standard.substr(new Varchar2(), n("1"), n("2")));
		assertText(null, standard.substr(v("abc"), new Number()));
		assertNumber(null, standard.instr(v("abc"), empty));
		assertText(null, standard.upper(empty));
		assertText(null, standard.lpad(v("a"), new Number(), v("x")));
		assertText(null, standard.replace(new Varchar2(), v("a"), v("b")));
		assertNumber(null, standard.mod(new Number(), n("2")));
		assertNumber(null, standard.round(n("1.5"), new Number()));
		assertText(null, standard.to_char(new Date(), v("DD/MM/YYYY")));
		assertTrue(standard.add_months(new Date(), n("1")).isNull_booleanValue());
		assertTrue(standard.to_date(empty, v("DD/MM/YYYY")).isNull_booleanValue());
		assertTrue(standard.regexp_like(new Varchar2(), v("a")).isNull_booleanValue());
		// concat treats NULL as empty
		assertText("ab", standard.concat(new Varchar2(), v("ab")));
	}

	@Test
	public void nvlAndCoalesce() {
		Number one = n("1");
		assertSame(one, standard.nvl(new Number(), one));
		assertText("x", standard.nvl(v(""), "x"));
		assertText("y", standard.nvl(v("y"), v("x")));
		assertEquals("0", standard.nvl((String) null, "0"));
		assertSame(Boolean.FALSE, standard.nvl(Boolean.NULL, Boolean.FALSE));
		assertNumber("2", standard.coalesce(new Number[] { new Number(), n("2"), n("3") }));
		assertNumber(null, standard.coalesce(new Number(), new Number()));
		assertNumber(null, standard.greatest(n("1"), new Number()));
		assertDate(d(2024, 1, 2, 0, 0, 0), standard.least(d(2024, 1, 3, 0, 0, 0), d(2024, 1, 2, 0, 0, 0)));
	}

	@Test
	public void substrAndInstr() {
		Varchar2 s = v("abcdef");
		assertText("de", standard.substr(s, n("-3"), n("2")));
		assertText("ab", standard.substr(s, n("0"), n("2")));
		assertText("cdef", standard.substr(s, n("3"), null));
		assertText(null, standard.substr(s, n("7")));
		assertText(null, standard.substr(s, n("2"), n("0")));
		assertText("bc", standard.substr(s, n("2.9"), n("2.9")));

		Varchar2 t = v("a.b.c.d");
		assertNumber("2", standard.instr(t, v(".")));
		assertNumber("6", standard.instr(t, v("."), n("1"), n("3")));
		assertNumber("6", standard.instr(t, v("."), n("-1")));
		assertNumber("4", standard.instr(t, v("."), n("-1"), n("2")));
		assertNumber("0", standard.instr(t, v("."), n("1"), n("4")));
		assertNumber("0", standard.instr(t, v("."), n("0")));
		assertNumber("2", standard.instr(v("aaa"), v("aa"), n("1"), n("2")));
	}

	@Test
	public void padTrimReplace() {
		assertText("xyabc", standard.lpad(v("abc"), n("5"), v("xy")));
		assertText("ab121", standard.rpad(v("ab"), n("5"), v("12")));
		assertText("abc", standard.lpad(v("abcdef"), n("3")));
		assertText("  a", standard.lpad(v("a"), n("3")));
		assertText(null, standard.rpad(v("a"), n("0"), v("x")));
		assertText("a", standard.trim(v(",,a,"), v(",")));
		assertText("ab", standard.rtrim(v("ab\u0000 \u0000"), v("\u0000 ")));
		assertText("ac", standard.replace(v("abc"), v("b")));
		assertText("1x3", standard.translate(v("1a2b3"), v("ab2"), v("x")));
		assertText("\t", standard.chr(n("9")));
		assertNumber("37", standard.ascii(v("%x")));
	}

	@Test
	public void dateToCharWithCallerMasks() {
		Date t = d(2024, 3, 5, 7, 8, 9);
		assertText("05/03/2024 07:08:09", standard.to_char(t, v("DD/MM/YYYY HH24:MI:SS")));
		assertText("2024-03-05 07:08:09", standard.to_char(t, v("yyyy-mm-dd hh24:mi:ss")));
		assertText("2024-03-05T07:08:09Z", standard.to_char(t, v("YYYY-MM-DD\"T\"HH24:MI:SS\"Z\"")));
		assertText("07:08:09 05/03/24", standard.to_char(t, v("HH24:MI:SS DD/MM/YY")));
		assertText(" - 07:08:09 > ", standard.to_char(t, v(" - HH24:MI:SS > ")));
		assertText("2024-03-05 07:08:09.000000000", standard.to_char(t, v("YYYY-MM-DD HH24:MI:SS.FF9")));
		assertText("МАРТ     2024", standard.to_char(t, v("MONTH YYYY"), v("nls_date_language=russian")));
		assertOracleError(1821, () -> standard.to_char(t, v("DD/QQ")));
	}

	@Test
	public void toDateWithCallerMasksAndErrors() {
		assertDate(d(1900, 1, 1, 0, 0, 0), standard.to_date(v("01/01/1900"), v("DD/MM/YYYY")));
		assertDate(d(2024, 1, 31, 23, 59, 59), standard.to_date(v("20240131235959"), v("YYYYMMDDHH24MISS")));
		assertDate(d(2024, 2, 29, 10, 5, 0), standard.to_date(v("29.2.2024 10:05"), v("DD/MM/YYYY HH24:MI")));
		assertDate(d(2024, 2, 29, 0, 0, 0), standard.to_date(v("29/02/2024"), v("DD/MM/YYYY HH24:MI:SS")));
		assertDate(d(2024, 3, 5, 7, 8, 9), standard.to_date(v("2024-03-05T07:08:09Z"), v("YYYY-MM-DD\"T\"HH24:MI:SS\"Z\"")));
		int century = Calendar.getInstance().get(Calendar.YEAR) / 100 * 100;
		assertDate(d(century + 24, 5, 1, 0, 0, 0), standard.to_date(v("01.05.24"), v("DD.MM.RRRR")));

		assertOracleError(1847, () -> standard.to_date(v("31/02/2024"), v("DD/MM/YYYY")));
		assertOracleError(1843, () -> standard.to_date(v("01/13/2024"), v("DD/MM/YYYY")));
		assertOracleError(1858, () -> standard.to_date(v("ab/01/2024"), v("DD/MM/YYYY")));
		assertOracleError(1830, () -> standard.to_date(v("01/01/2024 10"), v("DD/MM/YYYY")));
		assertOracleError(1850, () -> standard.to_date(v("01/01/2024 24:00"), v("DD/MM/YYYY HH24:MI")));
	}

	@Test
	public void numberToCharAndToNumber() {
		assertText(".5", standard.to_char(n("0.50")));
		assertText("       1,234.50", standard.to_char(n("1234.5"), v("999,999,990.99")));
		assertText("       0.50", standard.to_char(n("0.5"), v("999,990.99")));
		assertText("  -12", standard.to_char(n("-12"), v("9999")));
		assertText("   0", standard.to_char(n("0"), v("999")));
		assertText("12.50", standard.to_char(n("12.5"), v("FM9990.00")));
		assertText("1.", standard.to_char(n("1"), v("FM990.999")));
		assertText("12.345600", standard.to_char(n("12.3456"), v("FM999999999999990.000000")));
		assertText("###", standard.to_char(n("100"), v("99")));
		assertText("12C", standard.to_char(n("300"), v("FMXXXX")));
		assertText("0A", standard.to_char(n("10"), v("FM0X")));

		assertNumber("12.5", standard.to_number(v(" 12.5 ")));
		assertNumber("255", standard.to_number(v("FF"), v("FMXX")));
		assertNumber("513", standard.to_number(v("0201"), v("XXXX")));
		assertNumber("12.25", standard.to_number(v("12.25"), v("999999999999999999999999999990.00")));
		try {
			standard.to_number(v("12a"));
			fail();
		} catch (ValueErrorException e) {
			// PL/SQL VALUE_ERROR
		}
		try {
			standard.to_number(v("1.234"), v("9990.00"));
			fail();
		} catch (ValueErrorException e) {
			// more decimals than the model has
		}
		try {
			standard.to_number(v("100"), v("FMXX"));
			fail();
		} catch (ValueErrorException e) {
			// more digits than the model has
		}
	}

	@Test
	public void truncRoundModOfNumbersAndDates() {
		assertNumber("-2", standard.trunc(n("-2.7")));
		assertNumber("3", standard.round(n("2.5")));
		assertNumber("-3", standard.round(n("-2.5")));
		assertNumber("1234.57", standard.round(n("1234.5678"), n("2")));
		assertNumber("1200", standard.round(n("1249"), n("-2")));
		assertNumber("-3", standard.mod(n("-11"), n("4")));
		assertNumber("5", standard.mod(n("5"), n("0")));
		assertNumber("4", standard.ceil(n("3.1")));
		assertNumber("8", standard.bitand(n("12"), n("10")));
		assertNumber("2", standard.log(n("10"), n("100")));
		assertNumber("0.125", standard.power(n("2"), n("-3")));

		Date t = d(2024, 3, 5, 7, 8, 9);
		assertDate(d(2024, 3, 5, 0, 0, 0), standard.trunc(t));
		assertDate(d(2024, 3, 1, 0, 0, 0), standard.trunc(t, v("mm")));
		assertDate(d(2024, 3, 31, 7, 8, 9), standard.last_day(t));
	}

	@Test
	public void addMonthsAtMonthEnd() {
		assertDate(d(2024, 2, 29, 10, 0, 0), standard.add_months(d(2024, 1, 31, 10, 0, 0), n("1")));
		assertDate(d(2024, 2, 29, 0, 0, 0), standard.add_months(d(2024, 1, 30, 0, 0, 0), n("1")));
		assertDate(d(2024, 5, 31, 0, 0, 0), standard.add_months(d(2024, 4, 30, 0, 0, 0), n("1")));
		assertDate(d(2025, 2, 28, 0, 0, 0), standard.add_months(d(2024, 2, 29, 0, 0, 0), n("12")));
		assertDate(d(2023, 12, 15, 0, 0, 0), standard.add_months(d(2024, 1, 15, 0, 0, 0), n("-1")));
	}

	@Test
	public void rawAndRegexp() {
		assertText("0ABC", standard.rawtohex(standard.hextoraw(v("abc"))));
		try {
			standard.hextoraw(v("0G"));
			fail();
		} catch (ValueErrorException e) {
			// PL/SQL: hex to raw conversion error
		}
		assertTrue(standard.regexp_like(v("pkg_1$"), v("^[[:alnum:]\\_\\$\\#]+$")).booleanValue());
		assertTrue(standard.regexp_like(v("pkg-1"), v("^[[:alnum:]\\_\\$\\#]+$")).eq(false).booleanValue());
		assertText("b", standard.regexp_substr(v("a.b.c"), v("[^\\.]+"), n("1"), n("2")));
		assertNumber("2", standard.regexp_instr(v("A,JOB,B"), v("(^|,)job($|,)"), n("1"), n("1"), n("0"), v("i")));
		assertText("ab", standard.regexp_replace(v(" a b"), v("\\s")));
	}

	@Test
	public void regexpInstrWithoutReturnOption() {
		assertNumber("3", standard.regexp_instr(v("abcabc"), v("c"), null, null, null, null));
	}
}
