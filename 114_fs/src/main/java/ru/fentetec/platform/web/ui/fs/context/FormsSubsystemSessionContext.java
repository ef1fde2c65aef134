/*
 * Session-scoped context of the forms subsystem that holds one IFormsStackContainer per
 * authenticated login. Authentication creates the container through FormsStackContainer.create,
 * and dropping authentication logs it out and discards it. The public session methods forward to
 * the container, so they only work between those two steps. Instances come from the static get
 * methods: the one taking a Creator can build a context through the creator's create method, while
 * the no-argument one passes a ThrowExceptionSessionContextCreator and declares
 * IllegalStateException.
 */
package ru.fentetec.platform.web.ui.fs.context;

import javax.servlet.http.HttpServletRequest;

import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.IFormsStack;
import ru.fentetec.platform.web.ui.tapestry.context.BaseSessionContext;
import ru.fentetec.platform.web.ui.tapestry.context.ICreator;
import ru.fentetec.platform.web.ui.tapestry.context.SessionContextCreator;
import ru.fentetec.platform.web.ui.tapestry.context.ThrowExceptionSessionContextCreator;

public class FormsSubsystemSessionContext extends BaseSessionContext<Object>
{
    private static final String LICENSE_OPTION_NAME = "CORE.FS.WEB";

    private static final String APPLICATION_FULL_NAME = "Акме-Подсистема работы с формами";

    /**
     * Factory handed to the base lookup; its create method is the only caller of the private
     * constructor.
     */
    public static class Creator extends SessionContextCreator<FormsSubsystemSessionContext>
    {
        public Creator(WebAPI webAPI)
        {
            super(webAPI);
        }

        @Override
        protected FormsSubsystemSessionContext create(WebAPI webAPI)
        {
            return new FormsSubsystemSessionContext(webAPI);
        }
    }

    private static final ThrowExceptionSessionContextCreator<FormsSubsystemSessionContext> THROW_EXCEPTION_SESSION_CONTEXT_CREATOR = new ThrowExceptionSessionContextCreator<FormsSubsystemSessionContext>();

    /**
     * Null until authenticateSpecific runs and again after dropAuthenticationSpecific; the
     * forwarding methods below use it directly, so they need an authenticated session.
     */
    private IFormsStackContainer formsStackContainer;

    private FormsSubsystemSessionContext(WebAPI webAPI)
    {
        super(webAPI);
        formsStackContainer = null;
    }

    protected String getLicenseOptionName(Object authenticationContext)
    {
        return LICENSE_OPTION_NAME;
    }

    protected String getApplicationFullName()
    {
        return APPLICATION_FULL_NAME;
    }

    protected void authenticateSpecific(Object authenticationContext) throws UIException
    {
        // Repeated authentication keeps the existing container and its sessions instead of
        // creating a new one.
        if (formsStackContainer == null)
        {
            formsStackContainer = FormsStackContainer.create(webAPI);
        }
    }

    protected void dropAuthenticationSpecific()
    {
        if (formsStackContainer != null)
        {
            // Logout closes all virtual sessions before the reference is dropped, so the next
            // authentication starts from a fresh container.
            formsStackContainer.logout();
            formsStackContainer = null;
        }
    }

    public void establish(HttpServletRequest request) throws UIException
    {
        formsStackContainer.establish(request);
    }

    public void revoke()
    {
        formsStackContainer.revoke();
    }

    public JSONObject onStartup() throws UIException
    {
        return formsStackContainer.onStartup();
    }

    public JSONObject getPageInfo() throws UIException
    {
        return formsStackContainer.getPageInfo();
    }

    public String getUserName() throws UIException
    {
        return formsStackContainer.getUserName();
    }

    public String getDebugPipeName() throws UIException
    {
        return formsStackContainer.getDebugPipeName();
    }

    public IFormsStack getFormsStack() throws UIException
    {
        return formsStackContainer.getFormsStack();
    }

    public static FormsSubsystemSessionContext get() throws IllegalStateException
    {
        return getInternal(THROW_EXCEPTION_SESSION_CONTEXT_CREATOR);
    }

    public static FormsSubsystemSessionContext get(Creator creator)
    {
        return getInternal(creator);
    }

    private static FormsSubsystemSessionContext getInternal(ICreator<FormsSubsystemSessionContext> creator) throws IllegalStateException
    {
        return get(FormsSubsystemSessionContext.class, creator);
    }
}
