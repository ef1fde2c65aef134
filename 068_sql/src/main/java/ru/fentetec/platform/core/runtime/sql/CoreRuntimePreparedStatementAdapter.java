package ru.fentetec.platform.core.runtime.sql;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

import ru.fentetec.platform.core.runtime.type.Array;

/**
 * How runtime values that need the driver's own API are bound to a statement. A statement wrapper
 * of a database hands out its adapter through unwrap(CoreRuntimePreparedStatementAdapter.class);
 * for any other statement Statement uses Default.
 */
public interface CoreRuntimePreparedStatementAdapter {

	/**
	 * Binds a collection as a value of the SQL collection type typeName; a null or NULL collection
	 * binds NULL.
	 */
	void writeArray(int column, Array<?, ?, ?> v, String typeName) throws SQLException;

	/**
	 * Standard JDBC binding. Wrappers extend it for what their driver does differently.
	 */
	class Default implements CoreRuntimePreparedStatementAdapter {

		protected final PreparedStatement ps;

		public Default(PreparedStatement ps) {
			this.ps = ps;
		}

		/**
		 * Connection.createArrayOf(typeName, elements), the elements as v.toArray() gives them.
		 */
		@Override
		public void writeArray(int column, Array<?, ?, ?> v, String typeName) throws SQLException {
			if (v == null || v.isNull_booleanValue()) {
				ps.setNull(column, Types.ARRAY, typeName);
			} else {
				ps.setArray(column, ps.getConnection().createArrayOf(typeName, v.toArray()));
			}
		}
	}
}
