/*
 * Shows a username and password login form and checks the submitted credentials through a JAAS
 * LoginContext. initialize and unauthorized put the form fragment path and the input field names
 * on the request for the JSP. doAuthenticate reads the same fields, logs in and returns the
 * resulting Subject. Between doAuthenticate and authenticate, the LoginContext is kept in the
 * session attributes under this filter's name. When the inherited step ends, the finally block in
 * authenticate logs that context out and drops it.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;

import javax.security.auth.Subject;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.dao.authentication.NamePasswordAuthenticationCallbackHandler;
import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;

public class JaasBasedFormFilter extends FormAuthFilter {

    /**
     * These are request attribute keys shared with the form JSP, and each key's value equals its
     * constant name.
     */
    public static final String USERNAME_INPUT_NAME = "USERNAME_INPUT_NAME";
    public static final String PASSWORD_INPUT_NAME = "PASSWORD_INPUT_NAME";
    public static final String USERNAME_INPUT_VALUE = "USERNAME_INPUT_VALUE";

    /**
     * Every LoginContext this filter creates uses this value as its JAAS configuration name.
     */
    @AuthFilterParameter(name = "jaasLoginModuleName")
    public String loginModuleName;

    @Override
    protected void authenticate(HttpServletRequest req, HttpServletResponse res) throws IOException,
            AuthenticateException, ChallengeException, InitAuthException {
        try {
            super.authenticate(req, res);
        } finally {
            // This runs whether super.authenticate returned or threw. A LoginException from logout
            // becomes an AuthenticateException, and a throw from this finally block replaces any
            // exception already propagating.
            LoginContext lc = getLoginContext();
            if (lc != null) {
                try {
                    // The context is cleared before logout so that the session no longer holds it
                    // even if logout throws.
                    setLoginContext(null);
                    lc.logout();
                } catch (LoginException e) {
                    throw new AuthenticateException(e);
                }
            }
        }
    }

    @Override
    protected void initialize(HttpServletRequest req, HttpServletResponse res) {
        super.initialize(req, res);
        req.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/jaas_form.jsp");
        req.setAttribute(USERNAME_INPUT_NAME, getUsernameInputName());
        // restoreUsername pre-fills the name field. unauthorized does not set this key, so any
        // value doAuthenticate stored after a failed login stays in place.
        req.setAttribute(USERNAME_INPUT_VALUE, restoreUsername(req));
        req.setAttribute(PASSWORD_INPUT_NAME, getPasswordInputName());
    }

    @Override
    protected void challenge(HttpServletRequest req, HttpServletResponse res) {
        throw new RuntimeException("Not implemented!");
    }

    @Override
    protected void unauthorized(HttpServletRequest req, HttpServletResponse res) {
        super.unauthorized(req, res);
        req.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/jaas_form.jsp");
        req.setAttribute(USERNAME_INPUT_NAME, getUsernameInputName());
        req.setAttribute(PASSWORD_INPUT_NAME, getPasswordInputName());
    }

    @Override
    protected Subject doAuthenticate(HttpServletRequest req, HttpServletResponse res)
            throws InitAuthException, AuthenticateException {
        String username = req.getParameter(getUsernameInputName());
        String password = req.getParameter(getPasswordInputName());

        // Both fields must be present, though empty strings pass this check. A request without
        // them, such as a first visit to the form, ends in InitAuthException rather than a failed
        // login.
        if ((username != null) && (password != null)) {
            try {
                NamePasswordAuthenticationCallbackHandler callbackHandler =
                        new NamePasswordAuthenticationCallbackHandler(username, password, req.getRemoteAddr());
                LoginContext lc = new LoginContext(loginModuleName, callbackHandler);
                // The context is stored before login so that authenticate can still log it out
                // when login throws.
                setLoginContext(lc);
                lc.login();
                // This line is reached only after login succeeds, so storeUsername never receives
                // a rejected name.
                storeUsername(req, res, username);
                return lc.getSubject();
            } catch (LoginException e) {
                // The rejected username and the login module's message go onto the request so the
                // form can show them again.
                req.setAttribute(USERNAME_INPUT_VALUE, username);
                req.setAttribute("ERROR", e.getMessage());
                throw new AuthenticateException(e);
            }
        }

        throw new InitAuthException();
    }

    private LoginContext getLoginContext() {
        return (LoginContext) SessionContext.get().getSessionAttribute(name, "loginContext");
    }

    private void setLoginContext(LoginContext key) {
        SessionContext.get().setSessionAttribute(name, "loginContext", key);
    }

}
