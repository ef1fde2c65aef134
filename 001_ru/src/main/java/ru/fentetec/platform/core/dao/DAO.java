/*
 * A base class for data access objects bound to one DatabaseUnit. Each operation gets the current
 * platform session through SessionManager and hands the work to the single QueryService found by
 * ServiceLoader, or to the session itself. Subclasses supply the session factory and may override
 * the database type, which defaults to DatabaseType.getDefault(), and the interceptor. Write
 * operations check the read-only flag of the unit's database for that type first. The static
 * methods act on all sessions SessionManager holds, not only this DAO's.
 */
package ru.fentetec.platform.core.dao;

import java.io.Serializable;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ServiceLoader;

import org.hibernate.HibernateException;
import org.hibernate.Interceptor;

import ru.fentetec.platform.hibernate.DMLReturningQuery;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.Query;
import ru.fentetec.platform.hibernate.QueryService;
import ru.fentetec.platform.hibernate.SQLBatchStatement;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.hibernate.SQLQueryCancelable;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.hibernate.SpecialEntity;
import ru.fentetec.platform.hibernate.impl.SessionWrapper;

public abstract class DAO {
	
	/**
	 * Exactly one provider must be registered; finding none or several throws
	 * IllegalStateException during class initialization, leaving DAO unusable.
	 */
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

	/**
	 * Flushes only the sessions whose flush mode is AUTO, as Session.flush(false) does.
	 */
	public static void flushAllInAutoMode() {
		// distinct() flushes each session once even if the map holds it under several keys.
		SessionManager.get().getSessions().values().stream().distinct().forEach(s -> s.flush(false));
	}
	
	public static void clearAll() {
		SessionManager.get().clearSessions();
	}
	
	public final DatabaseUnit getDatabaseUnit() {
		return dbu;
	}
	
	public <T> T load(Class<T> clasz, Serializable id) {
		return queryService.load(clasz, id, getCurrentSession());
	}

	public <T> T get(Class<T> clasz, Serializable id) {
		return queryService.get(clasz, id, getCurrentSession());
	}

	public <T extends SpecialEntity> T loadOrGet(Class<T> clasz, Class<? extends T> entityClass, Serializable id, boolean exactly) {
		return getCurrentSession().loadOrGet(clasz, entityClass, id, exactly);
	}

	/**
	 * The read-only flag is checked on each call for the current database type, so a subclass that
	 * overrides getCurrentDatabaseType changes which flag applies.
	 */
	public void save(Object object) throws HibernateException {
		if (isReadOnly()) {
			throw new RuntimeException("database open for read-only access");
		}
		queryService.save(object, getCurrentSession());
	}

	public void update(Object object) throws HibernateException {
		if (isReadOnly()) {
			throw new RuntimeException("database open for read-only access");
		}
		queryService.update(object, getCurrentSession());
	}

	public void delete(Object object) throws HibernateException {
		if (isReadOnly()) {
			throw new RuntimeException("database open for read-only access");
		}
		queryService.delete(object, getCurrentSession());
	}

	public void refresh(Object object) throws HibernateException {
		queryService.refresh(object, getCurrentSession());
	}

	public void refresh(Object object, LockMode lockMode) throws HibernateException {
		queryService.refresh(object, lockMode, getCurrentSession());
	}

	public void refreshById(Serializable id) {
		getCurrentSession().refreshById(id);
	}

	public void refreshByClass(Class<? extends SpecialEntity> cls) {
		getCurrentSession().refreshByClass(cls);
	}

	/**
	 * Evicts the entities of the current session that were marked as expired.
	 */
	public void evictExpiredEntities() {
		getCurrentSession().evictExpiredEntities();
	}

	public void lock(Object object) throws HibernateException {
		// Without a mode, the lock uses LockMode.NONE.
		queryService.lock(object, LockMode.NONE, getCurrentSession());
	}

	public void lock(Object object, LockMode lockMode) throws HibernateException {
		queryService.lock(object, lockMode, getCurrentSession());
	}

	public void flush() {
		getCurrentSession().flush();
	}

	public Query getNamedQuery(String queryName) {
		return queryService.getNamedQuery(queryName, getCurrentSession());
	}

