/*
 * Buffers outgoing DTOAqLibInt records and sends them in batches. Each addCache call appends one
 * record. getBatch then drains up to MAX_BATCH_SIZE records under the instance lock, and putBatch
 * sends them one by one through PutRec outside the lock. Sending runs on the caller's thread
 * inside addCache, so a send failure reaches whichever caller triggered the batch.
 */
package ru.fentetec.platform.business.app.app_sla_tunings;

import java.util.ArrayList;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class OutputQueueCacheAlternate {

    private static final ILogger logger = Logger.getLogger(OutputQueueCacheAlternate.class);

    private static final OutputQueueCacheAlternate INSTANCE = new OutputQueueCacheAlternate();
    public static Queue<DTOAqLibInt> queue;
    private final static int MAX_BATCH_SIZE = 10;
    static {
            queue = new ConcurrentLinkedQueue<>();
    }

    private OutputQueueCacheAlternate() {
    }

    public static OutputQueueCacheAlternate getInstance() {
        return INSTANCE;
    }

    public void addCache(DTOAqLibInt rec) {
      try {
          queue.add(rec);
          // With 10 records waiting, nothing is taken. The 11th add makes getBatch poll 10 and
          // leave 1, so records wait until the count goes past the limit.
          putBatch(getBatch());

      } catch (Exception e) {
          logger.error("Ошибка отправки в очередь  " , e);
          // The RuntimeException rethrown by putBatch also lands here, so callers see code -25307
          // whether the add or a send failed.
          throw new CoreRuntimeException(getClass().getSimpleName(),-25307,"Ошибка отправки в очередь   : " + e.getMessage());
      };
    }

    // Takes up to MAX_BATCH_SIZE records, but only once more than MAX_BATCH_SIZE are waiting
    private synchronized ArrayList<DTOAqLibInt> getBatch() {
        ArrayList<DTOAqLibInt> list = new ArrayList<DTOAqLibInt>();
        int batchSize = MAX_BATCH_SIZE;
        if (queue.size()> MAX_BATCH_SIZE) {
            while (batchSize != 0 && queue.size()>0) {
                DTOAqLibInt rec = queue.poll();
                batchSize--;
                list.add(rec);
            }
        }
        return list;
    }


    private void putBatch(ArrayList<DTOAqLibInt> list ) {
        RuntimeException failure = null;
        for (DTOAqLibInt rec : list)
            try {
                logger.info("put SLA record into QUEUE:" + rec.QUEUE_NAME);
                PutRec.putRecToQueue(rec);
            } catch (RuntimeException e) {
                logger.error("Error put SLA record into QUEUE:" + rec.QUEUE_NAME +":",  e);
                // The first failure is rethrown only after the rest of this batch, already polled,
                // has been sent.
                if (failure == null) failure = e;
            };
        if (failure != null) throw failure;
    }
}
