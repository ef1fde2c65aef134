/*
 * Builds session hrefs under /rest/auth/v1/session, which lies outside the /rest/api/v1 tree used
 * by the other links. One of the authentication methods chooses the final path segment, and the
 * last one called wins. An optional redirect URL is passed as a query parameter.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.UriBuilder;

public class SessionLink extends ObjectLink {

    public final static String REDIRECT_URL = "redirectUrl";

    public final static String AUTH_BASIC = "basic";
    public final static String AUTH_NTLM = "ntlm";
    public final static String AUTH_TOKEN = "token";
    public final static String AUTH_ADFS = "adfs";
    public final static String AUTH_KEYCLOAK = "keycloak";

    @Inject
    private Provider<SessionLink> linkProvider;

    /**
     * Holds the path segment chosen by basic(), ntlm(), token(), adfs() or keycloak(); null or
     * empty adds nothing.
     */
    private String authType;
    private String redirectUrl;

    public SessionLink newInstance() {
        return linkProvider.get();
    }

    public SessionLink self() {
        super.setRel(ObjectLink.Relations.SELF);
        return this;
    }

    public SessionLink basic() {
        this.authType = AUTH_BASIC;
        return this;
    }

    public SessionLink ntlm() {
        this.authType = AUTH_NTLM;
        return this;
    }

    public SessionLink token() {
        this.authType = AUTH_TOKEN;
        return this;
    }

    public SessionLink adfs() {
        this.authType = AUTH_ADFS;
        return this;
    }

    public SessionLink keycloak() {
        this.authType = AUTH_KEYCLOAK;
        return this;
    }

    public SessionLink redirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
        return this;
    }

    /**
     * For example keycloak().redirectUrl("home") yields
     * /rest/auth/v1/session/keycloak?redirectUrl=home on the base URI; without an auth type the
     * href stops at /session.
     */
    public SessionLink build() {
        UriBuilder uriBuilder = getUriBuilder().path("/rest/auth/v1/session");
        if (!Strings.isNullOrEmpty(authType)) {
            uriBuilder.path(authType);
        }
        if (!Strings.isNullOrEmpty(redirectUrl)) {
            uriBuilder.queryParam(REDIRECT_URL, redirectUrl);
        }
        setHref(uriBuilder.build().toString());
        return this;
    }
}
