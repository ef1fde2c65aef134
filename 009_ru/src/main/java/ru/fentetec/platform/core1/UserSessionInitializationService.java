/*
 * Base for session initialization with one shared implementation, chosen once in the static
 * initializer. The choice depends on proxy mode or the ignore.business.application container
 * setting, and on the initialization API version held in Core1Info. Because the version is read
 * when the class loads, setting it later does not change the instance. Subclasses set up and tear
 * down sessions at an InitSessionLevel, and finitSession can throw
 * InitializationLevelMismatchException.
 */
package ru.fentetec.platform.core1;

import java.sql.Connection;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.Version;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.connection.session.initialization.InitializationLevelMismatchException;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core1.impl.UserSessionInitializationService73Impl;
import ru.fentetec.platform.core1.impl.UserSessionInitializationServiceApi10Impl;
import ru.fentetec.platform.core1.impl.UserSessionInitializationServiceApi11Impl;
import ru.fentetec.platform.core1.impl.UserSessionInitializationServiceApi12Impl;
import ru.fentetec.platform.core1.impl.UserSessionInitializationServiceApi13Impl;
import ru.fentetec.platform.core1.impl.UserSessionInitializationServiceProxy13Impl;
import ru.fentetec.platform.core1.impl.UserSessionInitializationServiceProxyImpl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public abstract class UserSessionInitializationService {

    protected static final ILogger LOGGER = Logger.getLogger(UserSessionInitializationService.class);

    /**
     * Set only by the static block, and returned as is by get().
     */
    private static UserSessionInitializationService instance;

    public enum FinitMode {
        CLEAR_CONTEXT_BY_SYSTEM,
        CLEAR_CONTEXT,
        LEAVE_CONTEXT
    }


    static {
        Version apiVersion = Core1Info.get().getUserSessionInitializationServiceApiVersion();
        // Either setting sends the choice down the proxy branch, where only versions 1.3 and above
        // get the 1.3 proxy.
        if (GlobalSettings.get().isProxyMode() || GlobalSettings.get().isContainerSettingEnabled("ignore.business.application")) {
            if(apiVersion != null && apiVersion.ge("1.3")){
                instance = new UserSessionInitializationServiceProxy13Impl();
            } else {
                instance = new UserSessionInitializationServiceProxyImpl();
            }
        } else {
            // Checks go from the highest version down, so the first match wins. A version of 1.2
            // fails ge("1.3") and passes ge("1.2"), giving Api12. A null version falls through to
            // the 7.3 implementation.
            if (apiVersion != null && apiVersion.ge("1.3")) {
                instance = new UserSessionInitializationServiceApi13Impl();
            } else if (apiVersion != null && apiVersion.ge("1.2")) {
                instance = new UserSessionInitializationServiceApi12Impl();
            } else if (apiVersion != null && apiVersion.ge("1.1")) {
                instance = new UserSessionInitializationServiceApi11Impl();
            } else if (apiVersion != null && apiVersion.ge("1.0")) {
                instance = new UserSessionInitializationServiceApi10Impl();
            } else {
                instance = new UserSessionInitializationService73Impl();
            }
        }
    }

    public static UserSessionInitializationService get() {
        return instance;
    }
    
    public abstract boolean getLightInitializationDisabled();

    public boolean needReadBuffer(){
        // By default a buffer read is needed exactly when light initialization is disabled, and
        // subclasses can override this.
        return getLightInitializationDisabled();
    }
    
    public abstract InitSessionLevel initSession(Connection conn, Long sessionId, User user, int userId, int version, InitSessionLevel level); 
                                          
    public abstract void finitSession(Connection conn, FinitMode finitMode, InitSessionLevel level)
                throws InitializationLevelMismatchException;
	
}
