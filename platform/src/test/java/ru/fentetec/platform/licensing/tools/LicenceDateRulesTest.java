/*
 * Exercises Lib.libIsDateActual and SysOption.isActual against the fixed instant NOW, with days(n)
 * shifting it by n whole days.
 */
package ru.fentetec.platform.licensing.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ru.fentetec.platform.licensing.tools.installation.right.SysOption;

/**
 * The date rules of licences and options: a period is actual inside its bounds, an open bound is
 * unlimited, the days left count forward, and an option is actual only inside one of its periods.
 */
public class LicenceDateRulesTest {

    /**
     * Fixed instant, so results never depend on the clock.
     */
    private static final Date NOW = new Date(1_800_000_000_000L);

    private static Date days(long n) {
        return new Date(NOW.getTime() + TimeUnit.DAYS.toMillis(n));
    }

    @Test
    public void periodBoundsAndDaysLeft() {
        WrapClass<Long> daysToStart = new WrapClass<>();
        WrapClass<Long> daysToEnd = new WrapClass<>();

        // Start one day back and end ten days ahead: daysToEnd gets 10 and daysToStart gets -1,
        // each counted from now to the bound.
        assertTrue(Lib.libIsDateActual(NOW, days(-1), days(10), daysToStart, daysToEnd));
        assertEquals(Long.valueOf(10), daysToEnd.getValue());
        assertEquals(Long.valueOf(-1), daysToStart.getValue());

        // Start five days ahead means not yet actual, with daysToStart 5.
        assertFalse(Lib.libIsDateActual(NOW, days(5), days(10), daysToStart, daysToEnd));
        assertEquals(Long.valueOf(5), daysToStart.getValue());

        assertFalse(Lib.libIsDateActual(NOW, days(-10), days(-1)));
        assertTrue(Lib.libIsDateActual(NOW, null, null));
        // An end equal to NOW still counts, so the end bound is inclusive.
        assertTrue(Lib.libIsDateActual(NOW, days(-10), NOW));
    }

    @Test
    public void anOptionIsActualOnlyInsideOneOfItsPeriods() {
        SysOption option = new SysOption();
        // From and to entries pair up by their key, here "a", and later "b".
        option.getValidFrom().add(days(-20), "a");
        option.getValidTo().add(days(-10), "a");
        assertFalse(option.isActual(NOW));

        option.getValidFrom().add(days(-1), "b");
        option.getValidTo().add(days(1), "b");
        assertTrue(option.isActual(NOW));
        // Two days ahead is past the end of b and of a.
        assertFalse(option.isActual(days(2)));
        // A null date is never actual.
        assertFalse(option.isActual(null));
    }
}
