/*
 * A single callback that Publisher and Multicaster use to pass objects on.
 */
package com.taltavia.tools;

public interface Subscriber {
  public void receive (Object p);
}
