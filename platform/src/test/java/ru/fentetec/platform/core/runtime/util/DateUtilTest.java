/*
 * Checks DateUtil's difference functions when the start date is the last day of a 31-day month.
 */
package ru.fentetec.platform.core.runtime.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class DateUtilTest {

	/**
	 * Months are 1-based here; clear drops the time of day, so each date falls at midnight.
	 */
	private static Date d(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		return c.getTime();
	}

	@Test
	public void diffFromLongMonthEnd() {
		assertEquals(101, DateUtil.getDiff(d(2021, 1, 31), d(2021, 3, 1)));
		// A later first date gives a negative result: one month plus 30/31 of a month.
		assertEquals(-(1 + 30 / 31d), DateUtil.getDiffMonths(d(2021, 3, 31), d(2021, 5, 30)), 1e-9);
	}
}
