/*
 * Stand-in for the JDK 1.1 collections back-port com.sun.java.util.collections (Sun's
 * collections.jar), which no registry serves: only the members the old com.taltavia.tools code
 * calls, working on java.util.
 */
package com.sun.java.util.collections;

public class LinkedList {

    private final java.util.LinkedList<Object> list = new java.util.LinkedList<>();

    public int size() {
        return list.size();
    }

    public void addLast(Object o) {
        list.addLast(o);
    }

    /** Removes and returns the first element; NoSuchElementException on an empty list. */
    public Object removeFirst() {
        if (list.isEmpty()) {
            throw new NoSuchElementException();
        }
        return list.removeFirst();
    }
}
