/*
 * Carries the HTTP method, the request URL and a one-line error message, which the controllers'
 * exception handlers return as the 400 body.
 */
package ru.fentetec.platform.useradmin.controller;

import com.google.common.base.Strings;

public class ErrorInfo {

    public final String method;
    public final String url;
    public final String message;

    public ErrorInfo(String method, String url, Exception ex) {
        this.method = method;
        this.url = url;
        this.message = initMessage(ex);
    }

    /**
     * A null message becomes empty; only the line feed is searched, so "A\r\nB" yields "A\r" while
     * "A\nB" yields "A".
     */
    private String initMessage(Exception ex) {
        String msg = Strings.nullToEmpty(ex.getMessage());

        // Обрезает дополнительную информацию о месте возникновения ошибки.
        // Например:
        //ru.fentetec.platform.useradmin.service.acl.exception.SubjectAlreadyExistException: Subject with name "111" already exist!
        //	at ru.fentetec.platform.useradmin.service.acl.GroupServiceImpl.add(GroupServiceImpl.java:88)
        //	at ru.fentetec.platform.useradmin.web.acl.GroupController.add(GroupController.java:60)

        int newLinePos = msg.indexOf('\n');
        return (newLinePos > -1)
                ?  msg.subSequence(0, newLinePos).toString()
                : msg;

    }
}
