/*
 * Reads the results a DML statement returns column by column, bypassing Hibernate's usual row
 * mapping. Callers register each returned column with addColumn. getResultColumnOrRow then reads
 * exactly those columns straight from the JDBC ResultSet, in the order they were registered.
 */
package ru.fentetec.platform.hibernate.impl;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.loader.custom.CustomLoader;
import org.hibernate.loader.custom.CustomQuery;
import org.hibernate.transform.ResultTransformer;

public class DMLReturningLoader extends CustomLoader {


	public DMLReturningLoader(CustomQuery customQuery,
			SessionFactoryImplementor factory) {
		super(customQuery, factory);
	}
	
	/**
	 * Holds one processor per registered column; the list order sets the order of values in every
	 * result row.
	 */
	private List<ResultSetColumnProcessor> resultSetColumnProcessors = new ArrayList<>();

	@Override
	protected Object getResultColumnOrRow(final Object[] row,
			final ResultTransformer transformer, final ResultSet rs,
			final SessionImplementor session) throws SQLException,
			HibernateException {
		// The row array Hibernate passes in is ignored; every value is read from rs through the
		// registered processors.
		Object[] resultRow = new Object[resultSetColumnProcessors.size()];
        for (int i = 0; i < resultSetColumnProcessors.size(); i++) {
        	resultRow[i] = resultSetColumnProcessors.get(i).extract(rs);
		}
        // With no transformer and one registered column, the bare value is returned; two columns
        // give an Object[2], and zero columns give an empty array.
        if (transformer == null && resultRow.length == 1 ) {
        	return resultRow[0];
        }
        return resultRow;
	}
	
	public void addColumn(int type, int position) throws SQLException {
		resultSetColumnProcessors.add(new ResultSetColumnProcessor(type, position));
	}
	
	private static class ResultSetColumnProcessor {
		private int type;
		private int position;
		
		/**
		 * position goes straight to the ResultSet getters, so it is a 1-based JDBC column index;
		 * type is a java.sql.Types code.
		 */
		public ResultSetColumnProcessor(int type, int position) {
			this.type = type;
			this.position = position;
		}

		public Object extract(ResultSet rs) throws SQLException,
				HibernateException {
			// BLOB, CLOB, NUMERIC, TIMESTAMP and VARCHAR use typed getters, so NUMERIC comes back
			// as BigDecimal; any other code falls back to getObject.
			switch (type) {
			case Types.BLOB: return rs.getBlob(position);
			case Types.CLOB: return rs.getClob(position);
			case Types.NUMERIC: return rs.getBigDecimal(position);
			case Types.TIMESTAMP: return rs.getTimestamp(position);
			case Types.VARCHAR: return rs.getString(position);
			default: return rs.getObject(position);
      }
    }
  }

}
