package com.taltavia.tools;

/**
 * Class <code>Closed</code> is thrown when an attempt to acces closed queue occur
 *
 * @see       com.taltavia.tools.BlockingQueue#enqueue(Object obj)
 * @see       com.taltavia.tools.BlockingQueue#enqueue_final_item(Object obj)
 * @see       com.taltavia.tools.BlockingQueue#dequeue()
 */

public class Closed extends RuntimeException
{
    /**
     * Unchecked, so callers need not catch it; the message is always the same.
     */
    public Closed()
	{
	    super("Tried to access closed BlockingQueue");
	}
}
