/*
 * Desktop content page: it takes required template parameters and gives its embedded Page to the
 * base class as the BasePage that handles icon setup and activation.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.components.BasePage;
import ru.fentetec.platform.web.ui.tapestry.components.Page;

public class PageDVS
    extends BasePageDVS
{
    // Properties

    @Property
    @Parameter(required = true)
    private boolean isOPPage;

    @Property
    @Parameter(required = true)
    private String startDashboardID;

    // Components

    @InjectComponent
    private Page page;

    // Protected methods

    @Override
    protected BasePage getBasePage()
    {
        // Casting through Object lets the conversion compile whatever Page's declared type; the
        // injected instance must be a BasePage at run time.
        return (BasePage) (Object) page;
    }
}
