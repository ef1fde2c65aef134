/*
 * Logs in with basic authentication: the injected authenticator checks the current servlet
 * request, and if it does not throw, the superclass produces the LoginInfo. The self link is the
 * session resource's basic address.
 */
package ru.fentetec.platform.web.ui.rest.request.session;

import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.model.LoginInfo;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.SessionLink;
import ru.fentetec.platform.web.ui.rest.security.BasicAuthentication;

public class BasicLoginRequest
        extends AbstractLoginRequest<BasicAuthentication> {

    @Inject
    public BasicLoginRequest(BasicAuthentication authentication, SessionLink sessionLink) {
        super(authentication, sessionLink);
    }

    @Override
    protected ObjectLink getSelfLink() {
        return sessionLink.newInstance().self().basic().build();
    }

    @Override
    protected LoginInfo getResponse() throws InstantiationException, IllegalAccessException,
            ClassNotFoundException, SQLException, ApplicationException {
        // An exception here propagates unchanged and no login info is built.
        authentication.authenticate(getServletRequest());
        return super.getResponse();
    }
}
