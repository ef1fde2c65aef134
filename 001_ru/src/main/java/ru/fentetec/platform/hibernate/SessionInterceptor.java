package ru.fentetec.platform.hibernate;

import org.hibernate.Interceptor;

/**
 * Interceptor that a DAO attaches to the sessions it opens.
 */
public interface SessionInterceptor extends Interceptor {
}
