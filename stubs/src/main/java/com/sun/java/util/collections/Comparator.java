/*
 * Stand-in for the JDK 1.1 collections back-port com.sun.java.util.collections (Sun's
 * collections.jar), which no registry serves: only the members the old com.taltavia.tools code
 * calls, working on java.util.
 */
package com.sun.java.util.collections;

public interface Comparator {

    int compare(Object o1, Object o2);

    boolean equals(Object obj);
}
