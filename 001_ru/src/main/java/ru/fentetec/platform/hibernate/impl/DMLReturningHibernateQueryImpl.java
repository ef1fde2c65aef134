package ru.fentetec.platform.hibernate.impl;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.QueryException;
import org.hibernate.ScrollableResults;
import org.hibernate.engine.jdbc.spi.JdbcCoordinator;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.query.spi.sql.NativeSQLQueryReturn;
import org.hibernate.engine.spi.QueryParameters;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.engine.spi.TypedValue;
import org.hibernate.hql.internal.HolderInstantiator;
import org.hibernate.internal.CustomSQLQuery;
import org.hibernate.internal.ScrollableResultsImpl;
import org.hibernate.internal.util.collections.ArrayHelper;
import org.hibernate.loader.custom.sql.SQLCustomQuery;
import org.hibernate.type.StandardBasicTypes;
import org.hibernate.type.Type;

import ru.fentetec.platform.hibernate.DMLReturningQuery;

/**
 * Native DML query with returned values. Without registered return parameters, executeUpdate is
 * the ordinary one. With them, the statement is run here: the bound values, then the return
 * parameters, are set through the driver service, and the returned rows stay open for
 * getReturnResults. Positional values must come before the return parameters.
 */
public class DMLReturningHibernateQueryImpl extends CustomSQLQuery {

	/**
	 * Pairs of bind index and java.sql.Types constant, in registration order.
	 */
	private final List<int[]> returnParameters = new ArrayList<>();

	private SQLCustomQuery executedQuery;
	private QueryParameters executedParameters;
	private PreparedStatement returnStatement;
	private ResultSet returnResultSet;

	public DMLReturningHibernateQueryImpl(String sql, SessionImplementor session, ParameterMetadata parameterMetadata) {
		super(sql, session, parameterMetadata);
	}

	void registerReturnParameter(int position, int sqlType) {
		returnParameters.add(new int[] { position, sqlType });
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public int executeUpdate() throws HibernateException {
		if (returnParameters.isEmpty()) {
			return super.executeUpdate();
		}
		if (session instanceof SessionWrapper) {
			((SessionWrapper) session).resetIfLimitExceeded();
		}
		// Rows of an earlier execution that were never read are released first.
		releaseReturnResults();
		SessionFactoryImplementor factory = session.getFactory();
		Map namedParams = getNamedParams();
		SQLCustomQuery customQuery = new SQLCustomQuery(expandParameterLists(namedParams), new NativeSQLQueryReturn[0],
				Collections.emptySet(), factory);
		QueryParameters queryParameters = getQueryParameters(namedParams);
		queryParameters.processFilters(customQuery.getSQL(), session);
		String sql = queryParameters.getFilteredSQL();
		JdbcCoordinator jdbcCoordinator = session.getTransactionCoordinator().getJdbcCoordinator();
		try {
			PreparedStatement ps = jdbcCoordinator.getStatementPreparer().prepareStatement(sql, false);
			try {
				int col = bindPositionalParameters(ps, queryParameters, factory);
				bindNamedParameters(ps, namedParams, customQuery, col);
				DMLReturningQuery.Service service = DMLReturningQueryImpl.getService(ps);
				for (int[] parameter : returnParameters) {
					service.registerReturnParameter(ps, parameter[0], parameter[1]);
				}
				int result = service.executeUpdate(ps);
				ResultSet rs = service.getReturnResultSet(ps);
				jdbcCoordinator.register(rs, ps);
				executedQuery = customQuery;
				executedParameters = queryParameters;
				returnStatement = ps;
				returnResultSet = rs;
				return result;
			} catch (SQLException | RuntimeException e) {
				jdbcCoordinator.release(ps);
				throw e;
			}
		} catch (SQLException e) {
			throw factory.getSQLExceptionHelper().convert(e, "could not execute DML returning query", sql);
		} finally {
			if (session instanceof SessionWrapper) {
				((SessionWrapper) session).evictExpiredEntities();
			}
		}
	}

	/**
	 * The rows returned by the last executeUpdate, one value per registered return parameter in
	 * registration order; a single parameter gives the value itself. The rows can be read once:
	 * closing the results releases the statement.
	 */
	public ScrollableResults getReturnResults() {
		if (returnResultSet == null) {
			throw new QueryException("No returned values: the query has not been executed with return parameters",
					getQueryString());
		}
		SessionFactoryImplementor factory = session.getFactory();
		DMLReturningLoader loader = new DMLReturningLoader(executedQuery, factory);
		Type[] types = new Type[returnParameters.size()];
		try {
			for (int i = 0; i < types.length; i++) {
				int sqlType = returnParameters.get(i)[1];
				loader.addColumn(sqlType, i + 1);
				types[i] = getType(sqlType);
			}
		} catch (SQLException e) {
			throw factory.getSQLExceptionHelper().convert(e, "could not read returned values", getQueryString());
		}
		ScrollableResults results = new ScrollableResultsImpl(returnResultSet, returnStatement, session, loader,
				executedParameters, types, HolderInstantiator.NOOP_INSTANTIATOR);
		returnResultSet = null;
		returnStatement = null;
		return results;
	}

	private void releaseReturnResults() {
		if (returnStatement != null) {
			session.getTransactionCoordinator().getJdbcCoordinator().release(returnStatement);
			returnStatement = null;
			returnResultSet = null;
		}
	}

	/**
	 * Binds the positional values from index 1 and returns the next free index.
	 */
	private int bindPositionalParameters(PreparedStatement ps, QueryParameters queryParameters,
			SessionFactoryImplementor factory) throws SQLException {
		Object[] values = queryParameters.getFilteredPositionalParameterValues();
		Type[] types = queryParameters.getFilteredPositionalParameterTypes();
		int col = 1;
		for (int i = 0; i < values.length; i++) {
			types[i].nullSafeSet(ps, values[i], col, session);
			col += types[i].getColumnSpan(factory);
		}
		return col;
	}

	/**
	 * Binds each named value at every place its name occurs, counting from start.
	 */
	@SuppressWarnings("rawtypes")
	private void bindNamedParameters(PreparedStatement ps, Map namedParams, SQLCustomQuery customQuery, int start)
			throws SQLException {
		for (Object entry : namedParams.entrySet()) {
			Map.Entry e = (Map.Entry) entry;
			TypedValue typedValue = (TypedValue) e.getValue();
			Object loc = customQuery.getNamedParameterBindPoints().get(e.getKey());
			if (loc == null) {
				throw new QueryException("Named parameter does not appear in Query: " + e.getKey(), customQuery.getSQL());
			}
			int[] locs = loc instanceof Integer ? new int[] { (Integer) loc } : ArrayHelper.toIntArray((List) loc);
			for (int l : locs) {
				typedValue.getType().nullSafeSet(ps, typedValue.getValue(), l + start, session);
			}
		}
	}

	private static Type getType(int sqlType) {
		switch (sqlType) {
			case Types.NUMERIC:
				return StandardBasicTypes.BIG_DECIMAL;
			case Types.TIMESTAMP:
				return StandardBasicTypes.TIMESTAMP;
			case Types.CLOB:
				return StandardBasicTypes.CLOB;
			case Types.BLOB:
				return StandardBasicTypes.BLOB;
			case Types.VARBINARY:
				return StandardBasicTypes.BINARY;
			default:
				return StandardBasicTypes.STRING;
		}
	}
}
