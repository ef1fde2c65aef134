/*
 * Business-level data access object that adds object-model rules to the base DAO. Saving,
 * deleting, refreshing and locking treat Ref and RefWithStringId objects and null objects
 * specially, and identifier lookups accept numbers, strings and ids of several types, all
 * funnelled into one generic load. A static registry maps application ids to instances, and the
 * default instance registers itself under this class's name. The multi-argument lock retries
 * failed locks with pauses, taking its attempt count from the wait argument or container settings.
 * For UPGRADE_NOWAIT it can consult the operation's object lock manager and fall back to a
 * database-side lock helper. The current database type is kept per operation in the
 * OperationContext.
 */
package ru.fentetec.platform.business.runtime.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.exception.LockException;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.IIntId;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.ObjectLockManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.SessionFactory;
import ru.fentetec.platform.hibernate.SessionInterceptor;
import ru.fentetec.platform.hibernate.SpecialEntity;
import ru.fentetec.platform.hibernate.event.AuditTrailInterceptor;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class BusinessDAO extends DAO {

	/**
	 * Exposes the default instance through the IBusinessDAOProvider interface.
	 */
	public static class Provider implements IBusinessDAOProvider {

		public DAO get() {
			return BusinessDAO.get();
		}
	}

	private static final ILogger logger = Logger.getLogger(BusinessDAO.class);
	private static final String DB_TYPE_ATTRIBUTE = BusinessDAO.class.getName() + ".current-type";

	/**
	 * Registry keyed by application id. It must be declared before instance and the static block,
	 * because static initialisers run in textual order and set would otherwise find the map still
	 * null.
	 */
	private static Map<String, BusinessDAO> map = new HashMap<String, BusinessDAO>();

	private static BusinessDAO instance = new BusinessDAO();

	static {
		// Registers the default instance under the class name, which is also the id that
		// DataSourceService's fallback naming returns for every class.
		BusinessDAO.set(BusinessDAO.class.getName(), instance);
	}

	public static BusinessDAO get() {
		return instance;
	}

	/**
	 * Returns null for an application id that was never registered.
	 */
	public static BusinessDAO get(String applicationId) {
		return map.get(applicationId);
	}

	public static void set(String applicationId, BusinessDAO dao) {
		map.put(applicationId, dao);
	}

	/**
	 * Stored per operation; getCurrentDatabaseType reads it back and ignores it when this DAO's
	 * database unit has no database of that type.
	 */
	public static void setCurrentDatabaseType(DatabaseType type) {
		OperationContext.get().setAttribute(DB_TYPE_ATTRIBUTE, type);
	}

	/**
	 * Binds to the database unit whose alias readAlias picks.
	 */
	protected BusinessDAO() {
		super(CDAContainer.get().getDatabaseUnit(readAlias()));
	}

	protected BusinessDAO(DatabaseUnit dbu) {
		super(dbu);
	}

	/**
	 * Uses the dao.business.database-unit setting; if that is unset and the container holds
	 * exactly one database unit, that unit's alias is taken, otherwise the result is null.
	 */
	private static String readAlias() {
		String alias = GlobalSettings.get().getContainerSetting("dao.business.database-unit");
		if (alias == null) {
			if (CDAContainer.get().getDatabaseUnits().size() == 1) {
				alias = CDAContainer.get().getDatabaseUnits().iterator().next().getAlias();
			}
		}
		return alias;
	}

	/**
	 * Falls back to DatabaseType.getDefault() when nothing was set for this operation or when the
	 * set type has no database defined in this DAO's unit.
	 */
	public DatabaseType getCurrentDatabaseType() {
		DatabaseType type = (DatabaseType) OperationContext.get().getAttribute(DB_TYPE_ATTRIBUTE);

		if (type == null || !this.getDatabaseUnit().hasDatabaseDefined(type)) {
			type = DatabaseType.getDefault();
		}
		return type;
	}

	protected SessionFactory getSessionFactory() {
		return BusinessSessionFactoryHolder.sessionFactory;
	}

	/**
	 * Each call builds a fresh audit-trail interceptor carrying the current user session id, or
	 * null when the session context has none.
	 */
	protected SessionInterceptor getSessionInterceptor() {
		Long id = SessionContext.get().getUserSessionId(this);
		Long su = null;
		if (id != null) {
			su = id.longValue();
		}
		return new AuditTrailInterceptor(su);
	}

	/**
	 * Expired entities are evicted even when the save throws, while the structure flag of a
	 * BaseObject is cleared only after a successful save.
	 */
	@Override
	public void save(Object object) {
		try {
			super.save(object);
		} finally {
			this.evictExpiredEntities();
		}
		if (object instanceof BaseObject) {
			((BaseObject) object).setStructure$(false);
		}
	}

	/**
	 * Reference objects delete themselves through BaseObject; everything else goes to the base
	 * DAO.
	 */
	@Override
	public void delete(Object object) {
		if (object instanceof Ref || object instanceof RefWithStringId) {
			((BaseObject) object).delete();
		} else {
			super.delete(object);
		}
	}

	/**
	 * Null input and objects that BaseObject reports as null objects are skipped instead of
	 * refreshed.
	 */
	@Override
	public void refresh(Object object) {
		if (object != null && (object instanceof Ref || object instanceof RefWithStringId)) {
			((BaseObject) object).refresh$();
		} else if (object != null && !BaseObject.isObjectNull$(object)) {
			super.refresh(object);
		}
	}

	/**
	 * Lock without a mode: references lock themselves with LockMode.NONE, a CoreObject goes
	 * straight to the base DAO, and other objects are locked only if they are not null objects. A
	 * failure that the handler classifies as a lazy-initialization error gets one more base lock
	 * call.
	 */
	@Override
	public void lock(Object object) throws CoreRuntimeException {
		if (object == null) {
			return;
		}

		if (object != null && (object instanceof Ref || object instanceof RefWithStringId)) {
			((BaseObject) object).lock$(LockMode.NONE);
		} else if (object instanceof CoreObject) {
			super.lock(object);
		} else {
			try {
				if (!BaseObject.isObjectNull$(object)) {
					super.lock(object);
				}
			} catch (RuntimeException e) {
				HibernateExceptionHandleService.handle(e, HibernateException.LazyInitializationException, () -> {
					super.lock(object);
				});
			}
		}
	}

	@Override
	public void lock(Object object, LockMode lockMode) throws CoreRuntimeException {
		lock(object, lockMode, false, null);
	}

	public void lock(Object object, LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) throws CoreRuntimeException {
		lock(object, lockMode, false, wait);
	}

	public void lock(Object object, LockMode lockMode, boolean force) throws CoreRuntimeException {
		lock(object, lockMode, force, null);
	}

	/**
	 * Null objects are ignored and LockMode.NONE is delegated to the single-argument lock. Unless
	 * force is set, nothing is locked when the global use-lock setting is off.
	 */
	public void lock(Object object, LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) throws CoreRuntimeException {
		if (object == null) {
			return;
		}

		if (lockMode == LockMode.NONE) {
			this.lock(object);
			return;
		}

		if (!force && !GlobalSettings.get().isUseLock()) {
			return;
		}

		// Attempt count. With wait set and lock.sleep positive, the wait is converted to attempts
		// of lock.sleep milliseconds: wait 5 and lock.sleep 200 give 5 * 1000 / 200 = 25 attempts.
		// Without lock.sleep, the wait value itself is the count. A zero or negative wait gives 0,
		// so the first failure is final. Without wait, lock.count is used if present, else one
		// attempt.
		int count = 1;
		if (wait != null) {
			count = wait.getIntValue() > 0 ? wait.getIntValue() : 0;
			if (GlobalSettings.get().hasContainerSetting("lock.sleep")
					&& Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.sleep")) > 0) {
				count = count * 1000 / Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.sleep"));
			}
		} else {
			if (GlobalSettings.get().hasContainerSetting("lock.count")) {
				count = Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.count"));
			}
		}

		// Pause between attempts in milliseconds, 100 by default; a value of zero or less means no
		// pause.
		int sleep = 100;
		if (GlobalSettings.get().hasContainerSetting("lock.sleep")) {
			sleep = Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.sleep"));
		}

		ObjectLockManager lockManager = null;
		String objId = null;
		String clsId = null;
		boolean objectNeedUpgradeNowaitLock = true;

		// UPGRADE_NOWAIT starts at 0, which gives it one extra attempt. With count 1 and no
		// lock-get support, it tries at i = 0 and i = 1 before failing, while other modes try only
		// at i = 1.
		int i = lockMode == LockMode.UPGRADE_NOWAIT ? 0 : 1;
		while (true) {
			try {
				try {
					if (logger.isDebugEnabled()) {
						logger.debug("locking [" + i + "/" + count + "] object " + object);
					}

					if (object instanceof BaseObject) {
						if (lockMode == LockMode.UPGRADE_NOWAIT) {
							if (i == 0) {
								// On the first attempt only, the operation's lock manager is asked
								// whether this object is already marked locked. If it is, the
								// database lock is skipped on this attempt and every retry. When
								// the manager's form-entity locking is off, the manager is dropped
								// and the database lock is always taken.
								lockManager = OperationContext.get().getObjectLockManager();

								if (lockManager.isLockFormEntityEnabled()) {
									objId = ((BaseObject) object).getIdentifier().toString();
									clsId = ((BaseObject) object).getClassId().getValue();
									objectNeedUpgradeNowaitLock = !lockManager.isObjectLocked(objId, clsId);
								} else {
									lockManager = null;
								}
							}

							if (objectNeedUpgradeNowaitLock) {
								((BaseObject) object).lockForUpdateSynchronized(true);
								// The object is marked locked only after the database lock has
								// succeeded, so later calls in the same operation can skip it.
								if (lockManager != null) {
									lockManager.setObjectLocked(objId, clsId);
								}
							}
						} else if (lockMode == LockMode.UPGRADE) {
							((BaseObject) object).lockForUpdateSynchronized(false);
						} else {
							super.lock(object, lockMode);
						}
					} else {
						super.lock(object, lockMode);
					}
					return; // выйдем из метода при успешной блокировке
				} catch (RuntimeException e) {
					// The handler turns a lock-acquisition failure into rtl.cannot_lock, which the
					// outer catch treats as a retryable failure.
					throw (rtl.cannot_lock) HibernateExceptionHandleService.handle(e, HibernateException.LockAcquisitionException, () -> new rtl.cannot_lock(lockException(object, e)));
				}
			} catch (rtl.cannot_lock e) {
				// After a failed first UPGRADE_NOWAIT attempt with lock-get-support enabled, the
				// database-side helper runs once and i advances, so this path uses up one retry
				// slot.
				if (i == 0 && lockMode == LockMode.UPGRADE_NOWAIT) {
					if (GlobalSettings.get().isContainerSettingEnabled("lock-get-support") && object instanceof BaseObject) {
						lockGet((BaseObject) object);
						++i;
					}
				}

				if (logger.isDebugEnabled()) {
					logger.debug("locking [" + i + "/" + count + "] error:" + e);
				}

				// Fails with the last cause once the attempt index reaches count; otherwise the
				// index advances before the pause.
				if (i >= count) {
					throw new rtl.cannot_lock(lockException(object, e));
				}
				++i;
				try {
					if (sleep > 0) {
						Thread.sleep(sleep);
					}
				} catch (InterruptedException e1) {
					// Restores the interrupt flag before giving up, so callers can still see the
					// interruption.
					Thread.currentThread().interrupt();
					throw new rtl.cannot_lock(lockException(object, e1));
				}
			} catch (RuntimeException e) {
				// Any other runtime failure, including what the lock handler above passes on, is
				// mapped under the generic HibernateException kind and is not retried.
				throw (rtl.cannot_lock) HibernateExceptionHandleService.handle(e, HibernateException.HibernateException, () -> new rtl.cannot_lock(lockException(object, e)));
			}
		}
	}

	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, BigDecimal id) {
		return getInstance(clasz, entityClass, id, false);
	}

	/**
	 * longValueExact rejects fractions and values outside the long range, so 12.5 or 10^20 is
	 * reported through BaseObject.throwObjectNotFound, while 12.0 loads id 12.
	 */
	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, BigDecimal id, boolean exactly) {
		Long longValue = null;
		if (id != null) {
			try {
				longValue = id.longValueExact();
			} catch (java.lang.ArithmeticException e) {
				BaseObject.throwObjectNotFound(clasz.getSimpleName(), id);
			}
		}
		return getInstance(clasz, entityClass, longValue, exactly);
	}

	/**
	 * A null Number here, or a null Varchar2 below, becomes a null id of the matching type.
	 */
	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, ru.fentetec.platform.core.runtime.type.Number id) {
		if (id == null) {
			return getInstance(clasz, entityClass, (Long) null);
		}
		return getInstance(clasz, entityClass, id.getValue());
	}

	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Varchar2 id) {
		if (id == null) {
			return getInstance(clasz, entityClass, (String) null);
		}
		return getInstance(clasz, entityClass, id.getValue());
	}

	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Long id, boolean exactly) {
		return getInstance(clasz, entityClass, (Serializable) id, exactly);
	}

	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Long id) {
		return getInstance(clasz, entityClass, id, false);
	}

	/**
	 * Null ids, and ids of classes with InstanceWithStringId among their ancestors, pass through
	 * as strings. Other ids are parsed as long. Text such as "42.0" fails Long.parseLong, goes
	 * through BigDecimal and loads 42, while text that is not a number at all makes the BigDecimal
	 * constructor throw NumberFormatException.
	 */
	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, String id, boolean exactly) {
		if (id == null || isKernelClassObject(clasz)) {
			return getInstance(clasz, entityClass, (Serializable) id, exactly);
		} else {
			try {
				return getInstance(clasz, entityClass, Long.parseLong(id), exactly);
			} catch (NumberFormatException e) {
				// обратимся как к Long через BigDecimal
				return getInstance(clasz, entityClass, new java.math.BigDecimal(id), exactly);
			}
		}
	}

	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, String id) {
		return getInstance(clasz, entityClass, id, false);
	}

	public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, IIntId<?, ? extends Serializable> id, boolean exactly) {
		return getInstance(clasz, entityClass, (Serializable) id, exactly);
	}

	/**
	 * All overloads end here, and loadOrGet from the base DAO does the loading. An
	 * object-not-found failure is reported with the entity class resolved from the exception's
	 * entity name, or with a null class when that name cannot be loaded. The final null is reached
	 * only if the handler returns without throwing.
	 */
	private <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Serializable id, boolean exactly) {

		try {
			return (T) loadOrGet(clasz, entityClass, id, exactly);
		} catch (RuntimeException e) {
			HibernateExceptionHandleService.handle(e, HibernateException.ObjectNotFoundException, () -> {
				Class<?> cls = null;
				try {
					cls = Class.forName(HibernateExceptionHandleService.INSTANCE.getEntityName(e));
				} catch (Exception e2) {
				}
				BaseObject.throwObjectNotFound(cls, HibernateExceptionHandleService.INSTANCE.getEntityIdentifier(e));
			});
		}
		return null;
	}

	/**
	 * Database-side fallback after a failed NOWAIT lock. The block tries FOR UPDATE NOWAIT on the
	 * row; on any error it calls rtl.lock_get and tries FOR UPDATE WAIT 1, swallowing that last
	 * error. The connection is raised to heavy session initialization when the required level is
	 * not heavy, and the required level is restored afterwards. SQL errors are only logged, so the
	 * caller's retry loop continues.
	 */
	private void lockGet(BaseObject obj) {
		String tableName = obj.getTable$name();
		String id = obj.getIdentifier().toString();

		String sql = " declare " + " x varchar2(1); " + " v_id varchar(16) := :id;"
				+ " begin " + " select 1 into x from <TABLE> where id = v_id FOR UPDATE nowait;"
				+ " exception when others then " + " begin "
				+ "  rtl.lock_get(v_id, 'V$LOCK'); "
				+ "  select 1 into x from <TABLE> where id = v_id FOR UPDATE wait 1; "
				+ " exception when others then " + "  null; " + " end;" + " end;";
		// The table name is spliced into the text, while the id is bound as a named parameter.
		sql = sql.replace("<TABLE>", tableName);

		final InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
		Connection connection = OperationContext.get().getDAO().getCurrentConnection();

		if (initializationLevel != InitSessionLevel.HEAVY_INITIALIZATION) {
			ConnectionService.setInitializationLevel(connection, InitSessionLevel.HEAVY_INITIALIZATION);
		}

		try (CallableStatement cs = connection.prepareCall(sql)) {
			cs.setString("id", id);

			cs.executeUpdate();
		} catch (SQLException e) {
			logger.error(e.getMessage(), e);
		} finally {
			ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
		}

	}

	/**
	 * Walks the superclass chain comparing names with InstanceWithStringId, so the class itself is
	 * not checked and a same-named class from another class loader still matches.
	 */
	public static boolean isKernelClassObject(Class<?> cls) {
		Class<?> tmp = cls;
		while (tmp.getSuperclass() != null) {
			if (tmp.getSuperclass().getName().equals(InstanceWithStringId.class.getName())) {
				return true;
			}
			tmp = tmp.getSuperclass();
		}
		return false;
	}

	/**
	 * Builds the cause for rtl.cannot_lock: class id and identifier for a BaseObject, otherwise
	 * the runtime class name and the string form of the object.
	 */
	private static LockException lockException(Object object, Throwable cause) {
		if (object instanceof BaseObject) {
			return new LockException(((BaseObject) object).getClassId().toString(), ((BaseObject) object).getIdentifier().toString(), cause);
		}
		return new LockException(object.getClass().getName(), String.valueOf(object), cause);
	}
}
