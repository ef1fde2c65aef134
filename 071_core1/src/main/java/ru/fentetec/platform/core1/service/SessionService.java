/*
 * Implements the session service contract; its setter takes a session id and network information,
 * stores neither, and accepts null for both.
 */
package ru.fentetec.platform.core1.service;

import ru.fentetec.platform.core.container.NetworkInformation;
import ru.fentetec.platform.core.container.service.ISessionService;

public class SessionService implements ISessionService {
    @Override
    public void setSessionInformation(Integer sessionId, NetworkInformation networkInformation) {

    }
}
