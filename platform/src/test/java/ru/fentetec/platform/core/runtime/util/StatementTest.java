/*
 * Drives Statement's static set, register, get and close helpers against JDBC interfaces built by
 * Recorder, whose proxies log every call as text and answer with canned results looked up by
 * method name. The tests compare the log with the expected JDBC calls. They show the setter and
 * SQL type chosen for each platform type, how NULLs bind, how arrays reach the connection, how a
 * wrapper's adapter takes over out-parameter registration, and how SQLException is turned into
 * CoreRuntimeException.
 */
package ru.fentetec.platform.core.runtime.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.InputStream;
import java.io.Reader;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimeCallableStatementAdapter;
import ru.fentetec.platform.core.runtime.type.Array;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Statement against statements that only record the calls made on them (no database).
 */
public class StatementTest {

	/**
	 * Records each call as "name(arg, ...)"; answers the methods put in results (by name), false
	 * for boolean methods and null otherwise. A result that is a SQLException is thrown.
	 */
	private static class Recorder {
		/**
		 * Shared by every proxy made from this Recorder, in call order; tests clear it to check
		 * only the calls that follow.
		 */
		final List<String> calls = new ArrayList<>();
		/**
		 * Keyed by method name alone, so overloads share one answer, and a value stays until it is
		 * replaced.
		 */
		final Map<String, Object> results = new HashMap<>();

		<T> T proxy(Class<T> type) {
			return type.cast(Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { type },
					(p, m, args) -> {
						StringBuilder sb = new StringBuilder(m.getName()).append('(');
						// args is null for methods without parameters, which are then logged as
						// name().
						for (int i = 0; args != null && i < args.length; i++) {
							sb.append(i == 0 ? "" : ", ").append(text(args[i]));
						}
						calls.add(sb.append(')').toString());
						Object r = results.get(m.getName());
						if (r instanceof SQLException) {
							throw (SQLException) r;
						}
						// A primitive boolean cannot be null, so unanswered boolean methods such
						// as isWrapperFor answer false.
						if (r == null && m.getReturnType() == boolean.class) {
							return false;
						}
						return r;
					}));
		}

