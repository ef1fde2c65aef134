/*
 * IAuth implementation that accepts every request without looking at it.
 */
package ru.fentetec.platform.converter.servlet.auth;

import javax.servlet.http.HttpServletRequest;

/**
 * Fake authorization
 *
 */
public class Fake implements IAuth {

    @Override
    public boolean isValid(HttpServletRequest request) {

        return true;
    }
}
