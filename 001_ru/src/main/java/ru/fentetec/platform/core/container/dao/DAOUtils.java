package ru.fentetec.platform.core.container.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.impl.SessionImpl;
import ru.fentetec.platform.hibernate.util.HibernateUtil;

/**
 * Static helpers that all act on the DAO's current Hibernate session. The private constructor
 * prevents instances.
 */
public class DAOUtils {

  /**
   * Persists the given object into the container database
   * using current platform session
   *
   * @param dao Current platform DAO to persist the object
   * @param o Object to be persisted
   */
  public static void persist(DAO dao, Object o) {
    session(dao).persist(o);
  }

  /**
   * Deletes the given object from the container database
   * using current platform session
   *
   * @param dao Current platform DAO to delete the object
   * @param o Object to be deleted
   */
  public static void delete(DAO dao, Object o) {
    session(dao).delete(o);
  }

  /**
   * Saves the given object into the container database
   * using current platform session
   *
   * @param dao Current platform DAO to save the object
   * @param o Object to be saved
   */
  public static void save(DAO dao, Object o) {
    session(dao).save(o);
  }

  public static <T> List<T> getElements(DAO dao, String queryName, boolean cacheable, String ... params) {

    Session session = session(dao);
    Query query = session.getNamedQuery(queryName);
    // params must have an even length, as name and value pairs. With an odd length, the last pass
    // throws ArrayIndexOutOfBoundsException.
    if (params != null) {
      int i = 0;
      // params are name/value pairs
      while (i < params.length) {
        // Arguments evaluate left to right, so params[i] is the name and params[i+1] is the value.
        // For example, ("id", "5") binds :id to "5".
        query.setString(params[i++], params[i++]);
      }
    }
    query.setCacheable(cacheable);
    return query.list();
  }

  /**
   * Package-private form that always enables caching.
   */
  static <T> Collection<T> listAllOfClass(DAO dao, Class<T> c) {
    return listAllOfClass(dao, c, true);
  }

  public static <T> Collection<T> listAllOfClass(DAO dao, Class<T> c, boolean cacheable) {
    Session session = session(dao);
    return session.createCriteria(c).setCacheable(cacheable).list();
  }

  public static <T> T getById(DAO dao, Class<T> c, Serializable id) {
    return getById(dao, c, id, LockMode.NONE);
  }

  public static <T> T getById(DAO dao, Class<T> c, Serializable id, LockMode lockMode) {
    // A null DAO returns null without touching any session.
    if (dao == null) {
      return null;
    }
    Session session = session(dao);
    // Hibernate get returns null for an unknown id, and cast passes null through.
    return c.cast(session.get(c, id, HibernateUtil.getHibernateLockMode(lockMode)));
  }

  /**
   * The Hibernate session under the DAO's current platform session.
   */
  private static Session session(DAO dao) {
    return ((SessionImpl) dao.getCurrentSession()).getHibernateSessionWrapper();
  }

  private DAOUtils() {}

}
