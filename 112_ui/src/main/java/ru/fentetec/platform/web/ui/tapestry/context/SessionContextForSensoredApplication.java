/*
 * Session context that, during authentication, runs a sensor-increment method through the web API,
 * at most once per method name until authentication is dropped. authenticateSpecific passes an
 * IncrementMethodExecutor to the base check, which remembers the names that succeeded, and
 * dropAuthenticationSpecific clears them.
 */
package ru.fentetec.platform.web.ui.tapestry.context;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.methods.MethodExecutor;

/**
 * Контекст HTTP-сессии, вызывающий в рамках авторизации методы инкремента счётчика активационных сенсоров для
 * соответствующих приложений.
 */
public abstract class SessionContextForSensoredApplication<T> extends BaseSessionContext<T>
{
    private static final String APPLICATION_NOT_ACCESSIBLE_ERROR_TEXT =
        "Отсутствует доступ к приложению \"%s\"";

    /**
     * Any failure of the method call is logged and rethrown as a UIException saying the
     * application is not accessible. That exception aborts authenticate before the context is
     * marked authenticated.
     */
    private class IncrementMethodExecutor implements IAuthenticationChecker<T>
    {
        public IncrementMethodExecutor()
        {
        }

        @Override
        public String getCheckedName(T authenticationContext)
        {
            return getIncrementMethodShortName(authenticationContext);
        }

        @Override
        public void check(String incrementMethodShortName) throws UIException
        {
            try {
                MethodExecutor.executeMethod(webAPI, getSensorsClassID(), incrementMethodShortName);
            } catch (Exception e) {
                final String errorText = String.format(APPLICATION_NOT_ACCESSIBLE_ERROR_TEXT, getApplicationFullName());
                LOG.error(errorText, e);
                throw new UIException(errorText, e);
            }
        }
    }

    private static final Logger LOG = Logger.getLogger(SessionContextForSensoredApplication.class);

    /**
     * Short names of increment methods that ran successfully. Example: after one authenticate runs
     * method M, a second authenticate skips M.
     */
    private final Set<String> executedIncrementMethods;

    protected SessionContextForSensoredApplication(WebAPI webAPI)
    {
        super(webAPI);
        executedIncrementMethods = new HashSet<>();
    }

    @Override
    protected void authenticateSpecific(T authenticationContext) throws UIException
    {
        check(new IncrementMethodExecutor(), executedIncrementMethods, authenticationContext);
    }

    protected abstract String getSensorsClassID();

    protected abstract String getIncrementMethodShortName(T authenticationContext);

    @Override
    protected void dropAuthenticationSpecific()
    {
        executedIncrementMethods.clear();
    }
}
