/*
 * Base per-session context that holds a one-time AES key, a stored password and an authentication
 * flag, and runs license checks during authentication. authenticate checks the technological-user
 * permission on first entry and builds a subclass-defined authentication context. It then checks
 * that context's license option once per option name, calls the subclass hook and registers itself
 * in AuthenticatedSessionContexts, so a logout resets it through dropAuthentication. Static
 * helpers read or create session-scoped objects through SessionContext and manage virtual sessions
 * through MethodStack.
 */
package ru.fentetec.platform.web.ui.tapestry.context;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.SecretKey;
import javax.servlet.http.HttpServletRequest;

import org.apache.commons.codec.binary.Base64;

import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.web.api.SessionTimeoutManager;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.misc.MiscRequestExecutor;
import ru.fentetec.platform.web.ui.api.protocol.system.SystemRequestExecutor;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.security.Cipher;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class BaseSessionContext<T> implements ISessionContext
{
    private static final String TECHNOLOGICAL_USER_ACCESS_ERROR =
        "Работа под технологическим пользователем запрещена в приложении \"%s\"";

    private static final String SECRET_KEY_UNDEFINED_ERROR_TEXT = "Не задан секретный ключ";

    private static final String APPLICATION_NOT_LICENSED_ERROR_TEXT = "Приложение \"%s\" не лицензировано";

    /**
     * Takes the license option name from the subclass and throws UIException when the web API
     * reports that option disabled; check calls it so each name is queried once until
     * dropAuthentication.
     */
    private class LicenseOptionChecker implements IAuthenticationChecker<T>
    {
        public LicenseOptionChecker()
        {
        }

        @Override
        public String getCheckedName(T authenticationContext)
        {
            return getLicenseOptionName(authenticationContext);
        }

        @Override
        public void check(String licenseOptionName) throws UIException
        {
            if (!SystemRequestExecutor.isOptionEnabled(webAPI, licenseOptionName)) {
                throw new UIException(String.format(APPLICATION_NOT_LICENSED_ERROR_TEXT, getApplicationFullName()));
            }
        }
    }

    /**
     * A checker supplies a name taken from the authentication context and validates it; check
     * remembers names that passed so they are not validated again.
     */
    protected interface IAuthenticationChecker<T>
    {
        String getCheckedName(T authenticationContext);

        void check(String checkedName) throws UIException;
    }

    protected final WebAPI webAPI;

    private SecretKey secretKey;

    private String securePassword;

    /**
     * License option names that already passed; dropAuthentication clears them so they are checked
     * again after logout.
     */
    private final Set<String> checkedLicenseOptions;

    /**
     * False until the first authenticate in which every check passes; it gates the
     * technological-user check and the one-time registration for logout.
     */
    private boolean authenticated;

    protected BaseSessionContext(WebAPI webAPI)
    {
        this.webAPI = webAPI;
        secretKey = null;
        securePassword = null;
        checkedLicenseOptions = new HashSet<>();
        authenticated = false;
    }

    @Override
    public String generateSecretKey() throws UIException
    {
        // Replaces any previous key, so only the most recently returned key can decrypt
        // afterwards.
        secretKey = Cipher.generateAESKey();
        return Base64.encodeBase64String(secretKey.getEncoded());
    }

    @Override
    public String decryptWithSecretKey(String value) throws UIException
    {
        return decryptWithSecretKey(value, true);
    }

    @Override
    public String decryptWithSecretKey(String value, boolean forgetSecretKey) throws UIException
    {
        // The key is copied before it is forgotten, so with forgetSecretKey true this call still
        // decrypts, but the next call throws until generateSecretKey runs again.
        SecretKey secretKeyLocal = secretKey;
        if (forgetSecretKey) {
            secretKey = null;
        }
        if (secretKeyLocal == null) {
            throw new UIException(SECRET_KEY_UNDEFINED_ERROR_TEXT);
        }
        try {
            return new String(
                        Cipher.decryptAES(secretKeyLocal, Base64.decodeBase64(value)),
                        StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new UIException(e.getMessage(), e);
        }
    }

    @Override
    public String getSecurePassword()
    {
        return securePassword;
    }

    @Override
    public void setSecurePassword(String securePassword)
    {
        this.securePassword = securePassword;
    }

    @Override
    public void authenticate(HttpServletRequest request) throws UIException
    {
        // Only authentication from the unauthenticated state checks technological-user access;
        // repeated calls on an authenticated context skip it.
        if (!authenticated) {
            checkForTechnologicalUser();
        }
        final T authenticationContext = createAuthenticationContext(request);
        checkLicenseOption(authenticationContext);
        authenticateSpecific(authenticationContext);
        // The flag is set only after every check passes, so a thrown UIException leaves the
        // context unauthenticated and unregistered.
        if (!authenticated) {
            authenticated = true;
            AuthenticatedSessionContexts.get().add(this);
        }
    }

    private void checkForTechnologicalUser() throws UIException
    {
        if (!Utilities.convertStringToBooleanNULLSafety(MiscRequestExecutor.checkNovoAllowed(webAPI))) {
            throw new UIException(String.format(TECHNOLOGICAL_USER_ACCESS_ERROR, getApplicationFullName()));
        }
    }

    protected abstract String getApplicationFullName();

    /**
     * The default returns null, so subclasses that don't override it pass null to
     * getLicenseOptionName and authenticateSpecific.
     */
    protected T createAuthenticationContext(HttpServletRequest request) throws UIException
    {
        return null;
    }

    private void checkLicenseOption(T authenticationContext) throws UIException
    {
        check(new LicenseOptionChecker(), checkedLicenseOptions, authenticationContext);
    }

    protected void check(IAuthenticationChecker<T> checker, Set<String> checkedNames, T authenticationContext)
        throws UIException
    {
        final String checkedName = checker.getCheckedName(authenticationContext);
        // A name that passed is skipped on later calls, and a failing check throws before add, so
        // that name is tried again next time. Example: option A passes on the first authenticate;
        // the second authenticate finds A in the set and makes no web API call.
        if (!checkedNames.contains(checkedName)) {
            checker.check(checkedName);
            checkedNames.add(checkedName);
        }
    }

    protected abstract String getLicenseOptionName(T authenticationContext);

    protected void authenticateSpecific(T authenticationContext) throws UIException
    {
    }

    @Override
    public void dropAuthentication()
    {
        // Subclass state is cleared first, then the cached license names, so the next authenticate
        // repeats every check, including the technological-user one.
        dropAuthenticationSpecific();
        checkedLicenseOptions.clear();
        authenticated = false;
    }

    protected void dropAuthenticationSpecific()
    {
    }

    /**
     * Восстанавливает контекст виртуальной сессии.
     *
     * @param virtualSessionId id виртуальной сессии
     */
    public static void establishVirtualSession(String virtualSessionId)
    {
        MethodStack.restoreForVirtualSession(virtualSessionId);
    }

    /**
     * Закрывает контекст виртуальной сессии.
     */
    public static void closeVirtualSession()
    {
        MethodStack.get().clear();
    }

    /**
     * Возвращает признак истечения времени жизни контекста сессии.
     *
     * @param lastAccess время последнего обращения, мс
     * @return true, если контекст сессии истек
     */
    public static boolean isVirtualSessionExpired(long lastAccess)
    {
        // The timeout is in seconds and lastAccess in milliseconds. For example, an 1800 s timeout
        // counts the session as expired once more than 1,800,000 ms have passed.
        return (System.currentTimeMillis() - lastAccess)
            > new SessionTimeoutManager().getPassiveSessionTimeout() * 1000;
    }

    /**
     *
     * Возвращает указанный объект из сессии. Если объекта нет, то он будет создан.
     *
     * @param instanceClass класс, экземпляр которого следует вернуть
     * @param creator создатель инстанций класса
     * @return объект из сессии
     * @throws IllegalStateException не удалось получить или создать объект
     */
    public static <T> T get(Class<T> instanceClass, ICreator<T> creator) throws IllegalStateException
    {
        final String instanceClassName = instanceClass.getName();
        final SessionContext context = SessionContext.get();

        // The fully qualified class name is the session key, so each class has at most one stored
        // instance per session, made by creator on the first request.
        T instance = context.getSessionAttribute(instanceClass, instanceClassName);
        if (instance == null) {
            instance = creator.create();
            context.setSessionAttribute(instanceClassName, instance);
        }
        return instance;
    }

    /**
     * Создаёт случайный идентификатор для текущей сессии
     *
     * @return идентификатор
     */
    public static String generateRandomId()
    {
        return SessionContext.get().generateRandomId();
    }
}
