/*
 * A JAAS login module that checks a user's credentials by opening an Oracle JDBC connection over
 * OCI. login() collects the username, the password, an optional new password and client info
 * through one callback round, copies the secrets into fields, and then connects through
 * DriverManager with them as connection properties. A non-empty new password is passed to the
 * driver along with the current one. commit() and abort() delegate to the superclass, and when it
 * returns true they wipe the new-password field.
 */
package ru.fentetec.platform.jaas.oracle;

import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Map;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.TextInputCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;

import org.apache.log4j.Logger;

/**
 * Расширение OracleJDBCLoginModule для поддержки OCI подключений. 
 * @see OracleJDBCLoginModule
 */
public class OracleOCILoginModule extends OracleJDBCLoginModule {

    private static Logger logger = Logger.getLogger(OracleOCILoginModule.class);

    /**
     * Holds the new password read in login(), or an empty array when the callback gave none.
     * cleanOCIState() blanks it and sets it to null.
     */
    private char[] OCINewPassword;
    /**
     * Initialize this LoginModule.<br>
     * <p>
     * @param subject 
     * jaas identity РїРѕРґРєР»СЋС‡Р°РµРјРѕРіРѕ РїРѕР»СЊР·РѕРІР°С‚РµР»СЏ 
     * @param callbackHandler
     * РёСЃРїРѕР»СЊР·СѓРµС‚СЃСЏ РґР»СЏ СЂР°Р±РѕС‚С‹ СЃ РїРѕР»СЊР·РѕРІР°С‚РµР»РµРј, РЅР°РїСЂРёРјРµСЂ 
     * РґР»СЏ РІРІРѕРґР° Р»РѕРіРёРЅР° Рё РїР°СЂРѕР»СЏ
     * @param sharedState
     * state shared with other configured LoginModules
     * @param options
     * РѕРїС†РёРё
     */
    @Override
    public void initialize(Subject subject, CallbackHandler callbackHandler,
	    Map<String, ?> sharedState, Map<String, ?> options) {

        super.initialize(subject, callbackHandler, sharedState, options);
    }

