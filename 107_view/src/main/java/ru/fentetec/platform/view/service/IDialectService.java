/*
 * Declares dialect-specific SQL rewrites; implementations must supply the minus rewrite, while
 * both view rewrites default to returning the SQL unchanged.
 */
package ru.fentetec.platform.view.service;

public interface IDialectService {
    String MINUS_PLACEHOLDER = "/*___MINUS___*/";

    String replaceMinus(String sql);

    default String replaceMetaclassesView(String sql) {
        return sql;
    }

    default String replaceUsersView(String sql) {
        return sql;
    }
}
