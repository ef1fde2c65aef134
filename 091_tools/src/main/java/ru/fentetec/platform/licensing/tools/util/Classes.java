/*
 * Keeps objects in insertion order, each optionally under a unique string key. The map serves key
 * lookups, and the list holds every entry, with a null key for unkeyed ones, so positions count
 * both kinds; add and remove keep the two in step. For example, after add(a, "x") and add(b),
 * getItem("x") and getItem(0) both return a, getItem(1) returns b, and add(c, "x") returns false.
 */
package ru.fentetec.platform.licensing.tools.util;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

public class Classes {

    private Map<String, Object> classesMap = new HashMap<String, Object>();
    private List<Map.Entry<String, Object>> classesList = new ArrayList<Map.Entry<String, Object>>();

    /**
     * An empty key stores the object unkeyed; a duplicate key is rejected with false and nothing
     * is stored. A null key fails on length().
     */
    public boolean add(Object clazz, String sKey) {
        if (sKey.length() > 0) {
            if (classesMap.containsKey(sKey)) {
                return false;
            }
            classesMap.put(sKey, clazz);
            classesList.add(new AbstractMap.SimpleEntry<String, Object>(sKey, clazz));
        } else {
            classesList.add(new AbstractMap.SimpleEntry<String, Object>(null, clazz));
        }
        return true;
    }

    public boolean add(Object clazz) {
        return add(clazz, "");
    }

    /**
     * A String is treated as a key, and anything else is cast to Integer as a position; a missing
     * key or a position at or past the size returns null.
     */
    public Object getItem(Object vntIndexKey) {
        Object result;

        if (vntIndexKey instanceof String) {
            String vntIndexKeyString = (String) vntIndexKey;
            if (!classesMap.containsKey(vntIndexKeyString)) {
                return null;
            }
            result = classesMap.get(vntIndexKeyString);
        } else {
            int vntIndexKeyInteger = (Integer) vntIndexKey;
            if (classesList.size() <= vntIndexKeyInteger) {
                return null;
            }
            result = classesList.get(vntIndexKeyInteger).getValue();
        }

        return result;
    }

    public Object getItemVar(Object vntIndexKey) {
        return getItem(vntIndexKey);
    }

    public int getCount() {
        return classesList.size();
    }

    public void remove(Object vntIndexKey) {
        if (vntIndexKey instanceof String) {
            String vntIndexKeyString = (String) vntIndexKey;
            if (!classesMap.containsKey(vntIndexKeyString)) {
                return;
            }
            classesMap.remove(vntIndexKeyString);
            Map.Entry<String, Object> findEntry = null;
            // Keys are unique in the map, so at most one list entry matches.
            for (Map.Entry<String, Object> entry : classesList) {
                if (vntIndexKeyString.equals(entry.getKey())) {
                    findEntry = entry;
                }
            }
            if (findEntry != null) {
                classesList.remove(findEntry);
            }
        } else {
            int vntIndexKeyInteger = (Integer) vntIndexKey;
            if (classesList.size() <= vntIndexKeyInteger) {
                return;
            }
            Map.Entry<String, Object> entry = classesList.get(vntIndexKeyInteger);
            // Unkeyed entries have no map slot to clear.
            if (entry.getKey() != null) {
                classesMap.remove(entry.getKey());
            }
            classesList.remove(vntIndexKeyInteger);
        }
    }

    public Object getCollection() {
        return null;
    }

    private Map<String, Object> getCollectionMap() {
        return this.classesMap;
    }

    private List<Map.Entry<String, Object>> getCollectionList() {
        return this.classesList;
    }

    private void setCollection(Map<String, Object> newColMap, List<Map.Entry<String, Object>> newColList) {
        this.classesMap = newColMap;
        this.classesList = newColList;
    }

    public void forEach(Consumer<Object> consumer) {
        for (Map.Entry<String, Object> entry : classesList) {
            consumer.accept(entry.getValue());
        }
    }

    /**
     * Stops at the first false from the function and returns false; returns true when every call
     * returns true or the collection is empty.
     */
    public boolean forEach(Function<Object, Boolean> function) {
        for (Map.Entry<String, Object> entry : classesList) {
            boolean result = function.apply(entry.getValue());
            if (!result) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces this instance's map and list with the other instance's own objects rather than
     * copying them. Later changes through either instance show in both, and this instance's
     * previous entries are dropped.
     */
    public void addAll(Classes classes) {
        this.setCollection(classes.getCollectionMap(), classes.getCollectionList());
    }

    public void clear() {
        classesMap.clear();
        classesList.clear();
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }
}
