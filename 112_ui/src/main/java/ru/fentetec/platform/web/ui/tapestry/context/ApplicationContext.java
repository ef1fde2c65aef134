package ru.fentetec.platform.web.ui.tapestry.context;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;
import org.apache.tapestry5.ioc.annotations.PostInjection;
import org.apache.tapestry5.http.services.ApplicationGlobals;

import ru.fentetec.platform.web.api.SessionLockManager;
import ru.fentetec.platform.web.api.TemporaryUserKeysStorage;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.WebAPIContainer;
import ru.fentetec.platform.web.ui.security.Cipher;
import ru.fentetec.platform.web.ui.security.ICipher;

/**
 * Базовый класс контекста прикладного уровня прикладного Web-приложения (одно на приложение).
 */
public abstract class ApplicationContext<T extends SessionContextCreator<?>> implements IApplicationContext
{
    private static final String INITIALIZE_ERROR_TEXT = "Ошибка инициализации контекста приложения";

    private static final Logger LOG = Logger.getLogger(ApplicationContext.class);

    /**
     * Менеджер блокировки сессий.
     */
    private SessionLockManager lockManager = null;

    /**
     * WEB-API ядра.
     */
    private WebAPI webAPI = null;

    /**
     * Хранилище временных ключей пользователей.
     */
    private TemporaryUserKeysStorage temporaryUserKeysStorage;

    /**
     * Интерфейс шифрования.
     */
    private ICipher cipher = null;

    /**
     * Создаёт сессионный контекст {@link ISessionContext}.
     */
    protected T sessionContextCreator = null;

    /**
     * The fields are filled by initialize after injection, not here.
     */
    protected ApplicationContext()
    {
    }

    /**
     * Здесь произведена инициализация компонента, преимущественно данными из контекста серверной части.
     *
     * @throws RuntimeException при ошибке инициализации
     */
    @PostInjection
    public void initialize(ApplicationGlobals globals) throws RuntimeException
    {
        // Order matters: webAPI must be read before createSessionContextCreator, which receives
        // it. Any failure is logged and rethrown unchecked, so the post-injection step fails
        // instead of carrying on with unset fields.
        try {
            final ServletContext context = globals.getServletContext();
            // A missing attribute leaves this field null without failing. A missing
            // WebAPIContainer fails at once, because getWebAPI is called on the result.
            lockManager = (SessionLockManager) context.getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);
            webAPI = ((WebAPIContainer) context.getAttribute(WebAPIContainer.CONTEXT_ATTRIBUTE)).getWebAPI();
            temporaryUserKeysStorage = (TemporaryUserKeysStorage) context.getAttribute(TemporaryUserKeysStorage.CONTEXT_ATTRIBUTE);
            // The key store path comes from the subclass, and an error creating the cipher aborts
            // initialization.
            cipher = Cipher.create(getSecurityKeysStorePath());
            sessionContextCreator = createSessionContextCreator(webAPI);
        } catch (Exception e) {
            LOG.error(INITIALIZE_ERROR_TEXT, e);
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    /**
     * Возвращает полное имя файла с ключами безопасности.
     *
     * @return полное имя
     */
    protected abstract String getSecurityKeysStorePath();

    /**
     * Возвращает экземпляр {@link SessionContextCreator} для текущего web-приложения.
     *
     * @param webAPI WEB-API ядра
     * @return {@link SessionContextCreator}
     */
    protected abstract T createSessionContextCreator(WebAPI webAPI);

    @Override
    public SessionLockManager getSessionLockManager()
    {
        return lockManager;
    }

    @Override
    public WebAPI getWebAPI()
    {
        return webAPI;
    }

    @Override
    public ICipher getCipher()
    {
        return cipher;
    }

    @Override
    public String generateCurrentUserTemporaryKey()
    {
        // Uses the storage read in initialize, so calling this before initialize has run throws
        // NullPointerException.
        return temporaryUserKeysStorage.saveCurrentSessionUser();
    }
}
