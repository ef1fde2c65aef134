package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.components.BasePage;
import ru.fentetec.platform.web.ui.tapestry.components.PageTouch;

/**
 * Touch content page: it takes a required style parameter and gives its embedded PageTouch to the
 * base class as the BasePage for icon setup and activation.
 */
public class PageDVSTouch
    extends BasePageDVS
{
    // Properties

    @Property
    @Parameter(required = true)
    private String style;

    // Components

    @InjectComponent
    private PageTouch pageTouch;

    // Protected methods

    @Override
    protected BasePage getBasePage()
    {
        // Casting through Object lets the conversion compile; the instance must be a BasePage at
        // run time.
        return (BasePage) (Object) pageTouch;
    }
}
