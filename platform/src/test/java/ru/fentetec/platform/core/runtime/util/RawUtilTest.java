/*
 * Checks the byte helpers: Hex text conversion, UtlRaw operations and casts on Raw values,
 * StringLibrary name and charset mapping, and LRUMap eviction. The raw and hex helpers turn
 * uppercase hex text into a Raw and back, so expected bytes are written as hex.
 */
package ru.fentetec.platform.core.runtime.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class RawUtilTest {

	private static String hex(Raw r) {
		// A NULL Raw maps to null so assertEquals can compare it; encodeHexString yields
		// lowercase, hence toUpperCase.
		return r.isNull_booleanValue() ? null : Hex.encodeHexString(r.getValue()).toUpperCase();
	}

	private static Raw raw(String hex) {
		return new Raw(Hex.decodeHexStringToByte(hex));
	}

	@Test
	public void hexRoundTripsAndRejectsBadText() {
		byte[] bytes = { 0, 15, -1, 127 };
		assertEquals("000fff7f", Hex.encodeHexString(bytes));
		assertArrayEquals(bytes, Hex.decodeHexStringToByte("000FFF7f"));
		// The String overloads encode and decode text, so Cyrillic survives the round trip.
		assertEquals("ID:Жук", Hex.decodeHexString(Hex.encodeHexString("ID:Жук")));
		// Text that is no hex: null for bytes, NumberFormatException for text (odd length too).
		assertNull(Hex.decodeHexStringToByte("0G"));
		assertNull(Hex.decodeHexStringToByte("ABC"));
		for (String bad : new String[] { "+1", "ABC" }) {
			try {
				Hex.decodeHexString(bad);
				fail(bad);
			} catch (NumberFormatException expected) {
			}
		}
	}

	@Test
	public void rawOperationsFollowUtlRaw() {
		Raw r = raw("01020304");
		// substr is 1-based: two bytes from position 2 give 0203. A negative start counts from the
		// end, and a null length takes the rest.
		assertEquals("0203", hex(UtlRaw.substr(r, new Number(2), new Number(2))));
		assertEquals("0304", hex(UtlRaw.substr(r, new Number(-2), null)));
		assertTrue(UtlRaw.substr(new Raw(), 1, 1).isNull_booleanValue());
		// Start 0, a start past the four bytes, a range running past the end (2 plus 4 bytes), and
		// a zero length each throw, whereas Varchar2.substr answers NULL in such cases.
		for (int[] bad : new int[][] { { 0, 1 }, { 5, 1 }, { 2, 4 }, { 1, 0 } }) {
			try {
				UtlRaw.substr(r, bad[0], bad[1]);
				fail(Arrays.toString(bad));
			} catch (ValueErrorException expected) {
			}
		}
		// dbf pads a header to a fixed size this way.
		assertEquals("AABB000000",
				hex(UtlRaw.overlay(raw("AABB"), raw("00"), new Number(1), new Number(5), raw("00"))));
		// overlay writes the first Raw into the second at a 1-based position. With length 5 and
		// pad 00, AABB is padded to five bytes. With no length, one byte is replaced in place.
		// Starting past the end, the gap is filled with the pad byte.
		assertEquals("01FF03", hex(UtlRaw.overlay(raw("FF"), raw("010203"), new Number(2), null, null)));
		assertEquals("01FFFFFF", hex(UtlRaw.overlay(raw("FF"), raw("01"), new Number(4), null, raw("FF"))));
		// bit_and combines byte by byte and keeps the longer operand's extra byte, here the
		// trailing FF.
		assertEquals("0030FF", hex(UtlRaw.bit_and(raw("0F30"), raw("F0FFFF"))));
		assertEquals("FFCF", hex(UtlRaw.bit_complement(raw("0030"))));
		assertEquals("0403", hex(UtlRaw.reverse(raw("0304"))));
		assertEquals("202020", hex(UtlRaw.copies(raw("20"), new Number(3))));
		// 01 becomes 0A, 02 has no counterpart and is dropped, 03 is kept.
		assertEquals("0A03", hex(UtlRaw.translate(raw("010203"), raw("0102"), raw("0A"))));
		assertEquals(4, UtlRaw.length(r).getIntValue());
	}

	@Test
	public void castsKeepByteOrderAndCharset() {
		// The integer is written as four bytes, big-endian unless little_endian is passed. Reading
		// accepts shorter input: 0102 gives 1 times 256 plus 2, that is 258.
		assertEquals("FFFFFFFE", hex(UtlRaw.cast_from_binary_integer(new Number(-2))));
		assertEquals("FEFFFFFF", hex(UtlRaw.cast_from_binary_integer(new Number(-2), UtlRaw.little_endian)));
		assertEquals(-2, UtlRaw.cast_to_binary_integer(raw("FEFFFFFF"), UtlRaw.little_endian).getIntValue());
		assertEquals(258, UtlRaw.cast_to_binary_integer(raw("0102")).getIntValue());
		// Oracle character set names work, as does the NLS_LANG form.
		Varchar2 text = new Varchar2("Жук");
		assertEquals("C6F3EA", hex(UtlRaw.cast_to_raw(text, "CL8MSWIN1251")));
		assertEquals("Жук", UtlRaw.cast_to_varchar2(raw("C6F3EA"), "windows-1251").getValue());
		// convert takes the target character set before the source one, so here windows-1251 bytes
		// become UTF-8.
		assertEquals("D096D183D0BA",
				hex(UtlRaw.convert(raw("C6F3EA"), "AMERICAN_AMERICA.AL32UTF8", "CL8MSWIN1251")));
		assertEquals("Жук", UtlRaw.cast_to_varchar2(UtlRaw.cast_to_raw(text)).getValue());
		try {
			// An unknown character set name raises ValueErrorException.
			UtlRaw.convert(raw("41"), "NO_SUCH_SET", "UTF8");
			fail();
		} catch (ValueErrorException expected) {
		}
	}

	@Test
	public void namesAndCharsets() {
		// Underscored names become camel case and keep a trailing underscore. makeEntityName with
		// false keeps the underscores and lowercases the rest, # becomes $, and the reserved word
		// class gains an underscore.
		assertEquals("lastTime", StringLibrary.makeMemberName("LAST_TIME", true, false));
		assertEquals("classId_", StringLibrary.makeMemberName("CLASS_ID_", true, false));
		assertEquals("JobMachine", StringLibrary.makeEntityName("JOB_MACHINE", true));
		assertEquals("A_b", StringLibrary.makeEntityName("A_B", false));
		assertEquals("Z$ACC", StringLibrary.escapeMemberName("Z#ACC", true));
		assertEquals("class_", StringLibrary.escapeColumnName("class"));
		assertEquals("windows-1251", StringLibrary.convertCharsetName("cl8mswin1251"));
		// Mapping a name that is already a Java charset name leaves it unchanged.
		assertEquals("UTF-8", StringLibrary.convertCharsetName(StringLibrary.convertCharsetName("AL32UTF8")));
	}

	@Test
	public void lruMapDropsTheLeastRecentlyUsed() {
		// With capacity 2, reading a makes it more recent than b, so putting c evicts b; keySet
		// lists keys from least to most recently used.
		LRUMap<String, Integer> map = new LRUMap<>(2);
		map.put("a", 1);
		map.put("b", 2);
		map.get("a");
		map.put("c", 3);
		assertEquals(Arrays.asList("a", "c"), Arrays.asList(map.keySet().toArray()));
	}
}
