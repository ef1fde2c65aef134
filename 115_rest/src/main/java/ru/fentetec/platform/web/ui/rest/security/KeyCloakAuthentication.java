/*
 * Binds the OAuth 2.0 bearer-token check to the KEYCLOAK scheme name.
 */
package ru.fentetec.platform.web.ui.rest.security;

public class KeyCloakAuthentication extends OAuth20Authentication {

    public KeyCloakAuthentication() {
        super("KEYCLOAK");
    }
}
