package com.taltavia.tools;

import com.sun.java.util.collections.LinkedList;
import com.sun.java.util.collections.NoSuchElementException;

/**
 * <p>
 * Class implements blocking queue concept.
 * Operations on the queue limited to <code>enqueu</code> and <code>dequeue</code>.
 * When <code>dequeue</code> called on empty queue the method blocks until queue is not empty or <code>Closed</code> exception is thrown.
 * <p>
 * Queue can be closed by call to <code>close</code>.
 * Any thread blocked on <code>dequeue</code> will be unblocked and <code>Closed</code> exception will be thrown.
 * All subsequent <code>enqueue</code> and <code>dequeue</code> called on
 * closed <code>BlockingQueue</code> will throw <code>Closed</code> exception.
 * <p>
 * <code>enqueue_final_item</code> method can be used to close
 * the <code>BlockingQueue</code> for further <code>enqueue</code> calls.
 * Threads blocked on <code>dequeue</code> will be unblocked after
 * last element in the queue will be consumed.
 * Subsequent <code>dequeue</code> calls will throw <code>Closed</code> exception.
 */
public class BlockingQueue {
    /**
     * Once true it stays true, and every later enqueue and dequeue throws Closed.
     */
    private boolean closed=false;
    /**
     * Set after the final item; dequeue closes the queue when the queue drains.
     */
    private boolean reject_enqueue_requests=false;
    private LinkedList elements=new LinkedList();

    
    
    /**
     * Disable the queue and causes rising of <code>Closed</code> 
     * exception in any thread blocked on queue dequeue operation.
     * <p>
     * On closed queue any call to <code>dequeue</code> or 
     * <code>enqueue</code> will cause exception <code>Closed</code>.
     */
    public synchronized void close()
	{
	    closed=true;
	    // Discards any items still queued; enqueue and dequeue test closed before touching
	    // elements.
	    elements=null;
	    /* wake up all threads blocked on dequeue request */
	    notifyAll();
	}
    
    /**
     * Removes and returns the first element from this queue.
     * @return the first element of the queue.
     * @exception InterruptedException caused by call to interrupt method of Thread class. 
     * @exception Closed casue by call to the method <code>close()</code> or 
     * <code>enqueue_final_item</code> method
     * @see #close()
     * @see #enqueue_final_item(Object obj)
     */
    public final synchronized Object dequeue() 
	throws InterruptedException, Closed
	{
	    if ( closed )
		throw new Closed();
	    
	    try {
		while(true)
		    {
			if ( elements.size() > 0 )
			    {
				Object obj = elements.removeFirst();
				// Taking the final item closes the queue and wakes the other waiting dequeuers, so
				// they throw Closed.
				if ( (elements.size()==0) && reject_enqueue_requests )
				    close();
				return obj;
			    } else
				{
				    // The loop re-tests the size after waking, since another dequeuer may already
				    // have taken the item.
				    wait(); /* throws the InterruptedException */
				    // After close, elements is null, so this check must come before the size test.
				    if ( closed )
					throw new Closed();
				}
		    }
	    } catch ( NoSuchElementException e) {
		// Unreachable: the size is checked under the same lock just before removeFirst.
		throw new java.lang.Error("Internal error");
	    }
	}
    
    /**
     * Adds an element to this queue.
     * @exception  Closed Exception causing when queue is closed by call to <code>close()</code> 
     * or <code>enqueue_final_item(Object obj)</code>
     * @see #close()
     * @see #enqueue_final_item(Object obj)
     */
    public final synchronized void enqueue(Object obj)
	throws Closed
	{
	    if ( closed || reject_enqueue_requests ) 
		throw new Closed();
	    elements.addLast(obj);
	    // Only one element was added, so waking one dequeuer is enough.
	    notify();
	}
    
    /**
     * Adds an element to this queue and forces further <code>enqueue</code> to throw the Closed Exception
     * @exception  Closed Exception causing when queue is closed by call to <code>close()</code> 
     * or <code>enqueue_final_item(Object obj)</code>.
     * @see #close()
     * @see #enqueue_final_item(Object obj)
     */
    public final synchronized void enqueue_final_item(Object obj)
	throws Closed
	{
	    // Enqueued first, so a closed or already finalised queue throws and the flag is left
	    // unchanged. A dequeuer woken here cannot run until this method returns, so it sees the
	    // flag when it takes the item.
	    enqueue(obj);
	    reject_enqueue_requests=true;
	}
    
    /**
     * Tests if <code>BlockingQueue</code> has elements.
     * @return  true if queue has some elements
     */
    public final synchronized boolean is_empty() { return closed || elements.size() <= 0; }
}
