/*
 * Puts the platform's Session interface over a SessionWrapper, forwarding most calls to it. For
 * connection, dialect, cache and table-name lookups it reaches into Hibernate's transaction
 * coordinator, session factory and metadata. Its one piece of its own state is the identifier set
 * in trigger run mode. Setting that identifier switches the wrapper's flush mode and eviction
 * blocking, and isTriggeredEntity compares objects against it. TriggerServiceImpl gets the wrapper
 * back through getHibernateSessionWrapper.
 */
package ru.fentetec.platform.hibernate.impl;

import java.io.Serializable;
import java.sql.Connection;

import org.hibernate.Cache;
import org.hibernate.FlushMode;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.metadata.ClassMetadata;
import org.hibernate.persister.entity.AbstractEntityPersister;

import ru.fentetec.platform.hibernate.Criteria;
import ru.fentetec.platform.hibernate.CriteriaWrapper;
import ru.fentetec.platform.hibernate.DMLReturningQuery;
import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.SQLTransformer;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.SpecialEntity;

public class SessionImpl implements Session {

	private SessionWrapper sessionWrapper;
	/**
	 * Identifier set by setTriggerRunMode; null means trigger run mode is off.
	 */
	private Serializable idForTriggeredEntity;

	SessionImpl(SessionWrapper sessionWrapper) {
		this.sessionWrapper = sessionWrapper;
	}

	public SessionWrapper getHibernateSessionWrapper() {
		return sessionWrapper;
	}

	@Override
	public boolean isOpen() {
		return sessionWrapper.isOpen();
	}

	@Override
	public void flush(boolean force) {
		// A non-forced flush happens only under FlushMode.AUTO. While setTriggerRunMode has
		// switched the mode to COMMIT, only force=true flushes.
		if(force || sessionWrapper.getFlushMode() == FlushMode.AUTO)
			sessionWrapper.flush();
	}

	@Override
	public void clear() {
		sessionWrapper.clear();
	}

	@Override
	public void close() {
		sessionWrapper.close();
	}

	@Override
	public <T extends SpecialEntity> T loadOrGet(Class<T> clasz, Class<? extends T> entityClass, Serializable id, boolean exactly) {
		return sessionWrapper.loadOrGet(clasz, entityClass, id, exactly);
	}

	@Override
	public void refreshById(Serializable id) {
		sessionWrapper.refreshById(id);
	}

	@Override
	public void refreshByClass(Class<? extends SpecialEntity> cls) {
		sessionWrapper.refreshByClass(cls);
	}

	@Override
	public void addExpiredEntity(SpecialEntity entity) {
		sessionWrapper.addExpiredEntity(entity);
	}

	@Override
	public void evictExpiredEntities() {
		sessionWrapper.evictExpiredEntities();
	}

	@Override
	public DMLReturningQuery createDMLReturningQuery(String queryString, SQLTransformer... transformer) {
		// Pulses the transaction coordinator before building the query, as
		// createSelectForUpdateWaitQuery also does.
		sessionWrapper.getTransactionCoordinator().pulse();
		return QueryServiceImpl.createDMLReturningQuery(queryString, this, transformer);
	}

	@Override
	public ExtendedSQLQuery createSelectForUpdateWaitQuery(String queryString, int lockWaitTime, SQLTransformer[] transformer) {
		sessionWrapper.getTransactionCoordinator().pulse();
		return QueryServiceImpl.createSelectForUpdateWaitQuery(queryString, this, lockWaitTime, transformer);
	}

	@Override
	public Criteria createCriteria(Class<?> persistentClass) {
		return new CriteriaWrapper(sessionWrapper.createCriteria(persistentClass));
	}

	@Override
	public Connection getConnection() {
		// Returns the JDBC connection behind Hibernate's logical connection. This is the
		// connection that SQLBatchStatementImpl asks for through getConnection.
		return sessionWrapper.getTransactionCoordinator().getJdbcCoordinator().getLogicalConnection().getConnection();
	}

	@Override
	public SQLDialect getSQLDialect() {
		// Makes a new SQLDialectImpl around the factory's dialect on each call. The cast assumes
		// the factory is a SessionFactoryImplementor.
		return new SQLDialectImpl(((SessionFactoryImplementor)sessionWrapper.getSessionFactory()).getDialect());
	}

	@Override
	public void afterTransactionCompletion(boolean successful) {
		sessionWrapper.afterTransactionCompletion(successful);
	}

	@Override
	public void evict(Object object, boolean needRefresh) {
		sessionWrapper.evict(object, needRefresh);
	}

	@Override
	public void evictClasses(Class<? extends SpecialEntity>... classes) {
		sessionWrapper.evictClasses(classes);
	}

	@Override
	public void evictQueryCacheRegion(String regionName) {
		Cache cache = sessionWrapper.getSessionFactory().getCache();
		cache.evictQueryRegion(regionName);
	}

	@Override
	public String getEntityTableName(String entityName) {
		// Returns null when the entity name is unknown or its metadata is not an
		// AbstractEntityPersister. Otherwise the table text is cut at the first space, then after
		// the last dot, then stripped of double quotes. For example, app."ORDERS" o becomes
		// app."ORDERS", then "ORDERS", then ORDERS.
		ClassMetadata metadata = sessionWrapper.getSessionFactory().getClassMetadata(entityName);
		if (metadata == null) return null;
		if (metadata instanceof AbstractEntityPersister) {
		    AbstractEntityPersister persister = (AbstractEntityPersister) metadata;
			String tableName = persister.getTableName();
			if (tableName.indexOf(" ") >= 0) { //as
				tableName = tableName.substring(0, tableName.indexOf(" "));
			}
			return tableName.substring(tableName.lastIndexOf(".") + 1, tableName.length()).replace("\"", "");
		}
		return null;
	}

	@Override
	public void abortBatch() {
		sessionWrapper.getTransactionCoordinator().getJdbcCoordinator().abortBatch();
	}

	@Override
	public void setTriggerRunMode(Serializable id) {
		// A non-null id enters trigger run mode: flushes wait until commit and eviction is
		// blocked. A null id restores AUTO flushing and unblocks eviction.
		this.idForTriggeredEntity = id;
		if (id != null) {
			sessionWrapper.setFlushMode(FlushMode.COMMIT);
			sessionWrapper.blockEviction();
		} else {
			sessionWrapper.setFlushMode(FlushMode.AUTO);
			sessionWrapper.unblockEviction();
		}
	}

	@Override
	public boolean isTriggeredEntity(Object object) {
		// Returns false whenever trigger run mode is off or object is null. Otherwise the
		// session's identifier for object must equal the stored id by equals.
		if (this.idForTriggeredEntity != null && object != null) {
			return this.idForTriggeredEntity.equals(sessionWrapper.getIdentifier(object));
		}
		return false;
	}

}
