/*
 * Looks up a user by login name or by OS user and domain, throwing UsernameNotFoundException when
 * none is found.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import org.springframework.security.core.userdetails.UsernameNotFoundException;

public interface IUserLoader {

    IUserInfo loadUser(String username) throws UsernameNotFoundException;

    IUserInfo loadUser(String osUser, String osDomain) throws UsernameNotFoundException;
}
