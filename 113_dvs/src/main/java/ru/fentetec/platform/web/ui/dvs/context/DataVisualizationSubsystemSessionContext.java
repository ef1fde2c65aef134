/*
 * Per-session context for the data visualization subsystem. When a request is authenticated, it
 * maps the request's page parameter to an IAccessInformation registered earlier through
 * addPageAccessInformation. That descriptor then supplies the license option name and increment
 * method short name. Registration keys are lower-cased simple class names and lookups lower-case
 * the parameter, so matching ignores case. The constructor is private, so only the nested Creator
 * makes instances.
 */
package ru.fentetec.platform.web.ui.dvs.context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.context.SessionContextCreator;
import ru.fentetec.platform.web.ui.tapestry.context.SessionContextForSensoredApplication;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public class DataVisualizationSubsystemSessionContext
    extends SessionContextForSensoredApplication<IAccessInformation>
{
    /**
     * Factory handed to the static get; create builds a new context around the given WebAPI.
     */
    public static class Creator extends SessionContextCreator<DataVisualizationSubsystemSessionContext>
    {
        public Creator(WebAPI webAPI)
        {
            super(webAPI);
        }

        @Override
        protected DataVisualizationSubsystemSessionContext create(WebAPI webAPI)
        {
            return new DataVisualizationSubsystemSessionContext(webAPI);
        }
    }

    /**
     * Name of the request parameter whose value is matched against registered page names.
     */
    private static final String PAGE_PARAMETER_NAME = "page";

    /**
     * Message format passed to UIException with the lower-cased page name as its one argument.
     */
    private static final String NO_ACCESS_INFORMATION_FOR_PAGE_ERROR_TEXT =
            "Для страницы %s отсутствует информация о доступе";

    private static final String APPLICATION_FULL_NAME = "Example-Подсистема визуализации данных";

    private static final String DVS_SENSORS_CLASS_ID = "DVS_SENSORS";

    /**
     * Static and shared by all sessions. Keys are lower-cased simple class names. The map is
     * synchronized, so registration may run while requests read it.
     */
    private static final Map<String, IAccessInformation> accessInformationByPageName =
            Collections.synchronizedMap(new HashMap<String, IAccessInformation>());

    private DataVisualizationSubsystemSessionContext(WebAPI webAPI)
    {
        super(webAPI);
    }

    // SessionContextForSensoredApplication overrides

    @Override
    protected IAccessInformation createAuthenticationContext(HttpServletRequest request)
            throws UIException
    {
        // Lower-casing matches the registration keys: a parameter value of "Dashboard" finds a
        // page registered from a class named Dashboard under the key "dashboard".
        String pageName = Utilities.copyStringNULLSafety(request.getParameter(PAGE_PARAMETER_NAME)).toLowerCase();

        IAccessInformation accessInformation = accessInformationByPageName.get(pageName);

        // An unregistered page name fails authentication with a UIException instead of returning
        // null.
        if(accessInformation != null) {
            return accessInformation;
        }
        else {
            throw
                new UIException(
                    NO_ACCESS_INFORMATION_FOR_PAGE_ERROR_TEXT,
                    pageName
                );
        }
    }

    @Override
    protected String getLicenseOptionName(IAccessInformation accessInformation)
    {
        return accessInformation.getLicenseOptionName();
    }

    protected String getApplicationFullName()
    {
        return APPLICATION_FULL_NAME;
    }

    protected String getSensorsClassID()
    {
        return DVS_SENSORS_CLASS_ID;
    }

    @Override
    protected String getIncrementMethodShortName(IAccessInformation accessInformation)
    {
        // For a MobileAccessInformation built with INC_M_APP this yields "INC_M_APP", and
        // getLicenseOptionName yields CORE.DVS.MOBILE.
        return accessInformation.getIncrementMethodShortName();
    }

    /**
     * A second registration under the same name replaces the first, and page classes with the same
     * simple name in different packages share one key.
     */
    public static void addPageAccessInformation(Class<?> pageClass, IAccessInformation accessInformation)
    {
        accessInformationByPageName.put(pageClass.getSimpleName().toLowerCase(), accessInformation);
    }

    /**
     * Typed shortcut to the inherited get that passes this class together with the creator.
     */
    public static DataVisualizationSubsystemSessionContext get(Creator creator)
    {
        return get(DataVisualizationSubsystemSessionContext.class, creator);
    }
}
