/*
 * Mutable bean pairing an administrator domain and its privileges with a user domain, where the
 * privileges are one pipe-separated string that getAdmPriviligesToSet splits into a set.
 */
package ru.fentetec.platform.securityadmin.model;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

public class SecurityDomainEntry {
    private String admDomain;
    private String admPriviliges;
    private String userDomain;

    public static final String PRIV_DOMAINS = "DOMAINS";

    public SecurityDomainEntry() {}

    public SecurityDomainEntry(String admDomain, String admPriviliges, String userDomain) {
        this.admDomain = admDomain;
        this.admPriviliges = admPriviliges;
        this.userDomain = userDomain;
    }

    /**
     * Null gives an empty set. Empty pieces are dropped and repeats merged, so "A||A|B" gives {A,
     * B}. Pieces are not trimmed, so " B" stays distinct from "B".
     */
    public Set<String> getAdmPriviligesToSet() {
        return Arrays.stream(Strings.nullToEmpty(admPriviliges).split("\\|"))
                .filter(s -> !Strings.isNullOrEmpty(s))
                .collect(Collectors.toSet());
    }

    public String getAdmPriviliges() {
        return admPriviliges;
    }

    public String getUserDomain() {
        return userDomain;
    }

    public String getAdmDomain() { return admDomain; }

    public void setAdmDomain(String admDomain) {
        this.admDomain = admDomain;
    }

    public void setAdmPriviliges(String admPriviliges) {
        this.admPriviliges = admPriviliges;
    }

    public void setUserDomain(String userDomain) {
        this.userDomain = userDomain;
    }
}