		private static String text(Object arg) throws Exception {
			if (arg instanceof Reader) {
				char[] buf = new char[100];
				// Reads once, at most 100 characters; read returns -1 at the end, and that is
				// clamped to 0 so an empty reader still logs.
				return "reader:" + new String(buf, 0, Math.max(((Reader) arg).read(buf), 0));
			}
			if (arg instanceof InputStream) {
				// Consumes the stream so that the bound content appears in the log.
				return "stream:" + Arrays.toString(((InputStream) arg).readAllBytes());
			}
			if (arg instanceof byte[]) {
				return Arrays.toString((byte[]) arg);
			}
			if (arg instanceof Object[]) {
				return Arrays.toString((Object[]) arg);
			}
			return String.valueOf(arg);
		}
	}

	@Test
	public void setBindsEachTypeAndNullsAsTypedNulls() {
		Recorder r = new Recorder();
		PreparedStatement ps = r.proxy(PreparedStatement.class);
		Timestamp ts = Timestamp.valueOf("2024-03-05 07:08:09");

		// Boolean binds as the string 1 or 0, while Clob and Blob bind as streams with their
		// length.
		Statement.set(ps, 1, new Varchar2("abc"));
		Statement.set(ps, 2, new Number(new BigDecimal("12.5")));
		Statement.set(ps, 3, Boolean.TRUE);
		Statement.set(ps, 4, Boolean.FALSE);
		Statement.set(ps, 5, new Date(ts));
		Statement.set(ps, 6, new Raw(new byte[] { 1, 2 }));
		Statement.set(ps, 7, new Clob("text"));
		Blob blob = new Blob();
		blob.assign(new byte[] { 3 });
		Statement.set(ps, 8, blob);
		assertEquals(Arrays.asList("setString(1, abc)", "setBigDecimal(2, 12.5)", "setString(3, 1)",
				"setString(4, 0)", "setTimestamp(5, " + ts + ")", "setBytes(6, [1, 2])",
				"setCharacterStream(7, reader:text, 4)", "setBinaryStream(8, stream:[3], 1)"), r.calls);

		// A NULL value and a Java null bind the same typed NULL.
		r.calls.clear();
		// Each NULL binds with its type's SQL type, so Boolean and Clob bind as VARCHAR and Blob
		// as VARBINARY.
		Statement.set(ps, 1, new Varchar2());
		Statement.set(ps, 1, (Varchar2) null);
		Statement.set(ps, 2, new Number());
		Statement.set(ps, 3, Boolean.NULL);
		Statement.set(ps, 5, new Date());
		Statement.set(ps, 6, new Raw());
		Statement.set(ps, 7, new Clob());
		Statement.set(ps, 8, new Blob());
		assertEquals(Arrays.asList("setNull(1, " + Types.VARCHAR + ")", "setNull(1, " + Types.VARCHAR + ")",
				"setNull(2, " + Types.NUMERIC + ")", "setNull(3, " + Types.VARCHAR + ")",
				"setNull(5, " + Types.TIMESTAMP + ")", "setNull(6, " + Types.VARBINARY + ")",
				"setNull(7, " + Types.VARCHAR + ")", "setNull(8, " + Types.VARBINARY + ")"), r.calls);
	}

	@Test
	public void arraysGoThroughTheStatementsAdapter() {
		Recorder r = new Recorder();
		PreparedStatement ps = r.proxy(PreparedStatement.class);
		Recorder cn = new Recorder();
		// getConnection answers with a second recorder's proxy, so createArrayOf is logged in cn
		// rather than r.
		r.results.put("getConnection", cn.proxy(Connection.class));
		Recorder table = new Recorder();
		// toArray supplies the elements. createArrayOf has no canned answer and returns null, so
		// setArray logs null.
		table.results.put("toArray", new Object[] { BigDecimal.ONE, BigDecimal.TEN });

		// A plain statement gets the standard binding.
		Statement.set(ps, 1, table.proxy(Array.class), "TYPE_NUMBER_TABLE");
		assertEquals(Arrays.asList("createArrayOf(TYPE_NUMBER_TABLE, [1, 10])"), cn.calls);
		assertEquals("setArray(1, null)", r.calls.get(r.calls.size() - 1));
		// Once the table reports NULL, set binds setNull with ARRAY and the type name instead of
		// creating an array.
		table.results.put("isNull_booleanValue", true);
		Statement.set(ps, 2, table.proxy(Array.class), "TYPE_NUMBER_TABLE");
		assertEquals("setNull(2, " + Types.ARRAY + ", TYPE_NUMBER_TABLE)", r.calls.get(r.calls.size() - 1));
	}

	@Test
	public void registerUsesTheWrappersAdapterAndGetReadsBack() {
		Recorder r = new Recorder();
		CallableStatement cs = r.proxy(CallableStatement.class);
		// isWrapperFor answers false, so the default mapping applies; outTypes pulls the type
		// argument of each registerOutParameter call.
		Statement.register(cs, 1, Varchar2.class);
		Statement.register(cs, 2, Number.class);
		Statement.register(cs, 3, Boolean.class);
		Statement.register(cs, 4, Date.class);
		Statement.register(cs, 5, Raw.class);
		Statement.register(cs, 6, Clob.class);
		Statement.register(cs, 7, Blob.class);
		assertEquals(Arrays.asList(Types.VARCHAR, Types.NUMERIC, Types.VARCHAR, Types.TIMESTAMP,
				Types.VARBINARY, Types.CLOB, Types.BLOB).toString(), outTypes(r.calls).toString());
		try {
			// A class that is not a platform type is rejected with IllegalArgumentException.
			Statement.register(cs, 8, String.class);
			fail();
		} catch (IllegalArgumentException expected) {
		}

		// A statement wrapper hands out its own adapter, whose type mapping wins.
		CoreRuntimeCallableStatementAdapter adapter = new CoreRuntimeCallableStatementAdapter.Default(cs) {
			@Override
			protected int getSqlTypeOf(Class<?> type) {
				return Types.LONGVARCHAR;
			}
		};
		// Together these make the statement hand out the adapter; unwrap is answered by name, so
		// any class argument gets it.
		r.results.put("isWrapperFor", true);
		r.results.put("unwrap", adapter);
		r.calls.clear();
		Statement.register(cs, 1, Varchar2.class);
		assertEquals("registerOutParameter(1, " + Types.LONGVARCHAR + ")", r.calls.get(r.calls.size() - 1));

		Varchar2 v = new Varchar2("old");
		// get writes into the passed object, and a null from the driver sets it to NULL rather
		// than leaving the old value.
		r.results.put("getString", "x");
		Statement.get(cs, 1, v);
		assertEquals("x", v.getValue());
		r.results.put("getString", null);
		Statement.get(cs, 1, v);
		assertTrue(v.isNull_booleanValue());

		Boolean b = new Boolean(false);
		// Boolean is read back through getString, with 1 meaning true.
		r.results.put("getString", "1");
		Statement.get(cs, 3, b);
		assertTrue(b.booleanValue());
		r.results.put("getString", null);
		Statement.get(cs, 3, b);
		assertTrue(b.isNull_booleanValue());

		Number n = new Number(7);
		r.results.put("getBigDecimal", null);
		Statement.get(cs, 2, n);
		assertTrue(n.isNull_booleanValue());

		Raw raw = new Raw();
		r.results.put("getBytes", new byte[] { 9 });
		Statement.get(cs, 5, raw);
		assertArrayEquals(new byte[] { 9 }, raw.getValue());
	}

	@Test
	public void sqlErrorsBecomeCoreRuntimeExceptionButCloseIsQuiet() {
		Recorder r = new Recorder();
		PreparedStatement ps = r.proxy(PreparedStatement.class);
		// The SQLException carries vendor code 1461, which the CoreRuntimeException reports
		// negated as -1461.
		r.results.put("setString", new SQLException("ORA-01461", "72000", 1461));
		try {
			Statement.set(ps, 1, new Varchar2("a"));
			fail();
		} catch (CoreRuntimeException e) {
			assertEquals(-1461, e.getErrorCode().getIntValue());
		}
		// close swallows the SQLException and accepts null, yet the close attempt is still the
		// last call logged.
		r.results.put("close", new SQLException("closed"));
		Statement.close(ps);
		Statement.close(null);
		assertEquals("close()", r.calls.get(r.calls.size() - 1));
	}

	/**
	 * Takes the text after the first comma and space, up to the closing parenthesis:
	 * registerOutParameter(3, 12) yields 12.
	 */
	private static List<String> outTypes(List<String> calls) {
		List<String> types = new ArrayList<>();
		for (String call : calls) {
			if (call.startsWith("registerOutParameter")) {
				types.add(call.substring(call.indexOf(", ") + 2, call.length() - 1));
			}
		}
		return types;
	}
}
