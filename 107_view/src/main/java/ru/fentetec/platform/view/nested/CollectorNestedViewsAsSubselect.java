package ru.fentetec.platform.view.nested;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Replaces each reference to a nested view with its query as a parenthesised subselect, so
 * "FROM VW_STATES a1" becomes "FROM (SELECT ...) a1". Only name and query are used.
 */
public class CollectorNestedViewsAsSubselect implements CollectorNestedViews {

    /**
     * Same tokens the replacement helpers search: a run of characters that are not whitespace or
     * quotes, or a whole double- or single-quoted string. A name inside a string literal or glued
     * to other characters ("VW_COLUMNS.ID", "VW_COLUMNS,") is therefore never replaced.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");

    @Override
    public String collect(String sql, Map<String, WithMetaInfo> views) {
        if (views == null || views.isEmpty()) {
            return sql;
        }

        Matcher matcher = TOKEN_PATTERN.matcher(sql);
        StringBuffer result = new StringBuffer(sql.length());
        while (matcher.find()) {
            // Tokens are compared upper-cased, as the names were collected.
            WithMetaInfo view = views.get(matcher.group().toUpperCase());
            if (view != null) {
                matcher.appendReplacement(result, Matcher.quoteReplacement("(" + view.getQuery() + ")"));
            }
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
