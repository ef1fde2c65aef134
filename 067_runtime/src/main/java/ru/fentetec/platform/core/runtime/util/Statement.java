package ru.fentetec.platform.core.runtime.util;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimeCallableStatementAdapter;
import ru.fentetec.platform.core.runtime.sql.CoreRuntimePreparedStatementAdapter;
import ru.fentetec.platform.core.runtime.type.Array;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Binds runtime values to JDBC statements and reads OUT parameters back into them. A Java null and
 * a NULL value both bind SQL NULL. A NULL is typed with a type every driver takes for the
 * parameter's kind (VARCHAR for text and LOB text, VARBINARY for bytes), so it fits CLOB and BLOB
 * parameters too. A Boolean travels in its character form (TypeUtils.bool_char), for
 * valmgr.char2bool / bool2char in the statement. SQLException is rethrown as
 * CoreRuntimeException.
 */
public class Statement {

	public static void set(PreparedStatement ps, int index, Varchar2 value) {
		try {
			if (isNull(value)) {
				ps.setNull(index, Types.VARCHAR);
			} else {
				ps.setString(index, value.getValue());
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void set(PreparedStatement ps, int index, Number value) {
		try {
			if (isNull(value)) {
				ps.setNull(index, Types.NUMERIC);
			} else {
				ps.setBigDecimal(index, value.getValue());
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void set(PreparedStatement ps, int index, Boolean value) {
		set(ps, index, TypeUtils.bool_char(value));
	}

	/**
	 * Bound as a TIMESTAMP, so the time of day is kept.
	 */
	public static void set(PreparedStatement ps, int index, Date value) {
		try {
			if (isNull(value)) {
				ps.setNull(index, Types.TIMESTAMP);
			} else {
				ps.setTimestamp(index, new Timestamp(value.getValue().getTime()));
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void set(PreparedStatement ps, int index, Raw value) {
		try {
			if (isNull(value)) {
				ps.setNull(index, Types.VARBINARY);
			} else {
				ps.setBytes(index, value.getValue());
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * The text is sent as a character stream, which both CLOB and text parameters take at any
	 * length.
	 */
	public static void set(PreparedStatement ps, int index, Clob value) {
		try {
			if (isNull(value)) {
				ps.setNull(index, Types.VARCHAR);
			} else {
				String text = value.getValue();
				ps.setCharacterStream(index, new StringReader(text), text.length());
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * The bytes are sent as a stream, which both BLOB and binary parameters take at any length.
	 */
	public static void set(PreparedStatement ps, int index, Blob value) {
		try {
			if (isNull(value)) {
				ps.setNull(index, Types.VARBINARY);
			} else {
				byte[] bytes = value.getValue();
				ps.setBinaryStream(index, new ByteArrayInputStream(bytes), bytes.length);
			}
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Binds a collection as a value of the SQL collection type typeName, through the statement's
	 * CoreRuntimePreparedStatementAdapter.
	 */
	public static void set(PreparedStatement ps, int index, Array<?, ?, ?> value, String typeName) {
		try {
			adapter(ps).writeArray(index, value, typeName);
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Registers OUT parameter index for a value of the runtime type (Varchar2.class, Number.class,
	 * Boolean.class ...), through the statement's CoreRuntimeCallableStatementAdapter.
	 */
	public static void register(CallableStatement cs, int index, Class<?> type) {
		try {
			adapter(cs).registerOutParameter(index, type);
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Reads OUT parameter index into value; SQL NULL makes it NULL.
	 */
	public static void get(CallableStatement cs, int index, Varchar2 value) {
		try {
			value.assign(cs.getString(index));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void get(CallableStatement cs, int index, Number value) {
		try {
			value.assign(cs.getBigDecimal(index));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void get(CallableStatement cs, int index, Boolean value) {
		try {
			value.assign(TypeUtils.char_bool(new Varchar2(cs.getString(index))));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void get(CallableStatement cs, int index, Date value) {
		try {
			value.assign(cs.getTimestamp(index));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void get(CallableStatement cs, int index, Raw value) {
		try {
			value.assign(cs.getBytes(index));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void get(CallableStatement cs, int index, Clob value) {
		try {
			value.assign(cs.getClob(index));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	public static void get(CallableStatement cs, int index, Blob value) {
		try {
			value.assign(cs.getBlob(index));
		} catch (SQLException e) {
			throw new CoreRuntimeException(e);
		}
	}

	/**
	 * Closes the statement, if any. For use in finally blocks: a failure to close is dropped, so it
	 * cannot hide the exception that is on its way out.
	 */
	public static void close(java.sql.Statement statement) {
		if (statement == null) {
			return;
		}
		try {
			statement.close();
		} catch (SQLException e) {
			// nothing to do
		}
	}

	private static boolean isNull(Nullable value) {
		return value == null || value.isNull_booleanValue();
	}

	/**
	 * The adapter of a statement wrapper, or the standard one.
	 */
	private static CoreRuntimePreparedStatementAdapter adapter(PreparedStatement ps)
			throws SQLException {
		if (ps.isWrapperFor(CoreRuntimePreparedStatementAdapter.class)) {
			return ps.unwrap(CoreRuntimePreparedStatementAdapter.class);
		}
		return new CoreRuntimePreparedStatementAdapter.Default(ps);
	}

	private static CoreRuntimeCallableStatementAdapter adapter(CallableStatement cs)
			throws SQLException {
		if (cs.isWrapperFor(CoreRuntimeCallableStatementAdapter.class)) {
			return cs.unwrap(CoreRuntimeCallableStatementAdapter.class);
		}
		return new CoreRuntimeCallableStatementAdapter.Default(cs);
	}
}
