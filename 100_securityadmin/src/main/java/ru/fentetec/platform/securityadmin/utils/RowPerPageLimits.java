/*
 * Computes row bounds for a 1-based page number: page 2 with size 10 gives from 11 and to 21.
 */
package ru.fentetec.platform.securityadmin.utils;

public class RowPerPageLimits {

    public static Integer from(Integer page, Integer size) {
        return page * size - (size - 1);
    }

    public static Integer to(Integer page, Integer size) {
        return page * size + 1;
    }
}
