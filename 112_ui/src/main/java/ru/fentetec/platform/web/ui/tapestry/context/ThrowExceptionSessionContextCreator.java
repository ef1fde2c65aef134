package ru.fentetec.platform.web.ui.tapestry.context;

/**
 * Создатель {@link ISessionContext}, при попытке создать сессионный контекст генерирующий исключение.
 */
public class ThrowExceptionSessionContextCreator<T extends ISessionContext> implements ICreator<T>
{
    private static final String CREATE_ERROR_TEXT = "Сессионный контекст приложения не был создан";

    @Override
    public T create() throws IllegalStateException
    {
        // For applications that must not create a session context lazily. BaseSessionContext.get
        // propagates this exception and stores nothing.
        throw new IllegalStateException(CREATE_ERROR_TEXT);
    }
}
