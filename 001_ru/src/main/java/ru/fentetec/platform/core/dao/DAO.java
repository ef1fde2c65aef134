package ru.fentetec.platform.core.dao;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ServiceLoader;

import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.internal.SessionImpl;

import ru.fentetec.platform.hibernate.DMLReturningQuery;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.QueryService;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.hibernate.SpecialEntity;
import ru.fentetec.platform.hibernate.impl.SessionWrapper;

/**
 * Base for data access bound to one DatabaseUnit. Each call takes its session from SessionManager
 * for this DAO and the current database type.
 */
public abstract class DAO {
	
	private static QueryService queryService;
	static {
		for (QueryService qs : ServiceLoader.load(QueryService.class)) {
			if (queryService == null) {
				queryService = qs;
			}
			else {
				throw new IllegalStateException("More than one "+QueryService.class.getSimpleName()+" found");
			}
		}
		if (queryService == null) {
			throw new IllegalStateException("No one "+QueryService.class.getSimpleName()+" found");
		}
	}
	
	private DatabaseUnit dbu;

	protected DAO(DatabaseUnit dbu) {
		this.dbu = dbu;
	}	

	public static void resetAll() {
		SessionManager.get().deleteSessions();
	}
	
	public static void flushAll() {
		SessionManager.get().flushSessions();
	}
	
	public static void clearAll() {
		SessionManager.get().clearSessions();
	}
	
	public final DatabaseUnit getDatabaseUnit() {
		return dbu;
	}
	
	public <T> T load(Class<T> clasz, Serializable id) {
		return clasz.cast(getCurrentSession().load(clasz, id));
	}
	

	public void save(Object object) throws HibernateException {
		// Read-only is checked against the database of the current type.
		if (isReadOnly()) {
			throw new RuntimeException("database open for read-only access");
		}
		getCurrentSession().save(object);
	}

	public void delete(Object object) throws HibernateException {
		if (isReadOnly()) {
			throw new RuntimeException("database open for read-only access");
		}
		getCurrentSession().delete(object);
	}

	public void refresh(Object object) throws HibernateException {
		getCurrentSession().refresh(object);
	}

	public void refresh(Object object, LockMode lockMode) throws HibernateException {
		getCurrentSession().refresh(object, lockMode);
	}

	/**
	 * Requires the current session to be a SessionWrapper, otherwise ClassCastException.
	 */
	public void refreshById(Serializable id) {
		((SessionWrapper)getCurrentSession()).refreshById(id);
	}

	public void refreshByClass(Class<? extends SpecialEntity> cls) {
		((SessionWrapper)getCurrentSession()).refreshByClass(cls);
	}

	public void lock(Object object) throws HibernateException {
		getCurrentSession().lock(object, LockMode.NONE);
	}

	public void lock(Object object, LockMode lockMode) throws HibernateException {
		getCurrentSession().lock(object, lockMode);
	}

	public void flush() {
		getCurrentSession().flush();
	}

	public Query createQuery(String queryString) {
		return getCurrentSession().createQuery(queryString);
	}

	
	public SQLQuery createSQLQuery(String queryString) {
		return getCurrentSession().createSQLQuery(queryString);
	}

	public ExtendedSQLQuery createExtendedSQLQuery(String queryString){
		return createExtendedSQLQuery(queryString, null);
	}
	public ExtendedSQLQuery createExtendedSQLQuery(String queryString, SQLTransformer... transformer){
		return queryService.createExtendedSQLQuery(queryString, getCurrentSession(), transformer);
	}

	public DMLReturningQuery createDMLReturningQuery(String queryString){
		return createDMLReturningQuery(queryString, null);
	}

	/**
	 * The query is built on the underlying SessionImpl, so a wrapper is unwrapped first. The
	 * transaction coordinator is pulsed before the query is created.
	 */
	public DMLReturningQuery createDMLReturningQuery(String queryString, SQLTransformer... transformer){
		Session session = getCurrentSession();
		if(session instanceof SessionWrapper){
			try {
				session = ((SessionWrapper)session).unwrap(Session.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		((SessionImpl)session).getTransactionCoordinator().pulse();
		DMLReturningQuery query = queryService.createDMLReturningQuery(queryString, (SessionImplementor) session, transformer);
		query.setComment("dynamic native SQL query");
		return query;
	}
	
	public void executeDDL(String query) throws SQLException {
		Statement stmt = null;
		try {
			stmt = getCurrentConnection().createStatement();
			// The statement runs in a procedure with an autonomous transaction, so it commits
			// apart from the current transaction. The text is placed inside a single-quoted
			// literal.
			stmt.execute(
					"declare"+'\n'+
					" procedure ddl_prc is"+'\n'+
					" pragma autonomous_transaction;"+'\n'+
					" begin"+'\n'+
					 	"  execute immediate '".concat(query).concat("';")+"\n"+
					" end;"+'\n'+
					"begin"+'\n'+
					" ddl_prc;"+'\n'+
					"end;"
			);
		} finally {
			// A failure to close is ignored so it cannot hide the execute result.
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException ex) {
				}
			}
		}
	}
	
	
	
	public final Session getCurrentSession() {
		return SessionManager.get().getCurrentSession(this, getCurrentDatabaseType());
	}
	
	public final Connection getCurrentConnection() {
		Session session = getCurrentSession();
		if(session instanceof SessionWrapper){
			return ((SessionWrapper)session).getTransactionCoordinator().getJdbcCoordinator().getLogicalConnection().getConnection();
		}
		return ((SessionImpl)getCurrentSession()).getTransactionCoordinator().getJdbcCoordinator().getLogicalConnection().getConnection();
	}

	/**
	 * Subclasses may override to use another database type; sessions and read-only checks follow
	 * it.
	 */
	public DatabaseType getCurrentDatabaseType() {
		return DatabaseType.getDefault();
	}
	
	
	
	public boolean isReadOnly() {
		return getDatabaseUnit().getDatabase(getCurrentDatabaseType()).isReadOnly();
	}

	protected Interceptor getSessionInterceptor() {
		return null;
	}
	
	protected abstract SessionFactory getSessionFactory();

}
