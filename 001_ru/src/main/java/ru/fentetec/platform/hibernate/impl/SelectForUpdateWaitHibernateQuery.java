package ru.fentetec.platform.hibernate.impl;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.ScrollMode;
import org.hibernate.ScrollableResults;
import org.hibernate.engine.jdbc.spi.JdbcCoordinator;
import org.hibernate.engine.query.spi.ParameterMetadata;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.CustomSQLQuery;

/**
 * Select ... for update that waits for locked rows. The database-specific statements that set and
 * reset the wait run on the same connection right before and right after each execution; a null
 * statement is skipped.
 */
public class SelectForUpdateWaitHibernateQuery extends CustomSQLQuery {

	private final String beforeSql;
	private final String afterSql;

	public SelectForUpdateWaitHibernateQuery(String sql, SessionImplementor session, ParameterMetadata parameterMetadata,
			String beforeSql, String afterSql) {
		super(sql, session, parameterMetadata);
		this.beforeSql = beforeSql;
		this.afterSql = afterSql;
	}

	/**
	 * uniqueResult goes through list, so it is covered too.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public List list() throws HibernateException {
		execute(beforeSql);
		try {
			return super.list();
		} finally {
			execute(afterSql);
		}
	}

	/**
	 * scroll() goes through this method. The rows are locked once the results are open, so the
	 * after statement runs then.
	 */
	@Override
	public ScrollableResults scroll(ScrollMode scrollMode) throws HibernateException {
		execute(beforeSql);
		try {
			return super.scroll(scrollMode);
		} finally {
			execute(afterSql);
		}
	}

	@Override
	public int executeUpdate() throws HibernateException {
		execute(beforeSql);
		try {
			return super.executeUpdate();
		} finally {
			execute(afterSql);
		}
	}

	private void execute(String sql) {
		if (sql == null) {
			return;
		}
		JdbcCoordinator jdbcCoordinator = session.getTransactionCoordinator().getJdbcCoordinator();
		Statement statement = jdbcCoordinator.getStatementPreparer().createStatement();
		try {
			statement.execute(sql);
		} catch (SQLException e) {
			throw session.getFactory().getSQLExceptionHelper().convert(e, "could not set the lock wait", sql);
		} finally {
			jdbcCoordinator.release(statement);
		}
	}
}
