package ru.fentetec.platform.hibernate.impl;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionException;
import org.hibernate.engine.spi.ActionQueue;
import org.hibernate.engine.spi.EntityEntry;
import org.hibernate.engine.spi.SessionDelegatorBaseImpl;
import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.engine.spi.Status;
import org.hibernate.engine.transaction.spi.TransactionContext;
import org.hibernate.event.spi.EventSource;
import org.hibernate.internal.CustomSQLQuery;
import org.hibernate.persister.entity.EntityPersister;

import ru.fentetec.platform.hibernate.SpecialEntity;

/**
 * Hibernate session of the platform. It delegates to the session opened by Hibernate and adds the
 * platform's housekeeping: entities marked as expired are evicted at the next
 * evictExpiredEntities, the session is flushed and cleared once it holds more entities than the
 * configured cache size, and eviction can be blocked while triggers run. Blocked evictions are
 * kept and done once eviction is unblocked.
 */
public class SessionWrapper extends SessionDelegatorBaseImpl implements EventSource {

	private static final long serialVersionUID = 1L;

	private final SessionFactoryWrapper sessionFactoryWrapper;
	/**
	 * Entities to evict at the next evictExpiredEntities, compared by identity.
	 */
	private final Set<Object> expiredEntities = Collections.newSetFromMap(new IdentityHashMap<>());
	private boolean evictionBlocked = false;
	private SessionImpl platformSession;

	/**
	 * @param session the session opened by Hibernate; it must also be a SessionImplementor and an
	 *            EventSource, as Hibernate's own sessions are
	 */
	public SessionWrapper(Session session, SessionFactoryWrapper sessionFactoryWrapper) {
		super((SessionImplementor) session, session);
		this.sessionFactoryWrapper = sessionFactoryWrapper;
	}

	public SessionFactoryWrapper getSessionFactoryWrapper() {
		return sessionFactoryWrapper;
	}

	/**
	 * The platform session over this one; every call returns the same object.
	 */
	public synchronized ru.fentetec.platform.hibernate.Session getPlatformSession() {
		if (platformSession == null) {
			platformSession = new SessionImpl(this);
		}
		return platformSession;
	}

	/**
	 * Returns the wrapped Hibernate session when it is an instance of iface.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException {
		if (iface.isInstance(session)) {
			return iface.cast(session);
		}
		throw new SQLException("Session is not a wrapper for " + iface.getName());
	}

	/**
	 * Native queries run through CustomSQLQuery, so each execution does this wrapper's
	 * housekeeping.
	 */
	@Override
	public SQLQuery createSQLQuery(String queryString) {
		if (!isOpen()) {
			throw new SessionException("Session is closed!");
		}
		getTransactionCoordinator().pulse();
		return new CustomSQLQuery(queryString, this, getFactory().getQueryPlanCache().getSQLParameterMetadata(queryString));
	}

	/**
	 * Loads the entity of entityClass, or of clasz when entityClass is null. With exactly set, an
	 * entity of a subclass counts as not found. A proxy is returned only when the configuration
	 * allows proxy loading and exactly is not set; otherwise a missing entity throws
	 * ObjectNotFoundException at once.
	 */
	public <T extends SpecialEntity> T loadOrGet(Class<T> clasz, Class<? extends T> entityClass, Serializable id, boolean exactly) {
		Class<? extends T> cls = entityClass != null ? entityClass : clasz;
		Object entity;
		if (!exactly && sessionFactoryWrapper.getConfiguration().isHibernateProxyLoad()) {
			entity = load(cls, id);
		} else {
			entity = get(cls, id);
			if (entity == null || exactly && Hibernate.getClass(entity) != cls) {
				throw new ObjectNotFoundException(id, cls.getName());
			}
		}
		return clasz.cast(entity);
	}

	/**
	 * Re-reads every managed entity whose identifier equals id.
	 */
	public void refreshById(Serializable id) {
		for (Map.Entry<?, ?> me : managedEntities()) {
			if (id.equals(((EntityEntry) me.getValue()).getId())) {
				refresh(me.getKey());
			}
		}
	}

	/**
	 * Re-reads every managed entity of the class or its subclasses.
	 */
	public void refreshByClass(Class<? extends SpecialEntity> cls) {
		for (Map.Entry<?, ?> me : managedEntities()) {
			if (cls.isInstance(me.getKey())) {
				refresh(me.getKey());
			}
		}
	}