    /**
     * Р¤Р°Р·Р° 1 login: 
     * РїРѕР»СѓС‡РµРЅРёРµ CallbackHandler'Р° 
     * РѕС‡РµСЂРµРґРЅРѕР№ Р·Р°РїСЂРѕСЃ Рє РїРѕРґРєР»СЋС‡Р°РµРјРѕРјСѓ РїРѕР»СЊР·РѕРІР°С‚РµР»СЋ РЅР° РїРѕР»СѓС‡РµРЅРёРµ РёРЅС„РѕСЂРјР°С†РёРё 
     * РІРµСЂРёС„РёРєР°С†РёСЏ СѓС‡РµС‚РЅС‹С… РґР°РЅРЅС‹С….
     */
    @Override
    public boolean login() throws LoginException {
	
	// use the configured CallbackHandler
        if (callbackHandler == null)
            throw new LoginException("No CallbackHandler available");

        // create array for the required Callbacks
        Callback[] callbacks = new Callback[4];
        // Results are read back by array index, so this order matters. The handler must support
        // all four callbacks: a missing one raises UnsupportedCallbackException and the login
        // fails.
        callbacks[0] = new NameCallback("username");
        callbacks[1] = new PasswordCallback("password", false);
        callbacks[2] = new PasswordCallback("OCINewPassword", false);
        callbacks[3] = new TextInputCallback("clientInfo","UNKNOWN");

        try {
            callbackHandler.handle(callbacks);

            username = ((NameCallback) callbacks[0]).getName();

            // СѓР·РЅР°РµРј РёР· FW, РЅРµ С‚СЂРµР±СѓРµС‚СЃСЏ Р»Рё СЃРјРµРЅР° РїР°СЂРѕР»СЏ
            char[] tmpPassword = ((PasswordCallback) callbacks[1]).getPassword();
            // A null password becomes an empty array, so the copy and new String below still work,
            // and an empty password is sent.
            if (tmpPassword == null) {
                tmpPassword = new char[0];
            }
            // The field keeps its own copy, so the callback's stored password can be cleared on
            // the next line.
            password = new char[tmpPassword.length];
            System.arraycopy(tmpPassword, 0, password, 0, tmpPassword.length);
            ((PasswordCallback) callbacks[1]).clearPassword();
            
            char[] tmpOCIPassword = ((PasswordCallback) callbacks[2]).getPassword();
            if (tmpOCIPassword == null) {
                tmpOCIPassword = new char[0];
            }
            OCINewPassword = new char[tmpOCIPassword.length];
            System.arraycopy(tmpOCIPassword, 0, OCINewPassword, 0, tmpOCIPassword.length);
            ((PasswordCallback) callbacks[2]).clearPassword();
            clientInfo = getClientInfo(((TextInputCallback) callbacks[3]).getText());
        } catch (java.io.IOException ioe) {
            // Handler I/O failures are wrapped so login() only throws LoginException types.
            throw new OracleLoginException(ioe.getMessage(), ioe);
        } catch (UnsupportedCallbackException uce) {
            throw new OracleLoginException(
        	uce.getCallback().toString() + " not available", uce);
        }

	try {
	    // СЂР°Р±РѕС‚Р°РµРј С‚РѕР»СЊРєРѕ СЃ OCI РїРѕРґРєР»СЋС‡РµРЅРёСЏРјРё
	    if ( connectionURL == null || connectionURL.indexOf(":oci:") == -1 ) {
		throw new LoginException("Not available OCI connection");
	    }
	    logger.debug("login(): try get oracle OCI connection with url=" + connectionURL + ", user=" + username);
	    
	    Properties props = new Properties();
	    props.put("user", username);
	    props.put("password", new String(password));
	    props.put("v$session.terminal", clientInfo);
	    // An empty array, such as one made from a null callback result, adds no new-password
	    // property, so the connect uses only the current password.
	    if ( OCINewPassword != null && OCINewPassword.length > 0 ) {
		logger.debug("login(): OCINewPassword exist, try get OCI connection with change user password.");
		props.put("OCINewPassword", new String(OCINewPassword));
	    } 

	    // A successful connection is the credential check itself, and the open connection is kept
	    // in the inherited field.
	    connection = DriverManager.getConnection(connectionURL,props);
            
	    succeeded = true;
	    return true;

	} catch (UnsatisfiedLinkError e) {
	    cleanState();
	    cleanOCIState();
            succeeded = false;
	    throw new OracleLoginException(e.getMessage(), e);
	    
	} catch (SQLException e) {
	    cleanState();
	    cleanOCIState();
            succeeded = false;
            throw new OracleLoginException(e.getMessage(), e);
        }

    }

    /**
     * Р¤Р°Р·Р° 3 login: РµСЃР»Рё  commit РїСЂРѕС€РµР», С‚Рѕ РєРѕРјРјРёС‚С‹Рј РёР·РјРµРЅРµРЅРёСЏ РІ Subject
     */
    @Override
    public boolean commit() throws LoginException {
        // The new password is wiped only when the superclass commit succeeds; on false, the field
        // is left as it is.
        if (super.commit()) {
	    cleanOCIState();
            return true;
        } else {
	    return false;
	}
    }

    /**
     * Р¤Р°Р·Р° 3 login: РµСЃР»Рё  abort РїСЂРѕС€РµР», РЅСѓР¶РЅРѕ РѕС‡РёСЃС‚РёС‚СЊ РїР°СЂР°РјРµС‚СЂС‹
     */
    @Override
    public boolean abort() throws LoginException {
        if (super.abort())
        {
	    cleanOCIState();
            return true;
        } else
            return false;

    }

    // private methods

    private void cleanOCIState() {
        if (OCINewPassword != null) {        
            // The characters are overwritten before the reference is dropped, so the secret does
            // not stay in this array's memory.
            for(int i=0;i<OCINewPassword.length;i++)
                {	    	
            	OCINewPassword[i] = ' ';
                }
            OCINewPassword = null;
        }
    }

}
