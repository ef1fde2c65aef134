package ru.fentetec.platform.core.container.dao.authentication;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Аутентификатор пользователя через конфигурации JAAS
 * @param &lt;TCallbackHandler> {@link CallbackHandler}, создаваемый при входе
 * @param &lt;TException> класс исключений при входе
 */
public abstract class UserDAOAuthenticator<TCallbackHandler extends CallbackHandler, TException extends Exception> extends DAOAuthenticator {

    /**
     * Holds the result of the last successful login and stays null until then, or when no user
     * could be resolved.
     */
    private User user;
    private TException specificException;

    /**
     * Пустой конструктор
     */
    protected UserDAOAuthenticator() {
    }

    /**
     * Tries each JAAS configuration name in list order with one shared callback handler, and the
     * first success returns. A LoginException moves on to the next name.
     * SpecificDAOAuthenticationException and runtime exceptions are not caught, so they end the
     * loop at once.
     */
    @Override
    public void authenticate() throws SpecificDAOAuthenticationException, LoginException, RuntimeException {
        // Created once and reused for every configuration, so any state the handler gathers
        // carries over between attempts.
        final TCallbackHandler callbackHandler = createCallbackHandler();
        LoginException lastException = null;
        for (String jaasConfigName : getJAASConfigNameList(GlobalSettings.get())) {
            // The LoginContext constructor can itself throw LoginException, for example for an
            // unknown configuration name. It sits outside the try, so that failure propagates at
            // once without trying the remaining names.
            final LoginContext loginContext = new LoginContext(jaasConfigName, callbackHandler);
            try {
                authenticateOnIteration(loginContext, callbackHandler);
                return;
            } catch (final LoginException e) {
                // Only the most recent failure is kept, and earlier ones are discarded.
                lastException = e;
            }
        }
        // Reached when no configuration succeeded, so the caller sees the failure of the last name
        // tried.
        throw lastException;
    }

    /**
     * Создание {@link CallbackHandler} для регистрации в {@link LoginContext}
     *
     * @return созданный {@link CallbackHandler}
     */
    protected abstract TCallbackHandler createCallbackHandler();

    /**
     * Получение списка имен конфигураций для JAAS
     *
     * @param settings параметры сервера
     * @return список имен конфигураций
     */
    protected abstract List<String> getJAASConfigNameList(GlobalSettings settings) throws RuntimeException;

    /**
     * Аутентификация для каждого имени JAAS конфигурации при итерации
     *
     * @param loginContext
     * @param callbackHandler
     * @throws SpecificDAOAuthenticationException
     * @throws LoginException
     */
    protected abstract void authenticateOnIteration(final LoginContext loginContext, final TCallbackHandler callbackHandler) throws SpecificDAOAuthenticationException, LoginException;

    /**
     * {@inheritDoc}
     *
     * Если вход был успешным, происходит получение пользователя из {@link Subject}, а при отсутствии
     * данных в нем - через {@link #getUserDirect()}
     */
    @Override
    protected void login(final LoginContext loginContext) throws SpecificDAOAuthenticationException, LoginException {
        // The subject is read only after the parent login has succeeded. If it throws, the stored
        // user keeps its previous value.
        super.login(loginContext);
        this.user = getUser(loginContext.getSubject());
    }

    /**
     * Метод для получения пользователя образа {@link User} из {@link Subject} по параметрам
     * OS_DOMAIN, OS_USER и флагу CASE_SENSITIVE
     *
     * @param subject {@link Subject} для извлечения пользователя образа
     * @return {@link User} объект представляющий пользователя образа в контейнере
     */
    protected User getUser(final Subject subject) {
        // Only the first Properties private credential is used, and any others are ignored.
        final Properties properties = getPrivateCredentials(subject, Properties.class);

        if (properties != null) {
            // A missing OS_DOMAIN or OS_USER key yields null. CASE_SENSITIVE must be stored as a
            // Boolean object, not a string, for the cast to work, and an absent key means a
            // case-insensitive lookup.
            return UserDataAccess.getInstance().getUserByOS(
                    properties.getProperty("OS_DOMAIN"),
                    properties.getProperty("OS_USER"),
                    ((boolean) properties
                            .getOrDefault("CASE_SENSITIVE", false))
            );
        } else {
            // Without Properties the subclass decides. The default returns null, which leaves the
            // user unset.
            return getUserDirect();
        }
    }

    /**
     * @param subject           {@link Subject} для извлечения приватных параметров
     * @param credentialsClass  класс искомого параматра
     * @param <T>               тип искомого параметра
     * @return объект искомого типа или {@code null}
     */
    protected static <T> T getPrivateCredentials(final Subject subject, final Class<T> credentialsClass) {
        // Returns null when the subject holds no credential of this class. With several, the one
        // returned depends on the set's iteration order.
        T credentials = null;
        Iterator<T> iterator = subject.getPrivateCredentials(credentialsClass).iterator();
        if (iterator.hasNext()) {
            credentials = iterator.next();
        }
        return credentials;
    }

    /**
     * Прямое получение пользователя
     *
     * @return {@code null} если конкретный генератор не имеет возможности получить такое значение
     */
    protected User getUserDirect() {
        // Default for authenticators that have no direct way to resolve a user.
        return null;
    }

    /**
     * Получение {@link User} из сессии
     *
     * @return объект {@link User}
     */
    public User getUser() {
        return user;
    }

    /**
     * Получение специфичкеского для генератора исключения {@link DAOAuthenticator}
     *
     * @return исключение для входа в сессию
     */
    public TException getSpecificException() {
        return specificException;
    }

    /**
     * Метод для инициации вброса специфического для аутентифкатора исключения
     *
     * @param exception исключение для вброса
     * @return {@link SpecificDAOAuthenticationException}, для вброса снаружи класса
     */
    protected SpecificDAOAuthenticationException setSpecificException(final TException exception) {
        // The exception is stored and a marker exception is returned rather than thrown. Callers
        // write "throw setSpecificException(e)" and later read the details through
        // getSpecificException.
        this.specificException = exception;
        return new SpecificDAOAuthenticationException();
    }
}
