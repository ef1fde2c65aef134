/*
 * Caches JMSQueueImpl instances by factory and queue name in two maps, one for transactional and
 * one for non-transactional queues, shared through Context.getPackage. A cached queue is handed
 * out only while its connection is started. Stale entries are dropped when looked up. A
 * transactional entry is also tied to the transaction savepoint that was active when it was
 * stored. initialize must run before any other method, because both maps start null. deinitialize
 * unmarks, closes and removes every entry.
 */
package ru.fentetec.platform.jms.dbi.impl;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.dao.TransactionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class JMSQueueCache extends ru.fentetec.platform.core.runtime.type.Package {

  private static final long serialVersionUID = -1768816105924003772L;

  private static final ILogger logger = Logger.getLogger(JMSQueueCache.class);

  /**
   * Each key holds at most one queue. getCachedQueue and putCachedQueue choose the map by the
   * transaction flag, so the same key can appear in both maps.
   */
  private Map<String, JMSQueueImpl> cacheTransaction;
  private Map<String, JMSQueueImpl> cacheNonTransaction;

  public void initialize() {
    cacheTransaction = new HashMap<>();
    cacheNonTransaction = new HashMap<>();
  }

  /**
   * Each queue is unmarked as cached before its session and connection are closed.
   */
  public void deinitialize() {
    for (JMSQueueImpl q : cacheTransaction.values()) {
      q.setCached(false);
      q.closeSession();
      q.closeConnection();
    }
    cacheTransaction.clear();
    for (JMSQueueImpl q : cacheNonTransaction.values()) {
      q.setCached(false);
      q.closeSession();
      q.closeConnection();
    }
    cacheNonTransaction.clear();
  }

  /**
   * Example: factory "QCF" and queue "ORDERS" give key "QCF$ORDERS".
   */
  private String getKey(String queueConnectionFactory, String queueName) {
    return queueConnectionFactory + "$" + queueName;
  }

  /**
   * Reads the private "savepoints" list of the current TransactionContext by reflection and
   * returns its last element. Returns null when there is no transaction or no savepoint, and also
   * when reflection fails, after logging the error.
   */
  @SuppressWarnings("unchecked")
  private String getActiveSavepoint() {
    TransactionContext tran = TransactionContext.get();
    Field fld;

    try {
      if (tran == null) {
        return null;
      }
      fld = TransactionContext.class.getDeclaredField("savepoints");
      fld.setAccessible(true);
      List<String> savepoints = (List<String>)fld.get(tran);
      if (savepoints.isEmpty()) {
        return null;
      }
      return savepoints.get(savepoints.size()-1);
    } catch (NoSuchFieldException | SecurityException | IllegalArgumentException | IllegalAccessException e) {
      logger.error(e);
      return null;
    }
  }

  /**
   * Returns null on a miss, on a stopped connection, or on a savepoint mismatch. A stopped
   * connection also removes its entry, while a mismatch keeps the entry for its own savepoint.
   */
  public JMSQueueImpl getCachedQueue(boolean enableTransaction, String queueConnectionFactory, String queueName) {

    String key = getKey(queueConnectionFactory, queueName);
    if (!enableTransaction && cacheNonTransaction.containsKey(key)) {
      JMSQueueImpl q = cacheNonTransaction.get(key);
      if (q.isConnectionStarted()) {
        return q;
      } else {
        cacheNonTransaction.remove(key);
      }
    } else if (enableTransaction && cacheTransaction.containsKey(key)) {
      JMSQueueImpl q = cacheTransaction.get(key);
      if (q.isConnectionStarted()) {
        // если сохранен savepoint, выдаем закэшированный только следующем за ним
        if ((q.getActiveSavepoint() == null && getActiveSavepoint() == null) || (q.getActiveSavepoint() != null && q.getActiveSavepoint().equals(getActiveSavepoint()))) {
          return q;
        }
      } else {
        cacheTransaction.remove(key);
      }
    }
    return null;
  }

  /**
   * The first queue stored under a key wins; a later one for the same key is neither marked nor
   * stored.
   */
  public void putCachedQueue(JMSQueueImpl queue) {
    String key = getKey(queue.getQueueConnectionFactoryName(), queue.getQueueName());
    if (!queue.isEnableTransaction() && !cacheNonTransaction.containsKey(key)) {
      queue.setCached(true);
      cacheNonTransaction.put(key, queue);
    } else if (queue.isEnableTransaction() && !cacheTransaction.containsKey(key)) {
      // Records the savepoint active now, which getCachedQueue later compares against.
      queue.setActiveSavepoint(getActiveSavepoint());
      queue.setCached(true);
      cacheTransaction.put(key, queue);
    }
  }

}
