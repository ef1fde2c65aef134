/*
 * Desktop login page: it returns the embedded LoginTemplate, through which the base class sets the
 * icon and forwards activation.
 */
package ru.fentetec.platform.web.ui.dvs.components;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.tapestry.components.BaseLoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.components.LoginTemplate;

public class LoginDVS
    extends BaseLoginDVS
{
    // Components

    @InjectComponent
    private LoginTemplate loginTemplate;

    // Protected methods

    @Override
    protected BaseLoginTemplate getBaseLoginTemplate()
    {
        return loginTemplate;
    }
}
