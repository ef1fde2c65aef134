/*
 * Built settings: token clock-skew leeway in seconds and the OpenID server base URI.
 */
package ru.fentetec.platform.web.auth.oauth;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class OAuthConfig {
    private Long leeway;
    private String serverUri;
}
