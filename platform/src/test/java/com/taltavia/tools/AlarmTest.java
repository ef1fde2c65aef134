package com.taltavia.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The shared timer: entries fire after their timeouts and can be taken back.
 */
public class AlarmTest {

    /**
     * An entry set while the timer waits on an earlier one leaves the other entries on time:
     * 2500 msec after it was set, not later by the time waited before the new entry came.
     */
    @Test
    public void anEntrySetDuringAWaitKeepsTheOthersOnTime() throws Exception {
        Alarm alarm = Alarm.getInstance();
        CountDownLatch second = new CountDownLatch(1);
        Alarmable first = () -> { };
        Alarmable later = () -> { };
        long start = System.currentTimeMillis();
        alarm.set(1500, first);
        alarm.set(2500, second::countDown);
        Thread.sleep(1200);
        alarm.set(5000, later);
        assertTrue(second.await(5, TimeUnit.SECONDS));
        long firedAfter = System.currentTimeMillis() - start;
        alarm.unset(later);
        assertTrue("fired after " + firedAfter + " msec", firedAfter < 2900);
    }

    @Test
    public void anUnsetEntryDoesNotFire() throws Exception {
        Alarm alarm = Alarm.getInstance();
        CountDownLatch fired = new CountDownLatch(1);
        Alarmable entry = fired::countDown;
        assertTrue(alarm.set(300, entry));
        assertTrue(alarm.unset(entry));
        assertFalse(fired.await(800, TimeUnit.MILLISECONDS));
    }
}
