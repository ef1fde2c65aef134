/*
 * Puts a single final item into a new queue, dequeues it, and checks that the same item came back
 * and that the queue then reports empty.
 */
package com.taltavia.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A queue closed by taking its final item.
 */
public class BlockingQueueTest {

    @Test
    public void isEmptyAfterTheFinalItemWasTaken() throws Exception {
        BlockingQueue queue = new BlockingQueue();
        queue.enqueue_final_item("last");
        assertEquals("last", queue.dequeue());
        assertTrue(queue.is_empty());
    }
}
