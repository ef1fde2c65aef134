/*
 * A login page that renders through the injected LoginFS template and leaves automatic login
 * enabled. By default it sends the user to MainIntermediate after login.
 */
package ru.fentetec.platform.web.ui.fs.pages;

import org.apache.tapestry5.annotations.InjectComponent;

import ru.fentetec.platform.web.ui.fs.components.LoginFS;
import ru.fentetec.platform.web.ui.tapestry.componentsbases.ILoginTemplate;
import ru.fentetec.platform.web.ui.tapestry.pages.BaseLogin;

public class Login extends BaseLogin {

    @InjectComponent
    private LoginFS loginFS;

    public boolean isDisableAutoLogin() {
        return false;
    }

    protected Class<?> getDefaultAfterLoginPageClass() {
        return MainIntermediate.class;
    }

    protected ILoginTemplate getLoginTemplate() {
        return loginFS;
    }

}
