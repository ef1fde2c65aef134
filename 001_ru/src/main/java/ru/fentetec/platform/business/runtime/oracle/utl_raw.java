/*
 * Exposes raw-byte operations as static methods of a package-style class, and each one hands its
 * work to the UtlRaw helper or to Raw.concat. The endianness constants are re-exported from UtlRaw
 * so that callers can pass them to the binary-integer casts. The concat and overlay overloads do
 * not compute anything themselves. They fill the arguments that were left out with null and call
 * the longest form, so only that form reaches the helper.
 */
package ru.fentetec.platform.business.runtime.oracle;

import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

/**
 * The class has no instance state, and every operation is static, so an instance carries nothing
 * that these methods read.
 */
public class utl_raw extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;
	/**
	 * These are the same objects held by UtlRaw, so comparing them by identity against the
	 * helper's constants still matches.
	 */
	public static final ru.fentetec.platform.core.runtime.type.Number big_endian = UtlRaw.big_endian;
	public static final ru.fentetec.platform.core.runtime.type.Number little_endian = UtlRaw.little_endian;
	public static final ru.fentetec.platform.core.runtime.type.Number machine_endian = UtlRaw.machine_endian;


	/**
	 * This is left empty because there is no per-instance state to set up.
	 */
	@Override
	public void initialize() {
	}
	
	/**
	 * The result comes entirely from UtlRaw.bit_and, including how operands of different lengths
	 * or null operands are handled.
	 */
	public static Raw bit_and(Raw lhs, Raw rhs) {
		return UtlRaw.bit_and(lhs, rhs);
	}

	public static Raw bit_or(Raw lhs, Raw rhs) {
		return UtlRaw.bit_or(lhs, rhs);
	}

	public static Raw bit_xor(Raw lhs, Raw rhs) {
		return UtlRaw.bit_xor(lhs, rhs);
	}

	/**
	 * Only one operand is taken, and the inversion is done by UtlRaw.bit_complement.
	 */
	public static Raw bit_complement(Raw r) {
		return UtlRaw.bit_complement(r);
	}

	/**
	 * Every shorter concat overload ends up here, and this is the only one that calls Raw.concat.
	 * How the trailing null parts affect the result is therefore decided by Raw.concat alone.
	 */
	public static Raw concat(final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5,
			final Raw part6, final Raw part7, final Raw part8, final Raw part9, final Raw part10, final Raw part11,
			final Raw part12) {
		return Raw.concat(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, part12);
	}

	public static Raw concat(final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5,
				 		 	 final Raw part6, final Raw part7, final Raw part8, final Raw part9, final Raw part10,
				 		 	 final Raw part11) {
		// The missing twelfth slot is filled with null. For example, a three-part call reaches
		// Raw.concat with part1..part3 followed by nine nulls.
		return concat(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, part11, null);
	}	
	
	public static Raw concat(final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5,
				 		 	 final Raw part6, final Raw part7, final Raw part8, final Raw part9, final Raw part10) {
		return concat(part1, part2, part3, part4, part5, part6, part7, part8, part9, part10, null, null);
	}

	public static Raw concat(		final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5,
			final Raw part6, final Raw part7, final Raw part8, final Raw part9) {
		return concat(part1, part2, part3, part4, part5, part6, part7, part8, part9, null, null, null);
	}

	public static Raw concat(		final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5,
			final Raw part6, final Raw part7, final Raw part8) {
		return concat(part1, part2, part3, part4, part5, part6, part7, part8, null, null, null, null);
	}

	public static Raw concat(		final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5,
			final Raw part6, final Raw part7) {
		return concat(part1, part2, part3, part4, part5, part6, part7, null, null, null, null, null);
	}

	public static Raw concat(		final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5,
			final Raw part6) {
		return concat(part1, part2, part3, part4, part5, part6, null, null, null, null, null, null);
	}
	
	public static Raw concat(final Raw part1, final Raw part2, final Raw part3, final Raw part4, final Raw part5) {
		return concat(part1, part2, part3, part4, part5, null, null, null, null, null, null, null);
	}

	public static Raw concat(final Raw part1, final Raw part2, final Raw part3, final Raw part4) {
		return concat(part1, part2, part3, part4, null, null, null, null, null, null, null, null);
	}

	public static Raw concat(final Raw part1, final Raw part2, final Raw part3) {
		return concat(part1, part2, part3, null, null, null, null, null, null, null, null, null);
	}

	public static Raw concat(final Raw part1, final Raw part2) {
		return concat(part1, part2, null, null, null, null, null, null, null, null, null, null);
	}		

	public static Raw concat(final Raw part1) {
		return concat(part1, null, null, null, null, null, null, null, null, null, null, null);
	}

	/**
	 * With no arguments, all twelve slots passed to Raw.concat are null.
	 */
	public static Raw concat() {
		return concat(null, null, null, null, null, null, null, null, null, null, null, null);
	}

	/**
	 * Charset names arrive as Varchar2 values, and the String overload below differs only in the
	 * type of those names.
	 */
	public static Raw convert(Raw r, final ru.fentetec.platform.core.runtime.type.Varchar2 dst_charset, final ru.fentetec.platform.core.runtime.type.Varchar2 src_charset) {
		return UtlRaw.convert(r, dst_charset, src_charset);
	}

	public static Raw convert(Raw r, final String dst_charset, final String src_charset) {
		return UtlRaw.convert(r, dst_charset, src_charset);
	}

	public static Raw reverse(final Raw r) {
		return UtlRaw.reverse(r);
	}

	/**
	 * The caller names the decoding charset here, while the one-argument overload leaves the
	 * choice to UtlRaw.
	 */
	public static Varchar2 cast_to_varchar2(final Raw r, final String decodeCharset) {
		return UtlRaw.cast_to_varchar2(r, decodeCharset);
	}

	public static Varchar2 cast_to_varchar2(final Raw r) {
		return UtlRaw.cast_to_varchar2(r);
	}

	/**
	 * This is the reverse direction of cast_to_varchar2, and the caller names the charset used to
	 * encode the text.
	 */
	public static Raw cast_to_raw(final Varchar2 c, final String encodeCharset) {
		return UtlRaw.cast_to_raw(c, encodeCharset);
	}

	public static Raw cast_to_raw(final Varchar2 c) {
		return UtlRaw.cast_to_raw(c);
	}

	public static ru.fentetec.platform.core.runtime.type.Number length(final Raw r) {
		return UtlRaw.length(r);
	}

	/**
	 * Positions and lengths arrive as Number values, and the int overload below takes plain Java
	 * ints for the same call.
	 */
	public static Raw substr(final Raw r, final ru.fentetec.platform.core.runtime.type.Number pos, final ru.fentetec.platform.core.runtime.type.Number len) {
		return UtlRaw.substr(r, pos, len);
	}

	public static Raw substr(final Raw r, final int pos, final int len) {
		return UtlRaw.substr(r, pos, len);
	}

	/**
	 * Without a length, UtlRaw.substr decides how far the slice runs from pos.
	 */
	public static Raw substr(final Raw r, final ru.fentetec.platform.core.runtime.type.Number pos) {
		return UtlRaw.substr(r, pos);
	}

	public static Raw copies(final Raw r, final ru.fentetec.platform.core.runtime.type.Number n) {
		return UtlRaw.copies(r, n);
	}

	/**
	 * This is the full overlay form. The shorter overloads pass null for each argument they omit,
	 * dropping pad first, then len, then pos.
	 */
	public static Raw overlay(final Raw overlay_str, final Raw target, final ru.fentetec.platform.core.runtime.type.Number pos, final ru.fentetec.platform.core.runtime.type.Number len,
			final Raw pad) {
		return UtlRaw.overlay(overlay_str, target, pos, len, pad);
	}

	public static Raw overlay(final Raw overlay_str, final Raw target, final ru.fentetec.platform.core.runtime.type.Number pos, final ru.fentetec.platform.core.runtime.type.Number len) {
		return overlay(overlay_str, target, pos, len, null);
	}

	public static Raw overlay(final Raw overlay_str, final Raw target, final ru.fentetec.platform.core.runtime.type.Number pos) {
		return overlay(overlay_str, target, pos, null, null);
	}

	/**
	 * Here pos, len and pad all reach UtlRaw.overlay as null.
	 */
	public static Raw overlay(final Raw overlay_str, final Raw target) {
		return overlay(overlay_str, target, null, null, null);
	}

	/**
	 * The endianess argument is meant to be one of the constants declared above.
	 */
	public static ru.fentetec.platform.core.runtime.type.Number cast_to_binary_integer(final Raw r, final ru.fentetec.platform.core.runtime.type.Number endianess) {
		return UtlRaw.cast_to_binary_integer(r, endianess);
	}

	public static ru.fentetec.platform.core.runtime.type.Number cast_to_binary_integer(final Raw r) {
		return UtlRaw.cast_to_binary_integer(r);
	}

	public static Raw cast_from_binary_integer(final ru.fentetec.platform.core.runtime.type.Number n, final ru.fentetec.platform.core.runtime.type.Number endianess) {
		return UtlRaw.cast_from_binary_integer(n, endianess);
	}

	/**
	 * Without an endianess argument, the byte order is chosen inside UtlRaw.
	 */
	public static Raw cast_from_binary_integer(final ru.fentetec.platform.core.runtime.type.Number n) {
		return UtlRaw.cast_from_binary_integer(n);
	}

	/**
	 * Bytes of r that appear in from_set are mapped by UtlRaw.translate onto to_set.
	 */
	public static Raw translate(Raw r, final Raw from_set, final Raw to_set) {
		return UtlRaw.translate(r, from_set, to_set);
	}
}
