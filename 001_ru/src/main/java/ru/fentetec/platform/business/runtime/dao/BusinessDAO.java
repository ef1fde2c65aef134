/*
 * Business-layer data access on top of the core DAO. It binds to a database unit chosen from
 * container settings and opens sessions from the shared business session factory with an
 * audit-trail interceptor keyed by the current user session. Reference objects (Ref,
 * RefWithStringId) are sent through their own BaseObject delete, refresh and lock methods, and
 * other objects go to the core DAO. DAOs are kept in a static registry by application id. Locking
 * retries failed acquisitions with a pause between attempts, and the getInstance overloads turn
 * ids of several types into one Serializable lookup through the wrapped session.
 */
package ru.fentetec.platform.business.runtime.dao;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.hibernate.HibernateException;
import org.hibernate.Interceptor;
import org.hibernate.LazyInitializationException;
import org.hibernate.LockMode;
import org.hibernate.ObjectNotFoundException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.exception.LockAcquisitionException;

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
import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.dao.CDAContainer;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.dao.DatabaseType;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SpecialEntity;
import ru.fentetec.platform.hibernate.event.AuditTrailInterceptor;
import ru.fentetec.platform.hibernate.impl.SessionWrapper;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class BusinessDAO extends DAO {
  /**
   * Lets callers reach the default instance through the IBusinessDAOProvider interface.
   */
  public static class Provider implements IBusinessDAOProvider {
    @Override
    public DAO get() {
      return BusinessDAO.get();
    }
  }

  private static final ILogger logger = Logger.getLogger(BusinessDAO.class);
  /**
   * Key under which the operation context holds the database type chosen for the current
   * operation.
   */
  private static final String DB_TYPE_ATTRIBUTE = BusinessDAO.class.getName() + ".current-type";

  /**
   * Application id to DAO registry that DataSourceService.getClassDAO reads. It is declared before
   * instance because static initializers run in textual order, so the map already exists when the
   * static block calls set.
   */
  private static Map<String, BusinessDAO> map = new HashMap<String, BusinessDAO>();
  /**
   * Built at class load, which calls readAlias and CDAContainer, so global settings and the
   * container must be ready before BusinessDAO is first touched.
   */
  private static BusinessDAO instance = new BusinessDAO();

  static {
    set(BusinessDAO.class.getName(), instance);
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

  /**
   * Replaces any DAO already registered under the same id.
   */
  public static void set(String applicationId, BusinessDAO dao) {
    map.put(applicationId, dao);
  }

  /**
   * Stored per operation; getCurrentDatabaseType reads it back.
   */
  public static void setCurrentDatabaseType(DatabaseType type) {
    OperationContext.get().setAttribute(DB_TYPE_ATTRIBUTE, type);
  }

  protected BusinessDAO() {
    super(CDAContainer.get().getDatabaseUnit(readAlias()));
  }

  protected BusinessDAO(DatabaseUnit dbu) {
    super(dbu);
  }

  private static String readAlias() {
    String alias = GlobalSettings.get().getContainerSetting("dao.business.database-unit");
    // An explicit setting wins. Otherwise the alias is taken only when exactly one database unit
    // exists. With zero or several units and no setting, null is returned.
    if (alias == null && CDAContainer.get().getDatabaseUnits().size() == 1)
      alias = CDAContainer.get().getDatabaseUnits().iterator().next().getAlias();
    return alias;
  }

  public DatabaseType getCurrentDatabaseType() {
    DatabaseType type = (DatabaseType) OperationContext.get().getAttribute(DB_TYPE_ATTRIBUTE);
    // Falls back to the default type when none was set or when this DAO's unit has no database
    // defined for the stored type.
    if (type == null || !getDatabaseUnit().hasDatabaseDefined(type))
      type = DatabaseType.getDefault();
    return type;
  }

  /**
   * Every BusinessDAO shares the holder's static factory, which stays null until
   * BusinessSessionFactoryHolder.doBuildSessionFactory has run.
   */
  protected SessionFactory getSessionFactory() {
    return BusinessSessionFactoryHolder.sessionFactory;
  }

  protected Interceptor getSessionInterceptor() {
    Long su = null;
    // The Integer user session id is widened to Long. With no user session, the interceptor gets
    // null.
    Integer id = SessionContext.get().getUserSessionId(this);
    if (id != null)
      su = id.longValue();
    return new AuditTrailInterceptor(su);
  }

  public void save(Object object) throws HibernateException {
    try {
      super.save(object);
    } finally {
      Session session = getCurrentSession();
      if (session instanceof SessionWrapper)
        ((SessionWrapper) session).evictExpiredEntities();
    }
    ((BaseObject) object).setStructure$(false);
  }

  public void delete(Object object) throws HibernateException {
    // References delete themselves through BaseObject.delete instead of the session.
    if (object instanceof Ref || object instanceof RefWithStringId) {
      ((BaseObject) object).delete();
    } else {
      super.delete(object);
    }
  }

  /**
   * Null objects and those BaseObject.isObjectNull$ reports as null are skipped without error.
   */
  public void refresh(Object object) throws HibernateException {
    if (object != null && (object instanceof Ref || object instanceof RefWithStringId)) {
      ((BaseObject) object).refresh$();
    } else if (object != null && !BaseObject.isObjectNull$(object)) {
      super.refresh(object);
    }
  }

  public void refresh(Object object, LockMode lockMode) throws HibernateException {
    if (object != null && (object instanceof Ref || object instanceof RefWithStringId)) {
      ((BaseObject) object).refresh$(lockMode);
    } else if (object != null && !BaseObject.isObjectNull$(object)) {
      super.refresh(object, lockMode);
    }
  }

  /**
   * With no mode, references get lock$(LockMode.NONE) and CoreObject instances always go to the
   * core lock. Other objects are locked unless they test as null. If that test itself throws
   * LazyInitializationException, they are locked anyway.
   */
  public void lock(Object object) throws CoreRuntimeException {
    if (object == null)
      return;
    
    if (object != null && (object instanceof Ref || object instanceof RefWithStringId)) {
      ((BaseObject) object).lock$(LockMode.NONE);
    } else if (object instanceof CoreObject) {
      super.lock(object);
    } else {
      try {
        if (!BaseObject.isObjectNull$(object))
          super.lock(object);
      } catch (LazyInitializationException e) {
        super.lock(object);
      }
    }
  }

  public void lock(Object object, LockMode lockMode) throws CoreRuntimeException {
    lock(object, lockMode, false, null);
  }

  public void lock(Object object, LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait) throws CoreRuntimeException {
    lock(object, lockMode, false, wait);
  }

  public void lock(Object object, LockMode lockMode, boolean force) throws CoreRuntimeException {
    lock(object, lockMode, force, null);
  }

  public void lock(Object object, LockMode lockMode, boolean force, ru.fentetec.platform.core.runtime.type.Number wait) throws CoreRuntimeException {
    if (object == null)
      return;
    
    // NONE takes the one-argument path, which skips the use-lock setting and the retry loop.
    if (lockMode == LockMode.NONE) {
      lock(object);
      return;
    }
    
    // Unless forced, a disabled global use-lock setting makes this a no-op.
    if (!force && !GlobalSettings.get().isUseLock())
      return;
    
    int count = 1;

    // A wait value sets the retry count, with zero or negative clamped to 0. Without one, the
    // "lock.count" setting is used, defaulting to 1. A non-numeric setting makes parseInt throw
    // NumberFormatException.
    if (wait != null) {
      count = ((wait.getIntValue() > 0) ? wait.getIntValue() : 0);
    } else if (GlobalSettings.get().hasContainerSetting("lock.count")) {
      count = Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.count"));
    }

    // Pause in milliseconds between attempts; zero or less retries without pausing.
    int sleep = 100;
    if (GlobalSettings.get().hasContainerSetting("lock.sleep"))
      sleep = Integer.parseInt(GlobalSettings.get().getContainerSetting("lock.sleep"));

    ObjectLockManager lockManager = null;
    String objId = null;
    String clsId = null;
    
    boolean objectNeedUpgradeNowaitLock = true;
    // The counter starts at 0 for UPGRADE_NOWAIT, so that mode gets one extra attempt. With count
    // 3, NOWAIT tries at i=0,1,2,3 (four attempts), while other modes try at i=1,2,3 (three).
    int i = (lockMode == LockMode.UPGRADE_NOWAIT) ? 0 : 1;
    while (true) {
      try {
        // a failed lock acquisition is turned into cannot_lock and retried below
        try {
          if (logger.isDebugEnabled())
            logger.debug("locking [" + i + "/" + count + "] object " + object);
          if (object instanceof BaseObject) {
            if (lockMode == LockMode.UPGRADE_NOWAIT) {

              // The lock-manager check runs only on the first pass. Retries reuse its decision and
              // the objId/clsId it computed.
              if (i == 0) {
                lockManager = OperationContext.get().getObjectLockManager();
                // When form-entity locking is enabled, an object the manager already marks as
                // locked is not locked again. Otherwise lockManager is nulled so nothing gets
                // recorded.
                if (lockManager.isLockFormEntityEnabled()) {
                  objId = ((BaseObject) object).getIdentifier().toString();
                  clsId = ((BaseObject) object).getClassId().getValue();
                  objectNeedUpgradeNowaitLock = !lockManager.isObjectLocked(objId, clsId);
                } else {
                  lockManager = null;
                }
              }
              
              if (objectNeedUpgradeNowaitLock) {
                ((BaseObject) object).lockForUpdateSynchronized(lockMode);
                // Recorded as locked only after lockForUpdateSynchronized returned without
                // throwing.
                if (lockManager != null)
                   lockManager.setObjectLocked(objId, clsId);
              }

            } else if (lockMode == LockMode.UPGRADE) {
              ((BaseObject) object).lockForUpdateSynchronized(lockMode);
            } else {
              super.lock(object, lockMode);
            }
          } else {
            super.lock(object, lockMode);
          }
          // Success leaves the retry loop.
          return;
        } catch (LockAcquisitionException e) {
          // Turns a database lock conflict into cannot_lock so the outer handler treats it as
          // retriable.
          throw new rtl.cannot_lock(lockException(object, e));
        }
      } catch (rtl.cannot_lock e) {
        if (logger.isDebugEnabled())
          logger.debug("locking [" + i + "/" + count + "] error:" + e);
        // Once the counter reaches count, the last failure is rethrown wrapped with the object's
        // identity.
        if (i >= count)
          throw new rtl.cannot_lock(lockException(object, e));
        i++;
        try {
          if (sleep > 0)
            Thread.sleep(sleep);
        } catch (InterruptedException e1) {
          // Restores the interrupt flag and stops retrying.
          Thread.currentThread().interrupt();
          throw new rtl.cannot_lock(lockException(object, e1));
        }
      } catch (HibernateException e) {
        // Any other Hibernate failure ends locking at once, with no retry.
        throw new rtl.cannot_lock(lockException(object, e));
      }
    }
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, BigDecimal id) {
    return getInstance(clasz, entityClass, id, false);
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, BigDecimal id, boolean exactly) {
    // A null id passes through as a null Long. A fractional value such as 12.5, or one outside the
    // long range, makes longValueExact throw, and that case is reported through
    // BaseObject.throwObjectNotFound with the class's simple name. 12.0 becomes 12.
    Long longValue = null;
    if (id != null) {
      try {
        longValue = Long.valueOf(id.longValueExact());
      } catch (ArithmeticException e) {
        BaseObject.throwObjectNotFound(clasz.getSimpleName(), id);
      }
    }
    return getInstance(clasz, entityClass, longValue, exactly);
  }
  
  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, ru.fentetec.platform.core.runtime.type.Number id) {
    // The cast steers a null id to the Long overload, since a bare null would be ambiguous among
    // the overloads.
    if (id == null)
      return getInstance(clasz, entityClass, (Long) null);
    return getInstance(clasz, entityClass, id.getValue());
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Varchar2 id) {
    // Same cast trick, sending a null id down the String path.
    if (id == null)
      return getInstance(clasz, entityClass, (String) null);
    return getInstance(clasz, entityClass, id.getValue());
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Long id, boolean exactly) {
    return getInstance(clasz, entityClass, (Serializable) id, exactly);
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Long id) {
    return getInstance(clasz, entityClass, id, false);
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, String id, boolean exactly) {
    // Kernel classes keep string ids unchanged. Other ids are parsed as long, and "12.0" or "1E1"
    // are reparsed through BigDecimal to 12 and 10. "12.5" is reported as object not found.
    if (id == null || isKernelClassObject(clasz))
      return getInstance(clasz, entityClass, (Serializable) id, exactly);
    try {
      return getInstance(clasz, entityClass, Long.valueOf(Long.parseLong(id)), exactly);
    } catch (NumberFormatException e) {
      //ИД может прийти не в целочисленной записи - надо перепарсить
      return getInstance(clasz, entityClass, new BigDecimal(id), exactly);
    }
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, String id) {
    return getInstance(clasz, entityClass, id, false);
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  public <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, IIntId<?, ? extends Serializable> id, boolean exactly) {
    // The composite id is passed as is, with no numeric conversion.
    return getInstance(clasz, entityClass, (Serializable) id, exactly);
  }

  /**
   * Получение экземпляра нужного класса по идентификатору
   */
  private <T extends SpecialEntity> T getInstance(Class<T> clasz, Class<? extends T> entityClass, Serializable id, boolean exactly) {
    // Requires the current session to be a SessionWrapper; any other session ends in
    // CoreRuntimeException. ObjectNotFoundException from loadOrGet is handed to
    // BaseObject.throwObjectNotFound.
    Session session = getCurrentSession();
    if (session instanceof SessionWrapper) {
      try {
        return ((SessionWrapper) session).loadOrGet(clasz, entityClass, id, exactly);
      } catch (ObjectNotFoundException e) {
        BaseObject.throwObjectNotFound(e);
      }
    }
    throw new CoreRuntimeException("Session is not wrapped!");
  }

  /**
   * True when any ancestor, not the class itself, has InstanceWithStringId as its superclass.
   * Classes are compared by name, so a copy loaded by another class loader still matches.
   */
  public static boolean isKernelClassObject(Class<?> cls) {
    for (Class<?> tmp = cls; tmp.getSuperclass() != null; tmp = tmp.getSuperclass()) {
      if (tmp.getSuperclass().getName().equals(InstanceWithStringId.class.getName()))
        return true;
    }
    return false;
  }

  /**
   * Uses the business class id and identifier for a BaseObject. For other objects it uses the Java
   * class name and toString.
   */
  private static LockException lockException(Object object, Throwable cause) {
    if (object instanceof BaseObject)
      return new LockException(((BaseObject) object).getClassId().toString(), ((BaseObject) object)
        .getIdentifier().toString(), cause);
    return new LockException(object.getClass().getName(), String.valueOf(object), cause);
  }
}
