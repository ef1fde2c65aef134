/*
 * Checked exception for failed calls to the remote API, with a message and optionally the
 * underlying cause.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest;

/**
 * Ошибка API
 */
public class RestException extends Exception {

    private static final long serialVersionUID = -2624352032344870299L;

    public RestException(String msg) {
        super(msg);
    }

    public RestException(String msg, Throwable ex) {
        super(msg, ex);
    }
}
