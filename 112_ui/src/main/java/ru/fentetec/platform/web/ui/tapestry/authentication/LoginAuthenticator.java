/*
 * Turns the sent password form into a plain password and a secure one, then runs the container
 * login and the application login in that order. Any existing container login is ended before the
 * new one is tried. The secure password is stored in the session context last.
 */
package ru.fentetec.platform.web.ui.tapestry.authentication;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.IApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.context.ISessionContext;

/**
 * Logs the session in with the request parameters "user" and either "password" (encrypted with
 * the session's secret key, see SecretKey) or "securePassword" (the value an earlier login
 * answered, encrypted with the application's cipher), then authenticates the application's
 * session context (licence and technological-user checks). The secure password of this login is
 * kept in the session context for the response.
 */
public class LoginAuthenticator implements IAuthenticator {

  private static final String USER_PARAMETER = "user";
  private static final String PASSWORD_PARAMETER = "password";
  private static final String SECURE_PASSWORD_PARAMETER = "securePassword";

  private static final String EMPTY_USER_PASSWORD_ERROR_TEXT = "Не заданы имя пользователя или пароль";
  private static final String INCORRECT_USER_PASSWORD_ERROR_TEXT = "Неверно задано имя пользователя или пароль";

  private final HttpServletRequest request;

  private final IApplicationContext applicationContext;

  public LoginAuthenticator(HttpServletRequest request, IApplicationContext applicationContext) {
    this.request = request;
    this.applicationContext = applicationContext;
  }

  @Override
  public Object authenticate() throws UIException {
    String user = request.getParameter(USER_PARAMETER);
    String password = request.getParameter(PASSWORD_PARAMETER);
    String securePassword = request.getParameter(SECURE_PASSWORD_PARAMETER);
    // The user is required, plus at least one of the two password forms; an empty string counts as
    // missing.
    if (user == null || user.isEmpty()
        || ((password == null || password.isEmpty()) && (securePassword == null || securePassword.isEmpty()))) {
      throw new UIException(EMPTY_USER_PASSWORD_ERROR_TEXT);
    }
    ISessionContext sessionContext = applicationContext.getSessionContext();
    // When both forms are sent, password wins and the sent securePassword is replaced by a fresh
    // encryption of it.
    if (password != null && !password.isEmpty()) {
      password = sessionContext.decryptWithSecretKey(password);
      // This stores the Base64 text of the cipher output. The else branch undoes exactly this: it
      // Base64-decodes, decrypts and reads the bytes as UTF-8.
      securePassword = Base64.encodeBase64String(
          applicationContext.getCipher().encrypt(password.getBytes(StandardCharsets.UTF_8)));
    } else {
      password = new String(applicationContext.getCipher().decrypt(Base64.decodeBase64(securePassword)),
          StandardCharsets.UTF_8);
    }

    SessionContext context = SessionContext.get();
    // An already authenticated session is logged out and its application authentication dropped
    // before the new login is tried. If that login fails, neither is restored.
    if (context.isAuthenticated()) {
      context.logout();
      sessionContext.dropAuthentication();
    }
    try {
      // The user name is upper-cased, so "ivanov" and "IVANOV" log in as the same user; the remote
      // address is passed along with the credentials.
      context.login(user.toUpperCase(), password, request.getRemoteAddr(), false, false);
    } catch (Exception e) {
      // A failure whose message matches the wrong user or password check gets the fixed text. Any
      // other failure keeps its own message, which may be null.
      if (e.getMessage() != null && AuthenticationUtilities.isIncorrectUserPasswordError(e.getMessage())) {
        throw new UIException(INCORRECT_USER_PASSWORD_ERROR_TEXT, e);
      }
      throw new UIException(e.getMessage(), e);
    }
    // This is reached only after a successful container login, and the secure password is set only
    // if this step also succeeds.
    sessionContext.authenticate(request);
    sessionContext.setSecurePassword(securePassword);
    return null;
  }
}
