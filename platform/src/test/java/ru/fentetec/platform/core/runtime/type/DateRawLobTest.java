/*
 * Tests the Date, Raw, Clob, Blob and NClob value types, mostly their NULL rules and the
 * independence of copies. Dates are built and printed through the ISO mask, so every expected date
 * is plain text. tv reduces a three-valued Boolean to one letter, so one string checks several
 * comparisons at once. assertOracleError expects the error code as getErrorCode returns it,
 * negative here.
 */
package ru.fentetec.platform.core.runtime.type;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;

public class DateRawLobTest {

	private static final String ISO = "YYYY-MM-DD HH24:MI:SS";

	private static Date date(String text) {
		return new Date(text, ISO);
	}

	private static String iso(Date d) {
		return d.to_char(ISO).getValue();
	}

	/** "T", "F" or "N" for a three-valued result. */
	private static String tv(Boolean b) {
		// NULL is checked first, before booleanValue is read.
		return b.isNull_booleanValue() ? "N" : (b.booleanValue() ? "T" : "F");
	}

	private static void assertOracleError(int code, Runnable r) {
		try {
			r.run();
			fail("expected error " + code);
		} catch (CoreRuntimeException e) {
			assertEquals(code, e.getErrorCode().getIntValue());
		}
	}

	@Test
	public void dateArithmeticAndComparison() {
		Date d = date("2020-02-28 12:00:00");
		// Numbers count in days. 0.5 is 12 hours, so 12:00 on the 28th becomes 00:00 on the 29th;
		// 0.75 back is 18 hours, giving 18:00 on the 27th.
		assertEquals("2020-02-29 12:00:00", iso(d.add(1)));
		assertEquals("2020-02-29 00:00:00", iso(d.add(new Number(new BigDecimal("0.5")))));
		assertEquals("2020-02-27 18:00:00", iso(d.subtract(new Number(new BigDecimal("0.75")))));
		// Subtracting dates gives days. From 28 Feb 12:00 to 1 Mar 00:00 in 2020 is 12 + 24 = 36
		// hours, which is 1.5. BigDecimal equals also compares scale, so the result must be
		// exactly 1.5.
		assertEquals(new BigDecimal("1.5"), date("2020-03-01 00:00:00").subtract(d).getValue());
		assertEquals(new BigDecimal("-1.5"), d.subtract(date("2020-03-01 00:00:00")).getValue());
		Date later = date("2020-02-28 12:00:01");
		// With later one second ahead, lt, le and ne are true and gt, ge and eq are false.
		assertEquals("TFTFTF", tv(d.lt(later)) + tv(d.gt(later)) + tv(d.le(later)) + tv(d.ge(later))
				+ tv(d.ne(later)) + tv(d.eq(later)));
		assertEquals("T", tv(d.eq(new Date(d))));

		// NULL on either side gives NULL, in arithmetic and in comparisons.
		Date nul = new Date();
		assertTrue(nul.add(1).isNull_booleanValue());
		assertTrue(d.add(new Number()).isNull_booleanValue());
		assertTrue(d.subtract(nul).isNull_booleanValue());
		// All six comparisons are NULL, nul.ne(nul) included.
		assertEquals("NNNNNN", tv(d.lt(nul)) + tv(nul.gt(d)) + tv(d.le(nul)) + tv(d.ge(nul)) + tv(d.eq(nul))
				+ tv(nul.ne(nul)));
		// NULL sorts last; a copy is independent of its source.
		assertTrue(d.compareTo(nul) < 0 && nul.compareTo(d) > 0 && nul.compareTo(new Date()) == 0);
		Date copy = d.copy();
		d.assign(later);
		assertEquals("2020-02-28 12:00:00", iso(copy));
	}

