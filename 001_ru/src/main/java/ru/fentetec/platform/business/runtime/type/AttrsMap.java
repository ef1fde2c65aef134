/*
 * Pairs the entries of an old and a new qual table by their QUAL string and reports which
 * attributes are new or have a different NEWV value. composeQualsInfo walks both tables through
 * their first/next positions, filling a QUAL-keyed map of old/new pairs and the allQuals set.
 * diff() builds its result from that map and caches it. composeQualsInfo runs only from the first
 * diff() call, so getAllQuals returns an empty set until then.
 */
package ru.fentetec.platform.business.runtime.type;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import ru.fentetec.platform.business.runtime.core.valmgr;

public class AttrsMap {

    /**
     * Holds the old and new entry for one QUAL; a side stays null when its table has no entry with
     * that QUAL.
     */
    private class AttrPair {
        private valmgr.qual_info oldQualInfo;
        private valmgr.qual_info newQualInfo;

        public valmgr.qual_info getOld() {
            return oldQualInfo;
        }

        public void setOld(valmgr.qual_info value) {
            oldQualInfo = value;
        }

        public valmgr.qual_info getNew() {
            return newQualInfo;
        }

        public void setNew(valmgr.qual_info value) {
            newQualInfo = value;
        }
    }

    private final valmgr.qual_table oldAttrsList;

    private final valmgr.qual_table newAttrsList;

    /**
     * Union of the non-empty QUALs found in both tables.
     */
    private Set<String> allQuals = new HashSet<>();

    private Map<String, valmgr.qual_info> diffMap;

    public AttrsMap(valmgr.qual_table oldAttrsList, valmgr.qual_table newAttrsList) {
        this.oldAttrsList = oldAttrsList;
        this.newAttrsList = newAttrsList;
    }

    /**
     * The result is computed once and cached, so later calls return the same map even if the
     * tables have changed since. Keys are the QUAL of the new entry. An attribute only in the new
     * table counts as changed; one missing from the new table has no new value and is left out.
     */
    public Map<String, valmgr.qual_info> diff() {
        if (diffMap != null)
            return diffMap;

        // создаем результирующую мапу
        Map<String, AttrPair> map = composeQualsInfo();
        diffMap = new HashMap<>();

        // формируем список изменений атрибутов
        for (Map.Entry<String, AttrPair> entry : map.entrySet()) {
            AttrPair attrPair = entry.getValue();

            // NEWV values are compared by their string form, so old "5" and new "5" count as
            // unchanged, while old "5" and new "6" put the new entry in the result.
            String oldNew = attrPair.getOld() == null ? null : attrPair.getOld().NEWV.toString();
            String newNew = attrPair.getNew() == null ? null : attrPair.getNew().NEWV.toString();

            if (attrPair.getNew() != null && (attrPair.getOld() == null || !Objects.equals(oldNew, newNew))) {
                diffMap.put(attrPair.getNew().QUAL.toString(), attrPair.getNew());
            }
        }
        return diffMap;
    }

    public Set<String> getAllQuals() {
        return allQuals;
    }

    private Map<String, AttrPair> composeQualsInfo() {
        Map<String, AttrPair> map = new HashMap<>();

        // Cleared so that a rebuild holds only the current tables' QUALs.
        allQuals.clear();

        ru.fentetec.platform.core.runtime.type.Number position;
        for (position = oldAttrsList.first(); !position.isNull_booleanValue(); position = oldAttrsList.next(position)) {
            valmgr.qual_info cur = oldAttrsList.get(position);
            String qual = cur.QUAL.toString();
            // Entries with a null or empty QUAL are skipped entirely and appear neither in the map
            // nor in allQuals.
            if (qual != null && !qual.isEmpty()) {
                if (!map.containsKey(qual)) {
                    map.put(qual, new AttrPair());
                }

                // If a QUAL occurs more than once in a table, the later entry overwrites the
                // earlier one.
                map.get(qual).setOld(cur);
                allQuals.add(qual);
            }
        }

        // The new table is read second, so pairs made from old entries get their new side filled
        // here.
        for (position = newAttrsList.first(); !position.isNull_booleanValue(); position = newAttrsList.next(position)) {
            valmgr.qual_info cur = newAttrsList.get(position);
            String qual = cur.QUAL.toString();
            if (qual != null && !qual.isEmpty()) {
                if (!map.containsKey(qual)) {
                    map.put(qual, new AttrPair());
                }

                map.get(qual).setNew(cur);
                allQuals.add(qual);
            }
        }

        return map;
    }
}
