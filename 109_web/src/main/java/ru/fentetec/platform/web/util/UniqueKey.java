package ru.fentetec.platform.web.util;

/**
 * Generates unique Id based on current server timestamp, assumes that timestamps will not repeat for same job
 */

public class UniqueKey {
  static int maxKey_ = 0;
  /**
   * Seconds past a fixed offset; pre-incrementing makes each call exceed the previous one, even
   * within one second.
   */
  public static synchronized int generate() {
    maxKey_ ++;
    int key = (int)((System.currentTimeMillis()/1000) - 979000000);
    if (key > maxKey_)
      maxKey_ = key;
    return maxKey_;
  }
}
