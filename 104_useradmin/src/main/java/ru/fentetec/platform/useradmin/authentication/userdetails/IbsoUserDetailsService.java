/*
 * Spring Security's user lookup: loads the user info through a short-lived cache, rejects deleted
 * or blocked accounts, derives a single role from the properties and wraps the result in
 * UseradminUserDetails.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.stereotype.Service;

@Service
public class IbsoUserDetailsService implements UserDetailsService {
    private static final Logger log = LoggerFactory.getLogger(IbsoUserDetailsService.class);

    private final UserRoleExtractor userRoleExtractor;
    private final UserInfoLoader userInfoLoader;
    private final UserInfoValidator userInfoValidator;

    @Override
    public UserDetails loadUserByUsername(String username) throws AuthenticationException {
        log.info("load user details '{}'", username);

        IUserInfo userInfo = userInfoLoader.getUserInfo(username);

        // Runs before role extraction so that a blocked user is refused even when holding a role;
        // it may also update the stored lock status.
        userInfoValidator.validate(userInfo);

        String role = userRoleExtractor.getRole(userInfo);

        log.info("User '{}' grant role '{}'", username, role);
        // A null role means no recognised marker was found and ends the login here, which also
        // keeps "ROLE_null" out of the details built below.
        userInfoValidator.validateRole(role, username);

        return new UseradminUserDetails(userInfo, role, true);
    }

    public IbsoUserDetailsService(final UserRoleExtractor userRoleExtractor, final UserInfoLoader userInfoLoader, final UserInfoValidator userInfoValidator) {
        this.userRoleExtractor = userRoleExtractor;
        this.userInfoLoader = userInfoLoader;
        this.userInfoValidator = userInfoValidator;
    }
}
