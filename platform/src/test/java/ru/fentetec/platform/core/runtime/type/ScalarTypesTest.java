/*
 * Checks the platform's scalar types against SQL semantics: three-valued Boolean logic, NULL
 * spreading through arithmetic, comparisons and string functions, the empty string counting as
 * NULL, precision and size limits enforced on assignment, and conversions between Boolean, Number
 * and Varchar2. Each test builds values directly and reads them back through tv, toString or
 * getValue, so no database is involved.
 */
package ru.fentetec.platform.core.runtime.type;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.exception.ZeroDivideException;

public class ScalarTypesTest {

	/**
	 * Boolean here is the platform type from this package, not java.lang.Boolean; its no-argument
	 * constructor makes the NULL value held in N.
	 */
	private static final Boolean T = new Boolean(true);
	private static final Boolean F = new Boolean(false);
	private static final Boolean N = new Boolean();

	/** "T", "F" or "N" for a three-valued result. */
	private static String tv(Boolean b) {
		// The NULL check must come first, because booleanValue on NULL answers false, and without
		// it NULL would read as F.
		return b.isNull_booleanValue() ? "N" : (b.booleanValue() ? "T" : "F");
	}

	@Test
	public void threeValuedLogic() {
		Boolean[] v = { T, F, N };
		String and = "", or = "", not = "";
		// Walks every pair of T, F and N in that order, so each expected string holds one triple
		// per a, with b running T, F, N inside it. For example, the last triple of and, NFN, is N
		// AND T, N AND F and N AND N.
		for (Boolean a : v) {
			not += tv(Boolean.not(a));
			for (Boolean b : v) {
				and += tv(a.and(b));
				or += tv(a.or(b));
			}
		}
		assertEquals("TFN" + "FFF" + "NFN", and);
		assertEquals("TTT" + "TFN" + "TNN", or);
		assertEquals("FTN", not);
		// An IF on NULL takes the else branch, and NOT does not turn it into TRUE.
		assertFalse(N.booleanValue());
		assertFalse(Boolean.not(N).booleanValue());
		assertEquals("N", tv(T.eq(N)));
		// TRUE converts to the text 1 and FALSE to 0, text 1 converts back to TRUE, and NULL
		// converts to NULL in both directions.
		assertEquals("1", T.toVarchar2().getValue());
		assertTrue(F.toVarchar2().eq("0").booleanValue());
		assertTrue(N.toVarchar2().isNull_booleanValue());
		assertEquals("T", tv(new Varchar2("1").toBoolean()));
		assertEquals("N", tv(new Varchar2().toBoolean()));
		// Results are fresh, so assigning to one leaves the constants alone.
		Boolean.not(Boolean.TRUE).assign(true);
		assertFalse(Boolean.not(Boolean.TRUE).booleanValue());
	}

	@Test
	public void nullPropagates() {
		Number n = new Number();
		Number one = new Number(1);
		assertTrue(n.add(one).isNull_booleanValue());
		assertTrue(one.subtract(n).isNull_booleanValue());
		assertTrue(one.multiply(n).isNull_booleanValue());
		// A NULL dividend gives NULL even with a zero divisor, while a non-NULL dividend divided
		// by zero throws ZeroDivideException.
		assertTrue(n.divide(0).isNull_booleanValue());
		assertTrue(Number.minus(n).isNull_booleanValue());
		assertTrue(n.inc().isNull_booleanValue());
		// Every comparison with a NULL operand is unknown, including comparing a NULL with itself.
		for (Boolean b : new Boolean[] { n.eq(one), n.ne(one), one.lt(n), one.ge(n), n.eq(n) }) {
			assertEquals("N", tv(b));
		}
		// IN: a match wins, otherwise a NULL element makes the answer unknown.
		assertEquals("T", tv(one.in(n, new Number(1))));
		assertEquals("N", tv(one.in(n, new Number(2))));
		assertEquals("F", tv(one.in(new Number(2))));
		assertEquals("N", tv(n.in(one)));

		Varchar2 s = new Varchar2();
		assertEquals("N", tv(s.eq(s)));
		assertEquals("N", tv(new Varchar2("a").ne(s)));
		assertEquals("N", tv(s.like("%")));
		assertTrue(s.length().isNull_booleanValue());
		assertTrue(s.substr(1).isNull_booleanValue());
		// Concatenation skips a NULL side.
		assertEquals("ab", new Varchar2("a").concat(s).concat("b").getValue());
		assertTrue(s.concat(s).isNull_booleanValue());
		// A Number concatenates as its text form, here 1.5 with no trailing zeros.
		assertEquals("x1.5", new Varchar2("x").concat(new Number(1.5)).getValue());
		// NULLs sort last and equal each other.
		assertTrue(one.compareTo(n) < 0 && n.compareTo(new Number()) == 0);
		assertTrue(new Varchar2("z").compareTo(s) < 0);
	}

