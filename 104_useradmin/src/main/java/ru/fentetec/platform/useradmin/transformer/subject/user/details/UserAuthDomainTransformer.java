/*
 * Builds an AuthDomainInformation whose one flag says whether the user's properties include
 * AUTH_DOMAIN, reading them from the user's parsed UserProperties when present.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.UserProperties;
import ru.fentetec.platform.securityadmin.model.UserProperty;
import ru.fentetec.platform.useradmin.model.subject.user.details.AuthDomainInformation;

@Component
public class UserAuthDomainTransformer {

    public AuthDomainInformation transform(final IUser user) {
        var authDomain = new AuthDomainInformation();
        UserProperties props = user.getUserProperties();
        // No parsed form is attached, so it is built from the raw properties value instead.
        if (props == null) {
            props = new UserProperties(user.getProperties());
        }
        authDomain.setAuthDomain(props.hasProperty(UserProperty.AUTH_DOMAIN));
        return authDomain;
    }
}
