/*
 * Stand-in for the JDK 1.1 collections back-port com.sun.java.util.collections (Sun's
 * collections.jar), which no registry serves: only the members the old com.taltavia.tools code
 * calls, working on java.util.
 */
package com.sun.java.util.collections;

/**
 * A set ordered by its comparator; elements the comparator finds equal are one element.
 */
public class TreeSet implements SortedSet {

    private final java.util.TreeSet<Object> set;

    public TreeSet(final Comparator comparator) {
        this.set = new java.util.TreeSet<>(comparator::compare);
    }

    public boolean add(Object o) {
        return set.add(o);
    }

    public boolean remove(Object o) {
        return set.remove(o);
    }

    public boolean isEmpty() {
        return set.isEmpty();
    }

    public Object first() {
        if (set.isEmpty()) {
            throw new NoSuchElementException();
        }
        return set.first();
    }

    public Iterator iterator() {
        final java.util.Iterator<Object> i = set.iterator();
        return new Iterator() {
            public boolean hasNext() {
                return i.hasNext();
            }

            public Object next() {
                if (!i.hasNext()) {
                    throw new NoSuchElementException();
                }
                return i.next();
            }
        };
    }
}
