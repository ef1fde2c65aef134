/*
 * Authorises a request only when an HTTP session already exists and holds an attribute named after
 * the User class; it never creates a session.
 */
package ru.fentetec.platform.converter.servlet.auth;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import ru.fentetec.platform.core.container.security.orm.User;

public class JSession implements IAuth {

    @Override
    public boolean isValid(HttpServletRequest request) {

        HttpSession session = request.getSession(false);
        return (session != null) && (session.getAttribute(User.class.getName()) != null);
    }
}