	@Test
	public void emptyStringIsNull() {
		// The empty string is stored as NULL, yet isEmptyString still tells it apart from a value
		// never set, while equals treats the two alike.
		Varchar2 e = new Varchar2("");
		assertTrue(e.isNull_booleanValue());
		assertTrue(e.isEmptyString());
		assertFalse(new Varchar2().isEmptyString());
		assertEquals("N", tv(e.eq("")));
		assertTrue(e.equals(new Varchar2()));
		// Trimming blanks leaves an empty string, which is again NULL.
		assertTrue(new Varchar2("  ").trim().isNull_booleanValue());
	}

	@Test
	public void constrainedNumberRoundsAndOverflows() {
		// Precision 5 and scale 2 allow two decimals and three integer digits, rounding half away
		// from zero: 123.455 becomes 123.46 and -1.005 becomes -1.01.
		Number n = new Number(5, 2);
		assertEquals("123.46", n.assign(123.455).toVarchar2().getValue());
		assertEquals("-1.01", n.assign(new Number("-1.005")).toString());
		try {
			// 1000 needs four integer digits, so the assignment throws and the earlier -1.01 stays
			// in place.
			n.assign(1000);
			fail();
		} catch (ValueErrorException expected) {
		}
		assertEquals("-1.01", n.toString());
		// Scale 0 rounds 1.5 up to 2.
		Number i = new Number(38, 0);
		assertEquals(2, i.assign(new Number("1.5")).getIntValue());
		Number small = new Number(2, 0);
		// 99 fits two digits, but inc would make 100, which does not.
		small.assign(99);
		try {
			small.inc();
			fail();
		} catch (ValueErrorException expected) {
		}
		// Operations give unconstrained numbers; copy keeps the constraint.
		assertEquals("99.5", small.add(new Number(0.5)).toString());
		try {
			small.copy().assign(100);
			fail();
		} catch (ValueErrorException expected) {
		}
	}

	@Test
	public void arithmeticAndConversions() {
		// 1/3 gives 40 significant digits, and the text form drops the zero before the point, as
		// -.5 does below.
		assertEquals(".3333333333333333333333333333333333333333", new Number(1).divide(3).toString());
		assertEquals("-.5", new Number(-1).divide(new Number(2)).toVarchar2().getValue());
		try {
			new Number(1).divide(new Number(0));
			fail();
		} catch (ZeroDivideException expected) {
		}
		// equals and hashCode ignore scale, so 1 and 1.00 work as the same key; getKeyValue of 1.6
		// yields 2.
		assertEquals(new Number(1), new Number("1.00"));
		assertEquals(new Number(1).hashCode(), new Number("1.00").hashCode());
		assertEquals(2, new Number("1.6").getKeyValue().getIntValue());
		// Surrounding blanks are accepted when text is parsed, and so is exponent notation, but
		// trailing letters raise ValueErrorException.
		assertTrue(new Number(" 12 ").eq(12).booleanValue());
		assertTrue(new Varchar2("-1e2").toNumber().eq(-100).booleanValue());
		assertTrue(new Varchar2().toNumber().isNull_booleanValue());
		try {
			new Varchar2("12a").toNumber();
			fail();
		} catch (ValueErrorException expected) {
		}
		// isLong holds only for integral values within the long range; 1e19 is above
		// Long.MAX_VALUE, which is about 9.22e18.
		assertTrue(new Number(Long.MAX_VALUE).isLong());
		assertFalse(new Number(1.5).isLong());
		assertFalse(new Number("1e19").isLong());
		assertEquals("7", new Varchar2(new Number(7)).getValue());
		// round to one decimal takes 2.456 to 2.5, and trunc cuts toward zero, so -2.9 becomes -2.
		assertEquals("2.5", new Number(2.456).round(new Number(1)).toString());
		assertEquals("-2", new Number(-2.9).trunc().toString());
	}