	@Test
	public void dateFormatModels() {
		// Dots in the text are accepted where the mask has slashes.
		Date d = new Date("05.03.2021 14:07:09", "DD/MM/YYYY HH24:MI:SS");
		assertEquals("2021-03-05 14:07:09", iso(d));
		assertEquals("05/03/2021", d.to_char("dd/MM/yyyy").getValue());
		assertEquals("05-MAR-21", d.toVarchar2().getValue()); // NLS_DATE_FORMAT
		assertEquals("14:07:09 05/03/2021", d.to_char(new Varchar2("HH24:MI:SS DD/MM/YYYY")).getValue());
		assertEquals("20210305140709", d.to_char("YYYYMMDDHH24MISS").getValue());
		// HH is the 12-hour clock: 14 prints as 02 with PM. The text around the fields is kept as
		// it stands.
		assertEquals(" - 02:07:09 PM > ", d.to_char(" - HH:MI:SS AM > ").getValue());
		assertEquals("6", d.to_char("d").getValue()); // Friday, from Sunday in the AMERICA territory
		// Month pads the name to nine characters, "March" plus four spaces, and FM drops that
		// padding.
		assertEquals("March     2021|March 2021", d.to_char("Month YYYY|FMMonth YYYY").getValue());
		assertEquals("МАРТ     2021", d.to_char(new Varchar2("MONTH YYYY"), new Varchar2("nls_date_language=russian"))
				.getValue());
		// The quoted word is copied as is. DDD is the day of the year: 31 + 28 + 5 = 64, printed
		// as "064".
		assertEquals("day 064", d.to_char("\"day\" DDD").getValue());
		Date f = new Date("2021-03-05 14:07:09.123456789", "YYYY-MM-DD HH24:MI:SS.FF9");
		assertEquals(123456789, f.getValue().getNanos());
		// FF9 keeps all nine fraction digits and FF3 cuts them to 123.
		assertEquals("09.123456789|09.123", f.to_char("SS.FF9|SS.FF3").getValue());

		// Short numbers, other punctuation and missing trailing fields are accepted.
		assertEquals("2020-02-01 00:00:00", iso(new Date("1-2-2020", "DD/MM/YYYY HH24:MI:SS")));
		LocalDate now = LocalDate.now();
		// With only a time given, the year and month come from today and the day is 1.
		assertEquals(String.format("%d-%02d-01 10:30:00", now.getYear(), now.getMonthValue()),
				iso(new Date("10:30", "HH24:MI")));
		// RR reads 99 as 1999.
		assertEquals("1999", new Date("01/01/99", "DD/MM/RR").to_char("YYYY").getValue());

		// The cases in order are a day past the month's end, month 13, letters in a numeric field,
		// text left over after the mask, and an unknown format element.
		assertOracleError(-1847, () -> new Date("30/02/2020", "DD/MM/YYYY"));
		assertOracleError(-1843, () -> new Date("01/13/2020", "DD/MM/YYYY"));
		assertOracleError(-1858, () -> new Date("xx/01/2020", "DD/MM/YYYY"));
		assertOracleError(-1830, () -> new Date("01/01/2020 12", "DD/MM/YYYY"));
		assertOracleError(-1821, () -> d.to_char("YYYY-ZZ"));

		// A null text gives a NULL date; a NULL date or a null mask gives NULL text.
		assertTrue(new Date(null, ISO).isNull_booleanValue());
		assertTrue(new Date().to_char(ISO).isNull_booleanValue());
		assertTrue(d.to_char((String) null).isNull_booleanValue());
	}

	@Test
	public void rawHexAndConcat() {
		// Hex prints in upper case. An odd-length string gets a leading zero, so "ABC" reads as 0A
		// BC.
		assertEquals("0A1B", new Raw("0a1B").toString());
		assertArrayEquals(new byte[] { 0x0A, (byte) 0xBC }, new Raw("ABC").getValue());
		// An empty string and an empty array both give NULL.
		assertTrue(new Raw("").isNull_booleanValue());
		assertTrue(new Raw(new byte[0]).isNull_booleanValue());
		try {
			new Raw("0G");
			fail();
		} catch (ValueErrorException e) {
			// hex to raw conversion error
		}

		Raw a = new Raw("0102");
		Raw b = new Raw("FF");
		// concat skips null and NULL parts: 0102 + FF + 0102. Parts that are all NULL give NULL.
		assertEquals("0102FF0102", Raw.concat(a, null, new Raw(), b, a).toString());
		assertTrue(Raw.concat(null, new Raw()).isNull_booleanValue());
		assertEquals(3, Raw.concat(a, b).length().getIntValue());
		assertTrue(new Raw().length().isNull_booleanValue());

		// On the bytes 01 02 FF, start 2 with length 5 runs past the end and yields 02FF. Start -1
		// counts from the end and yields FF. Start 0 acts as 1 and yields 01.
		assertEquals("02FF", Raw.concat(a, b).substr(2, 5).toString());
		assertEquals("FF", Raw.concat(a, b).substr(-1, 1).toString());
		assertEquals("01", Raw.concat(a, b).substr(new Number(0), new Number(1)).toString());
		assertEquals("TFN", tv(a.eq(new Raw("0102"))) + tv(a.eq(b)) + tv(a.eq(new Raw())));
		assertEquals("FTN", tv(a.ne("0102")) + tv(a.ne("20")) + tv(a.ne(null)));

		// RAW(2) refuses a longer value; the source array is copied.
		try {
			// The capacity of 2 refuses a 3-byte value.
			new Raw(2).assign(new byte[3]);
			fail();
		} catch (ValueErrorException e) {
			// expected
		}
		byte[] bytes = { 1, 2 };
		Raw r = new Raw(bytes);
		bytes[0] = 9;
		assertEquals("0102", r.toString());
	}

