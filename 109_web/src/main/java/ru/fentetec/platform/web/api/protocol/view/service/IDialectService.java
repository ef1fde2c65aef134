/*
 * Dialect hook whose replaceMinus rewrites SQL text; MINUS_PLACEHOLDER is the marker string it
 * declares.
 */
package ru.fentetec.platform.web.api.protocol.view.service;

public interface IDialectService {
    String MINUS_PLACEHOLDER = "/*___MINUS___*/";

    String replaceMinus(String sql);
}
