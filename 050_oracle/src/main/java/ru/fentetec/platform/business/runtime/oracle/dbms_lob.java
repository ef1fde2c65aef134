package ru.fentetec.platform.business.runtime.oracle;

import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.runtime.exception.InvalidArgvalException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.UnopenedFileException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DbmsLob;

/**
 * DBMS_LOB over the runtime LOB types, which hold their content in memory: a LOB changed here
 * becomes a temporary LOB detached from any database locator. Offsets start at 1 and count
 * characters for a CLOB, bytes for a BLOB. The runtime opens no LOB, so isopen is always 0.
 */
public class dbms_lob extends Package {

	private static final long serialVersionUID = 1L;

	/**
	 * Largest LOB size (2^64 - 1); as an amount it means "up to the end".
	 */
	public static final Number lobmaxsize = new Number(new BigDecimal("18446744073709551615"));

	/**
	 * The database character set, taken as AL32UTF8.
	 */
	public static final Number default_csid = new Number(0);

	public static final Number default_lang_ctx = new Number(0);

	/**
	 * Largest buffer read, substr and write take.
	 */
	private static final int MAXBUFSIZE = 32767;

	private static final int NO_WARNING = 0;
	private static final int WARN_INCONVERTIBLE_CHAR = 1;

	/**
	 * Java charsets of the Oracle character set ids the callers pass.
	 */
	private static final Map<Integer, Charset> CHARSETS = new HashMap<>();

	static {
		CHARSETS.put(0, StandardCharsets.UTF_8);
		CHARSETS.put(35, Charset.forName("ISO-8859-5"));
		CHARSETS.put(152, Charset.forName("IBM866"));
		CHARSETS.put(171, Charset.forName("windows-1251"));
		CHARSETS.put(196, Charset.forName("KOI8-R"));
		CHARSETS.put(871, StandardCharsets.UTF_8);
		CHARSETS.put(873, StandardCharsets.UTF_8);
		CHARSETS.put(1000, StandardCharsets.UTF_16BE);
		CHARSETS.put(2000, StandardCharsets.UTF_16BE);
		CHARSETS.put(2002, StandardCharsets.UTF_16LE);
	}

	@Override
	public void initialize() {
	}

	/**
	 * Makes lob an empty temporary LOB; cache only matters to LOBs made in the database.
	 */
	public void createtemporary(Clob lob, Boolean cache) {
		lob.makeTemporary(cache, null);
	}

	public void createtemporary(Blob lob, Boolean cache) {
		lob.makeTemporary(cache, null);
	}

	/**
	 * The LOB is released and becomes NULL.
	 */
	public void freetemporary(Clob lob) {
		lob.assign((String) null);
	}

	public void freetemporary(Blob lob) {
		lob.assign((byte[]) null);
	}

	/**
	 * Length in characters; NULL for a NULL LOB.
	 */
	public Number getlength(Clob lob) {
		String value = lob == null ? null : lob.getValue();
		return value == null ? Null.toNumber() : new Number(value.length());
	}

	/**
	 * Length in bytes; NULL for a NULL LOB.
	 */
	public Number getlength(Blob lob) {
		return lob == null ? Null.toNumber() : lob.getLength();
	}

	public Number isopen(Clob lob) {
		return new Number(0);
	}

	public Number isopen(Blob lob) {
		return new Number(0);
	}

	/**
	 * Closing a LOB that is not open is an error, and no LOB is open here.
	 */
	public void close(Clob lob) {
		throw new UnopenedFileException();
	}

	public void close(Blob lob) {
		throw new UnopenedFileException();
	}

	/**
	 * Reads up to amount characters from offset into buffer; amount gets the number read. An
	 * offset past the end raises NO_DATA_FOUND.
	 */
	public void read(Clob lob, Number amount, Number offset, Varchar2 buffer) {
		String value = readable(lob == null ? null : lob.getValue(), amount, offset);
		int start = offset.getIntValue() - 1;
		String part = value.substring(start, (int) Math.min((long) start + amount.getLongValue(), value.length()));
		amount.assign(part.length());
		buffer.assign(part);
	}

	/**
	 * Reads up to amount bytes from offset into buffer; amount gets the number read. An offset past
	 * the end raises NO_DATA_FOUND.
	 */
	public void read(Blob lob, Number amount, Number offset, Raw buffer) {
		byte[] value = lob == null ? null : lob.getValue();
		checkRead(value == null, amount, offset);
		if (offset.getLongValue() > value.length) {
			throw new NoDataFoundException();
		}
		int start = offset.getIntValue() - 1;
		byte[] part = Arrays.copyOfRange(value, start, (int) Math.min((long) start + amount.getLongValue(), value.length));
		amount.assign(part.length);
		buffer.assign(part);
	}

