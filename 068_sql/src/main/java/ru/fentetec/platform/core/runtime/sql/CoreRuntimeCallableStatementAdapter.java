package ru.fentetec.platform.core.runtime.sql;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * The callable counterpart of CoreRuntimePreparedStatementAdapter, which also registers OUT
 * parameters of runtime types. Handed out by unwrap(CoreRuntimeCallableStatementAdapter.class).
 */
public interface CoreRuntimeCallableStatementAdapter extends CoreRuntimePreparedStatementAdapter {

	/**
	 * Registers OUT parameter index for a value of the runtime type (Varchar2.class, Number.class
	 * ...).
	 */
	void registerOutParameter(int index, Class<?> type) throws SQLException;

	/**
	 * Registers with the JDBC type of getSqlTypeOf.
	 */
	class Default extends CoreRuntimePreparedStatementAdapter.Default
			implements CoreRuntimeCallableStatementAdapter {

		protected final CallableStatement cs;

		public Default(CallableStatement cs) {
			super(cs);
			this.cs = cs;
		}

		@Override
		public void registerOutParameter(int index, Class<?> type) throws SQLException {
			cs.registerOutParameter(index, getSqlTypeOf(type));
		}

		/**
		 * The JDBC type a value of the runtime type is read as. A Boolean travels as its character
		 * form ("1"/"0"). Any other class raises IllegalArgumentException.
		 */
		protected int getSqlTypeOf(Class<?> type) {
			if (type == Varchar2.class || type == Boolean.class) {
				return Types.VARCHAR;
			}
			if (type == Number.class) {
				return Types.NUMERIC;
			}
			if (type == Date.class) {
				return Types.TIMESTAMP;
			}
			if (type == Raw.class) {
				return Types.VARBINARY;
			}
			if (type == Clob.class) {
				return Types.CLOB;
			}
			if (type == Blob.class) {
				return Types.BLOB;
			}
			throw new IllegalArgumentException("No SQL type for " + type.getName());
		}
	}
}
