/*
 * Keeps two sets of method ids from the z#recall_mtd_cfg configuration in Ehcache. One holds every
 * configured method and is returned by getMethodsCore1. The other holds only those with
 * c_mode_prog = '1' and is checked by the static isCore1MethodProgRecall through a lazily created
 * shared instance. Both go through getList, which returns the cached set or runs the SQL once and
 * caches the result. When a BusinessObjectNotFoundException escapes, each caller clears its cache
 * and retries once. A query failure before any success switches the instance off through
 * notMapped, and from then on getList returns null.
 */
package ru.fentetec.platform.business.runtime.method.core1;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Ehcache;

import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.hibernate.SQLQuery;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Класс обеспечивающий прогрев кэша ehcache для сравнения для не programRecall - programRecall методов
 */
public class ViewCallMethodsImpl implements ViewMethodsCore1 {

  /**
   * Once true, every getList call on this instance returns null without touching the cache or the
   * database. It is set only when a query fails before any query on this instance has succeeded.
   */
  private volatile boolean notMapped;
  /**
   * Set after the first successful query. From then on, query failures are logged as errors and no
   * longer switch the lookup off through notMapped.
   */
  private volatile boolean started;
  private static ILogger logger = Logger.getLogger(ViewMethodsCore1.class);
  /**
   * Hibernate query cache region evicted before the retry in getMethodsCore1. It holds the same
   * string as RECALL_CACHE.
   */
  private final String CACHE_REGION = ViewMethodsCore1Impl.class.getName();
  private static final String RECALL_CACHE = ViewMethodsCore1Impl.class.getName();
  /**
   * The "_" suffix puts the form list in an Ehcache cache of its own. Clearing RECALL_CACHE in
   * isCore1MethodProgRecall therefore leaves the form list in place.
   */
  private static final String RECALL_CACHE_ = ViewMethodsCore1Impl.class.getName() + "_";
  private static final String RECALL_PROG_KEY = "RECALL_PROG_KEY";
  private static final String RECALL_KEY = "RECALL_KEY";

  /**
   * Static, so cache creation in getList is serialized across all instances, not just within one.
   */
  private static Object lock = new Object();
  private static ViewCallMethodsImpl viewImpl;


  public static class Element {

    public static final String QUERY = "from " + ViewCallMethodsImpl.class.getName() + "$" + Element.class.getSimpleName();

    private String classid;
    private String shortName;
    private String id;

    public Element() {

    }

    public String getClassid() {
      return classid;
    }

    public void setClassid(final String classid) {
      this.classid = classid;
    }

    public String getId() {
      return id;
    }

    public void setId(final String id) {
      this.id = id;
    }

    public String getShortName() {
      return shortName;
    }

    public void setShortName(final String shortName) {
      this.shortName = shortName;
    }
  }

  /**
   * Возвращает список сконфигурированных методов для всех методов
   */
  @Override
  public Collection<String> getMethodsCore1() {
    try {
      // A null from getListForm, meaning the lookup is switched off or the query failed, is
      // returned as is. The empty list below is reached only after a second
      // BusinessObjectNotFoundException.
      return getListForm();
    }
    catch(BusinessObjectNotFoundException e) {
      if(logger.isDebugEnabled()) {
        logger.debug("queryCache object not found!!! cache region: " + CACHE_REGION);
      }
      // Evicts the query cache region and then tries once more. If that attempt also fails, the
      // stack trace is printed and the empty list is returned.
      SystemDAO.get().getCurrentSession().evictQueryCacheRegion(CACHE_REGION);
      try {
        return getListForm();
      } catch(BusinessObjectNotFoundException ex) {
        if(logger.isDebugEnabled()) {
          logger.debug("queryCache object not found second hint!!! cache region: " + CACHE_REGION);
        }
        ex.printStackTrace();
      }
    }
    return Collections.emptyList();
  }


  /**
   * Lazily creates the instance shared by all isCore1MethodProgRecall calls, so its notMapped and
   * started flags apply to every such call.
   */
  private static ViewCallMethodsImpl getSingleton() {
    if(viewImpl != null) {
      return viewImpl;
    }
    synchronized(ViewCallMethodsImpl.class) {
      if(viewImpl == null) {
        logger.debug("Creating new ViewCallMethodsImpl with default config");
        viewImpl = new ViewCallMethodsImpl();
      } else {
        logger.debug("Attempting to create an existing singleton of ViewCallMethodsImpl. Existing singleton returned.");
      }
      return viewImpl;
    }
  }

