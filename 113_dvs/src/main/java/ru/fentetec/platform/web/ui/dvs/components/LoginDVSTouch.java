/*
 * Touch login page: it returns the embedded LoginTemplateTouch, through which the base class sets
 * the icon and forwards activation.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.InjectComponent;
import org.apache.tapestry5.annotations.Parameter;
import org.apache.tapestry5.annotations.Property;

import ru.fentetec.platform.web.ui.tapestry.components.BaseLoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.components.LoginTemplateTouch;

public class LoginDVSTouch
    extends BaseLoginDVS
{
    // Properties

    @Property
    @Parameter(required = true)
    private String style;

    // Components

    @InjectComponent
    private LoginTemplateTouch loginTemplateTouch;

    // Protected methods

    @Override
    protected BaseLoginTemplate getBaseLoginTemplate()
    {
        return loginTemplateTouch;
    }
}
