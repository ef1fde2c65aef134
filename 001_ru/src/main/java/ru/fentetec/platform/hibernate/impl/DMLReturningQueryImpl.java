package ru.fentetec.platform.hibernate.impl;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.ServiceLoader;

import org.hibernate.HibernateException;
import org.hibernate.ScrollableResults;

import ru.fentetec.platform.hibernate.DMLReturningQuery;
import ru.fentetec.platform.hibernate.Session;

/**
 * DML query whose RETURNING values can be read after executeUpdate. The database-specific part is
 * done by the first loaded {@link DMLReturningQuery.Service} that accepts the statement.
 */
@SuppressWarnings("deprecation")
public class DMLReturningQueryImpl extends ExtendedSQLQueryImpl implements OracleSQLQueryImpl {

	/**
	 * The same contract as DMLReturningQuery.Service, under the name older implementations use.
	 */
	public interface Service extends DMLReturningQuery.Service {
	}

	/**
	 * Loaded once, services under either name; the loading order decides which is tried first.
	 */
	private static final List<DMLReturningQuery.Service> services = new ArrayList<>();

	static {
		ServiceLoader.load(DMLReturningQuery.Service.class).forEach(services::add);
		ServiceLoader.load(Service.class).forEach(services::add);
	}

	private final DMLReturningHibernateQueryImpl query;

	public DMLReturningQueryImpl(DMLReturningHibernateQueryImpl query, Session session) {
		super(query, session);
		this.query = query;
	}

	/**
	 * The first loaded service that accepts the statement.
	 */
	static DMLReturningQuery.Service getService(PreparedStatement ps) throws SQLException {
		for (DMLReturningQuery.Service service : services) {
			if (service.isSuitableFor(ps)) {
				return service;
			}
		}
		throw new HibernateException("No DML returning service accepts the statement " + ps.getClass().getName());
	}

	@Override
	public DMLReturningQuery registerReturnString(int position) {
		query.registerReturnParameter(position, Types.VARCHAR);
		return this;
	}

	@Override
	public DMLReturningQuery registerReturnBigDecimal(int position) {
		query.registerReturnParameter(position, Types.NUMERIC);
		return this;
	}

	@Override
	public DMLReturningQuery registerReturnTimestamp(int position) {
		query.registerReturnParameter(position, Types.TIMESTAMP);
		return this;
	}

	@Override
	public DMLReturningQuery registerReturnClob(int position) {
		query.registerReturnParameter(position, Types.CLOB);
		return this;
	}

	@Override
	public DMLReturningQuery registerReturnBlob(int position) {
		query.registerReturnParameter(position, Types.BLOB);
		return this;
	}

	@Override
	public DMLReturningQuery registerReturnRaw(int position) {
		query.registerReturnParameter(position, Types.VARBINARY);
		return this;
	}

	@Override
	public ScrollableResults getReturnResults() {
		return query.getReturnResults();
	}
}