	/**
	 * Up to 32767 characters from the start.
	 */
	public Varchar2 substr(Clob lob) {
		return substr(lob, new Number(MAXBUFSIZE), new Number(1));
	}

	/**
	 * amount characters from offset; NULL for a NULL argument, an amount outside 1..32767, an
	 * offset below 1 or past the end.
	 */
	public Varchar2 substr(Clob lob, Number amount, Number offset) {
		String value = lob == null ? null : lob.getValue();
		if (value == null || !validSubstr(amount, offset) || offset.getLongValue() > value.length()) {
			return Null.toVarchar2();
		}
		int start = offset.getIntValue() - 1;
		return new Varchar2(value.substring(start, (int) Math.min((long) start + amount.getLongValue(), value.length())));
	}

	/**
	 * amount bytes from offset, with the same NULL cases as for a CLOB.
	 */
	public Raw substr(Blob lob, Number amount, Number offset) {
		byte[] value = lob == null ? null : lob.getValue();
		if (value == null || !validSubstr(amount, offset) || offset.getLongValue() > value.length) {
			return Null.toRaw();
		}
		int start = offset.getIntValue() - 1;
		return new Raw(Arrays.copyOfRange(value, start, (int) Math.min((long) start + amount.getLongValue(), value.length)));
	}

	/**
	 * Writes amount characters of buffer over the LOB from offset, padding with blanks up to an
	 * offset past the end.
	 */
	public void write(Clob lob, Number amount, Number offset, Varchar2 buffer) {
		DbmsLob.write(lob, amount, offset, buffer);
	}

