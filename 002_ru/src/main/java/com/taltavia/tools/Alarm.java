package com.taltavia.tools;

import com.sun.java.util.collections.Collections;
import com.sun.java.util.collections.Iterator;
import com.sun.java.util.collections.Set;
import com.sun.java.util.collections.SortedSet;
import com.sun.java.util.collections.TreeSet;

import java.util.Date;

/**
 * <p>
 * The timers are sorted according to the desired timeout in msec
 * and maintained on behalf of all users.
 * Method set registers the object that will be notified
 * in given number of msec.
 */

/**
 ** Implementation of the Singleton pattern.
 */
public class Alarm extends Thread {
    /**
     * Static monitor for creating the single instance; the one-element array serves only as a lock
     * object.
     */
    private static int[] lock = new int[1];
    private boolean update = false;
    // Start of the current timed wait in msec, 0 while none runs.
    private long waitStart = 0;
    Alarmable toAlarm;
    private static volatile Alarm _instance = null;
    //list for holding items
    private SortedSet list = Collections.synchronizedSortedSet(new TreeSet(new alarmItemComparator()));

    static { new JDK11_unloading_fix(Alarm.class); }

    /**
     * The timer thread runs at the highest priority its thread group allows.
     */
    protected Alarm() {
	setPriority(getThreadGroup().getMaxPriority());
    }

    /**
     ** Get the Alarm instance.
     */
    public static Alarm getInstance() {
	// Checked again under the lock so that two racing callers create and start only one thread.
	if (_instance == null) {
	    synchronized (lock) {
		if (_instance == null) {
		    _instance = new Alarm();
		    _instance.start();
		}
	    }
	}
	return _instance;
    }	

    /**
     * <p>
     * Registers alarm object after the timeout msec.
     * If the object was already waiting for notification
     * it's removed first.
     * The protocol for notification is defined by interface {@link Alarmable Alarmable}.
     * @param timeout specifies the timeout in msec.
     * @param alarmable specifies Alarmable object registered for notification.
     * @return 'true' if object was accepted.
     */
    public synchronized boolean reset(long timeout,
				      Alarmable alarmable)
    {
	// Remove and set run under one monitor, so run cannot fire in between.
	unset(alarmable);
	return set(timeout, alarmable);
    }

    /**
     * Waits for the earliest registered item and notifies its object
     * when the timeout expires.
     */
    public synchronized void run() {
	long delay;
	// repeat forever 
	alarmItem item = null;
	// Stored delays are the msec remaining from the start of the current wait. Example: with
	// entries at 500 and 800, once the 500 msec wait expires the second becomes 300.
	while (! this.isInterrupted()) {
	    try {
		// wait on empty list or before start
		if (this.list.isEmpty()) {
		    this.waitStart = 0;
		    wait();
		    // after start-up comes here for the first time!!!
		    if (this.update)
			this.update = false;
		} else {
		    // Start of the wait, used to subtract the elapsed time if the thread is woken early.
		    this.waitStart = new Date().getTime();
		    // still empty list not possible here!
		    item = (alarmItem)list.first();
		    delay = item.delay;
		    /*
		     ** Wait on first entry
		     */
		    wait(delay);
		    // wakeup on timeout
		    if (! this.update) {
			// Removed before notifying, so alarm() may register the same object again with set.
			this.list.remove(item);
			// Notified on a new thread so a slow alarm() does not hold up later timers.
			runAlarm(item.obj);
			
			// update subsequent entries in list
			Iterator j=list.iterator();
			while (j.hasNext()) {
			    item = (alarmItem)j.next();
			    item.delay = item.delay - delay;
			}
			// wake-up on change
		    } else {
			// Woken by set or unset: every entry counts from the start of the wait (set adds the
			// time already waited to a new timeout), so each delay is reduced by the time waited.
			// For example, 1000 after 300 msec leaves 700. The floor of 1 keeps wait from getting
			// 0, which would wait with no timeout. The same reduction for all keeps the order.
			this.update = false;
			// calculate correct delay
			long waited = new Date().getTime() - this.waitStart;
			Iterator j=list.iterator();
			while (j.hasNext()) {
			    item = (alarmItem)j.next();
			    item.delay = (item.delay - waited <= 0) ? 1 : item.delay - waited;
			}
		    }
		}
		// catch continous loop
		if (this.isInterrupted())
		    break;
	    }
	    catch (IllegalArgumentException e) {
			// A negative delay makes wait throw; the current item is dropped without notification
			// and the loop goes on.
			Syslog.err(new StringBuffer("Alarm::run:"+
						"negative timeout:").
					   append(e.toString()).toString());
		list.remove(item);
	    }
	    catch (InterruptedException e) {
		// Interrupting the thread ends the timer loop for good.
		break;
	    }
	    catch (IllegalMonitorStateException e) {
		Syslog.err(new StringBuffer("Alarm::run:"+
					    "Bad state:").
			   append(e.toString()).toString());
		break;
	    }
	}
    }

    /**
     * Notifies the given object in its own thread.
     */
    private void runAlarm(Alarmable toAlarm) {
	// The target is passed through a field. The anonymous thread copies it while being constructed
	// on this thread, before a later call can overwrite it.
	this.toAlarm = toAlarm;
	Thread t = new Thread() {
		Alarmable p = init();
		
		private Alarmable init() {
		    return Alarm.this.toAlarm;
		}

		public void run() {
		    this.p.alarm();
		}
	    };
	t.start();
    }

    /**
     * <p>
     * Registers alarm object after the timeout msec.
     * The protocol for notification is defined by interface {@link Alarmable Alarmable}.
     * @param timeout specifies the timeout in msec.
     * @param alarmable specifies Alarmable object registered for notification.
     * @return 'true' if object was accepted.
     */
    public synchronized boolean set(long timeout, Alarmable alarmable)
    {
	// add event(timeout and object) to list; during a timed wait the delay counts from its start
	long waited = (this.waitStart == 0) ? 0 : new Date().getTime() - this.waitStart;
	boolean added = this.list.add(new alarmItem(timeout + waited,alarmable));
	// interrupt a timed wait
	if (added) {
	    this.update = true;
	    notify();
	}
	// False when the set already holds an equal item; then nothing is added and run is not woken.
	// True marks the next wakeup in run as a change, not a timeout.
	return added;
    }

    /**
     * <p>
     * Removes alarm object from sorted alarm list.
     * The protocol for notification is defined by interface {@link Alarmable Alarmable}.
     * @param alarmable specifies Alarmable object registered for notification.
     * @return 'true' if object was already awaiting for notification or 'false' if object was already notified or not set yet.
     */
    public synchronized boolean unset(Alarmable alarmable)
    {
	// Sets update so run treats the wakeup as a list change and recomputes the delays.
	// The list is ordered by delay only, so the object's entry is found by a walk.
	alarmItem found = null;
	Iterator j = this.list.iterator();
	while (found == null && j.hasNext()) {
	    alarmItem i = (alarmItem)j.next();
	    if (i.obj == alarmable)
		found = i;
	}
	boolean removed = (found != null) && this.list.remove(found);
	// interrupt a timed wait
	if (removed) {
	    this.update = true;
	    notify();
	}
	return removed;
    }
}