	public Query createQuery(String queryString) {
		return queryService.createQuery(queryString, getCurrentSession());
	}

	
	public SQLQuery createSQLQuery(String queryString) {
		return queryService.createSQLQuery(queryString, getCurrentSession());
	}

	@SuppressWarnings("deprecation")
	public SQLQueryCancelable createSQLQueryCancelable(String queryString) {
		return queryService.createSQLQueryCancelable(queryString, getCurrentSession());
	}

	/**
	 * The SQL text after the transformers, without creating a query.
	 */
	public String applyTransformers(String queryString, SQLTransformer[] transformer) {
		return queryService.applyTransformers(queryString, getCurrentSession(), transformer);
	}

	public SQLBatchStatement createBatchSQLStatement(String statementString) {
		return queryService.createBatchSQLStatement(statementString, getCurrentSession(), null);
	}

	/**
	 * select ... for update that waits up to lockWaitTime seconds for the row lock.
	 */
	public ExtendedSQLQuery createSelectForUpdateWaitQuery(String queryString, int lockWaitTime) {
		return getCurrentSession().createSelectForUpdateWaitQuery(queryString, lockWaitTime, null);
	}

	public Blob createBlob(byte[] bytes) {
		return queryService.createBlob(bytes, getCurrentSession());
	}

	public ExtendedSQLQuery createExtendedSQLQuery(String queryString){
		// A bare null given to the varargs parameter passes a null array, not an array holding one
		// null.
		return createExtendedSQLQuery(queryString, null);
	}
	public ExtendedSQLQuery createExtendedSQLQuery(String queryString, SQLTransformer... transformer){
		return queryService.createExtendedSQLQuery(queryString, getCurrentSession(), transformer);
	}

	public DMLReturningQuery createDMLReturningQuery(String queryString){
		return createDMLReturningQuery(queryString, null);
	}

	/**
	 * The query is built on the current platform session, which pulses the transaction
	 * coordinator first.
	 */
	public DMLReturningQuery createDMLReturningQuery(String queryString, SQLTransformer... transformer){
		return getCurrentSession().createDMLReturningQuery(queryString, transformer);
	}
	
	/**
	 * Runs the text as dynamic SQL in an anonymous PL/SQL block through a procedure marked
	 * autonomous_transaction, so the DDL commits apart from the session's transaction. Single
	 * quotes are doubled to fit inside the quoted literal: is 'x' becomes is ''x''.
	 */
	public void executeDDL(String query) throws SQLException {
		Statement stmt = null;
		try {
			stmt = getCurrentConnection().createStatement();
			stmt.execute(
					"declare"+'\n'+
					" procedure ddl_prc is"+'\n'+
					" pragma autonomous_transaction;"+'\n'+
					" begin"+'\n'+
					 	"  execute immediate '".concat(query.replace("'", "''")).concat("';")+"\n"+
					" end;"+'\n'+
					"begin"+'\n'+
					" ddl_prc;"+'\n'+
					"end;"
			);
		} finally {
			if (stmt != null) {
				try {
					// A close failure is swallowed so it cannot replace an exception thrown by
					// execute.
					stmt.close();
				} catch (SQLException ex) {
				}
			}
		}
	}
	
	
	
	/**
	 * The platform session over the Hibernate session that SessionManager keeps for this DAO and
	 * the current database type; the platform's session factories open only SessionWrappers.
	 */
	public final Session getCurrentSession() {
		// Resolved on every call through SessionManager; the DAO caches no session or connection.
		return ((SessionWrapper) SessionManager.get().getCurrentSession(this, getCurrentDatabaseType())).getPlatformSession();
	}
	
	public final Connection getCurrentConnection() {
		return getCurrentSession().getConnection();
	}

	public DatabaseType getCurrentDatabaseType() {
		return DatabaseType.getDefault();
	}
	
	
	
	public boolean isReadOnly() {
		return getDatabaseUnit().getDatabase(getCurrentDatabaseType()).isReadOnly();
	}

	/**
	 * Returns no interceptor by default; subclasses override it to supply one.
	 */
	protected Interceptor getSessionInterceptor() {
		return null;
	}
	
	protected abstract SessionFactory getSessionFactory();

}
