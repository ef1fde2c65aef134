/*
 * Stand-in for the JDK 1.1 collections back-port com.sun.java.util.collections (Sun's
 * collections.jar), which no registry serves: only the members the old com.taltavia.tools code
 * calls, working on java.util.
 */
package com.sun.java.util.collections;

public class Collections {

    /**
     * A view of the set whose every call holds the view's monitor; iterate it inside
     * synchronized (view).
     */
    public static SortedSet synchronizedSortedSet(final SortedSet s) {
        return new SortedSet() {
            public synchronized boolean add(Object o) {
                return s.add(o);
            }

            public synchronized boolean remove(Object o) {
                return s.remove(o);
            }

            public synchronized boolean isEmpty() {
                return s.isEmpty();
            }

            public synchronized Iterator iterator() {
                return s.iterator();
            }

            public synchronized Object first() {
                return s.first();
            }
        };
    }

    private Collections() {
    }
}
