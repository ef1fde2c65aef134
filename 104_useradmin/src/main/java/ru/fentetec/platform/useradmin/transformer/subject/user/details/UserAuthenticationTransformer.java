/*
 * Copies the user's operating-system user name and domain into a new AuthenticationInformation as
 * its user and domain fields, taking both straight from the IUser getters with no checks or
 * conversion.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.user.details.AuthenticationInformation;

@Component
public class UserAuthenticationTransformer {

    public AuthenticationInformation transform(final IUser user) {
        var authentication = new AuthenticationInformation();
        authentication.setUser(user.getOsUser());
        authentication.setDomain(user.getOsDomain());
        return authentication;
    }
}
