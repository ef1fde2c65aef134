/*
 * Measures wall-clock time from a start instant set at construction or by reset, and renders
 * elapsed milliseconds as text. The shared static formatters keep mutable state, so each one is
 * locked on its own instance while it formats.
 */
package ru.fentetec.platform.web.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/*
 * Simple class to measure elapsed time
 */
public class Timer {
  private long start_;

  public Timer() {
    start_ = System.currentTimeMillis();
  }

  public void reset() {
    reset(System.currentTimeMillis());
  }

  public void reset(long start) {
    start_ = start;
  }

  public Date getStart() { return new Date(start_); }

  public long getDelta() {
    return System.currentTimeMillis() - start_;
  }

  public String printDelta() {
    return printDelta(false);
  }

  /**
   * Plain mode formats the delta as a GMT clock time, so 3723000 ms gives 01:02:03 and a full day
   * wraps back to 00:00:00. Precise mode shows only seconds and milliseconds, so minutes are
   * dropped.
   */
  public String printDelta(boolean v_precise) {
    long ms = getDelta();
    if (v_precise)
      return printMillis(ms);
    else
      synchronized (df_) { return df_.format(new Date(ms)); }
  }

  private static DateFormat df_ = new SimpleDateFormat("HH:mm:ss");
  static {
    df_.setCalendar(Calendar.getInstance(new SimpleTimeZone(0, "GMT")));
  }
  private static DateFormat tf_ = new SimpleDateFormat("ss.SSS");
  private static DecimalFormat nf_ = new DecimalFormat("###0.000", new DecimalFormatSymbols(Locale.US));

  public static String printMillis(long ms) {
    synchronized (tf_) { return tf_.format(new Date(ms)); }
  }

  /**
   * US symbols fix the decimal separator to a dot, so 1234 ms prints as 1.234 in any default
   * locale.
   */
  public static String printSeconds(long ms) {
    synchronized (nf_) { return nf_.format(ms/1000.); }
  }
}
