/*
 * Reports the current session using inherited session request behaviour, with the session
 * resource's basic address as its self link.
 */
package ru.fentetec.platform.web.ui.rest.request.session;

import com.google.inject.Inject;

import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.SessionLink;

public class SessionInfoRequest extends AbstractSessionRequest {

    @Inject
    private SessionLink sessionLink;

    @Override
    protected ObjectLink getSelfLink() {
        return sessionLink.newInstance().self().basic().build();
    }
}
