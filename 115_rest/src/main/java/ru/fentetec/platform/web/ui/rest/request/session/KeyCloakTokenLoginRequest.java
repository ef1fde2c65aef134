/*
 * Logs in with a KeyCloak token: the injected authentication processes the current servlet request
 * first, then the superclass builds the LoginInfo if no exception was thrown. The self link is the
 * session resource's keycloak address.
 */
package ru.fentetec.platform.web.ui.rest.request.session;

import com.google.inject.Inject;

import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.model.LoginInfo;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.SessionLink;
import ru.fentetec.platform.web.ui.rest.security.KeyCloakAuthentication;

public class KeyCloakTokenLoginRequest
        extends AbstractLoginRequest<KeyCloakAuthentication> {

    @Inject
    public KeyCloakTokenLoginRequest(KeyCloakAuthentication authentication, SessionLink sessionLink) {
        super(authentication, sessionLink);
    }

    @Override
    protected ObjectLink getSelfLink() {
        return sessionLink.newInstance().self().keycloak().build();
    }

    @Override
    protected LoginInfo getResponse() throws InstantiationException, IllegalAccessException,
            ClassNotFoundException, SQLException, ApplicationException {
        // Authentication has to finish before the inherited response is built; a failure stops the
        // call here.
        authentication.authenticate(getServletRequest());
        return super.getResponse();
    }
}
