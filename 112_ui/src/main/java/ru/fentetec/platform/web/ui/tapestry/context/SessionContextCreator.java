/*
 * Base factory that keeps the WebAPI given at construction and passes it to the subclass create
 * method each time the no-argument create is called.
 */
package ru.fentetec.platform.web.ui.tapestry.context;

import ru.fentetec.platform.web.api.WebAPI;

/**
 * Создатель {@link ISessionContext} для текущего сервиса.
 */
public abstract class SessionContextCreator<T extends ISessionContext> implements ICreator<T>
{
    private final WebAPI webAPI;

    protected SessionContextCreator(WebAPI webAPI)
    {
        this.webAPI = webAPI;
    }

    @Override
    public T create()
    {
        return create(webAPI);
    }

    protected abstract T create(WebAPI webAPI);
}
