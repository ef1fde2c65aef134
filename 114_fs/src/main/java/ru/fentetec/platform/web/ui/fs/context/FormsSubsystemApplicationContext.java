/*
 * Application-wide context for the forms subsystem: it builds a session context creator from the
 * WebAPI, passes that creator to FormsSubsystemSessionContext.get to obtain the per-session
 * context, and supplies the key store path.
 */
package ru.fentetec.platform.web.ui.fs.context;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.tapestry.context.ApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.context.ISessionContext;

public class FormsSubsystemApplicationContext extends ApplicationContext<FormsSubsystemSessionContext.Creator>
{
    private static final String SECURITY_KEYS_STORE_PATH = "ru/fentetec/platform/web/ui/fs/security/FS.p12";

    public ISessionContext getSessionContext()
    {
        return FormsSubsystemSessionContext.get(sessionContextCreator);
    }

    protected String getSecurityKeysStorePath()
    {
        return SECURITY_KEYS_STORE_PATH;
    }

    @Override
    protected FormsSubsystemSessionContext.Creator createSessionContextCreator(WebAPI webAPI)
    {
        return new FormsSubsystemSessionContext.Creator(webAPI);
    }
}
