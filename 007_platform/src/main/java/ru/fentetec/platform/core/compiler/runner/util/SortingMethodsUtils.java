/*
 * Orders a map of method records by dependency level read from the dependencies table. sorting
 * resets each record's clevel and refs and groups the rows into rtab, a method key mapped to a
 * 0-based list of the keys it references inside p_ids. sortScanEx then assigns levels pass by
 * pass, and arrangeIdList sorts the records by level and rekeys p_ids to positions 1..n. Table ids
 * become keys through hashId, so p_ids must be keyed the same way, and the caller's map is changed
 * in place.
 */
package ru.fentetec.platform.core.compiler.runner.util;

import com.google.common.collect.Maps;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

import ru.fentetec.platform.core.compiler.runner.model.IdRec;
import ru.fentetec.platform.core.runtime.exception.BadArgumentException;

@SuppressWarnings("unused")
public class SortingMethodsUtils {

    /**
     * find() lets the match sit anywhere in a name, so "XA.B.C" also matches; when any name
     * matches, the matching methods are pinned to level 0 and their dependencies are dropped
     * before levelling.
     */
    private static final java.util.regex.Pattern methodNamePatter = java.util.regex.Pattern.compile("A\\..*\\..*");

    public static void sorting(Map<Integer, IdRec> p_ids, Connection conn) {
        // Ordering by referencing_id keeps all references of one method together, which the
        // grouping loop below relies on; excluding self-references keeps a method from waiting on
        // itself.
        String sql = "select distinct referencing_id,referenced_id from dependencies\r\n"
                + "        where referencing_type in ('M','V') and\r\n" + "              referenced_type = 'M' and\r\n"
                + "              referenced_id<>referencing_id\r\n" + "        order by referencing_id";
        try {
            String v_name;
            try (PreparedStatement ps = conn.prepareStatement(sql); ResultSet rs = ps.executeQuery()) {
                int j, jj;
                Map<Integer, Integer> res;
                Map<Integer, Map<Integer, Integer>> rtab = Maps.newTreeMap();
                boolean no_ref, v_crt = true;
                for (Map.Entry<Integer, IdRec> method : p_ids.entrySet()) {
                    method.getValue().setClevel(0);
                    method.getValue().setRefs(0);
                    if (v_crt && methodNamePatter.matcher(method.getValue().getName()).find()) {
                        v_crt = false;
                    }
                }
                no_ref = false;
                v_name = "";
                j = jj = 0;
                while (rs.next()) {
                    if (!v_name.equals(rs.getString("referencing_id"))) {
                        // Closes the previous group: a method in p_ids whose references all point
                        // outside p_ids has no rtab entry and gets clevel 1, while methods never
                        // seen as referencing stay at 0. The last group has no following row, so
                        // it is closed after the loop.
                        if (no_ref && !rtab.containsKey(j)) {
                            p_ids.get(j).setClevel(1);
                        }
                        v_name = rs.getString("referencing_id");
                        j = hashId(v_name);
                        no_ref = p_ids.containsKey(j);
                    }
                    if (no_ref) {
                        jj = hashId(rs.getString("referenced_id"));
                        if (p_ids.containsKey(jj)) {
                            // Appends under the next free index, so references 7 then 9 give {0:7,
                            // 1:9}.
                            if (rtab.containsKey(j)) {
                                int sz = rtab.get(j).size();
                                rtab.get(j).put(sz, jj);
                            } else {
                                res = new TreeMap<>();
                                res.put(0, jj);
                                rtab.put(j, res);
                            }
                        }
                    }
                }
                if (no_ref && !rtab.containsKey(j)) {
                    p_ids.get(j).setClevel(1);
                }
                if (!v_crt) {
                    for (Map.Entry<Integer, IdRec> method : p_ids.entrySet()) {
                        if (methodNamePatter.matcher(method.getValue().getName()).find()) {
                            method.getValue().setClevel(0);
                            rtab.remove(method.getKey());
                        }
                    }
                }
                Integer scan = sortScanEx(p_ids, rtab);
                rtab.clear();
                arrangeIdList(p_ids, scan);
            }

        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Sorts the records by clevel and rekeys p_tbl to 1..cnt in that order; ids maps a position to
     * a record key, and vls maps a record key to its sort value and later to its new position.
     */
    private static void arrangeIdList(Map<Integer, IdRec> p_tbl, Integer maxLevel) {
        int i, cnt, idx, lvl;
        Map<Integer, Integer> ids = new TreeMap<>(); // index=>id
        Map<Integer, Integer> vls = new TreeMap<>(); // index/id=>value
        idx = 0;
        cnt = p_tbl.size();
        if (cnt == 0) {
            return;
        }
        if (maxLevel == null) {
            lvl = 0;
        } else {
            lvl = maxLevel;
        }
        if (lvl < 0) {
            lvl = 1;
        }
        // With no level bound every clevel is raised by one; unless all cnt levels are distinct
        // and within 2..cnt-1, the maps are cleared and the sort below runs with lvl 1.
        if (lvl == 0) {
            for (Map.Entry<Integer, IdRec> rtab : p_tbl.entrySet()) {
                rtab.getValue().setClevel(rtab.getValue().getClevel() + 1);
                lvl = rtab.getValue().getClevel();
                if (lvl > 1 && lvl < cnt && !ids.containsKey(lvl)) {
                    ids.put(lvl, rtab.getKey());
                    vls.put(rtab.getKey(), lvl);
                }
            }
            if (ids.size() == cnt) {
                idx = cnt;
                lvl = 0;
            } else {
                lvl = 1;
                ids.clear();
                vls.clear();
            }
        }

        if (lvl > 0) {
            idx = 0;
            for (Map.Entry<Integer, IdRec> rtab : p_tbl.entrySet()) {
                idx += 1;
                ids.put(idx, rtab.getKey());
                // Level first, current position second, and every value differs: cnt=3, keys 10,
                // 20, 30 with clevels 2, 0, 1 give 7, 2, 6, so the order becomes 20, 30, 10.
                vls.put(rtab.getKey(), rtab.getValue().getClevel() * cnt + idx);
            }
            sorting(ids, vls, 1, idx);
        }

        for (i = 1; i <= idx; i++) {
            vls.put(ids.get(i), i);
        }
        // Permutes in place: position ii receives record j, and a record already under key ii is
        // moved to key j with ids and vls updated to follow it. In the example, 20, 30 and 10 move
        // to keys 1, 2 and 3, and their old keys are removed.
        for (int ii = 1; ii <= idx; ii++) {
            int j = ids.get(ii);
            if (ii != j) {
                IdRec rec = p_tbl.get(j);
                if (p_tbl.containsKey(ii)) {
                    ids.put(vls.get(ii), j);
                    vls.put(j, vls.get(ii));
                    p_tbl.put(j, p_tbl.get(ii));
                } else {
                    p_tbl.remove(j);
                }
                p_tbl.put(ii, rec);
            }
        }
    }

    /**
     * Quicksort over positions p_left..p_right of p_idx, ascending by p_vals of the stored key,
     * with the middle value as pivot; only p_idx is permuted.
     */
    private static void sorting(Map<Integer, Integer> p_idx, Map<Integer, Integer> p_vals, int p_left, int p_right) {
        int i = p_left;
        int j = p_right;
        int n = (i + j) / 2;
        int x = p_vals.get(p_idx.get(n));
        do {
            while (x < p_vals.get(p_idx.get(j))) {
                j = j - 1;
            }
            while (p_vals.get(p_idx.get(i)) < x) {
                i = i + 1;
            }
            if (i <= j) {
                n = p_idx.get(i);
                p_idx.put(i, p_idx.get(j));
                p_idx.put(j, n);
                i = i + 1;
                j = j - 1;
            }
        } while (i <= j);
        if (p_left < j) {
            sorting(p_idx, p_vals, p_left, j);
        }
        if (i < p_right) {
            sorting(p_idx, p_vals, i, p_right);
        }
    }

    /**
     * Each pass removes from rtab every method whose remaining references have all left rtab and
     * gives it clevel = scan. When a pass removes nothing, the pending method with the most refs
     * not yet tried (ss) is removed with the current level; if the next pass is still stuck, that
     * method is put back with its saved list refs1 and another is tried. Returns the last scan.
     */
    private static int sortScanEx(Map<Integer, IdRec> ctab, Map<Integer, Map<Integer, Integer>> rtab) {
        int cnt, scan, ij, jj, i;
        Integer i1;
        boolean no_ref;
        cnt = rtab.size();
        ij = 0;
        scan = 1;
        jj = -1;
        i1 = null;
        i = 0;
        no_ref = true;
        List<Integer> ss = new ArrayList<>();
        Map<Integer, Integer> refs = new TreeMap<>();
        Map<Integer, Integer> refs1 = new TreeMap<>();
        int chk;
        // Example with keys in this order: rtab {A:[B], B:[C]} with C absent raises scan to 2; B
        // loses C and gets 2 while A still waits, then the next pass gives A 3 and 3 is returned.
        while (cnt > 0) {
            if (ij == 0) {
                scan += 1;
            }
            int j, ii;
            Iterator<Map.Entry<Integer, Map<Integer, Integer>>> iteratorRtab = rtab.entrySet().iterator();
            while (iteratorRtab.hasNext()) {
                Map.Entry<Integer, Map<Integer, Integer>> objectJ = iteratorRtab.next();
                j = objectJ.getKey();
                jj = objectJ.getKey();
                refs.clear();
                refs.putAll(objectJ.getValue());
                Iterator<Map.Entry<Integer, Integer>> iteratorRefs = refs.entrySet().iterator();
                while (iteratorRefs.hasNext()) {
                    Map.Entry<Integer, Integer> refsTemp = iteratorRefs.next();
                    final Integer refsValue = refsTemp.getValue();
                    if (rtab.containsKey(refsValue)) {
                        // Reference counts are gathered only on the first pass and on the pass
                        // after each cycle break.
                        if (no_ref) {
                            ctab.get(refsValue).setRefs(ctab.get(refsValue).getRefs() + 1);
                        }
                    } else {
                        iteratorRefs.remove();
                    }
                }
                if (refs.size() == 0) {
                    iteratorRtab.remove();
                    ctab.get(j).setClevel(scan);
                } else {
                    objectJ.getValue().clear();
                    objectJ.getValue().putAll(refs);
                }
            }
            no_ref = false;
            chk = rtab.size();
            if (cnt == chk && ij < chk) {
                ii = 0;
                iteratorRtab = rtab.entrySet().iterator();
                while (iteratorRtab.hasNext()) {
                    j = iteratorRtab.next().getKey();
                    i = ctab.get(j).getRefs();
                    // Strict > keeps the first key among equal counts; every count is reset to 0
                    // while scanning.
                    if (i > ii && !ss.contains(j)) {
                        ii = i;
                        jj = j;
                    }
                    ctab.get(j).setRefs(0);
                }
                ctab.get(jj).setClevel(scan);
                // A first attempt commits the candidate: scan rises and chk drops by one to match
                // the removal below. A retry instead restores the previous candidate i1, so the
                // size stays chk.
                if (check(i1, jj)) {
                    ij = 0;
                    ss.clear();
                    chk = chk - 1;
                    scan += 1;
                } else {
                    rtab.put(i1, refs1);
                }
                ij += 1;
                i1 = jj;
                refs1 = new TreeMap<>(rtab.get(jj));
                ss.add(jj);
                rtab.remove(jj);
                no_ref = true;
            } else {
                i1 = null;
                ij = 0;
            }
            cnt = chk;
        }
        return scan;
    }

    private static boolean check(Integer i1, Integer jj) {
        if (i1 == null) {
            return true;
        } else {
            return i1.equals(jj);
        }
    }

    // Формирование числового идентификатора на основе строкового с использованием алгоритма перемешивания (hashCode)
    // Для нечисловых строк генерирует отрицательные значения
    public static Integer hashId(String pId) {
        // A numeric string keeps its own value, e.g. "42" gives 42; anything else, null included,
        // is hashed.
        try {
            return Integer.valueOf(pId);
        } catch (NumberFormatException e) {
            return (-1 * ((int) hashValue(pId, 1, Integer.MAX_VALUE)));
        }
    }

    /**
     * Working in long lets the negation of Integer.MIN_VALUE stay positive; with base 1 and
     * hashSize Integer.MAX_VALUE the result is 1..Integer.MAX_VALUE, so hashId yields
     * -Integer.MAX_VALUE..-1. A null name is hashed as an empty string.
     */
    private static long hashValue(String name, long base, long hashSize) {
        if (hashSize == 0) {
            throw new BadArgumentException();
        }
        String n = (name == null) ? "" : name;
        long h = n.hashCode();
        if (h < 0) {
            h = -h;
        }
        return base + (h % hashSize);
    }

}
