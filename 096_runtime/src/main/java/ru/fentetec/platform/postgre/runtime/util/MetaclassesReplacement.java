/*
 * Rewrites SQL text so that references to three metadata view names are supplied with fixed SELECT
 * definitions over the underlying tables. replace splits the SQL into tokens with a static
 * pattern, upper-cases each token and looks it up in a static name-to-query map filled once at
 * class load. Each hit becomes a WithMetaInfo entry, and the entries are handed to the collector
 * together with the unchanged input; the collector's output is returned. The map is only read
 * after class initialization, so all instances share it.
 */
package ru.fentetec.platform.postgre.runtime.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.view.nested.CollectorNestedViews;
import ru.fentetec.platform.view.nested.CollectorNestedViewsAsSubselect;
import ru.fentetec.platform.view.nested.WithMetaInfo;

public class MetaclassesReplacement {
    /**
     * Tokens are runs without whitespace or quotes, or whole quoted strings; punctuation stays
     * attached, so "vw_states," yields the token "VW_STATES," and is not recognized.
     */
    private static final Pattern pattern = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
    private static final Map<String, String> replacement = new HashMap<>();
    static {
        // Each ID column joins two keys with a dot, e.g. class 'A' and attribute 'B' give 'A.B'.
        replacement.put("VW_CLASS_ATTRIBUTES", "SELECT \r\n" +
                "ca.CLASS_ID || '.' || ca.ATTR_ID AS ID\r\n" +
                ", ca.*\r\n" +
                ", c.base_class_id\r\n" +
                ", c.target_class_id\r\n" +
                ", c.data_size\r\n" +
                ", c.data_precision\r\n" +
                "FROM CLASS_ATTRIBUTES ca\r\n" +
                "JOIN CLASSES c ON ca.self_class_id = c.id");

        replacement.put("VW_COLUMNS", "SELECT \r\n" +
                "c.short_name || '.' || cc.alias AS ID\r\n" +
                ", c.id criteria_id\r\n" +
                ", c.short_name criteria_sn\r\n" +
                ", cc.position POSITION\r\n" +
                ", cc.name name\r\n" +
                ", cc.base_class_id base_class_id\r\n" +
                ", cc.alias alias\r\n" +
                ", cc.qual qual\r\n" +
                ", cc.reference_id reference_id\r\n" +
                "FROM CRITERIA_COLUMNS cc\r\n" +
                "JOIN CRITERIA c ON c.id = cc.criteria_id");

        replacement.put("VW_STATES", "SELECT \r\n" +
                "s.class_id || '.' || s.id AS ID\r\n" +
                ", s.class_id\r\n" +
                ", s.id state_id\r\n" +
                ", s.name\r\n" +
                ", s.validate_method_sn\r\n" +
                ", s.LEFT\r\n" +
                ", s.top\r\n" +
                ", s.width\r\n" +
                ", s.height\r\n" +
                ", s.case_filter\r\n" +
                ", s.modified\r\n" +
                ", s.tag\r\n" +
                "FROM STATES s");
    }

    private final CollectorNestedViews collector = new CollectorNestedViewsAsSubselect();

    public String replace(String sql) {

        Map<String, WithMetaInfo> result = new HashMap<>();

        Matcher matcher = pattern.matcher(sql);

        while(matcher.find()) {
            String match = matcher.group().toUpperCase();
            // Keys are upper-case, so matching ignores case; repeated references overwrite the
            // same entry, leaving one definition per view.
            if(replacement.containsKey(match)) {
                result.put(match, WithMetaInfo.builder().name(match).isRecursive(false)
                        .columns("").query(replacement.get(match)).build());
            }
        }

        // When no names are recognized, the collector receives an empty map.
        return collector.collect(sql, result);
    }
}
