/*
 * Decides whether a request may use the converter servlet.
 */
package ru.fentetec.platform.converter.servlet.auth;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface for authorization
 *
 */
public interface IAuth {

    boolean isValid(HttpServletRequest request);
}
