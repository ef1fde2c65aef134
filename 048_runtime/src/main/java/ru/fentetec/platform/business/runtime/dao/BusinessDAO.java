/*
 * BusinessDAO is the data-access object for business objects, bound to a database unit picked from
 * container settings. A static registry keeps instances by application id. Its save, delete,
 * refresh and lock overrides send Ref and RefWithStringId values to their own BaseObject methods
 * and everything else to the inherited DAO. Locking retries in a loop, with the attempt count and
 * pause taken from the wait argument or settings; it can record a JFR event, skip objects the
 * operation's lock manager already holds, and fall back once to a PL/SQL lock_get block. The
 * getInstance overloads turn every id form into a Serializable before calling loadOrGet and turn
 * not-found errors into throwObjectNotFound.
 */
package ru.fentetec.platform.business.runtime.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.exception.LockException;
import ru.fentetec.platform.business.runtime.jfr.event.BusinessObjectLock;
import ru.fentetec.platform.business.runtime.type.BaseObject;
import ru.fentetec.platform.business.runtime.type.IIntId;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.business.runtime.type.Ref;
import ru.fentetec.platform.business.runtime.type.RefWithStringId;
import ru.fentetec.platform.configuration.Configurator;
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
import ru.fentetec.platform.core.runtime.type.Number;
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
     * Hands out the shared default instance, so code that goes through IBusinessDAOProvider gets
     * the same object as BusinessDAO.get().
     */
    public static class Provider implements IBusinessDAOProvider {
        @Override
        public DAO get() {
            return BusinessDAO.get();
        }
    }

    private static final ILogger logger = Logger.getLogger(BusinessDAO.class);

    /**
     * Key for the per-operation database type in OperationContext; the class-name prefix keeps it
     * apart from other attributes.
     */
    private static final String DB_TYPE_ATTRIBUTE = BusinessDAO.class.getName() + ".current-type";

    /**
     * Registry keyed by application id. It is declared before instance and the static block, so it
     * already exists when the block registers the default instance.
     */
    private static Map<String, BusinessDAO> map = new HashMap<>();
    /**
     * Built during class initialization, so its constructor reads GlobalSettings and CDAContainer
     * as soon as the class loads. The static block then registers it under this class's name, and
     * get(BusinessDAO.class.getName()) returns the same object as get().
     */
    private static BusinessDAO instance = new BusinessDAO();
    static {
        set(BusinessDAO.class.getName(), instance);
    }


    public static BusinessDAO get() {
        return instance;
    }

    public static BusinessDAO get(String applicationId) {
        // Returns null for an id that was never registered.
        return map.get(applicationId);
    }

    public static void set(String applicationId, BusinessDAO dao) {
        // A later call with the same id replaces the earlier DAO.
        map.put(applicationId, dao);
    }

    /**
     * Sets current database type
     */
    public static void setCurrentDatabaseType(DatabaseType type) {
        // The value lives only in the current operation's context; getCurrentDatabaseType falls
        // back to the default when it is unset.
        OperationContext.get().setAttribute(DB_TYPE_ATTRIBUTE, type);
    }


    protected BusinessDAO() {
        super(CDAContainer.get().getDatabaseUnit(readAlias()));
    }

    protected BusinessDAO(DatabaseUnit dbu) {
        super(dbu);
    }

    /**
     * The dao.business.database-unit setting wins. Without it, the alias is taken only when the
     * container has exactly one database unit; otherwise null is returned.
     */
    private static String readAlias() {
        String alias = GlobalSettings.get().getContainerSetting("dao.business.database-unit");
        if (alias == null && CDAContainer.get().getDatabaseUnits().size() == 1) {
            alias = CDAContainer.get().getDatabaseUnits().iterator().next().getAlias();
        }
        return alias;
    }


    /**
     * Gets current database type
     */
    public DatabaseType getCurrentDatabaseType() {
        DatabaseType type = (DatabaseType) OperationContext.get().getAttribute(DB_TYPE_ATTRIBUTE);
        // A stored type is ignored if this DAO's database unit has no database of that type, so a
        // type set for another unit never leaks in here.
        if (type == null || !getDatabaseUnit().hasDatabaseDefined(type)) {
            type = DatabaseType.getDefault();
        }
        return type;
    }


    @Override
    protected SessionFactory getSessionFactory() {
        return BusinessSessionFactoryHolder.sessionFactory;
    }

    @Override
    protected SessionInterceptor getSessionInterceptor() {
        // The user session id goes to the audit interceptor; su stays null when there is no user
        // session.
        Long id = SessionContext.get().getUserSessionId(this);
        Long su = null;
        if (id != null) {
            su = id.longValue();
        }
        return new AuditTrailInterceptor(su);
    }


    @Override
    public void save(Object object) {
        // The finally block runs evictExpiredEntities even when the save throws. The structure
        // flag is cleared only after a successful save.
        try {
            super.save(object);
        } finally {
            evictExpiredEntities();
        }
        if (object instanceof BaseObject) {
            ((BaseObject) object).setStructure$(false);
        }
    }

    @Override
    public void delete(Object object) {
        // The cast assumes Ref and RefWithStringId are BaseObject types; such references delete
        // through their own delete().
        if (object instanceof Ref || object instanceof RefWithStringId) {
            ((BaseObject) object).delete();
        } else {
            super.delete(object);
        }
    }

    @Override
    public void refresh(Object object) {
        // Null objects, and objects that BaseObject.isObjectNull$ reports as null, are silently
        // skipped.
        if (object != null && (object instanceof Ref || object instanceof RefWithStringId)) {
            ((BaseObject) object).refresh$();
        } else if (object != null && !BaseObject.isObjectNull$(object)) {
            super.refresh(object);
        }
    }

    @Override
    public void lock(Object object) {

        if (object == null) {
            return;
        }

        // References are locked through lock$ with LockMode.NONE instead of through the session.
        if (object != null && (object instanceof Ref || object instanceof RefWithStringId)) {
            ((BaseObject) object).lock$(LockMode.NONE);
        } else if (object instanceof CoreObject) {
            // CoreObject instances go straight to the inherited lock, without the null-object
            // check or exception handling below.
            super.lock(object);
        } else {
            try {
                if (!BaseObject.isObjectNull$(object)) {
                    super.lock(object);
                }
            } catch (RuntimeException e) {
                // For a LazyInitializationException the handler is given a retry of super.lock as
                // its recovery action.
                HibernateExceptionHandleService.handle(e, HibernateException.LazyInitializationException, () -> super.lock(object));
            }
        }
    }

    @Override
    public void lock(Object object, LockMode lockMode) {
        lock(object, lockMode, false, null);
    }

    public void lock(Object object, LockMode lockMode, Number wait) {
        lock(object, lockMode, false, wait);
    }

    public void lock(Object object, LockMode lockMode, boolean force) {
        lock(object, lockMode, force, null);
    }

    /**
     * Works out how many attempts to make and how long to pause between them, then runs the retry
     * loop, inside a JFR event when one is enabled.
     */
    public void lock(Object object, LockMode lockMode, boolean force, Number wait) {

        if (object == null)  return;

        // LockMode.NONE uses the single-argument lock, so there is no force check, no retry and no
        // event.
        if (lockMode == LockMode.NONE) {
            lock(object);
            return;
        }

        // When locking is switched off globally, nothing is locked unless force is set.
        if (!force && !GlobalSettings.get().isUseLock()) return;

        // count is the number of attempts. With wait=5 and lock.sleep=250 it becomes 5*1000/250 =
        // 20 attempts, about five seconds of pauses. Without lock.sleep, wait=5 gives 5 attempts
        // at the 100 ms default. A wait of zero or less gives 0, which still allows the single
        // first attempt. Integer.parseInt throws on a non-numeric setting.
        int count = 1;
        if (wait != null) {
            count = wait.getIntValue() > 0 ? wait.getIntValue() : 0;
            if (GlobalSettings.get().hasContainerSetting("lock.sleep") && Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.sleep")) > 0) {
                count = count * 1000 / Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.sleep"));
            }
        }
        else if (GlobalSettings.get().hasContainerSetting("lock.count")) {
            count = Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.count"));
        }

        // Pause between attempts in milliseconds; a lock.sleep of 0 retries with no pause.
        int sleep = 100;
        if (GlobalSettings.get().hasContainerSetting("lock.sleep")) {
            sleep = Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.sleep"));
        }

        BusinessObjectLock event;
        // The event is created only when JFR is enabled. The commit in finally records failed
        // locks too, with success left unset.
        if (Configurator.JFR_ENABLED && (event = new BusinessObjectLock()).isEnabled()) {
            try {
                event.begin();
                event.objectClass = object.getClass().getCanonicalName();
                event.lockMode = lockMode.toString();

                lock(object, lockMode, count, sleep, event);
            } finally {
                event.commit();
            }
        } else {
            lock(object, lockMode, count, sleep, null);
        }
    }

    private void lock(Object object, LockMode lockMode, int count, int sleep, BusinessObjectLock event) {
        // Starts true, so without a lock manager every attempt takes the database lock.
        boolean objectNeedUpgradeNowaitLock = true;
        boolean firstAttempt = true;
        ObjectLockManager lockManager = null;

        String clsId, objId;

        // Only BaseObject gives class and object ids. For other objects the logs and LockException
        // carry nulls.
        if (object instanceof BaseObject) {
            clsId = ((BaseObject) object).getClassId().toString();
            objId = ((BaseObject) object).getIdentifier().toString();

            if (event != null) {
                event.classId = clsId;
                event.objectId = objId;
            }

        } else {
            clsId = null;
            objId = null;
        }

        int i = 1;
        Instant start = Instant.now();
        while (true) {
            try {
                try {
                    if (event != null) {
                        event.attemptCount = i;
                    }
                    if (object instanceof BaseObject) {
                        logLockAttempt(object, clsId, objId, start, i);

                        if (lockMode == LockMode.UPGRADE_NOWAIT) {
                            // The lock manager is read once, on the first attempt, and kept for
                            // the retries. If the object is already marked locked in this
                            // operation, no database lock is taken and the call succeeds at once.
                            if (i == 1) {
                                lockManager = OperationContext.get().getObjectLockManager();
                                if (lockManager.isLockFormEntityEnabled()) {
                                    objectNeedUpgradeNowaitLock = !lockManager.isObjectLocked(objId, clsId);
                                } else {
                                    lockManager = null;
                                }
                            }

                            if (objectNeedUpgradeNowaitLock) {
                                ((BaseObject) object).lockForUpdateSynchronized(true);
                                // Marks the object so later UPGRADE_NOWAIT calls in the same
                                // operation skip the database round trip.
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

                    logLockSuccess(object, clsId, objId, start, i);
                    if (event != null) {
                        event.success = true;
                    }

                    return;
                } catch (RuntimeException e) {
                    // A lock-acquisition failure is turned into rtl.cannot_lock, which sends it to
                    // the retry branch below instead of the general failure branch.
                    throw HibernateExceptionHandleService.handle(e, HibernateException.LockAcquisitionException,
                            () -> new rtl.cannot_lock(new LockException(clsId, objId, e)));
                }
            } catch (rtl.cannot_lock e) {
                // lockGet runs at most once per call, after the first failed UPGRADE_NOWAIT
                // attempt, and only when lock-get-support is enabled.
                if (firstAttempt && lockMode == LockMode.UPGRADE_NOWAIT
                        && GlobalSettings.get().isContainerSettingEnabled("lock-get-support") && (object instanceof BaseObject)) {
                    lockGet((BaseObject) object);
                    firstAttempt = false;
                }

                logLockAttemptError(object, clsId, objId, start, i);

                // i is raised before the pause, so it names the next attempt. With count=3,
                // attempts 1, 2 and 3 run; after the third failure 3 < 3 is false and cannot_lock
                // is thrown.
                if (i < count) {
                    try {
                        i++;
                        if (sleep > 0) {
                            Thread.sleep(sleep);
                        }
                    } catch (InterruptedException ie) {
                        // An interrupted pause ends the whole lock call with cannot_lock, keeping
                        // the thread's interrupt status.
                        logLockFailure(object, clsId, objId, start, i);
                        Thread.currentThread().interrupt();
                        throw new rtl.cannot_lock(new LockException(clsId, objId, ie));
                    }
                } else {
                    logLockFailure(object, clsId, objId, start, i);
                    throw new rtl.cannot_lock(new LockException(clsId, objId, e));
                }
            } catch (RuntimeException e) {
                // Any other runtime failure ends the loop at once, with no further attempts.
                logLockFailure(object, clsId, objId, start, i);

                throw HibernateExceptionHandleService.handle(e, HibernateException.HibernateException,
                    () -> new rtl.cannot_lock(new LockException(clsId, objId, e)));
            }
        }

    }

    private void logLockSuccess(Object object, String classId, String objectId, Instant start, int count) {
        if (logger.isDebugEnabled()) {
            // toSeconds truncates, so an attempt shorter than one second is logged as 0 seconds.
            long timeSpent = Duration.between(start, Instant.now()).toSeconds();
            String message = String.format("Lock success for %s object, class_id is %s, object_id is %s. Session id: %s. DB session: %s. Time spent: %s seconds. Lock try count: %s",
                    object, classId, objectId, OperationContext.get().getSessionId(), getDBSessionId(), timeSpent, count);
            logger.debug(message);
        }
    }

    private void logLockFailure(Object object, String classId, String objectId, Instant start, int count) {
        if (logger.isDebugEnabled()) {
            long timeSpent = Duration.between(start, Instant.now()).toSeconds();
            String message = String.format("Lock failure for %s object, class_id is %s, object_id is %s. Session id: %s. DB session: %s. Time spent: %s seconds. Lock try count: %s",
                    object, classId, objectId, OperationContext.get().getSessionId(), getDBSessionId(), timeSpent, count);
            logger.debug(message);
        }
    }

    private void logLockAttempt(Object object, String classId, String objectId, Instant start, int count) {
        if (logger.isTraceEnabled()) {
            long timeSpent = Duration.between(start, Instant.now()).toSeconds();
            String message = String.format("Lock attempt for %s object, class_id is %s, object_id is %s. Session id: %s. DB session: %s. Time spent: %s seconds. Lock try count: %s",
                    object, classId, objectId, OperationContext.get().getSessionId(), getDBSessionId(), timeSpent, count);
            logger.trace(message);
        }
    }

    private void logLockAttemptError(Object object, String classId, String objectId, Instant start, int count) {
        if (logger.isTraceEnabled()) {
            long timeSpent = Duration.between(start, Instant.now()).toSeconds();
            String message = String.format("Lock attempt error for %s object, class_id is %s, object_id is %s. Session id: %s. DB session: %s. Time spent: %s seconds. Lock try count: %s",
                    object, classId, objectId, OperationContext.get().getSessionId(), getDBSessionId(), timeSpent, count);
            logger.trace(message);
        }
    }

    /**
     * Reads the database session id from the connection's client info; an SQLException yields an
     * empty string, so logging does not fail on it.
     */
    private String getDBSessionId() {
        try {
            return OperationContext.get().getCurrentConnection().getClientInfo("CLIENTCONTEXT.SID");
        } catch (SQLException e) {
            return "";
        }
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass,
            BigDecimal id) {
        return getInstance(clasz, entityClass, id, false);
    }

    /**
     * The BigDecimal must fit a long exactly: 10.0 becomes 10, while 1.5, or a value beyond the
     * long range, goes to throwObjectNotFound for clasz.
     */
    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass,
            BigDecimal id, boolean exactly) {
        Long longValue = null;
        if (id != null) {
            try {
                longValue = id.longValueExact();
            } catch (ArithmeticException e) {
                BaseObject.throwObjectNotFound(clasz.getSimpleName(), id);
            }
        }
        return getInstance(clasz, entityClass, longValue, exactly);
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass,
            Number id) {
        if (id == null) {
            return getInstance(clasz, entityClass, (Long) null);
        } else {
            // Unwraps the Number, and overload resolution on getValue()'s static type picks the
            // next getInstance.
            return getInstance(clasz, entityClass, id.getValue());
        }
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass,
            Varchar2 id) {
        if (id == null) {
            return getInstance(clasz, entityClass, (String) null);
        } else {
            return getInstance(clasz, entityClass, id.getValue());
        }
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass,
            Long id, boolean exactly) {
        return getInstance(clasz, entityClass, (Serializable) id, exactly);
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Long id) {
        return getInstance(clasz, entityClass, id, false);
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, String id,
            boolean exactly) {
        // Null ids and classes below InstanceWithStringId keep the string id. Other ids are
        // parsed: "42" becomes 42L, and "1e3" fails Long.parseLong but becomes BigDecimal 1000. A
        // non-numeric string such as "abc" makes new BigDecimal throw NumberFormatException out of
        // this method.
        if (id == null || isKernelClassObject(clasz)) {
            return getInstance(clasz, entityClass, (Serializable) id, exactly);
        }

        try {
            return getInstance(clasz, entityClass, Long.parseLong(id), exactly);
        } catch (NumberFormatException e) {
            return getInstance(clasz, entityClass, new BigDecimal(id), exactly);
        }
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, String id) {
        return getInstance(clasz, entityClass, id, false);
    }

    public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass,
            IIntId<?, ? extends Serializable> id, boolean exactly) {
        return getInstance(clasz, entityClass, (Serializable) id, exactly);
    }

    /**
     * Every public getInstance ends here. For an ObjectNotFoundException the entity class is
     * looked up by name, left null if that lookup fails, and passed to throwObjectNotFound with
     * the entity identifier.
     */
    @SuppressWarnings("unchecked")
    private <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Serializable id,
            boolean exactly) {
        try {
            return loadOrGet(clasz, entityClass, id, exactly);
        } catch (RuntimeException e) {
            HibernateExceptionHandleService.handle(e, HibernateException.ObjectNotFoundException,
                    () -> {
                        Class<?> cls = null;
                        try {
                            cls = Class.forName(HibernateExceptionHandleService.INSTANCE.getEntityName(e));
                        } catch (Exception e2) {
                        }
                        BaseObject.throwObjectNotFound(cls, HibernateExceptionHandleService.INSTANCE.getEntityIdentifier(e));
                    });
            return null;
        }
    }

    /**
     * Runs a PL/SQL block that first tries SELECT FOR UPDATE NOWAIT on the object's row. On any
     * error it calls rtl.lock_get and retries with a one-second wait, and the block swallows
     * errors from that second try. JDBC errors are only logged, so the caller's retry loop decides
     * the outcome.
     */
    private void lockGet(BaseObject obj) {
        final String tableName = obj.getTable$name();
        final String id = obj.getIdentifier().toString();

        String sql = " declare " +
                " x varchar2(1); " +
                " v_id varchar(16) := :id; " +
                "begin " +
                " select 1 into x from <TABLE> where id = v_id FOR UPDATE nowait; " +
                "exception when others then " +
                " begin " +
                "  rtl.lock_get(v_id, 'V$LOCK'); " +
                "  select 1 into x from <TABLE> where id = v_id FOR UPDATE wait 1; " +
                " exception when others then " +
                "  null; " +
                " end; " +
                "end;";

        // String.replace substitutes every occurrence, so both SELECT statements get the table
        // name.
        sql = sql.replace("<TABLE>", tableName);

        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();

        Connection connection = OperationContext.get().getDAO().getCurrentConnection();

        // The current connection is raised to heavy initialization before the call, unless heavy
        // is already the required level.
        if (initializationLevel != InitSessionLevel.HEAVY_INITIALIZATION) {
            ConnectionService.setInitializationLevel(connection, InitSessionLevel.HEAVY_INITIALIZATION);
        }

        try {

            try (CallableStatement cs = connection.prepareCall(sql)) {
                cs.setString("id", id);
                cs.executeUpdate();
            } catch (SQLException e) {
                logger.error(e.getMessage(), e);
            }

        } finally {
            // Restores the service's required initialization level even when prepareCall or
            // execution fails.
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
        }
    }

    /**
     * Walks only the superclasses of cls and compares names, not Class objects. So
     * InstanceWithStringId itself returns false, while any class that descends from it, at any
     * depth, returns true.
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
}
