/*
 * Exposes PL/SQL-style utility routines as static Java methods for the platform runtime: error and
 * call stack text, string hashing, sleeping, hex and raw conversions with selectable Cyrillic code
 * pages, dynamic cursors with up to five string binds, SQL trace switches and regular-expression
 * helpers. Methods marked with PackageImplFunction declare their package-level name, parameter
 * types and defaults, while the plain overloads fill in defaults in Java. Session, trace,
 * package-reset, hash_value and regexp work is forwarded to one Service implementation resolved
 * when the class is loaded. The remaining routines compute their results locally or through
 * runtime helper classes.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.container.util.StackUtils;
import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.exception.BadArgumentException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DateUtil;
import ru.fentetec.platform.core.runtime.util.Hex;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

@PackageImplementation
public final class utils extends ru.fentetec.platform.core.packages.utils {
	private static final long serialVersionUID = 1L;

	/**
	 * Resolved once during class initialization and shared by every caller; each Service-backed
	 * method below goes through this single reference.
	 */
	private static final Service INSTANCE = ServiceUtils.lookup(Service.class);
	/**
	 * 1073741824 is 2^30, the default bucket count for hash_value and hash_value2, matching the
	 * def value declared on their annotated parameters.
	 */
	private static final long DEFAULT_HASH_SIZE = 1073741824;
	/**
	 * 2147483647 is 2^31 - 1; hash_id and hash_id2 use it as the hash size, and hash_id(Number)
	 * subtracts from it in its third range.
	 */
	private static final long DEFAULT_HASH_ID = 2147483647;
	/**
	 * 4294967295 is 2^32 - 1, added to very negative inputs in hash_id(Number).
	 */
	private static final long OVERFLOW_HASH_ID = 4294967295L;
	private static final long DEFAULT_BASE = 0;

	public static class REF_CURSOR extends RefCursor {
	}

	/**
	 * Backend contract for the routines this class does not compute itself; the static methods of
	 * the same names pass their arguments through unchanged once the overloads have supplied any
	 * defaults.
	 */
	public interface Service {
		Varchar2 session_id();

		Number hash_value(Varchar2 name, Number base, Number hash_size);

		void set_sql_trace(Boolean sql_trace, Boolean p_waits, Boolean p_binds);

		void set_sql_trace_in_session(Number sid, Number serial, Boolean sql_trace, Boolean p_waits, Boolean p_binds);

		void reset_package(boolean p_free_all);

		Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern, Varchar2 replace_string, Number position,
				Number occurrence, Varchar2 match_parameter);

		Number regexp_count(Varchar2 source_string, Varchar2 pattern, Number position, Varchar2 match_parameter);

		Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
				Number return_option, Varchar2 match_parameter, Number subexpr);

		Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
				Varchar2 match_parameter, Number subexpr);

		Boolean regexp_like(Varchar2 srcstr, Varchar2 pattern, Varchar2 match_param);

	}

	/**
	 * The superclass receives a new CorePackageProviderImpl on each construction.
	 */
	public utils() {
		super(new CorePackageProviderImpl());
	}

	@PackageImplFunction(name = "get_time", resbase = "number")
	public static Number get_time() {
		return new Number(DateUtil.getTime());
	}

	/**
	 * Builds the error text from StackUtils, appends the backtrace when p_stack is true, and then
	 * cuts the result to at most stackSize characters. For example, with stackSize 10 and a
	 * 25-character message, only the first 10 characters are returned. An empty or null formatted
	 * stack yields the fixed success message and skips both the backtrace and the truncation.
	 */
	public static Varchar2 error_stack(final Boolean p_stack, final Number stackSize) {
		String result = StackUtils.format_error_stack(stackSize.getIntValue());
		if (result == null || result.isEmpty()) {
			return new Varchar2("ORA-0000: normal, successful completion");
		}
		if (p_stack.booleanValue()) {
			result += StackUtils.format_error_backtrace(stackSize.getIntValue());
		} else {

			// Without the backtrace, the line break at the very end of the message is removed;
			// line breaks followed by further text stay.
			result = result.replaceAll("\n$", "");
		}
		if (stackSize != null && result.length() > stackSize.getIntValue()) {
			result = result.substring(0, stackSize.getIntValue());
		}
		return new Varchar2(result);

	}

	/**
	 * Package-visible entry point; callers omitting p_db_text get true from the annotation, and
	 * the size limit is always 2000 here.
	 */
	@PackageImplFunction(name = "error_stack", resbase = "varchar2")
	public static Varchar2 error_stack(
			@PackageImplFunctionParam(name = "p_db_text", dir = "in", base = "boolean", def = "true") final Boolean p_stack) {
		return error_stack(p_stack, new Number(2000));
	}

	/**
	 * Java-side equivalent of the package default: backtrace included, 2000-character limit.
	 */
	public static Varchar2 error_stack() {
		return error_stack(Boolean.TRUE);
	}

	/**
	 * Passes the limit straight to StackUtils; unlike error_stack, there is no local truncation or
	 * empty-result substitution.
	 */
	public static Varchar2 call_stack(final Number stackSize) {
		return new Varchar2(StackUtils.format_call_stack(stackSize.getIntValue()));
	}

	public static Varchar2 call_stack() {
		return call_stack(new Number(2000));
	}

	/**
	 * Delegates entirely to the Service; the two shorter overloads below supply base 0 and hash
	 * size 1073741824, the same values declared as annotation defaults.
	 */
	@PackageImplFunction(name = "hash_value", resbase = "number")
	public static Number hash_value(
			@PackageImplFunctionParam(name = "name", dir = "in", base = "varchar2") final Varchar2 name,
			@PackageImplFunctionParam(name = "base", dir = "in", base = "number", def = "0") final Number base,
			@PackageImplFunctionParam(name = "hash_size", dir = "in", base = "number", def = "1073741824") final Number hash_size) {
		return INSTANCE.hash_value(name, base, hash_size);
	}

	public static Number hash_value(final Varchar2 name, final Number base) {
		return hash_value(name, base, new Number(DEFAULT_HASH_SIZE));
	}

	public static Number hash_value(final Varchar2 name) {
		return hash_value(name, new Number(DEFAULT_BASE), new Number(DEFAULT_HASH_SIZE));
	}

	/**
	 * Maps a number piecewise over four ranges. At or below -4294967295 it adds 4294967295; up to
	 * 2147483647 it returns a copy; up to 4294967295 it returns 2147483647 minus the input; above
	 * that it subtracts 4294967295. For example, 3000000000 gives -852516353 and 5000000000 gives
	 * 705032705.
	 */
	public static Number hash_id(final Number p_num) {
		if (p_num.le(-4294967295D).booleanValue()) {
			return p_num.add(OVERFLOW_HASH_ID);
		} else if (p_num.le(2147483647D).booleanValue()) {
			return new Number(p_num);
		} else if (p_num.le(4294967295D).booleanValue()) {
			return new Number(DEFAULT_HASH_ID).subtract(p_num);
		} else {
			return p_num.subtract(4294967295D);
		}
	}

	/**
	 * Same as hash_value with base 0, but with 2147483647 buckets instead of the default.
	 */
	public static Number hash_id(Varchar2 p_str) {
		return hash_value(p_str, new Number(DEFAULT_BASE), new Number(DEFAULT_HASH_ID));
	}

	/**
	 * Computed locally from Java's String.hashCode without the Service. The result is base plus
	 * the absolute hash modulo hash_size. For example, "a" has hashCode 97, so base 100 and
	 * hash_size 10 give 100 + 7 = 107.
	 */
	@PackageImplFunction(name = "hash_value2", resbase = "number")
	public static Number hash_value2(
			@PackageImplFunctionParam(name = "name", dir = "in", base = "varchar2") final Varchar2 name,
			@PackageImplFunctionParam(name = "base", dir = "in", base = "number", def = "0") final Number base,
			@PackageImplFunctionParam(name = "hash_size", dir = "in", base = "number", def = "1073741824") final Number hash_size) {
		// Checked first because the modulo below would otherwise divide by zero.
		if (hash_size.eq(0).booleanValue()) {
			throw new BadArgumentException();
		}
		// A null name hashes as the empty string, whose hashCode is 0, so the result is just the
		// base. A null base becomes 0, and a null hash_size falls back to 1073741824.
		final String n = name.isNull_booleanValue() ? "" : name.getValue();
		final long b = base.isNull_booleanValue() ? 0 : base.getLongValue();
		final long hs = hash_size.isNull_booleanValue() ? DEFAULT_HASH_SIZE : hash_size.getLongValue();
		// hashCode is an int widened to long, so negating even its minimum value fits, and h is
		// never negative after the check.
		long h = n.hashCode();
		// TO positive long
		if (h < 0) {
			h = -h;
		}
		return new Number(b + h % hs);
	}

	public static Number hash_value2(final Varchar2 name, final Number base) {
		return hash_value2(name, base, new Number(DEFAULT_HASH_SIZE));
	}

	public static Number hash_value2(final Varchar2 name) {
		return hash_value2(name, new Number(DEFAULT_BASE), new Number(DEFAULT_HASH_SIZE));
	}

	/**
	 * Local-hash counterpart of hash_id(Varchar2): base 0 and 2147483647 buckets.
	 */
	public static Number hash_id2(final Varchar2 p_str) {
		return hash_value2(p_str, new Number(DEFAULT_BASE), new Number(DEFAULT_HASH_ID));
	}

	public static void free_memory() {
		// do nothing
	}

	@PackageImplFunction(name = "sleep")
	public static void sleep(
			@PackageImplFunctionParam(name = "seconds", dir = "in", base = "number") final Number seconds) {
		// A null reference or a null value means no wait at all.
		if (seconds == null || seconds.isNull_booleanValue()) {
			return;
		}
		try {
			// Seconds are multiplied into milliseconds before conversion to long, so 1.5 sleeps
			// 1500 ms.
			Thread.sleep(seconds.multiply(1000).getLongValue());
		} catch (final InterruptedException e) {
			// Keep the interrupt status for the caller
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Hex-encodes the string through Hex.encodeHexString and upper-cases the digits; a null input
	 * gives a null Varchar2.
	 */
	public static Varchar2 char_hex(final Varchar2 str) {
		if (str == null || str.isNull_booleanValue()) {
			return Null.toVarchar2();
		}
		return new Varchar2(Hex.encodeHexString(str.getValue()).toUpperCase());
	}

	/**
	 * Forwarded to the Service with no local processing.
	 */
	public static Varchar2 session_id() {
		return INSTANCE.session_id();
	}

	/**
	 * Builds an integer from the character codes of the first four characters, and the first code
	 * supplies the sign: above 127, it is reduced by 128 and the result is negated. Each later
	 * code is appended as a base-256 digit once the accumulator is positive. While the accumulator
	 * is still zero, the code replaces it, so leading zero codes add no digits. For example, codes
	 * 1, 0, 0, 5 give 1, then 256, then 65536 and finally 16777221.
	 */
	public static Number hex_int(final Varchar2 p_hex) {
		final Number i = new Number();
		final Number idx = new Number();
		boolean sig = false;
		idx.assign(standard.ascii(p_hex));

		if (idx.gt(127).booleanValue()) {
			idx.assign(idx.subtract(128));
			sig = true;
		}
		// WORKAROUND: PLSQL byte index starts with 1 instead of 0
		for (int j = 2; j <= 4; j++) {
			i.assign(standard.ascii(p_hex.substr(j, 1)));
			if (idx.gt(0).booleanValue()) {
				idx.assign(idx.multiply(256).add(i));
			} else {
				idx.assign(i);
			}
		}
		// Negation happens after all digits are combined, so the sign applies to the whole value.
		if (sig) {
			idx.assign(Number.minus(idx));
		}
		return idx;
	}

	@PackageImplFunction(name = "str_raw", resbase = "raw")
	public static Raw str_raw(
			@PackageImplFunctionParam(name = "p_str", dir = "in", base = "varchar2") final Varchar2 str) {
		return UtlRaw.cast_to_raw(str);
	}

	@PackageImplFunction(name = "raw_str", resbase = "varchar2")
	public static Varchar2 raw_str(@PackageImplFunctionParam(name = "p_raw", dir = "in", base = "raw") final Raw str) {
		return UtlRaw.cast_to_varchar2(str);
	}

	/**
	 * A null encoding throws ValueErrorException even when the string is null, because that check
	 * comes first. The four stdio text constants select IBM866, ISO-8859-5, KOI8-R or
	 * WINDOWS-1251; any other value passes a null charset to UtlRaw.
	 */
	public static Raw str_raw2(final Varchar2 str, final Number encoding) {
		if (encoding == null || encoding.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		if (str == null || str.isNull_booleanValue()) {
			return Null.toRaw();
		}
		String encodeCharset = null;
		if (encoding.eq(stdio.DOSTEXT).booleanValue()) {
			encodeCharset = "IBM866";
		} else if (encoding.eq(stdio.UNXTEXT).booleanValue()) {
			encodeCharset = "ISO-8859-5";
		} else if (encoding.eq(stdio.KOITEXT).booleanValue()) {
			encodeCharset = "KOI8-R";
		} else if (encoding.eq(stdio.WINTEXT).booleanValue()) {
			encodeCharset = "WINDOWS-1251";

		}
		return UtlRaw.cast_to_raw(str, encodeCharset);
	}

	/**
	 * Mirror of str_raw2 for decoding: same check order, same four code pages, and a null charset
	 * for any other encoding value.
	 */
	public static Varchar2 raw_str2(final Raw str, final Number encoding) {
		if (encoding == null || encoding.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		if (str == null || str.isNull_booleanValue()) {
			return Null.toVarchar2();
		}
		String decodeCharset = null;
		if (encoding.eq(stdio.DOSTEXT).booleanValue()) {
			decodeCharset = "IBM866";
		} else if (encoding.eq(stdio.UNXTEXT).booleanValue()) {
			decodeCharset = "ISO-8859-5";
		} else if (encoding.eq(stdio.KOITEXT).booleanValue()) {
			decodeCharset = "KOI8-R";
		} else if (encoding.eq(stdio.WINTEXT).booleanValue()) {
			decodeCharset = "WINDOWS-1251";

		}
		return UtlRaw.cast_to_varchar2(str, decodeCharset);
	}

	/**
	 * A null input returns new Varchar2() rather than Null.toVarchar2(). Otherwise the string is
	 * cast to raw with the default charset and rendered as hex by standard.rawtohex.
	 */
	public static Varchar2 str_hex(Varchar2 p_str) {
		if (p_str == null || p_str.isNull_booleanValue()) {
			return new Varchar2();
		}
		return standard.rawtohex(UtlRaw.cast_to_raw(p_str));
	}

	/**
	 * Reverses str_hex: standard.hextoraw turns the hex text into raw, which is then cast back to
	 * a string with the default charset.
	 */
	@PackageImplFunction(name = "hex_str", resbase = "varchar2")
	public static Varchar2 hex_str(
			@PackageImplFunctionParam(name = "p_str", dir = "in", base = "varchar2") Varchar2 p_hex) {
		if (p_hex == null || p_hex.isNull_booleanValue()) {
			return new Varchar2();
		}
		return UtlRaw.cast_to_varchar2(standard.hextoraw(p_hex));
	}

	/**
	 * Goes through str_raw2, so a null encoding throws before any hex conversion.
	 */
	public static Varchar2 str_hex2(Varchar2 p_str, final Number encoding) {
		return standard.rawtohex(str_raw2(p_str, encoding));
	}

	/**
	 * Converts hex to raw first, then decodes through raw_str2 with the chosen code page.
	 */
	public static Varchar2 hex_str2(Varchar2 p_str, final Number encoding) {
		return raw_str2(standard.hextoraw(p_str), encoding);
	}

	/**
	 * Opens p_cursor on a scrollable native SQL query, binding the first p_vars values as strings.
	 * A null p_vars counts as 0, and zero or negative means no binds. Any positive value other
	 * than 1, 2, 3 or 4 binds all five values. Java bind positions start at 0, so the inline
	 * numbers show the matching 1-based placeholder positions.
	 */
	private static void opencursor(final RefCursor p_cursor, final Varchar2 p_select, final Number p_vars,
			final Varchar2 p_value1, final Varchar2 p_value2, final Varchar2 p_value3, final Varchar2 p_value4,
			final Varchar2 p_value5) {
		final Number v_vars = new Number();

		v_vars.assign(standard.nvl(p_vars, new Number(0)));

		if (v_vars.le(0).booleanValue()) {
			p_cursor.assign(
					QueryHelper.scroll(OperationContext.get().getDAO().createSQLQuery(p_select.getValue())));
		} else if (v_vars.eq(1).booleanValue()) {
			p_cursor.assign(QueryHelper.scroll(OperationContext.get().getDAO()
					.createSQLQuery(p_select.getValue()).setString(0 /* 1 */, p_value1.getValue())));
		} else if (v_vars.eq(2).booleanValue()) {
			p_cursor.assign(QueryHelper.scroll(OperationContext.get().getDAO()
					.createSQLQuery(p_select.getValue()).setString(0 /* 1 */, p_value1.getValue())
					.setString(1 /* 2 */, p_value2.getValue())));
		} else if (v_vars.eq(3).booleanValue()) {
			p_cursor.assign(QueryHelper.scroll(OperationContext.get().getDAO()
					.createSQLQuery(p_select.getValue()).setString(0 /* 1 */, p_value1.getValue())
					.setString(1 /* 2 */, p_value2.getValue()).setString(2 /* 3 */, p_value3.getValue())));
		} else if (v_vars.eq(4).booleanValue()) {
			p_cursor.assign(QueryHelper.scroll(OperationContext.get().getDAO()
					.createSQLQuery(p_select.getValue()).setString(0 /* 1 */, p_value1.getValue())
					.setString(1 /* 2 */, p_value2.getValue()).setString(2 /* 3 */, p_value3.getValue())
					.setString(3 /* 4 */, p_value4.getValue())));
		} else {
			p_cursor.assign(QueryHelper.scroll(OperationContext.get().getDAO()
					.createSQLQuery(p_select.getValue()).setString(0 /* 1 */, p_value1.getValue())
					.setString(1 /* 2 */, p_value2.getValue()).setString(2 /* 3 */, p_value3.getValue())
					.setString(3 /* 4 */, p_value4.getValue()).setString(4 /* 5 */, p_value5.getValue())));
		}
	}

	/**
	 * Full form that every shorter open_cursor overload reaches. Null bind values become null
	 * Varchar2 objects so opencursor can call getValue on each, and a null p_raise means true.
	 * With p_raise true, any failure propagates. With p_raise false, a CoreRuntimeException is
	 * caught and reported as FALSE, while other exceptions still propagate.
	 */
	public static Boolean open_cursor(final RefCursor p_cursor, final Varchar2 p_select, Boolean p_raise,
			final Number p_vars, Varchar2 p_value1, Varchar2 p_value2, Varchar2 p_value3, Varchar2 p_value4,
			Varchar2 p_value5) {
		if (p_raise == null) {
			p_raise = Boolean.TRUE;
		}
		if (p_value1 == null) {
			p_value1 = Null.toVarchar2();
		}
		if (p_value2 == null) {
			p_value2 = Null.toVarchar2();
		}
		if (p_value3 == null) {
			p_value3 = Null.toVarchar2();
		}
		if (p_value4 == null) {
			p_value4 = Null.toVarchar2();
		}
		if (p_value5 == null) {
			p_value5 = Null.toVarchar2();
		}
		if (p_raise.booleanValue()) {
			opencursor(p_cursor, p_select, p_vars, p_value1, p_value2, p_value3, p_value4, p_value5);

		} else {
			try {
				opencursor(p_cursor, p_select, p_vars, p_value1, p_value2, p_value3, p_value4, p_value5);
			} catch (final CoreRuntimeException e) {
				return Boolean.FALSE;
			}

		}
		return Boolean.TRUE;
	}

	/**
	 * Each shorter overload passes null for the parameters it omits, and the full form turns those
	 * nulls into its defaults.
	 */
	public static Boolean open_cursor(final RefCursor p_cursor, final Varchar2 p_select, final Boolean p_raise,
			final Number p_vars, final Varchar2 p_value1, final Varchar2 p_value2, final Varchar2 p_value3,
			final Varchar2 p_value4) {
		return open_cursor(p_cursor, p_select, p_raise, p_vars, p_value1, p_value2, p_value3, p_value4, null);
	}

	public static Boolean open_cursor(final RefCursor p_cursor, final Varchar2 p_select, final Boolean p_raise,
			final Number p_vars, final Varchar2 p_value1, final Varchar2 p_value2, final Varchar2 p_value3) {
		return open_cursor(p_cursor, p_select, p_raise, p_vars, p_value1, p_value2, p_value3, null, null);
	}

	public static Boolean open_cursor(final RefCursor p_cursor, final Varchar2 p_select, final Boolean p_raise,
			final Number p_vars, final Varchar2 p_value1, final Varchar2 p_value2) {
		return open_cursor(p_cursor, p_select, p_raise, p_vars, p_value1, p_value2, null, null, null);
	}

	public static Boolean open_cursor(final RefCursor p_cursor, final Varchar2 p_select, final Boolean p_raise,
			final Number p_vars, final Varchar2 p_value1) {
		return open_cursor(p_cursor, p_select, p_raise, p_vars, p_value1, null, null, null, null);
	}

	public static Boolean open_cursor(final RefCursor p_cursor, final Varchar2 p_select, final Boolean p_raise,
			final Number p_vars) {
		return open_cursor(p_cursor, p_select, p_raise, p_vars, null, null, null, null, null);
	}

	public static Boolean open_cursor(final RefCursor p_cursor, final Varchar2 p_select, final Boolean p_raise) {
		return open_cursor(p_cursor, p_select, p_raise, null, null, null, null, null, null);
	}

	public static Boolean open_cursor(RefCursor p_cursor, Varchar2 p_select) {
		return open_cursor(p_cursor, p_select, null, null, null, null, null, null, null);
	}

	public static Varchar2 hex_char(final Varchar2 p_hex) {
		return hex_str(p_hex);
	}

	/**
	 * Omitted waits default to true and omitted binds to false, the same defaults
	 * set_sql_trace_in_session uses.
	 */
	public static void set_sql_trace(Boolean sql_trace) {
		set_sql_trace(sql_trace, Boolean.TRUE);
	}

	public static void set_sql_trace(Boolean sql_trace, Boolean p_waits) {
		set_sql_trace(sql_trace, p_waits, Boolean.FALSE);
	}

	public static void set_sql_trace(Boolean sql_trace, Boolean p_waits, Boolean p_binds) {
		INSTANCE.set_sql_trace(sql_trace, p_waits, p_binds);
	}

	public static void set_sql_trace_in_session(final Number sid, final Number serial, final Boolean sql_trace,
			final Boolean p_waits, final Boolean p_binds) {
		INSTANCE.set_sql_trace_in_session(sid, serial, sql_trace, p_waits, p_binds);
	}

	public static void set_sql_trace_in_session(final Number sid, final Number serial, final Boolean sql_trace,
			final Boolean p_waits) {
		// Binds default to false here.
		set_sql_trace_in_session(sid, serial, sql_trace, p_waits, new Boolean(false));
	}

	public static void set_sql_trace_in_session(final Number sid, final Number serial, final Boolean sql_trace) {
		// Waits default to true and binds to false.
		set_sql_trace_in_session(sid, serial, sql_trace, new Boolean(true), new Boolean(false));
	}

	public static void reset_package(final boolean p_free_all) {
		INSTANCE.reset_package(p_free_all);
	}

	/**
	 * Defaults p_free_all to false.
	 */
	public static void reset_package() {
		reset_package(false);
	}

	/**
	 * The p_name argument is ignored; the result is always the id from the current
	 * TransactionContext.
	 */
	public static Varchar2 local_transaction_id(Boolean p_name) {
		return local_transaction_id();
	}

	public static Varchar2 local_transaction_id() {
		return new Varchar2(TransactionContext.get().getTransactionId());
	}

	public static Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern, Varchar2 replace_string,
			Number position, Number occurrence, Varchar2 match_parameter) {
		return INSTANCE.regexp_replace(source_string, pattern, replace_string, position, occurrence, match_parameter);
	}

	/**
	 * Supplies an empty match parameter and calls the Service directly rather than through the
	 * six-argument overload.
	 */
	public static Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern, Varchar2 replace_string,
			Number position, Number occurrence) {
		return INSTANCE.regexp_replace(source_string, pattern, replace_string, position, occurrence, new Varchar2());
	}

	/**
	 * Passes a default occurrence of 0; the shorter overloads add position 1 and a null
	 * replacement string.
	 */
	public static Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern, Varchar2 replace_string,
			Number position) {
		return regexp_replace(source_string, pattern, replace_string, position, new Number(0));
	}

	public static Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern, Varchar2 replace_string) {
		return regexp_replace(source_string, pattern, replace_string, new Number(1));
	}

	public static Varchar2 regexp_replace(Varchar2 source_string, Varchar2 pattern) {
		return regexp_replace(source_string, pattern, Null.toVarchar2());
	}

	public static Number regexp_count(Varchar2 source_string, Varchar2 pattern, Number position,
			Varchar2 match_parameter) {
		return INSTANCE.regexp_count(source_string, pattern, position, match_parameter);
	}

	/**
	 * Defaults: position 1 and an empty match parameter.
	 */
	public static Number regexp_count(Varchar2 source_string, Varchar2 pattern, Number position) {
		return regexp_count(source_string, pattern, position, new Varchar2());
	}

	public static Number regexp_count(Varchar2 source_string, Varchar2 pattern) {
		return regexp_count(source_string, pattern, new Number(1));
	}

	public static Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
			Number return_option, Varchar2 match_parameter, Number subexpr) {
		return INSTANCE.regexp_instr(source_string, pattern, position, occurrence, return_option, match_parameter,
				subexpr);
	}

	/**
	 * Defaults down this chain: subexpr 0, empty match parameter, return_option 0, occurrence 1,
	 * position 1.
	 */
	public static Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
			Number return_option, Varchar2 match_parameter) {
		return regexp_instr(source_string, pattern, position, occurrence, return_option, match_parameter, new Number(0));
	}

	public static Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
			Number return_option) {
		return regexp_instr(source_string, pattern, position, occurrence, return_option, new Varchar2());
	}

	public static Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence) {
		return regexp_instr(source_string, pattern, position, occurrence, new Number(0));
	}

	public static Number regexp_instr(Varchar2 source_string, Varchar2 pattern, Number position) {
		return regexp_instr(source_string, pattern, position, new Number(1));
	}

	public static Number regexp_instr(Varchar2 source_string, Varchar2 pattern) {
		return regexp_instr(source_string, pattern, new Number(1));
	}

	public static Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
			Varchar2 match_parameter, Number subexpr) {
		return INSTANCE.regexp_substr(source_string, pattern, position, occurrence, match_parameter, subexpr);
	}

	/**
	 * Defaults down this chain: subexpr 0, empty match parameter, occurrence 1, position 1.
	 */
	public static Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence,
			Varchar2 match_parameter) {
		return regexp_substr(source_string, pattern, position, occurrence, match_parameter, new Number(0));
	}

	public static Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern, Number position, Number occurrence) {
		return regexp_substr(source_string, pattern, position, occurrence, new Varchar2());
	}

	public static Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern, Number position) {
		return regexp_substr(source_string, pattern, position, new Number(1));
	}

	public static Varchar2 regexp_substr(Varchar2 source_string, Varchar2 pattern) {
		return regexp_substr(source_string, pattern, new Number(1));
	}

	public static Boolean regexp_like(Varchar2 srcstr, Varchar2 pattern, Varchar2 match_param) {
		return INSTANCE.regexp_like(srcstr, pattern, match_param);
	}

	/**
	 * Passes an empty match parameter when none is given.
	 */
	public static Boolean regexp_like(Varchar2 srcstr, Varchar2 pattern) {
		return regexp_like(srcstr, pattern, new Varchar2());
	}
}
