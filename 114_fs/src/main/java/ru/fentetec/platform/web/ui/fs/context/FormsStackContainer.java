/*
 * Per-login state for the forms subsystem, shared by three variants that differ in how they manage
 * virtual sessions. The static create reads two profile flags through a new MetaModel and picks
 * the URL-driven, multi-tabbed or simple subclass. Each instance owns a virtual sessions container
 * made by the subclass, lazily caches page settings and form commands read from the profile, and
 * tracks interface package state ids per method so callers can tell when data must be refilled.
 * Session lifecycle calls go straight to the virtual sessions container.
 */
package ru.fentetec.platform.web.ui.fs.context;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.fs.runtime.IRuntimeFormsStackContainer;
import ru.fentetec.platform.web.ui.metamodel.MetaModel;
import ru.fentetec.platform.web.ui.tapestry.context.BaseSessionContext;
import ru.fentetec.platform.web.ui.utilities.Utilities;

public abstract class FormsStackContainer<T extends VirtualSessionsContainer> implements IFormsStackContainer, IRuntimeFormsStackContainer
{
    private static final String PAGE_TITLE_PROFILE_PROPERTY_NAME = "FS.PAGE_TITLE";
    private static final String URL_DRIVEN_PROFILE_PROPERTY_NAME = "FS.URL_DRIVEN";
    private static final String MULTI_TABBED_PROFILE_PROPERTY_NAME = "FS.MULTI_TABBED";
    private static final String SHOW_TOOLBAR_PROFILE_PROPERTY_NAME = "FS.SHOW_TOOLBAR";
    private static final String DEBUG_PROFILE_PROPERTY_NAME = "FS.DEBUG";
    private static final String DEBUG_FORM_PROFILE_PROPERTY_NAME = "FS.DEBUG_FORM";

    /**
     * Keys of the JSON sent to the client; boolean keys are added only when their value is true.
     */
    private static final String MESSAGE_PERIOD_FIELD_NAME = "messagePeriod";
    private static final String PAGE_TITLE_FIELD_NAME = "pageTitle";
    private static final String SHOW_TOOLBAR_FIELD_NAME = "showToolbar";
    private static final String DEBUG_FIELD_NAME = "debug";
    private static final String DEBUG_FORM_FIELD_NAME = "debugForm";

    private final WebAPI webAPI;
    private final MetaModel model;
    protected final T virtualSessionsContainer;
    /**
     * Next id handed out by generateInterfacePackageStateId; it counts up from zero and is reset
     * to zero by logout.
     */
    private long interfacePackageStateNextId;
    private final Map<String, Long> interfacePackagesStates;
    /**
     * These five start as null, are filled from the profile on first use and then reused; logout
     * does not clear them.
     */
    private String pageTitle;
    private Boolean showToolbar;
    private Boolean debug;
    private String startFormCommand;
    private String debugFormCommand;

    protected FormsStackContainer(WebAPI webAPI, MetaModel model)
    {
        this.webAPI = webAPI;
        this.model = model;
        virtualSessionsContainer = createVirtualSessionsContainer();
        interfacePackageStateNextId = 0;
        interfacePackagesStates = new HashMap<String, Long>();
        pageTitle = null;
        showToolbar = null;
        debug = null;
        startFormCommand = null;
        debugFormCommand = null;
    }

    /**
     * Runs from the superclass constructor, so an implementation still sees its own fields
     * uninitialised; every session method dereferences the result.
     */
    protected abstract T createVirtualSessionsContainer();

	@Override
    public void logout()
    {
        // Ends every virtual session and forgets all state ids, so ids restart at 0 after the next
        // login.
        virtualSessionsContainer.closeAll();
        interfacePackageStateNextId = 0;
        interfacePackagesStates.clear();
    }

	@Override
    public void establish(HttpServletRequest request) throws UIException
    {
        virtualSessionsContainer.establishSession(request);
    }

	@Override
    public void revoke()
    {
        virtualSessionsContainer.revokeSession();
    }

	@Override
    public JSONObject onStartup() throws UIException
    {
        JSONObject response = new JSONObject();

        // The sessions container may add further fields to this same response object.
        response.put(MESSAGE_PERIOD_FIELD_NAME, model.getMessagePeriod());
        virtualSessionsContainer.onSessionStartup(response);

        return response;
    }

    public abstract IFormsStack createFormsStack();

	@Override
    public JSONObject getPageInfo() throws UIException
    {
        JSONObject response = new JSONObject();

        // Cached after the first read, so later profile changes are not picked up by this
        // container.
        pageTitle = getStringProfilePropertyBasedValue(pageTitle, PAGE_TITLE_PROFILE_PROPERTY_NAME);
        response.put(PAGE_TITLE_FIELD_NAME, pageTitle);

        showToolbar = addBooleanProfilePropertyBasedValue(response, showToolbar, SHOW_TOOLBAR_PROFILE_PROPERTY_NAME, SHOW_TOOLBAR_FIELD_NAME);
        debug = addBooleanProfilePropertyBasedValue(response, debug, DEBUG_PROFILE_PROPERTY_NAME, DEBUG_FIELD_NAME);
        // debugForm is sent as true only when the trimmed debug form command is non-empty; this
        // call also fills that command's cache.
        addBooleanValue(response, !getDebugFormCommand().isEmpty(), DEBUG_FORM_FIELD_NAME);

        return response;
    }

