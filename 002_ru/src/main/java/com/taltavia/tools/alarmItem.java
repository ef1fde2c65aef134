/*
 * Holds a delay together with the Alarmable it belongs to.
 */
package com.taltavia.tools;

class alarmItem {
  public long delay;
  public Alarmable obj;
  
  public alarmItem (long delay, Alarmable obj) {
    this.delay = delay;
    this.obj   = obj;
  }
}
