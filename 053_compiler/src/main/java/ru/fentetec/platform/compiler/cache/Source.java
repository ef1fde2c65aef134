/*
 * Keeps text rows per type key, each under a BigDecimal line number. put adds or replaces one row;
 * get returns the rows at or after startLine as SourceRow objects sorted by line; remove drops
 * that same range. An unknown type gives an empty list or does nothing.
 */
package ru.fentetec.platform.compiler.cache;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Source {
    /**
     * HashMap keys compare with BigDecimal equals, so 1.0 and 1.00 are separate rows, though the
     * range checks treat them as equal.
     */
    private final Map<String, Map<BigDecimal,String>> types = new HashMap<>();

    public void put(String type, BigDecimal line, String text) {
        if (types.containsKey(type)) {
            types.get(type).put(line, text);
        } else {
            Map<BigDecimal,String> rows = new HashMap<>();
            rows.put(line, text);
            types.put(type,rows);
        }
    }

    public List<SourceRow> get(String type, BigDecimal startLine) {
        List<SourceRow> result = new ArrayList<>();
        if (!types.containsKey(type))
            return result;
        Map<BigDecimal,String> rows = types.get(type);
        Set<BigDecimal> resultIndexes = new HashSet<>();
        for (BigDecimal index : rows.keySet()) {
            // Inclusive bound: with rows 10, 20 and 30 and startLine 20, rows 20 and 30 are kept.
            if (index.compareTo(startLine) >= 0)
                resultIndexes.add(index);
        }
        List<BigDecimal> indexesList = new ArrayList<>(resultIndexes);
        Collections.sort(indexesList);
        for (BigDecimal index : indexesList) {
            result.add(new SourceRow(index, rows.get(index)));
        }
        return result;
    }

    public void remove(String type, BigDecimal startLine) {
        if (!types.containsKey(type))
            return;
        Map<BigDecimal, String> rows = types.get(type);
        Set<BigDecimal> resultIndexes = new HashSet<>();
        for (BigDecimal index : rows.keySet()) {
            if (index.compareTo(startLine) >= 0)
                resultIndexes.add(index);
        }
        // Removal waits until iteration ends, because removing inside the keySet loop would throw
        // ConcurrentModificationException.
        for (BigDecimal index : resultIndexes) {
            rows.remove(index);
        }
    }

}
