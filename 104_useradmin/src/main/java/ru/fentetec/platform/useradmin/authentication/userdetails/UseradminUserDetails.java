/*
 * Spring Security User carrying one role, plus the display name, the domain id and, for OS logins,
 * the OS account.
 */
package ru.fentetec.platform.useradmin.authentication.userdetails;

import java.util.Collections;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.User;

public class UseradminUserDetails extends User {
    private static final long serialVersionUID = 19963016101204413L;

    /**
     * These stay null unless the info came from an OsUserInfoImpl.
     */
    private String osUser;
    private String osDomain;
    private String fullname;
    private String domainId;

    public UseradminUserDetails(IUserInfo userInfo, String role, boolean credentialsNonExpired) {
        // The role is prefixed for Spring's role checks, so 'UADMIN' becomes the authority
        // 'ROLE_UADMIN'.
        this(userInfo, Collections.singletonList(new SimpleGrantedAuthority("ROLE_" + role)), credentialsNonExpired);
    }

    private UseradminUserDetails(IUserInfo userInfo, List<GrantedAuthority> authorities, boolean credentialsNonExpired) {
        // The password is empty and the enabled, account-non-expired and account-non-locked flags
        // are fixed true, since UserInfoValidator decides locking before this object is built.
        super(userInfo.getUsername(), "", true, true, credentialsNonExpired, true, authorities);
        if (userInfo instanceof OsUserInfoImpl) {
            OsUserInfoImpl osUserInfo = (OsUserInfoImpl) userInfo;
            this.osUser = osUserInfo.getOsUser();
            this.osDomain = osUserInfo.getOsDomain();
        }
        this.fullname = userInfo.getFullname();
        this.domainId = userInfo.getDomainId();
    }

    public String getOsUser() {
        return osUser;
    }

    public String getOsDomain() {
        return osDomain;
    }

    public String getFullname() {
        return fullname;
    }

    public String getDomainId() {
        return domainId;
    }
}
