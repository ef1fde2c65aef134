package ru.fentetec.platform.core.container.event;

/**
 * Fired by SessionContext when a session context is established over an HTTP session that came
 * from another host.
 */
public class HttpSessionReplicatedEvent {

    private final String httpSessionId;

    public HttpSessionReplicatedEvent(String httpSessionId) {
        this.httpSessionId = httpSessionId;
    }

    public String getHttpSessionId() {
        return httpSessionId;
    }

}
