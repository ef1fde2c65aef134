/*
 * Application context for the subsystem. createSessionContextCreator wraps a WebAPI in a new
 * Creator, and getSessionContext passes the inherited sessionContextCreator to the session
 * context's static get. The class also supplies a fixed classpath location for a PKCS#12 key
 * store.
 */
package ru.fentetec.platform.web.ui.dvs.context;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.tapestry.context.ApplicationContext;
import ru.fentetec.platform.web.ui.tapestry.context.ISessionContext;

public class DataVisualizationSubsystemApplicationContext
    extends ApplicationContext<DataVisualizationSubsystemSessionContext.Creator>
{
    /**
     * Classpath-relative resource path of the key store, returned by getSecurityKeysStorePath.
     */
    private static final String SECURITY_KEYS_STORE_PATH = "ru/fentetec/platform/web/ui/dvs/security/DVS.p12";

    public ISessionContext getSessionContext()
    {
        return DataVisualizationSubsystemSessionContext.get(sessionContextCreator);
    }

    protected String getSecurityKeysStorePath()
    {
        return SECURITY_KEYS_STORE_PATH;
    }

    @Override
    protected DataVisualizationSubsystemSessionContext.Creator createSessionContextCreator(WebAPI webAPI)
    {
        return new DataVisualizationSubsystemSessionContext.Creator(webAPI);
    }
}