  /**
   * Проверка, что актуальный метод сконфигурирован как programRecall
   */
  public static boolean isCore1MethodProgRecall(String methodId){
    Set<String> methods = null;
    ViewCallMethodsImpl viewImpl = getSingleton();
    try {
      methods = viewImpl.getListProg();
    } catch(BusinessObjectNotFoundException e){
      if(logger.isDebugEnabled()) {
        logger.debug("Query results were not found!!! cache: " + RECALL_CACHE);
      }
      // Removes every entry of the prog cache so the retry below has to run the query again
      // instead of reading a cached value.
      Ehcache c = CacheManager.getInstance().addCacheIfAbsent(RECALL_CACHE);
      c.removeAll();
      try {
        methods = viewImpl.getListProg();
      } catch(BusinessObjectNotFoundException ex){
        if(logger.isDebugEnabled()) {
          logger.debug("Query results were not found on second hit!!! cache: " + RECALL_CACHE);
        }
        ex.printStackTrace();
      }
    }

    // A switched-off lookup, a failed query or two BusinessObjectNotFoundExceptions in a row all
    // leave methods null, and the method is then reported as not programRecall.
    if (methods == null) {
      return false;
    }
    return methods.contains(methodId);
  }

  /**
   * Возвращает id методов из кэша либо загружает их запросом и кладет в кэш.
   * При ошибке запроса возвращает null.
   */
  private Collection<String> getList(String cacheName, String cacheKey, String type, String sql) {

    if(notMapped) {
      return null;
    }

    Ehcache c = null;
    // addCacheIfAbsent creates the named cache from the CacheManager's default configuration when
    // it is missing.
    synchronized(lock) {
      c = CacheManager.getInstance().addCacheIfAbsent(cacheName);
    }
    net.sf.ehcache.Element el = c.get(cacheKey);
    // On a hit the stored set is returned with no query, so later changes to the configuration
    // tables are not seen until the entry is removed.
    if(el != null) {
      return (Set<String>) el.getValue();
    }
    try {
      SQLQuery query = SystemDAO.get().createSQLQuery(sql);
      // Read-only query fetching 1000 rows per round trip. The HashSet below drops duplicate ids
      // and makes contains lookups cheap.
      query.setReadOnly(true).setFetchSize(1000);
      HashSet<String> methId = new HashSet(query.list());

      // Only a successful result is cached. When the query fails, nothing is stored, so the next
      // call queries again unless notMapped has been set.
      c.put(new net.sf.ehcache.Element(cacheKey, methId));

      started = true;
      return  methId;
    }
    catch (BusinessObjectNotFoundException e){
      // Rethrown so the public callers can clear their cache and retry. Every other exception is
      // handled below.
      throw e;
    }
    catch (Exception e) {
      // Example: the very first call fails because the configuration table cannot be queried. A
      // warning is logged, notMapped becomes true and null is returned, and all later calls return
      // null at once. After a success, the same failure only logs an error.
      if(started) {
        logger.error("MethodsCore1 " + type + " recall error " + e.getMessage());
      }
      else {
        logger.warn("MethodsCore1 " + type + " recall is switched off because of " + e.getMessage());
        notMapped = true;
      }

      return null;
    }
  }

  private Set<String> getListProg() {
    // Selects the ids of methods matched by class id and short name to a row with c_mode_prog =
    // '1'. It adds the methods whose src_id or ext_id points to such a method. UNION removes
    // duplicate ids.
    return (java.util.Set<String>) getList(RECALL_CACHE, RECALL_PROG_KEY, "Prog",
            " select m.id from methods m, z#recall_mtd_cfg r " +
                    "where m.class_id = r.c_metaclass_id and m.short_name = r.c_method_shortname and r.c_mode_prog = '1' " +
                    "union select m2.id from methods m2, methods m, z#recall_mtd_cfg r " +
                    "where m.class_id = r.c_metaclass_id and m.short_name = r.c_method_shortname and r.c_mode_prog = '1' " +
                    "and m2.src_id = m.id " +
                    "union select m3.id from methods m3, methods m, z#recall_mtd_cfg r " +
                    "where m.class_id = r.c_metaclass_id and m.short_name = r.c_method_shortname and r.c_mode_prog = '1' " +
                    "and m3.ext_id = m.id");
  }

  private Collection<String> getListForm() {
    // Same three-part union as getListProg but without the c_mode_prog filter, so every method
    // configured in z#recall_mtd_cfg counts. It also includes methods linked to those through
    // src_id or ext_id.
    return getList(RECALL_CACHE_, RECALL_KEY, "Form",
            " select m.id from methods m, z#recall_mtd_cfg r " +
                    "where m.class_id = r.c_metaclass_id and m.short_name = r.c_method_shortname " +
                    "union select m2.id from methods m2, methods m, z#recall_mtd_cfg r " +
                    "where m.class_id = r.c_metaclass_id and m.short_name = r.c_method_shortname " +
                    "and m2.src_id = m.id " +
                    "union select m3.id from methods m3, methods m, z#recall_mtd_cfg r " +
                    "where m.class_id = r.c_metaclass_id and m.short_name = r.c_method_shortname " +
                    "and m3.ext_id = m.id");
  }

}