	@Test
	public void varchar2SizeAndStringFunctions() {
		// Size 3 caps the length; a rejected four-character assignment leaves abc, and the
		// two-argument constructor rejects an argument of -1.
		Varchar2 v = new Varchar2(3);
		v.assign("abc");
		try {
			v.assign("abcd");
			fail();
		} catch (ValueErrorException expected) {
		}
		assertEquals("abc", v.getValue());
		try {
			new Varchar2(1, -1);
			fail();
		} catch (ValueErrorException expected) {
		}
		assertEquals("U", new Varchar2('U').getValue());

		Varchar2 s = new Varchar2("abcdef");
		// substr is 1-based and treats start 0 like 1. A negative start counts from the end, so -2
		// gives the last two characters, while a start past the end or a length of 0 gives NULL.
		assertEquals("bcdef", s.substr(2).getValue());
		assertEquals("abc", s.substr(0, 3).getValue());
		assertEquals("ef", s.substr(-2).getValue());
		assertNull(s.substr(7).getValue());
		assertNull(s.substr(2, 0).getValue());
		Varchar2 p = new Varchar2("a.b.c");
		// instr returns a 1-based position, or 0 when there is no match. Start -1 searches
		// backwards and finds the last dot at 4, and start 3 skips the first dot.
		assertEquals(2, p.instr(".").getIntValue());
		assertEquals(4, p.instr(".", -1).getIntValue());
		assertEquals(4, p.instr(".", 3).getIntValue());
		assertEquals(0, p.instr("x").getIntValue());

		// Only % and _ are wildcards, so $, parentheses and dots match literally. _ matches
		// exactly one character, so a one-digit hour fails, and % also spans a newline.
		assertTrue(new Varchar2("$$$.X").like("$$$%").booleanValue());
		assertTrue(new Varchar2("(12:00-13:00)").like("(__:__-__:__)").booleanValue());
		assertFalse(new Varchar2("(1:00-13:00)").like("(__:__-__:__)").booleanValue());
		assertTrue(new Varchar2("a.b").like("a.b").booleanValue());
		assertFalse(new Varchar2("axb").like("a.b").booleanValue());
		assertTrue(new Varchar2("line1\nline2").like("%line2").booleanValue());

		// ltrim and rtrim strip every leading or trailing character in the set, so both brackets
		// and both NUL characters go.
		assertEquals("b]", new Varchar2("[[b]").ltrim("[").getValue());
		assertEquals("x", new Varchar2("x\0\0").rtrim("\0").getValue());
		// replace substitutes every occurrence of :d, not only the first.
		assertEquals("a-b-", new Varchar2("a:db:d").replace(new Varchar2(":d"), new Varchar2("-")).getValue());
		assertEquals("T", tv(new Varchar2("b").in(new Varchar2[] { new Varchar2("a"), new Varchar2("b") })));
		assertEquals("T", tv(new Varchar2("a").lt(new Varchar2("b"))));
	}
}
