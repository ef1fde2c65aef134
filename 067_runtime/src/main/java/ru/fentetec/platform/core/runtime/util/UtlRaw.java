package ru.fentetec.platform.core.runtime.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;

import ru.fentetec.platform.core.runtime.DefaultNlsParameters;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * UTL_RAW: operations on RAW values, as Oracle defines them. A NULL (or zero-length) RAW gives
 * NULL unless stated otherwise; arguments Oracle rejects raise ValueErrorException. Positions start
 * at 1. Text is cast with the database character set (NLS_CHARACTERSET) unless one is given;
 * character sets may be named the Oracle way (CL8MSWIN1251, also as language_territory.charset) or
 * the Java way.
 */
public class UtlRaw {

	public static final Number big_endian = new Number.Constant(1);
	public static final Number little_endian = new Number.Constant(2);
	public static final Number machine_endian = new Number.Constant(3);

	public static Number length(Raw r) {
		byte[] b = bytes(r);
		return b == null ? new Number() : new Number(b.length);
	}

	/**
	 * The bytes from pos to the end. pos counts from the end when negative; it may not be 0 or lie
	 * outside r.
	 */
	public static Raw substr(Raw r, Number pos) {
		return substr(r, pos, null);
	}

	/**
	 * len bytes from pos; a Java null len (omitted) takes the rest of r. len may not be below 1 or
	 * reach past the end of r.
	 */
	public static Raw substr(Raw r, Number pos, Number len) {
		if (isNull(pos) || (len != null && len.isNull_booleanValue())) {
			return new Raw();
		}
		return substr(bytes(r), pos.getIntValue(), len == null ? null : len.getIntValue());
	}

	public static Raw substr(Raw r, int pos, int len) {
		return substr(bytes(r), pos, len);
	}

	private static Raw substr(byte[] b, int pos, Integer len) {
		if (b == null) {
			return new Raw();
		}
		if (pos == 0 || Math.abs(pos) > b.length) {
			throw new ValueErrorException();
		}
		int start = pos > 0 ? pos - 1 : b.length + pos;
		int count = len == null ? b.length - start : len;
		if (count < 1 || start + count > b.length) {
			throw new ValueErrorException();
		}
		return new Raw(Arrays.copyOfRange(b, start, start + count));
	}

	/**
	 * r repeated n times. r may not be NULL and n not below 1.
	 */
	public static Raw copies(Raw r, Number n) {
		byte[] b = bytes(r);
		if (b == null || isNull(n) || n.getLongValue() < 1) {
			throw new ValueErrorException();
		}
		int times = n.getIntValue();
		byte[] out = new byte[b.length * times];
		for (int i = 0; i < times; i++) {
			System.arraycopy(b, 0, out, i * b.length, b.length);
		}
		return new Raw(out);
	}

	/**
	 * Puts overlay_str over target from pos (default 1) for len bytes (default the length of
	 * overlay_str): a shorter overlay_str is padded with pad (default 00), a longer one cut; target
	 * is extended as needed, with pad up to pos when pos lies beyond its end. overlay_str and target
	 * may not be NULL, len not below 0 and pos not below 1. Java nulls stand for omitted
	 * arguments.
	 */
	public static Raw overlay(Raw overlay_str, Raw target, Number pos, Number len, Raw pad) {
		byte[] over = bytes(overlay_str);
		byte[] tgt = bytes(target);
		if (over == null || tgt == null) {
			throw new ValueErrorException();
		}
		int start = isNull(pos) ? 0 : pos.getIntValue() - 1;
		int count = isNull(len) ? over.length : len.getIntValue();
		if (start < 0 || count < 0) {
			throw new ValueErrorException();
		}
		byte[] padBytes = bytes(pad);
		byte padByte = padBytes == null ? 0 : padBytes[0];
		byte[] out = new byte[Math.max(tgt.length, start + count)];
		Arrays.fill(out, padByte);
		System.arraycopy(tgt, 0, out, 0, tgt.length);
		for (int i = 0; i < count; i++) {
			out[start + i] = i < over.length ? over[i] : padByte;
		}
		return new Raw(out);
	}

	/**
	 * Bitwise AND; where the values differ in length the rest of the longer one is appended as it
	 * is.
	 */
	public static Raw bit_and(Raw r1, Raw r2) {
		return bitwise(r1, r2, (a, b) -> a & b);
	}

	public static Raw bit_or(Raw r1, Raw r2) {
		return bitwise(r1, r2, (a, b) -> a | b);
	}

	public static Raw bit_xor(Raw r1, Raw r2) {
		return bitwise(r1, r2, (a, b) -> a ^ b);
	}

