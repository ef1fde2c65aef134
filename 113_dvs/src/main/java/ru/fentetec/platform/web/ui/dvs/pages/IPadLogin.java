/*
 * Login page for iPad requests. It renders through LoginDVSTouch and, by default, sends the user
 * after login to IndirectIPadDashboardIntermediate, which redirects to IndirectIPadDashboard.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.dvs.components.BaseLoginDVS;
import ru.fentetec.platform.web.ui.dvs.components.LoginDVSTouch;

/**
 * {@link IPadLogin} is
 * <br>A login page</br>
 */
public class IPadLogin extends BaseDVSLogin {
    @InjectComponent
    private LoginDVSTouch loginDVSTouch;

    protected Class<?> getDefaultAfterLoginPageClass() {
        return IndirectIPadDashboardIntermediate.class;
    }

    @Override
    protected BaseLoginDVS getBaseLoginDVS() {
        return loginDVSTouch;
    }
}