	/**
	 * Writes amount bytes of buffer over the LOB from offset, padding with zero bytes up to an
	 * offset past the end. amount and offset must be at least 1, and amount not more than the
	 * length of buffer.
	 */
	public void write(Blob lob, Number amount, Number offset, Raw buffer) {
		if (isNull(amount) || isNull(offset) || buffer == null || buffer.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		byte[] data = buffer.getValue();
		if (amount.getLongValue() < 1 || amount.getLongValue() > data.length || offset.getLongValue() < 1) {
			throw new InvalidArgvalException();
		}
		lob.assign(overwrite(lob.getValue(), offset.getIntValue() - 1, Arrays.copyOf(data, amount.getIntValue())));
	}

	/**
	 * Writes amount characters of buffer at the end of the LOB.
	 */
	public void writeappend(Clob lob, Number amount, Varchar2 buffer) {
		String value = lob.getValue();
		DbmsLob.write(lob, amount, new Number((value == null ? 0 : value.length()) + 1), buffer);
	}

	/**
	 * Cuts the LOB to newlen characters.
	 */
	public void trim(Clob lob, Number newlen) {
		DbmsLob.trim(lob, newlen);
	}

	/**
	 * Cuts the LOB to newlen bytes; a LOB that is not longer stays as it is.
	 */
	public void trim(Blob lob, Number newlen) {
		if (isNull(newlen)) {
			throw new ValueErrorException();
		}
		if (newlen.getLongValue() < 0) {
			throw new InvalidArgvalException();
		}
		byte[] value = lob.getValue();
		if (value != null && newlen.getLongValue() < value.length) {
			lob.assign(Arrays.copyOf(value, newlen.getIntValue()));
		}
	}

	/**
	 * Encodes amount characters of src from src_offset (lobmaxsize: up to the end) in the
	 * character set blob_csid and writes the bytes into dest from dest_offset. Both offsets are
	 * moved past what was read and written. warning becomes 1 when a character had no code in
	 * that set and was replaced, else 0. lang_context is left as it is.
	 */
	public void converttoblob(Blob dest, Clob src, Number amount, Number dest_offset, Number src_offset, Number blob_csid,
			Number lang_context, Number warning) {
		checkConvert(dest, src, amount, dest_offset, src_offset, blob_csid);
		String text = src.getValue();
		int from = (int) Math.min(src_offset.getLongValue() - 1, text.length());
		int to = (int) Math.min(from + count(amount), text.length());
		Charset charset = charset(blob_csid);
		CharBuffer chars = CharBuffer.wrap(text, from, to);
		byte[] bytes;
		int warn = NO_WARNING;
		try {
			bytes = toArray(charset.newEncoder().onMalformedInput(CodingErrorAction.REPORT)
					.onUnmappableCharacter(CodingErrorAction.REPORT).encode(chars));
		} catch (CharacterCodingException e) {
			warn = WARN_INCONVERTIBLE_CHAR;
			bytes = toArray(charset.encode(CharBuffer.wrap(text, from, to)));
		}
		if (bytes.length > 0) {
			dest.assign(overwrite(dest.getValue(), dest_offset.getIntValue() - 1, bytes));
		}
		dest_offset.assign(dest_offset.getLongValue() + bytes.length);
		src_offset.assign(src_offset.getLongValue() + (to - from));
		warning.assign(warn);
	}

	/**
	 * Decodes amount bytes of src from src_offset (lobmaxsize: up to the end), taken in the
	 * character set blob_csid, and writes the characters into dest from dest_offset. Both offsets
	 * are moved past what was read and written. warning becomes 1 when a byte sequence was not
	 * valid in that set and was replaced, else 0. lang_context is left as it is.
	 */
	public void converttoclob(Clob dest, Blob src, Number amount, Number dest_offset, Number src_offset, Number blob_csid,
			Number lang_context, Number warning) {
		checkConvert(dest, src, amount, dest_offset, src_offset, blob_csid);
		byte[] bytes = src.getValue();
		int from = (int) Math.min(src_offset.getLongValue() - 1, bytes.length);
		int to = (int) Math.min(from + count(amount), bytes.length);
		Charset charset = charset(blob_csid);
		String text;
		int warn = NO_WARNING;
		try {
			text = charset.newDecoder().onMalformedInput(CodingErrorAction.REPORT).onUnmappableCharacter(CodingErrorAction.REPORT)
					.decode(ByteBuffer.wrap(bytes, from, to - from)).toString();
		} catch (CharacterCodingException e) {
			warn = WARN_INCONVERTIBLE_CHAR;
			text = new String(bytes, from, to - from, charset);
		}
		if (!text.isEmpty()) {
			DbmsLob.write(dest, new Number(text.length()), dest_offset, new Varchar2(text));
		}
		dest_offset.assign(dest_offset.getLongValue() + text.length());
		src_offset.assign(src_offset.getLongValue() + (to - from));
		warning.assign(warn);
	}

	private static boolean isNull(Number value) {
		return value == null || value.isNull_booleanValue();
	}

	/**
	 * The arguments of read: NULL gives VALUE_ERROR, an amount outside 1..32767 or an offset below
	 * 1 INVALID_ARGVAL.
	 */
	private static void checkRead(boolean lobIsNull, Number amount, Number offset) {
		if (lobIsNull || isNull(amount) || isNull(offset)) {
			throw new ValueErrorException();
		}
		if (amount.getLongValue() < 1 || amount.getLongValue() > MAXBUFSIZE || offset.getLongValue() < 1) {
			throw new InvalidArgvalException();
		}
	}

	private static String readable(String value, Number amount, Number offset) {
		checkRead(value == null, amount, offset);
		if (offset.getLongValue() > value.length()) {
			throw new NoDataFoundException();
		}
		return value;
	}

	private static boolean validSubstr(Number amount, Number offset) {
		return !isNull(amount) && !isNull(offset) && amount.getLongValue() >= 1 && amount.getLongValue() <= MAXBUFSIZE
				&& offset.getLongValue() >= 1;
	}

	/**
	 * NULL arguments give VALUE_ERROR, an amount or offset below 1 INVALID_ARGVAL.
	 */
	private static void checkConvert(Object dest, Object src, Number amount, Number dest_offset, Number src_offset, Number csid) {
		boolean nullLob = dest == null || src == null || (src instanceof Clob ? ((Clob) src).isNull_booleanValue()
				: ((Blob) src).isNull_booleanValue());
		if (nullLob || isNull(amount) || isNull(dest_offset) || isNull(src_offset) || isNull(csid)) {
			throw new ValueErrorException();
		}
		if (amount.getValue().signum() < 1 || dest_offset.getLongValue() < 1 || src_offset.getLongValue() < 1) {
			throw new InvalidArgvalException();
		}
	}

	/**
	 * amount as a count of characters or bytes; lobmaxsize and beyond count as "all".
	 */
	private static long count(Number amount) {
		BigDecimal value = amount.getValue();
		return value.compareTo(BigDecimal.valueOf(Integer.MAX_VALUE)) > 0 ? Integer.MAX_VALUE : value.longValue();
	}

	private static Charset charset(Number csid) {
		Charset charset = CHARSETS.get(csid.getIntValue());
		if (charset == null) {
			throw new InvalidArgvalException();
		}
		return charset;
	}

	private static byte[] toArray(ByteBuffer buffer) {
		return Arrays.copyOfRange(buffer.array(), buffer.arrayOffset() + buffer.position(), buffer.arrayOffset() + buffer.limit());
	}

	/**
	 * value (NULL taken as empty) with data written from start, zero bytes filling any gap.
	 */
	private static byte[] overwrite(byte[] value, int start, byte[] data) {
		byte[] current = value == null ? new byte[0] : value;
		byte[] result = Arrays.copyOf(current, Math.max(current.length, start + data.length));
		System.arraycopy(data, 0, result, start, data.length);
		return result;
	}
}
