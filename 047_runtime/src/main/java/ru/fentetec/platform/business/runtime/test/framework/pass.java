package ru.fentetec.platform.business.runtime.test.framework;

import junit.framework.Assert;

import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Checks for test scripts run as JUnit tests. Java test packages extend this class.
 */
@SuppressWarnings("deprecation")
public class pass {

    /**
     * Fails the test when the value differs from the expected one; two NULLs are equal.
     */
    public static void is_equal(Varchar2 value, Varchar2 expected) {
        Assert.assertEquals(expected == null ? null : expected.getValue(), value == null ? null : value.getValue());
    }
}
