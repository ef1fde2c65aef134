package ru.fentetec.platform.view.jump;

import java.util.regex.Matcher;

import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.util.RegexUtils;

public class BeforeJumpParametersCorrector {
    /**
     * Returns only the SQL before the first "BeforeJump", and removes the scalar bindings
     * referenced after it.
     */
    public String correction(String sql, ViewSqlBindings bindings) {
        String[] splitSql = sql.split("(?i)BeforeJump");
        // split gives a single element only when the marker does not occur in any letter case.
        if (splitSql.length == 1) { // нет beforeJump
            return sql;
        }
        if (bindings == null) { //зашли из кастомного источника данных
            return sql; // не смогу здесь поменять биндинги
        }
        // Only the text between the first and second occurrence of "BeforeJump" is searched for
        // parameters.
        Matcher parametersCorrectorMatcher = RegexUtils.getParametersCorrectorMatcher(splitSql[1]);

        /*
        WITH SS AS (
          SELECT fake             Fake,
                 101               Scode,
                 beforeJump(to_char(s.scode), 'SCODE', 'SCODE', :FK$100004, :FK$100002, user) -- здесь надо погасить параметры в биндингах
            FROM b_dictionary s
           CROSS JOIN (select null fake from dual) fake
           WHERE s.r_cod = :FK$100004
           GROUP BY fake)
        SELECT Fake,
               Scode
        FROM SS
        */

        while (parametersCorrectorMatcher.find()) {
            String group = parametersCorrectorMatcher.group();
            // The leading ':' is cut to get the key, so ":FK$100004" removes "FK$100004". Object
            // bindings are not touched.
            bindings.getBindings().remove(group.substring(1));
        }

        return splitSql[0].trim();
    }
}
