/*
 * Writes each println to a log file with a timestamp and thread hash prefix, and flushes after
 * each line. Before each write, switchLog compares today's date suffix with the suffix of the day
 * the file was last touched. When they differ, it closes this stream, renames the file with the
 * old suffix and installs a fresh LogStream as System.err.
 */
package com.taltavia.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * A PrintStream that prefixes each line with a timestamp and the thread hash,
 * and renames the log file to a dated name when the day changes.
 * @see	com.taltavia.tools.Syslog#err(String)
 */
public class LogStream extends PrintStream {
  /**
   * Gives six-digit year-month-day suffixes, so any two moments on the same local day compare
   * equal.
   */
  private SimpleDateFormat suffixFormat = new SimpleDateFormat("yyMMdd");
  /**
   * Stays null until the first write, which fills it from the file's last-modified time.
   */
  private String currentSuffix = null;
  private String fileName = null;
  SimpleDateFormat df = new SimpleDateFormat ("[dd MMM HH:mm:ss zzz] ");
  
  /**
   * A null filename turns off the daily switch, because switchLog does nothing without a name.
   */
  protected LogStream (FileOutputStream out, String filename) {
    super (out);
    df.setTimeZone (TimeZone.getDefault());
    suffixFormat.setTimeZone (TimeZone.getDefault());
    fileName = filename;
  }
  
  public LogStream (String filename) throws IOException {
    // Opens in append mode, so a restart on the same day keeps adding to the existing file.
    this (new FileOutputStream (filename, true), filename);
  }
  
  private String makeSuffix (Date date) {
    return suffixFormat.format (date);
  }
  
  /**
   * All three println overloads hold the lock for the whole line, so prefix and text from
   * different threads never interleave.
   */
  public synchronized void println (Object p) {
    switchLog (p);
    super.print (df.format (new Date()));
    super.print ("["+Thread.currentThread().hashCode()+"] ");
    super.println(p);
    super.flush();
  }
  
  public synchronized void println (String p) {
    switchLog (p);
    super.print (df.format (new Date()));
    super.print ("["+Thread.currentThread().hashCode()+"] ");
    super.println(p);
    super.flush();
  }
  
  public synchronized void println (char[] p) {
    switchLog (p);
    super.print (df.format (new Date()));
    super.print ("["+Thread.currentThread().hashCode()+"] ");
    super.println(p);
    super.flush();
  }
  
  /**
   * The line p is handed on so it can be written to the replacement stream after a switch.
   */
  private void switchLog (Object p) {
    if (fileName != null) {
      String newSuffix = makeSuffix (new Date());
      if (currentSuffix == null) {
        try {
          // A new LogStream gets its suffix from its freshly opened file, which carries today's
          // date, so it does not switch again at once.
          currentSuffix = makeSuffix (new Date(new File (fileName).lastModified()));
        } catch (SecurityException e) {
          Syslog.err ("Can't access log file: "+e.toString());
          return;
        }
      }
      // For example, a file last written yesterday and written to again today gets renamed to name
      // plus "." plus yesterday's suffix.
      if (!newSuffix.equals (currentSuffix)) {
        close();
        try {
          new File (fileName).renameTo (new File (fileName+"."+currentSuffix));
          // Further writes through System.err go to the new file under the original name.
          System.setErr (new LogStream (fileName));
          System.err.println (p);
        } catch (SecurityException e) {
          Syslog.err ("Access denied: "+e.toString());
          // Taking the new suffix on failure stops every later line from trying the same switch
          // again.
          currentSuffix = newSuffix;
          return;
        } catch (IOException e) {
          Syslog.err ("Can't switch log file: "+e.toString());
          currentSuffix = newSuffix;
          return;
        }
        currentSuffix = newSuffix;
      }
    }
  }
}
