/*
 * Checks a login form by opening an Oracle JDBC connection with the submitted username and
 * password; if the connection opens, the credentials are accepted and the connection is closed at
 * once. initialize, challenge and unauthorized each point the page at the same JSP fragment and
 * pass it the input names as request attributes. challenge also sets CHALLENGE so the JSP draws
 * the password-change form. doAuthenticate reads those inputs, may add a new password, and on
 * success returns a Subject with one principal named after the username. On a challenge or failure
 * it leaves the username and the error message in attributes before rethrowing.
 */
package ru.fentetec.platform.web.auth.filter;

import java.io.IOException;
import java.security.Principal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.ChallengeException;
import ru.fentetec.platform.web.auth.InitAuthException;
import ru.fentetec.platform.web.auth.l10n.Messages;

public class OracleJDBCAuthFilter extends FormAuthFilter {
    /**
     * Keys of request attributes read by the JSP; each key's value is its own name.
     */
    public static final String USERNAME_INPUT_NAME = "USERNAME_INPUT_NAME";
    public static final String USERNAME_INPUT_VALUE = "USERNAME_INPUT_VALUE";
    public static final String PASSWORD_INPUT_NAME = "PASSWORD_INPUT_NAME";
    public static final String CHALLENGE = "CHALLENGE";
    public static final String NEW_PASSWORD_INPUT_NAME = "NEW_PASSWORD_INPUT_NAME";
    public static final String NEW_PASSWORD_CONFIRM_INPUT_NAME = "NEW_PASSWORD_CONFIRM_INPUT_NAME";

    /**
     * JDBC URL that every login attempt connects to, tied to the driver-url filter parameter by
     * the annotation.
     */
    @AuthFilterParameter(name = "driver-url")
    public String driverURL;

    @Override
    protected void initialize(final HttpServletRequest request, final HttpServletResponse response) {
        super.initialize(request, response);
        request.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/oracle_jdbc_form.jsp");
        request.setAttribute(USERNAME_INPUT_NAME, getUsernameInputName());
        // Prefills the username field with the value that storeUsername kept after an earlier
        // successful login.
        request.setAttribute(USERNAME_INPUT_VALUE, restoreUsername(request));
        request.setAttribute(PASSWORD_INPUT_NAME, getPasswordInputName());
    }

    @Override
    protected void challenge(final HttpServletRequest request, final HttpServletResponse response) {
        super.challenge(request, response);
        request.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/oracle_jdbc_form.jsp");
        request.setAttribute(USERNAME_INPUT_NAME, getUsernameInputName());
        request.setAttribute(PASSWORD_INPUT_NAME, getPasswordInputName());
        request.setAttribute(NEW_PASSWORD_INPUT_NAME, getPasswordChangeInputName());
        request.setAttribute(NEW_PASSWORD_CONFIRM_INPUT_NAME, getPasswordChangeConfirmInputName());
        // в зависимости от этого параметра jsp выбирает какую форму рисовать
        request.setAttribute(CHALLENGE, Boolean.TRUE);
    }

    @Override
    protected void unauthorized(final HttpServletRequest request, final HttpServletResponse response) {
        super.unauthorized(request, response);
        request.setAttribute("main_jsp_fragment", "/WEB-INF/ru/fentetec/platform/web/auth/oracle_jdbc_form.jsp");
        request.setAttribute(USERNAME_INPUT_NAME, getUsernameInputName());
        request.setAttribute(PASSWORD_INPUT_NAME, getPasswordInputName());
    }

    @Override
    protected Subject doAuthenticate(HttpServletRequest request, HttpServletResponse response)
            throws InitAuthException, AuthenticateException, IOException, ChallengeException {

        final String username = request.getParameter(getUsernameInputName());
        final String password = request.getParameter(getPasswordInputName());

        try {
            // A missing field means the form was not submitted. InitAuthException is not caught by
            // the outer catch, so no ERROR or username attribute is set in that case.
            if (username == null || password == null) {
                throw new InitAuthException();
            }

            Properties credentials = new Properties();
            credentials.put("user", username);
            credentials.put("password", password);
            // Reports the client's remote address as the terminal of the Oracle session.
            credentials.put("v$session.terminal", request.getRemoteAddr());

            String newPassword = request.getParameter(getPasswordChangeInputName());
            String newPasswordConfirm = request.getParameter(getPasswordChangeConfirmInputName());

            // A password change is tried only when the new-password field is present, which is the
            // case on the form drawn after a challenge. An empty value, or a confirmation that
            // differs (for example "abc" against "abd"), shows the form again with an error.
            if (newPassword != null) {
                if (newPassword == null || newPassword.isEmpty()) {
                    throw new ChallengeException(Messages.error_enter_new_password(request));
                }
                if (!newPassword.equals(newPasswordConfirm)) {
                    throw new ChallengeException(Messages.error_new_passwords_does_not_match(request));
                }
                // The Oracle driver property that asks the database to change the password while
                // logging in.
                credentials.put("oracle.jdbc.newPassword", newPassword);
            }

            // The connection only proves the credentials; try-with-resources closes it before the
            // method returns.
            try (Connection ignored = DriverManager.getConnection(driverURL, credentials)) {

                storeUsername(request, response, username);
                return createSubject(username);

            } catch (Exception e) {
                // Oracle error 28001 (expired password) becomes a challenge whose message has the
                // username filled in. Every other failure is wrapped as AuthenticateException,
                // including failures thrown by storeUsername or createSubject.
                if (e instanceof SQLException && ((SQLException) e).getErrorCode() == 28001) {
                    // expired password
                    throw new ChallengeException(String.format(Messages.error_password_expired(request), username));
                } else {
                    throw new AuthenticateException(e);
                }
            }

        } catch (ChallengeException | AuthenticateException e) {
            // сохраняем значение поля input с request, чтобы это поле было заполненое
            request.setAttribute(USERNAME_INPUT_VALUE, username);
            // устанавливаем сообщение об ошибке и не вызываем chain.doFilter, тем самым показывая форму ввода логина
            request.setAttribute("ERROR", e.getMessage());
            // Rethrown with its own type, so the caller can still tell a challenge from a plain
            // failure.
            throw e;
        }
    }

    /**
     * Minimal principal that carries only the login name. Without equals or hashCode, it matches
     * in sets only by identity.
     */
    private static class OraclePrincipal implements Principal {
        private final String name;

        public OraclePrincipal(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    private Subject createSubject(String username) {
        Subject subject = new Subject();
        OraclePrincipal principal = new OraclePrincipal(username);
        subject.getPrincipals().add(principal);
        return subject;
    }

    /**
     * The input names are derived from the filter's name: a filter named "ora" reads
     * "ora_passwordChange" and "ora_passwordChangeConfirm".
     */
    protected String getPasswordChangeInputName() {
        return name + "_passwordChange";
    }

    protected String getPasswordChangeConfirmInputName() {
        return name + "_passwordChangeConfirm";
    }
}
