/*
 * Supplies fixed SELECT definitions over the users table for two view names found in SQL text,
 * using the same tokenize, upper-case, look-up and collect steps as the metaclass replacement.
 * Both definitions return the same rows and differ only in their column aliases.
 */
package ru.fentetec.platform.postgre.runtime.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.view.nested.CollectorNestedViews;
import ru.fentetec.platform.view.nested.CollectorNestedViewsAsSubselect;
import ru.fentetec.platform.view.nested.WithMetaInfo;

public class UsersReplacement {
    private static final Pattern pattern = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
    private static final Map<String, String> replacement = new HashMap<>();
    static {
        replacement.put("VW_USERS", "SELECT\r\n" +
                "'USERS' as CLASS_ID, u.username as ID, u.\"name\"\r\n" +
                ", u.username\r\n" +
                ", u.\"type\"\r\n" +
                ", u.properties\r\n" +
                "FROM users u");
        // The key keeps its double quotes, so only the quoted identifier matches: "z#users"
        // upper-cases to this key, while unquoted z#users does not. Columns here carry C_ prefixed
        // aliases.
        replacement.put("\"Z#USERS\"", "SELECT\r\n" +
                "'USERS' as CLASS_ID, u.username as ID, u.\"name\" as C_NAME\r\n" +
                ", u.username as C_USERNAME\r\n" +
                ", u.\"type\" as C_TYPE\r\n" +
                ", u.properties as C_PROPERTIES\r\n" +
                "FROM users u");
    }

    private final CollectorNestedViews collector = new CollectorNestedViewsAsSubselect();

    public String replace(String sql) {

        Map<String, WithMetaInfo> result = new HashMap<>();

        Matcher matcher = pattern.matcher(sql);

        while(matcher.find()) {
            String match = matcher.group().toUpperCase();
            if(replacement.containsKey(match)) {
                result.put(match, WithMetaInfo.builder().name(match).isRecursive(false)
                        .columns("").query(replacement.get(match)).build());
            }
        }

        return collector.collect(sql, result);
    }
}