	@Test
	public void clobValuesAndNull() {
		Clob c = new Clob("abc");
		assertEquals("abc", c.getValue());
		assertEquals("abc", c.toVarchar2().getValue());
		assertFalse(c.isNull_booleanValue());
		// A Clob built from text has no wrapped java.sql.Clob.
		assertNull(c.getWrappedClob());
		// Empty text is NULL, as in Oracle.
		assertTrue(new Clob("").isNull_booleanValue());
		assertTrue(new Clob((String) null).isNull().booleanValue());
		assertTrue(new Clob((Varchar2) null).toVarchar2().isNull_booleanValue());
		// A NULL Clob prints as an empty string, yet isEmpty reports NULL, not true.
		assertEquals("", new Clob().toString());
		assertEquals("N", tv(new Clob().isEmpty()));

		// A temporary LOB is empty but not NULL.
		Clob t = new Clob();
		// makeTemporary turns the NULL Clob into an empty LOB that is not NULL.
		t.makeTemporary(Boolean.TRUE, new Number());
		assertFalse(t.isNull_booleanValue());
		assertEquals("T", tv(t.isEmpty()));

		// Copies do not share the text; assign(AbstractClob) takes another LOB as a whole.
		Clob copy = c.copy();
		c.assign("xyz");
		assertEquals("abc", copy.getValue());
		AbstractClob<java.sql.Clob> raw = copy;
		// The AbstractClob-typed variable selects the overload that takes a whole LOB; afterwards
		// c equals copy.
		c.assign(raw);
		assertEquals(c, copy);

		assertTrue(new Clob("abc").compareTo(new Clob("abd")) < 0);
		assertEquals(0, new Clob("abc").compareTo(new Clob("abc")));
		assertTrue(new Clob("abc").compareTo(new Clob()) < 0 && new Clob().compareTo(new Clob()) == 0);
		assertTrue(new Clob("abc").compareTo(new Clob("xbc"), new Number(2), new Number(1), new Number(1)) == 0);
	}

	@Test
	public void blobValuesAndNull() {
		byte[] bytes = { 1, 2 };
		Blob b = new Blob();
		// A new Blob is NULL by both checks, and its length is NULL too.
		assertTrue(b.isNull_booleanValue() && b.isValueNull());
		assertTrue(b.getLength().isNull_booleanValue());
		b.assign(bytes);
		bytes[0] = 9;
		assertEquals("0102", b.toString());

		Blob tail = new Blob();
		tail.assign(new byte[] { (byte) 0xFF });
		// append adds FF to make 0102FF, three bytes; appending a NULL Blob throws
		// ValueErrorException.
		b.append(tail);
		assertEquals(3, b.getLength().getIntValue());
		assertEquals("0102FF", b.toString());
		try {
			b.append(new Blob());
			fail();
		} catch (ValueErrorException e) {
			// a NULL LOB cannot be appended
		}

		// An empty BLOB is not NULL.
		Blob empty = new Blob();
		empty.makeTemporary(Boolean.TRUE, new Number());
		assertFalse(empty.isNull_booleanValue());
		assertEquals(0, empty.getLength().getIntValue());

		// Unsigned byte order, NULL last.
		assertTrue(tail.compareTo(b) > 0);
		assertTrue(b.compareTo(new Blob()) < 0 && new Blob().compareTo(new Blob()) == 0);
		Blob copy = b.copy();
		b.append(tail);
		assertEquals("0102FF", copy.toString());
		// The copy keeps 0102FF while b grows, and the two are no longer equal.
		assertFalse(copy.equals(b));
	}

	@Test
	public void emptyOracleNClobNeedsNoConnection() {
		// EMPTY_CLOB() for an NCLOB: an empty LOB of the national character type, not NULL.
		for (NClob.Factory factory : new NClob.Factory[] { new ru.fentetec.platform.oracle.runtime.type.OracleNClobFactory(),
				new ru.fentetec.platform.core.oracle.runtime.type.OracleNClobFactory() }) {
			NClob n = new NClob();
			n.makeEmpty(factory);
			assertFalse(n.isNull_booleanValue());
			assertEquals("T", tv(n.isEmpty()));
		}
	}
}