	public static Raw bit_complement(Raw r) {
		byte[] b = bytes(r);
		if (b == null) {
			return new Raw();
		}
		byte[] out = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			out[i] = (byte) ~b[i];
		}
		return new Raw(out);
	}

	/**
	 * The bytes in reverse order. r may not be NULL.
	 */
	public static Raw reverse(Raw r) {
		byte[] b = bytes(r);
		if (b == null) {
			throw new ValueErrorException();
		}
		byte[] out = new byte[b.length];
		for (int i = 0; i < b.length; i++) {
			out[i] = b[b.length - 1 - i];
		}
		return new Raw(out);
	}

	/**
	 * Each byte of r found in from_set (its first occurrence counts) is replaced by the byte at the
	 * same place in to_set, or dropped when to_set is shorter; other bytes are kept. None of the
	 * arguments may be NULL.
	 */
	public static Raw translate(Raw r, Raw from_set, Raw to_set) {
		byte[] b = bytes(r);
		byte[] from = bytes(from_set);
		byte[] to = bytes(to_set);
		if (b == null || from == null || to == null) {
			throw new ValueErrorException();
		}
		byte[] out = new byte[b.length];
		int n = 0;
		for (byte x : b) {
			int i = 0;
			while (i < from.length && from[i] != x) {
				i++;
			}
			if (i == from.length) {
				out[n++] = x;
			} else if (i < to.length) {
				out[n++] = to[i];
			}
		}
		return new Raw(Arrays.copyOf(out, n));
	}

	/**
	 * r read as text in src_charset and written in dst_charset. r and both character sets may not
	 * be NULL, and the character sets must be known.
	 */
	public static Raw convert(Raw r, Varchar2 dst_charset, Varchar2 src_charset) {
		return convert(r, dst_charset == null ? null : dst_charset.getValue(),
				src_charset == null ? null : src_charset.getValue());
	}

	public static Raw convert(Raw r, String dst_charset, String src_charset) {
		byte[] b = bytes(r);
		if (b == null || dst_charset == null || src_charset == null) {
			throw new ValueErrorException();
		}
		return new Raw(new String(b, charset(src_charset)).getBytes(charset(dst_charset)));
	}

	/**
	 * The bytes of c in the database character set.
	 */
	public static Raw cast_to_raw(Varchar2 c) {
		return cast_to_raw(c, null);
	}

	/**
	 * The bytes of c in encodeCharset; a null one stands for the database character set.
	 */
	public static Raw cast_to_raw(Varchar2 c, String encodeCharset) {
		if (c == null || c.isNull_booleanValue()) {
			return new Raw();
		}
		return new Raw(c.getValue().getBytes(charset(encodeCharset)));
	}

	public static Varchar2 cast_to_varchar2(Raw r) {
		return cast_to_varchar2(r, null);
	}

	/**
	 * r read as text in decodeCharset; a null one stands for the database character set.
	 */
	public static Varchar2 cast_to_varchar2(Raw r, String decodeCharset) {
		byte[] b = bytes(r);
		if (b == null) {
			return new Varchar2();
		}
		return new Varchar2(new String(b, charset(decodeCharset)));
	}

	/**
	 * The signed 32-bit integer held big-endian in r.
	 */
	public static Number cast_to_binary_integer(Raw r) {
		return cast_to_binary_integer(r, big_endian);
	}

	/**
	 * The signed 32-bit integer held in r, in the byte order endianess (big_endian,
	 * little_endian, machine_endian). An r of fewer than 4 bytes holds the low-order bytes; more
	 * than 4 bytes raise ValueErrorException.
	 */
	public static Number cast_to_binary_integer(Raw r, Number endianess) {
		byte[] b = bytes(r);
		if (b == null) {
			return new Number();
		}
		if (b.length > 4) {
			throw new ValueErrorException();
		}
		ByteOrder order = order(endianess);
		byte[] four = new byte[4];
		if (order == ByteOrder.BIG_ENDIAN) {
			System.arraycopy(b, 0, four, 4 - b.length, b.length);
		} else {
			System.arraycopy(b, 0, four, 0, b.length);
		}
		return new Number(ByteBuffer.wrap(four).order(order).getInt());
	}

	/**
	 * The 4 bytes of n as a signed 32-bit integer, big-endian.
	 */
	public static Raw cast_from_binary_integer(Number n) {
		return cast_from_binary_integer(n, big_endian);
	}

	public static Raw cast_from_binary_integer(Number n, Number endianess) {
		if (isNull(n)) {
			return new Raw();
		}
		return new Raw(ByteBuffer.allocate(4).order(order(endianess)).putInt(n.getIntValue()).array());
	}

	private interface ByteOperation {
		int apply(int a, int b);
	}

	private static Raw bitwise(Raw r1, Raw r2, ByteOperation op) {
		byte[] a = bytes(r1);
		byte[] b = bytes(r2);
		if (a == null || b == null) {
			return new Raw();
		}
		byte[] longer = a.length >= b.length ? a : b;
		byte[] out = longer.clone();
		for (int i = 0; i < Math.min(a.length, b.length); i++) {
			out[i] = (byte) op.apply(a[i], b[i]);
		}
		return new Raw(out);
	}

	private static ByteOrder order(Number endianess) {
		if (isNull(endianess)) {
			return ByteOrder.BIG_ENDIAN;
		}
		switch (endianess.getIntValue()) {
		case 1:
			return ByteOrder.BIG_ENDIAN;
		case 2:
			return ByteOrder.LITTLE_ENDIAN;
		case 3:
			return ByteOrder.nativeOrder();
		default:
			throw new ValueErrorException();
		}
	}

	/**
	 * The charset for an Oracle, NLS_LANG-style or Java name; null for the database character set.
	 */
	private static Charset charset(String name) {
		String n = name != null ? name : DefaultNlsParameters.getInstance().getParams("NLS_CHARACTERSET");
		n = n.substring(n.lastIndexOf('.') + 1);
		try {
			return Charset.forName(StringLibrary.convertCharsetName(n));
		} catch (IllegalCharsetNameException | UnsupportedCharsetException e) {
			throw new ValueErrorException();
		}
	}

	private static boolean isNull(Number n) {
		return n == null || n.isNull_booleanValue();
	}

	/**
	 * The bytes of r, null for NULL.
	 */
	private static byte[] bytes(Raw r) {
		return r == null || r.isNull_booleanValue() ? null : r.getValue();
	}
}
