/*
 * Authenticates a user by opening an Oracle JDBC connection with the name and password taken from
 * the callback handler. On commit it places that connection and its URL in the Subject as private
 * credentials, beside an OraclePrincipal. The caller drives the standard JAAS order: initialize,
 * then login, then commit or abort, and later logout. The succeeded and commitSucceeded flags
 * carry the outcome between these calls, and cleanState and closeConnection undo what login and
 * commit set up.
 */
package ru.fentetec.platform.jaas.oracle;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import oracle.jdbc.pool.OracleDataSource;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * OracleJDBCLoginModule implementation of JAAS LoginModule.
 * Used options: default system options and driver-url - specific jdbc url to avoid hardcoded url in LoginModule.
 */
@SuppressWarnings("unchecked")
public class OracleJDBCLoginModule implements LoginModule {

    private static ILogger logger = Logger.getLogger(OracleJDBCLoginModule.class);

    /**
     * Key in the options map whose value is the JDBC URL used for the connection this module
     * opens.
     */
    public static final String URL_PROPERTY_NAME = "driver-url";

    protected javax.security.auth.Subject subject;
    protected CallbackHandler callbackHandler;
    protected Map<String, ?> sharedState;
    protected Map<String, ?> options;

    protected String username;
    /**
     * Sent to the session as its terminal; getClientInfo derives it from the client-info callback
     * text, or gives "UNKNOWN" when that cannot be resolved.
     */
    protected String clientInfo;
    protected char[] password;

    /**
     * Set only when the handler supplies a new password during login; it is then passed to the
     * driver as oracle.jdbc.newPassword.
     */
    private char[] newPassword;

    protected OraclePrincipal userPrincipal;
    protected Connection connection = null;
    protected String connectionURL = null;

    /**
     * succeeded is set once login has opened a connection, and commitSucceeded once commit has put
     * it in the Subject; abort uses the pair to choose between undoing a login and calling logout.
     */
    protected boolean succeeded = false;
    protected boolean commitSucceeded = false;

    @Override
    public void initialize(Subject subject,
                           CallbackHandler callbackHandler,
                           Map<String, ?> sharedState,
                           Map<String, ?> options) {

        this.subject = subject;
        this.callbackHandler = callbackHandler;
        this.sharedState = sharedState;
        this.options = options;

        connectionURL = (String) options.get(URL_PROPERTY_NAME);
        logger.debug("init module.");
    }

    @Override
    public boolean login() throws LoginException {
        if (callbackHandler == null)
            throw new LoginException("No CallbackHandler available");
        NameCallback usernameCallback = new NameCallback("username");
        PasswordCallback passwordCallback = new PasswordCallback("password", false);
        PasswordCallback newPasswordCallback = new PasswordCallback("NewPassword", false);
        TextInputCallback clientInfoCallback = new TextInputCallback("clientInfo", "UNKNOWN");
        try {
            // This first round asks for the required values; a handler that rejects any of them
            // ends login with OracleLoginException from the catch below.
            callbackHandler.handle(new Callback[]{usernameCallback, passwordCallback, clientInfoCallback});

            username = usernameCallback.getName();
            char tmpPassword[] = passwordCallback.getPassword();
            if (tmpPassword == null) {
                // treat a NULL password as an empty password
                tmpPassword = new char[0];
            }
            // The password is copied into this module's own array before the callback's copy is
            // cleared, so it lasts until cleanState overwrites it.
            password = new char[tmpPassword.length];
            System.arraycopy(tmpPassword, 0, password, 0, tmpPassword.length);

            passwordCallback.clearPassword();
            // When the handler set no text, getText gives null and getClientInfo falls back to
            // "UNKNOWN".
            clientInfo = getClientInfo(clientInfoCallback.getText());

            try {
                // Asked in a separate round so that a handler which does not support it only skips
                // the password change instead of failing the whole login.
                callbackHandler.handle(new Callback[]{newPasswordCallback});
                char newPasswordTmp[] = newPasswordCallback.getPassword();
                // A NULL new password means no password change, so the property below is not sent.
                if (newPasswordTmp != null) {
                    newPassword = new char[newPasswordTmp.length];
                    System.arraycopy(newPasswordTmp, 0, newPassword, 0, newPasswordTmp.length);
                }
                newPasswordCallback.clearPassword();
            } catch (javax.security.auth.callback.UnsupportedCallbackException sue) {
                // a new password is optional
            }


        } catch (java.io.IOException ioe) {
            throw new OracleLoginException(ioe.getMessage(), ioe);
        } catch (javax.security.auth.callback.UnsupportedCallbackException uce) {
            throw new OracleLoginException(uce.getCallback().toString() + " not available", uce);
        }

        try {
            logger.debug("login(): try get oracle jdbc connection with url="
                    + connectionURL + ", user=" + username);

            // The connection is opened during login, so a wrong name or password surfaces as
            // SQLException and fails login before commit can run.
            OracleDataSource ods = new OracleDataSource();
            final Properties props = new Properties();
            props.put("user", username);
            props.put("password", new String(password));
            props.put("v$session.terminal", clientInfo);

            if (newPassword != null) {
                props.put("oracle.jdbc.newPassword", new String(newPassword));
            }
            ods.setConnectionProperties(props);
            ods.setURL(connectionURL);

            connection = ods.getConnection();

            succeeded = true;

            return true;

        } catch (java.sql.SQLException e) {
            // Overwrites the copied password and drops the name, so a failed attempt keeps
            // neither.
            cleanState();
            succeeded = false;
            throw new OracleLoginException(e.getMessage(), e);
        }
    }

