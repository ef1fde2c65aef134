/*
 * Holds one set of authenticated session contexts per HTTP session and drops their authentication
 * on logout. The instance is obtained through get, which stores it in the session on first use,
 * and the constructor registers it as a logout listener of the current SessionContext.
 */
package ru.fentetec.platform.web.ui.tapestry.context;

import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.core.container.ILogoutListener;
import ru.fentetec.platform.core.container.SessionContext;

/**
 * Коллекция контекстов HTTP-сессий, в которых будет сброшена авторизация при logout. См. {@link ILogoutListener}.
 */
public class AuthenticatedSessionContexts implements ILogoutListener
{
    private static class Creator implements ICreator<AuthenticatedSessionContexts>
    {
        public Creator()
        {
        }

        @Override
        public AuthenticatedSessionContexts create()
        {
            return new AuthenticatedSessionContexts();
        }
    }

    private static final Creator CREATOR = new Creator();

    private final Set<ISessionContext> contexts = new HashSet<>();

    private AuthenticatedSessionContexts()
    {
        // Registration happens only at creation, and get creates at most one instance per session,
        // so each session registers one listener.
        SessionContext.get().addLogoutListener(this);
    }

    @Override
    public void onLogout()
    {
        for (ISessionContext context : contexts) {
            context.dropAuthentication();
        }
        // Clearing after dropping means a later logout touches only contexts that were added again
        // by a new authentication.
        contexts.clear();
    }

    public void add(ISessionContext context)
    {
        contexts.add(context);
    }

    public static AuthenticatedSessionContexts get()
    {
        return BaseSessionContext.get(AuthenticatedSessionContexts.class, CREATOR);
    }
}
