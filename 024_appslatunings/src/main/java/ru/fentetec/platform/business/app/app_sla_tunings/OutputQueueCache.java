/*
 * Singleton holding a process-wide concurrent queue of DTOAqLibInt records. addCache only appends
 * to it, and any failure is logged with the queue name and rethrown as CoreRuntimeException with
 * code -25307.
 */
package ru.fentetec.platform.business.app.app_sla_tunings;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class OutputQueueCache {

    private static final ILogger logger = Logger.getLogger(OutputQueueCache.class);

    private static final OutputQueueCache INSTANCE = new OutputQueueCache();
    /**
     * The field is public and static, so every caller shares it and can reach it without
     * getInstance. ConcurrentLinkedQueue lets threads add records without locking.
     */
    public static Queue<DTOAqLibInt> queue;

static {
        queue = new ConcurrentLinkedQueue<>();
}

    private OutputQueueCache() {
    }

    public static OutputQueueCache getInstance() {
        return INSTANCE;
    }

    public void addCache(DTOAqLibInt rec) {
      try {
          queue.add(rec);
      } catch (Exception e) {
          logger.error("Ошибка отправки в очередь  " + rec.QUEUE_NAME + ":", e);
          throw new CoreRuntimeException(getClass().getSimpleName(),-25307,"Ошибка отправки в очередь   : " + e.getMessage());
      };
    }
}
