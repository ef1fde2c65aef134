/*
 * Principal whose identity has separate user and domain parts.
 */
package ru.fentetec.platform.web.auth.oauth;

import java.security.Principal;

public interface IOAuth20Principal extends Principal {
    String getUser();
    String getDomain();
}
