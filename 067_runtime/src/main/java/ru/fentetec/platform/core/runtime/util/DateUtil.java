/*
 * Date arithmetic helpers: a calendar difference packed into one int as years, months and days, a
 * fractional month count, and readers of the current time.
 */
package ru.fentetec.platform.core.runtime.util;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateUtil {

	/**
	 * Returns years*10000 + months*100 + days, negated when pFrom is after pTo; the dates are
	 * swapped first so the borrow steps work forward.
	 */
	public static int getDiff(Date pFrom, Date pTo) {
		int lMultiplier = 1;
		if (pFrom.after(pTo)) {
			lMultiplier = -1;
			Date pTemp = pTo;
			pTo = pFrom;
			pFrom = pTemp;
		}
		Calendar lFrom = Calendar.getInstance();
		lFrom.setTime(pFrom);

		Calendar lTo = Calendar.getInstance();
		lTo.setTime(pTo);

		int lFromYear = lFrom.get(Calendar.YEAR);
		int lFromMonth = lFrom.get(Calendar.MONTH) + 1;
		int lFromDay = lFrom.get(Calendar.DATE);
		int lToYear = lTo.get(Calendar.YEAR);
		int lToMonth = lTo.get(Calendar.MONTH) + 1;
		int lToDay = lTo.get(Calendar.DATE);

		int lYearDiff = lToYear - lFromYear;
		int lMonthDiff = lToMonth - lFromMonth;
		int lDayDiff = lToDay - lFromDay;

		// Borrow a month. For 2020-01-31 to 2020-03-01 the day diff is -30 and the month before
		// March has 29 days, so max(29, 31) - 30 = 1 and the result is 101.
		if (lDayDiff < 0) {
			lMonthDiff--;

			Calendar lTemp = new GregorianCalendar();
			lTemp.setTime(pTo);
			lTemp.add(Calendar.MONTH, -1);

			lDayDiff = Math.max(lTemp.getActualMaximum(Calendar.DAY_OF_MONTH), lFromDay) + lDayDiff;
		}
		if (lMonthDiff < 0) {
			lYearDiff--;
			lMonthDiff = 12 + lMonthDiff;
		}
		return lMultiplier * (lYearDiff * 10000 + lMonthDiff * 100 + lDayDiff);
	}

	public static int getDiff(Timestamp dateFrom, Timestamp dateTo) {
		return getDiff(new Date(dateFrom.getTime()), new Date(dateTo.getTime()));
	}

	/**
	 * The result is negative when pFrom is before pTo. Times are cut to midnight, whole months are
	 * counted, and leftover days add days/31; for example, Jan 15 to Mar 20 gives -(2 + 5/31).
	 */
	public static double getDiffMonths(Date pFrom_, Date pTo_) {
		Date pTo = pTo_;
		Date pFrom = pFrom_;

		int lMultiplier = -1;
		if (pFrom_.after(pTo_)) {
			lMultiplier = 1;
			pTo = pFrom_;
			pFrom = pTo_;
		}

		Calendar lFrom = Calendar.getInstance();
		lFrom.setTime(pFrom);
		lFrom.set(Calendar.HOUR_OF_DAY, 0);
		lFrom.set(Calendar.MINUTE, 0);
		lFrom.set(Calendar.SECOND, 0);
		lFrom.set(Calendar.MILLISECOND, 0);
		Calendar lTo = Calendar.getInstance();
		lTo.setTime(pTo);
		lTo.set(Calendar.HOUR_OF_DAY, 0);
		lTo.set(Calendar.MINUTE, 0);
		lTo.set(Calendar.SECOND, 0);
		lTo.set(Calendar.MILLISECOND, 0);

		boolean lastDay = lTo.getActualMaximum(Calendar.DAY_OF_MONTH) == lTo.get(Calendar.DAY_OF_MONTH)
				&& lFrom.getActualMaximum(Calendar.DAY_OF_MONTH) == lFrom.get(Calendar.DAY_OF_MONTH);
		int count = 0;
		Calendar lStart = (Calendar) lFrom.clone();
		while (true) {
			lFrom = (Calendar) lStart.clone();
			// Months are added to the original start each time rather than stepped, so a start on
			// the 31st is not pinned to the 28th after February.
			lFrom.add(Calendar.MONTH, count + 1);
			if (lFrom.after(lTo)) {
				lFrom = (Calendar) lStart.clone();
				lFrom.add(Calendar.MONTH, count);
				Double diff = 0.0d;
				int days = 0;
				// When both dates fall on the last day of their month, leftover days are ignored
				// and only whole months count.
				if (!lastDay) {
					diff = ((lTo.getTimeInMillis() - lFrom.getTimeInMillis()) / (double) 86400000);
					days = diff.intValue();
				}
				return lMultiplier * (count + (days / 31d));
			}
			count++;
		}
	}

	public static Date getSysDate() {
		return new Date();
	}

	public static java.sql.Timestamp getSysTimestamp() {
		return new java.sql.Timestamp(System.currentTimeMillis());
	}

	public static long getTime() {
		// Hundredths of a second since the epoch.
		return new Date().getTime() / 10;
	}
}
