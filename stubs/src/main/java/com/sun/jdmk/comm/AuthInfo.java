/*
 * Stand-in for the Java DMK user authentication information (com.sun.jdmk.comm.AuthInfo, Sun's
 * jdmkrt/jmxtools), which no registry serves: only what JmxHolder uses.
 */
package com.sun.jdmk.comm;

/**
 * A login and password that {@link HtmlAdaptorServer} accepts (HTTP basic authentication).
 */
public class AuthInfo {

    final String login;
    final String password;

    public AuthInfo(String login, String password) {
        this.login = login;
        this.password = password;
    }
}
