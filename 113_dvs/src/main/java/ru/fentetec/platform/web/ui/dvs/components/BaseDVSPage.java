/*
 * Abstract base for the subsystem's page wrappers: in Tapestry's beforeRenderTemplate render phase
 * it passes the injected icon asset to the IPageCommon that each subclass returns from
 * getPageCommon.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.Asset;
import org.apache.tapestry5.annotations.Path;
import org.apache.tapestry5.ioc.annotations.Inject;

import ru.fentetec.platform.web.ui.tapestry.componentsbases.IPageCommon;

public abstract class BaseDVSPage
{
    @Inject
    @Path("images/DVS.ico")
    private Asset iconDVS;

    // Event handlers

    public void beforeRenderTemplate()
    {
        getPageCommon().setupShortcutIcon(iconDVS);
    }

    protected abstract IPageCommon getPageCommon();
}