    private String getStringProfilePropertyBasedValue(String value, String propertyName) throws UIException
    {
        return getStringProfilePropertyBasedValue(value, propertyName, false);
    }

    private String getStringProfilePropertyBasedValue(String value, String propertyName, boolean trim)
            throws UIException
    {
        if(value == null)
        {
            value = getStringProfilePropertyValue(model, propertyName);
            if (trim)
            {
                value = value.trim();
            }
        }

        return value;
    }

    /**
     * Same caching as for strings, but the resolved flag is also written to the response when
     * true; the caller stores the return value, so on the first getPageInfo showToolbar goes from
     * null to the profile value.
     */
    private Boolean addBooleanProfilePropertyBasedValue(JSONObject response, Boolean value, String propertyName,
                                                        String fieldName) throws UIException
    {
        if (value == null)
        {
            value = getBooleanProfilePropertyValue(model, propertyName);
        }
        addBooleanValue(response, value, fieldName);
        return value;
    }

    /**
     * False values are left out of the JSON rather than written as false.
     */
    private void addBooleanValue(JSONObject response, boolean value, String fieldName)
    {
        if (value)
        {
            response.put(fieldName, true);
        }
    }

	@Override
    public String getUserName() throws UIException
    {
        return model.getUserName();
    }

	@Override
    public String getDebugPipeName() throws UIException
    {
        return model.getDebugPipeName();
    }

	@Override
    public IFormsStack getFormsStack() throws UIException
    {
        return virtualSessionsContainer.getSessionFormsStack();
    }

    /**
     * Hands out ids 0, 1, 2, … in call order and records the new id as the current one for the
     * method; for example, two calls for "m" return 0 and then 1, leaving 1 stored.
     */
    public long generateInterfacePackageStateId(String methodId)
    {
        long ipStateId = interfacePackageStateNextId;
        interfacePackageStateNextId += 1;
        interfacePackagesStates.put(methodId, ipStateId);
        return ipStateId;
    }

    /**
     * Stores the caller's id and reports whether it differs from the one stored before, so the
     * first check for an unknown method is true (null differs from any id). Example: after
     * generate returns 3 for "m", checking 3 gives false, then checking 2 gives true and stores 2.
     */
    public boolean needRefillInterfacePackageState(String methodId, long ipStateId)
    {
        Long currentIPStateId = interfacePackagesStates.get(methodId);
        interfacePackagesStates.put(methodId, ipStateId);
        return !Objects.equals(currentIPStateId, ipStateId);
    }

	@Override
    public WebAPI getWebAPI()
    {
        return webAPI;
    }

	@Override
    public MetaModel getModel()
    {
        return model;
    }

	@Override
    public String generateRandomId()
    {
        return BaseSessionContext.generateRandomId();
    }

	@Override
    public String getStartFormCommand() throws UIException
    {
        startFormCommand = getFormCommandFromProfile(startFormCommand, "FS.START_FORM");
        return startFormCommand;
    }

	@Override
    public String getDebugFormCommand() throws UIException
    {
        debugFormCommand = getFormCommandFromProfile(debugFormCommand, DEBUG_FORM_PROFILE_PROPERTY_NAME);
        return debugFormCommand;
    }

    private String getFormCommandFromProfile(String formCommand, String propertyName) throws UIException
    {
        return getStringProfilePropertyBasedValue(formCommand, propertyName, true);
    }

    /**
     * URL_DRIVEN is checked before MULTI_TABBED, so a profile with both flags on gets the
     * URL-driven container; with neither flag on, the simple container is used.
     */
    public static IFormsStackContainer create(WebAPI webAPI) throws UIException
    {
        MetaModel model = new MetaModel(webAPI);

        if (getBooleanProfilePropertyValue(model, URL_DRIVEN_PROFILE_PROPERTY_NAME))
		{
            return new URLDrivenFormsStackContainer(webAPI, model);
        }

        if (getBooleanProfilePropertyValue(model, MULTI_TABBED_PROFILE_PROPERTY_NAME))
		{
            return new MultiTabbedFormsStackContainer(webAPI, model);
        }

        return new SimpleFormsStackContainer(webAPI, model);
    }

    /**
     * Converts the raw profile string, with "YES" passed as the value that means true.
     */
    private static boolean getBooleanProfilePropertyValue(MetaModel model, String propertyName) throws UIException
    {
        return Utilities.convertStringToBooleanNULLSafety(model.getProfilePropertyValue(propertyName), "YES");
    }

    private static String getStringProfilePropertyValue(MetaModel model, String propertyName) throws UIException
    {
        return Utilities.copyStringNULLSafety(model.getProfilePropertyValue(propertyName));
    }
}