	/**
	 * Marks the entity to be evicted at the next evictExpiredEntities.
	 */
	public void addExpiredEntity(SpecialEntity entity) {
		expiredEntities.add(entity);
	}

	/**
	 * Evicts the entities marked as expired, unless eviction is blocked.
	 */
	public void evictExpiredEntities() {
		if (evictionBlocked) {
			return;
		}
		for (Object entity : expiredEntities.toArray()) {
			if (contains(entity)) {
				evict(entity);
			}
		}
		expiredEntities.clear();
	}

	/**
	 * Evicts the entity from this session. With needRefresh, its second-level cache entry goes
	 * too, so that the next load reads the database. While eviction is blocked, the entity is
	 * only marked as expired.
	 */
	public void evict(Object entity, boolean needRefresh) {
		if (evictionBlocked) {
			expiredEntities.add(entity);
			return;
		}
		if (contains(entity)) {
			if (needRefresh) {
				getFactory().getCache().evictEntity(getEntityName(entity), getIdentifier(entity));
			}
			evict(entity);
		}
	}

	/**
	 * Evicts every entity of these classes or their subclasses from this session, or marks them as
	 * expired while eviction is blocked.
	 */
	@SafeVarargs
	public final void evictClasses(Class<? extends SpecialEntity>... classes) {
		for (Map.Entry<?, ?> me : managedEntities()) {
			for (Class<? extends SpecialEntity> cls : classes) {
				if (cls.isInstance(me.getKey())) {
					evict(me.getKey(), false);
					break;
				}
			}
		}
	}

	public void blockEviction() {
		evictionBlocked = true;
	}

	public void unblockEviction() {
		evictionBlocked = false;
	}

	/**
	 * Flushes and clears the session when it holds more entities than the configured cache size.
	 * A cache size of 0 or less means no limit. Nothing happens while eviction is blocked.
	 */
	public void resetIfLimitExceeded() {
		int limit = sessionFactoryWrapper.getConfiguration().getCacheSize();
		if (!evictionBlocked && limit > 0 && getPersistenceContext().getNumberOfManagedEntities() > limit) {
			flush();
			clear();
		}
	}

	@Override
	public void clear() {
		super.clear();
		expiredEntities.clear();
	}

	/**
	 * Tells the wrapped session that the transaction ended.
	 */
	public void afterTransactionCompletion(boolean successful) {
		((TransactionContext) sessionImplementor).afterTransactionCompletion(null, successful);
	}

	/**
	 * A snapshot of the MANAGED entries of the persistence context, so callers may refresh or
	 * evict while they iterate.
	 */
	private Map.Entry<?, ?>[] managedEntities() {
		return Arrays.stream(getPersistenceContext().reentrantSafeEntityEntries())
				.filter(me -> me.getValue().getStatus() == Status.MANAGED)
				.toArray(Map.Entry<?, ?>[]::new);
	}

	private EventSource eventSource() {
		return (EventSource) sessionImplementor;
	}

	@Override
	public ActionQueue getActionQueue() {
		return eventSource().getActionQueue();
	}

	@Override
	public Object instantiate(EntityPersister persister, Serializable id) throws HibernateException {
		return eventSource().instantiate(persister, id);
	}

	@Override
	public void forceFlush(EntityEntry e) throws HibernateException {
		eventSource().forceFlush(e);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void merge(String entityName, Object object, Map copiedAlready) throws HibernateException {
		eventSource().merge(entityName, object, copiedAlready);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void persist(String entityName, Object object, Map createdAlready) throws HibernateException {
		eventSource().persist(entityName, object, createdAlready);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void persistOnFlush(String entityName, Object object, Map copiedAlready) {
		eventSource().persistOnFlush(entityName, object, copiedAlready);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void refresh(Object object, Map refreshedAlready) throws HibernateException {
		eventSource().refresh(object, refreshedAlready);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void delete(String entityName, Object child, boolean isCascadeDeleteEnabled, Set transientEntities) {
		eventSource().delete(entityName, child, isCascadeDeleteEnabled, transientEntities);
	}

	@Override
	public void removeOrphanBeforeUpdates(String entityName, Object child) {
		eventSource().removeOrphanBeforeUpdates(entityName, child);
	}
}
