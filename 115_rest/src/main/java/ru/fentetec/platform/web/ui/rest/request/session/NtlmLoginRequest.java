/*
 * Logs in through NTLM with an optional redirect URL. A given URL must parse as URL and URI or the
 * request fails as bad. With no redirect URL, access denied becomes forbidden and success returns
 * the superclass's login info; with one, both outcomes are signalled by redirection exceptions
 * carrying it. Failures other than unauthorized become internal server errors.
 */
package ru.fentetec.platform.web.ui.rest.request.session;

import com.google.common.base.Strings;
import com.google.inject.Inject;

import java.net.URL;
import java.sql.SQLException;

import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.exception.ForbiddenException;
import ru.fentetec.platform.web.ui.rest.exception.InternalServerErrorException;
import ru.fentetec.platform.web.ui.rest.exception.NtlmAccessDeniedException;
import ru.fentetec.platform.web.ui.rest.exception.NtlmAccessDeniedRedirectionException;
import ru.fentetec.platform.web.ui.rest.exception.NtlmSuccessRedirectionException;
import ru.fentetec.platform.web.ui.rest.exception.UnauthorizedException;
import ru.fentetec.platform.web.ui.rest.model.LoginInfo;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.SessionLink;
import ru.fentetec.platform.web.ui.rest.security.NtlmAuthentication;

public class NtlmLoginRequest
        extends AbstractLoginRequest<NtlmAuthentication> {

    /**
     * Null or empty means no redirect; the value is also carried in the self link.
     */
    private String redirectUrl;

    @Inject
    public NtlmLoginRequest(NtlmAuthentication authentication, SessionLink sessionLink) {
        super(authentication, sessionLink);
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    @Override
    protected ObjectLink getSelfLink() {
        return sessionLink.newInstance().self().ntlm().redirectUrl(redirectUrl).build();
    }

    @Override
    protected LoginInfo getResponse()
            throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        // Validation runs first, so a malformed URL is rejected before any NTLM attempt.
        checkRedirectUrlIsValid(redirectUrl);
        try {
            authentication.authenticate(getServletRequest());
        } catch (NtlmAccessDeniedException ex) {
            if (Strings.isNullOrEmpty(redirectUrl)) {
                throw new ForbiddenException(ex);
            } else {
                throw new NtlmAccessDeniedRedirectionException(redirectUrl);
            }
        } catch (UnauthorizedException ex) {
            throw ex;
        } catch (Exception ex) {
            throw new InternalServerErrorException(ex);
        }
        if (Strings.isNullOrEmpty(redirectUrl)) {
            return super.getResponse();
        } else {
            // Success with a redirect URL is reported by throwing, so no LoginInfo is returned
            // then.
            throw new NtlmSuccessRedirectionException(redirectUrl);
        }
    }

    private void checkRedirectUrlIsValid(String reditrectUrl) {
        if (Strings.isNullOrEmpty(reditrectUrl)) {
            return;
        }
        try {
            // E.g. "not a url" fails in the URL constructor, and text URIs reject fails in toURI;
            // both give the same bad request.
            URL url = new URL(reditrectUrl);
            url.toURI();
        } catch (Exception ex) {
            throw new BadRequestException(Messages.getString("REDIRECT_URL_NOT_VALID"));
        }

    }
}
