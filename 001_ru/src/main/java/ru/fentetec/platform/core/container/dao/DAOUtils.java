package ru.fentetec.platform.core.container.dao;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;

import ru.fentetec.platform.core.dao.DAO;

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
    dao.getCurrentSession().persist(o);
  }

  /**
   * Deletes the given object from the container database
   * using current platform session
   *
   * @param dao Current platform DAO to delete the object
   * @param o Object to be deleted
   */
  public static void delete(DAO dao, Object o) {
    dao.getCurrentSession().delete(o);
  }

  /**
   * Saves the given object into the container database
   * using current platform session
   *
   * @param dao Current platform DAO to save the object
   * @param o Object to be saved
   */
  public static void save(DAO dao, Object o) {
    dao.getCurrentSession().save(o);
  }

  public static <T> List<T> getElements(DAO dao, String queryName, boolean cacheable, String ... params) {

    Session session = dao.getCurrentSession();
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
    Session session = dao.getCurrentSession();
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
    Session session = dao.getCurrentSession();
    // Hibernate get returns null for an unknown id, and cast passes null through.
    return c.cast(session.get(c, id, lockMode));
  }

  private DAOUtils() {}

}