    @Override
    public boolean commit() throws LoginException {
        if (!succeeded)
            return false;

        userPrincipal = new OraclePrincipal(username);
        if (!subject.getPrincipals().contains(userPrincipal))
            subject.getPrincipals().add(userPrincipal);
        // The URL is added together with the connection so that closeConnection can later remove
        // both from the private credentials.
        if (!subject.getPrivateCredentials().contains(connection)) {
            subject.getPrivateCredentials().add(connection);
            subject.getPrivateCredentials().add(connectionURL);
        }

        logger.debug("commit(): put in subject connection and connectionURL.");

        cleanState();

        commitSucceeded = true;

        return true;
    }

    @Override
    public boolean abort() throws LoginException {
        if (!succeeded) {
            return false;
        } else if (succeeded == true && commitSucceeded == false) {
            logger.debug("abort(): clean subject and try close connection.");
            // login succeeded but overall authentication failed
            succeeded = false;
            cleanState();
            userPrincipal = null;

            try {
                closeConnection();
            } catch (java.sql.SQLException e) {
                throw new OracleLoginException(e.getMessage(), e);
            }

        } else {
            // overall authentication succeeded and commit succeeded,
            // but someone else's commit failed
            logout();
        }
        return true;
    }

    @Override
    public boolean logout() throws LoginException {
        logger.debug("logout(): clean subject and try close connection.");
        // Removes the principal here; closeConnection below removes the connection and URL from
        // the private credentials.
        subject.getPrincipals().remove(userPrincipal);

        succeeded = false;
        commitSucceeded = false;
        cleanState();
        userPrincipal = null;

        try {
            closeConnection();
        } catch (java.sql.SQLException e) {
            throw new OracleLoginException(e.getMessage(), e);
        }
        return true;
    }

    /**
     * Each password character is overwritten with a space before the array is dropped, so the
     * characters are not left in it.
     */
    protected void cleanState() {
        username = null;
        if (password != null) {
            for (int i = 0; i < password.length; i++)
                password[i] = ' ';
            password = null;
        }
    }

    /**
     * The field is cleared and both credentials are removed before close, so even if close throws,
     * neither the module nor the Subject refers to the connection any more. connectionURL becomes
     * null, so a later login needs initialize to set it again.
     */
    protected void closeConnection() throws SQLException {
        if (connection != null) {
            Connection tmp = connection;
            connection = null;
            subject.getPrivateCredentials().remove(tmp);
            subject.getPrivateCredentials().remove(connectionURL);
            connectionURL = null;
            if (!tmp.isClosed())
                tmp.close();
        }
    }

    /**
     * Resolves the address to its canonical host name and fits the name into 30 characters. A null
     * or empty address, or a failed lookup, is logged and gives "UNKNOWN".
     */
    protected static String getClientInfo(String remoteAddr) {
        String fullClientName = null;
        String clientName = null;
        String result = "UNKNOWN";
        try {
            if (remoteAddr == null || remoteAddr.isEmpty())
                throw new Exception("remoteAddr is null");

            fullClientName = java.net.InetAddress.getByName(remoteAddr).getCanonicalHostName();

            // Names of up to 30 characters are kept as resolved; longer ones are cut to their
            // first dot-separated label in upper case.
            clientName = fullClientName.length() > 30 ? fullClientName.split("\\.")[0].toUpperCase() : fullClientName;
            int length = clientName.length();

            // Example: a first label of 40 characters still exceeds 30, so result becomes "~" plus
            // its last 29 characters, 30 in all. The throw then reaches the catch, which logs the
            // error but keeps this result.
            if (length > 30) {
                result = String.format("~%s", clientName.substring(length - 29, length));//keep the tail of an overlong client name
                throw new Exception("ClientName too long");
            }

            if (logger.isTraceEnabled()) {
                logger.trace("remoteAddr: " + remoteAddr);
                logger.trace("fullClientName: " + fullClientName);
                logger.trace("clientName: " + clientName);
            }

            result = clientName;
        } catch (Exception e) {
            logger.error("Error while parsing client info", e);
            logger.error("remoteAddr: " + remoteAddr);
            logger.error("fullClientName: " + fullClientName);
            logger.error("clientName: " + clientName);
        }
        return result;
    }

}
