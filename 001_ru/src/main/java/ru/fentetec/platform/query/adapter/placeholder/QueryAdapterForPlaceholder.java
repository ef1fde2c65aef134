/*
 * Declares the SQL comment markers that queries are written with and the adaptSql method each
 * database-specific adapter implements to turn a marked query into that database's SQL.
 */
package ru.fentetec.platform.query.adapter.placeholder;

public interface QueryAdapterForPlaceholder {
    /**
     * Each marker is written as an SQL block comment.
     */
    String MINUS_PLACEHOLDER = "/*___MINUS___*/";
    String LISTAGG1_PLACEHOLDER = "/*___LISTAGG1___*/";
    String LISTAGG2_PLACEHOLDER = "/*___LISTAGG2___*/";
    String LISTAGG3_PLACEHOLDER = "/*___LISTAGG3___*/";
    String CAST1_PLACEHOLDER = "/*___CASTT1___*/";
    String CAST2_PLACEHOLDER = "/*___CASTT2___*/";
    String COLLECT1_PLACEHOLDER = "/*COLLECT+*/";
    String COLLECT2_PLACEHOLDER = "/*COLLECT-*/";
    String CAST_TYPE1_PLACEHOLDER = "/*CAST_TYPE+*/";
    String CAST_TYPE2_PLACEHOLDER = "/*CAST_TYPE-*/";
    String RECURSIVE_PLACEHOLDER = "/*___RECURSIVE___*/";
    String ALIAS_PLACEHOLDER = "/*___AS___*/";
    /**
     * Unlike the others, this marker ends with a space, which is replaced along with it.
     */
    String NO_KEY_PLACEHOLDER = "/*__NO_KEY__*/ ";

    String adaptSql(String expression);
}
