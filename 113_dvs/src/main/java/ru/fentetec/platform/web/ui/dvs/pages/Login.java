/*
 * Login page for non-iPad requests. It renders through LoginDVS and, by default, sends the user
 * after login to IndirectDashboardIntermediate, which redirects to IndirectDashboard.
 */
package ru.fentetec.platform.web.ui.dvs.pages;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.dvs.components.BaseLoginDVS;
import ru.fentetec.platform.web.ui.dvs.components.LoginDVS;

/**
 * {@link Login} is
 * <br>A login page</br>
 */
public class Login extends BaseDVSLogin {
    @InjectComponent
    private LoginDVS loginDVS;

    protected Class<?> getDefaultAfterLoginPageClass() {
        return IndirectDashboardIntermediate.class;
    }

    @Override
    protected BaseLoginDVS getBaseLoginDVS() {
        return loginDVS;
    }
}
