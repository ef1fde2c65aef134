/*
 * Application exception whose message is always the fixed text "Not found".
 */
package ru.fentetec.platform.web.api.protocol;

public class NotFoundException extends ApplicationException {
    private static final long serialVersionUID = 1L;

    public NotFoundException() {
        super("Not found");
    }

}
