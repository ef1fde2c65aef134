/*
 * Stand-in for the JDK 1.1 collections back-port com.sun.java.util.collections (Sun's
 * collections.jar), which no registry serves: only the members the old com.taltavia.tools code
 * calls, working on java.util.
 */
package com.sun.java.util.collections;

public interface Set {

    boolean add(Object o);

    boolean remove(Object o);

    boolean isEmpty();

    Iterator iterator();
}
