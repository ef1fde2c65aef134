/*
 * Gives an ascending order on delay for the collections Comparator interface.
 */
package com.taltavia.tools;

import com.sun.java.util.collections.Comparator;

/**
 * Orders alarm items by their delay.
 */
class alarmItemComparator implements Comparator {
  public int compare (Object o1, Object o2) {
   // Compares instead of subtracting, so very large delays cannot overflow into a wrong sign.
   return     (((alarmItem) o1).delay > ((alarmItem) o2).delay) ? 1
            : (((alarmItem) o1).delay < ((alarmItem) o2).delay) ? -1
            : 0;
  }
  
  /**
   * Any two instances hold no state, so they count as equal.
   */
  public boolean equals (Object obj) {
    return obj instanceof alarmItemComparator;
  }
}
