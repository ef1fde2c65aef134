package ru.fentetec.platform.core.container.security;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import ru.fentetec.platform.core.container.ActiveDirectorySettings;

/**
 * Reads group memberships of accounts from Active Directory over LDAP, with the connection of
 * ActiveDirectorySettings. Failures are rethrown as RuntimeException.
 */
public class ActiveDirectory {

    private final ActiveDirectorySettings settings;

    public ActiveDirectory(ActiveDirectorySettings settings) {
        this.settings = settings;
    }

    /**
     * Names (CN) of the groups the account is a direct member of (memberOf). A null or empty
     * domain means the default domain; an account that is not found has no groups.
     */
    public List<String> getAccountGroups(String domain, String userName) {
        String accountDomain = (domain == null || domain.isEmpty()) ? settings.getDefaultDomain() : domain;
        List<String> groups = new ArrayList<>();
        DirContext context = null;
        try {
            context = new InitialDirContext(getEnvironment());
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
            controls.setReturningAttributes(new String[] {"memberOf"});
            // The account is matched by its logon name, and by its principal name in the domain.
            String filter = "(&(objectClass=user)(|(sAMAccountName={0})(userPrincipalName={1})))";
            NamingEnumeration<SearchResult> results = context.search(settings.getSearchBase(), filter,
                    new Object[] {userName, userName + "@" + accountDomain}, controls);
            try {
                if (results.hasMore()) {
                    Attribute memberOf = results.next().getAttributes().get("memberOf");
                    if (memberOf != null) {
                        NamingEnumeration<?> values = memberOf.getAll();
                        while (values.hasMore()) {
                            groups.add(getCommonName(String.valueOf(values.next())));
                        }
                    }
                }
            } finally {
                results.close();
            }
            return groups;
        } catch (NamingException e) {
            throw new RuntimeException("Active Directory error: " + e.getMessage(), e);
        } finally {
            if (context != null) {
                try {
                    context.close();
                } catch (NamingException e) {
                    // nothing to do
                }
            }
        }
    }

    private Hashtable<String, Object> getEnvironment() {
        Hashtable<String, Object> env = new Hashtable<>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        String server = settings.getServer();
        // The server may be given as a host or as an ldap:// (ldaps://) URL.
        env.put(Context.PROVIDER_URL, server != null && server.contains("://") ? server : "ldap://" + server);
        env.put(Context.SECURITY_AUTHENTICATION, "simple");
        env.put(Context.SECURITY_PRINCIPAL, settings.getUsername());
        env.put(Context.SECURITY_CREDENTIALS, settings.getPassword());
        return env;
    }

    /**
     * The CN of a group's distinguished name, or the name itself when it has none.
     */
    private static String getCommonName(String dn) throws NamingException {
        for (Rdn rdn : new LdapName(dn).getRdns()) {
            if ("CN".equalsIgnoreCase(rdn.getType())) {
                return String.valueOf(rdn.getValue());
            }
        }
        return dn;
    }
}
