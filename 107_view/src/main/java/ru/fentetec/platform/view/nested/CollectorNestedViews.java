package ru.fentetec.platform.view.nested;

import java.util.Map;

/**
 * Puts the queries of nested views into a SQL text.
 */
public interface CollectorNestedViews {

    /**
     * @param sql   SQL text that refers to the views by name
     * @param views views keyed by the name as matched in the SQL (upper-cased; a quoted name keeps
     *              its quotes)
     * @return the SQL with the views' queries in place
     */
    String collect(String sql, Map<String, WithMetaInfo> views);
}
