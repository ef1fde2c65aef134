/*
 * Authenticates a user against an Active Directory style LDAP server and returns selected account
 * attributes. authenticate binds with either the configured reader account or the user's own
 * credentials. It then searches the subtree under searchBase with the configured filter, extended
 * by an escaped match on filterAttr, and copies the first hit into an LDAPUserData. When a reader
 * account is set, a second bind as the found account with the entered password checks that
 * password. Apart from configuration, nothing is kept between calls.
 */
package ru.fentetec.platform.jaas.ldap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.naming.AuthenticationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Аутентификация пользователя в АД
 */
public class LDAPAuthenticator {

	private static ILogger logger = Logger.getLogger(LDAPAuthenticator.class);

	private String domain; // домен
	private String ldapHost; // адрес и порт
	private String searchBase; // search base
	private String filterAttr; // filter attribute
	private String filter; // filter
	private String readerName;
	private String readerPass;

	/**
	 * Must end with ')', because authenticate strips the last character to append the user clause.
	 */
	private String defaultFilter = "(&(objectClass=user))";
	private String defaultFilterAttr = "sAMAccountName";

	public LDAPAuthenticator() {
	}

	/**
	 * A null filter or filterAttr falls back to the defaults; readerName and readerPass may be
	 * null, which makes the search bind as the user.
	 */
	public LDAPAuthenticator(String domain, String ldapHost, String searchBase, String readerName, String readerPass, String filter, String filterAttr) {
		this.domain = domain;
		this.ldapHost = ldapHost;
		this.searchBase = searchBase;
		this.readerName = readerName;
		this.readerPass = readerPass;
		this.filterAttr = (filterAttr != null) ? filterAttr : defaultFilterAttr;
		this.filter = (filter != null) ? filter : defaultFilter;
		logger.debug("domain: " + domain + " ldapHost: " + ldapHost + " searchBase: " + searchBase + " readerName: " + readerName + " filter: " + filter
				+ " filterAttr: " + filterAttr);
	}

	public LDAPUserData authenticate(String user, String pass) throws Exception {
		// Null or empty passwords are rejected before any connection is made, since an LDAP simple
		// bind with an empty password counts as an unauthenticated bind.
		if (pass == null || pass.isEmpty()) {
			throw new AuthenticationException();
		}
		String[] returnedAtts = { "sAMAccountName", "sn", "givenName", "mail", "memberOf" };
		// With the default filter and user "jdoe" this gives
		// "(&(objectClass=user)(sAMAccountName=jdoe))".
		String searchFilter = filter.substring(0, filter.length() - 1) + "(" + filterAttr + "=" + escapeFilterValue(user) + "))";

		// Create the search controls
		SearchControls searchCtls = new SearchControls();

		// Specify the attributes to return
		searchCtls.setReturningAttributes(returnedAtts);

		// Specify the search scope
		searchCtls.setSearchScope(SearchControls.SUBTREE_SCOPE);

		// initialize LDAP context
		Hashtable<String, String> env = new Hashtable<String, String>();
		env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
		env.put("java.naming.provider.url", ldapHost);

		// Authentication mechanism
		env.put(Context.SECURITY_AUTHENTICATION, "simple");

		// to establish security credentials to use when binding an entry
		env.put(Context.SECURITY_PRINCIPAL, (readerName != null ? readerName : user) + "@" + domain);
		env.put(Context.SECURITY_CREDENTIALS, (readerPass != null ? readerPass : pass));
		LdapContext ctxGC = null;
		// A bind failure here throws before the try block, so there is nothing to close yet.
		ctxGC = new InitialLdapContext(env, null);

		NamingEnumeration<?> answer = null;
		LDAPUserData userData = null;
		try {
		answer = ctxGC.search(searchBase, searchFilter, searchCtls);

		// Only the first match is used; no match returns null, and the finally block still closes
		// the context.
		if (answer.hasMoreElements()) {
			SearchResult sr = (SearchResult) answer.next();
			Attributes attrs = sr.getAttributes();
			if (attrs != null) {
				userData = new LDAPUserData();

				Attribute sAMAccountNameAttribute = attrs.get("sAMAccountName");
				if (sAMAccountNameAttribute != null) {
					userData.sAMAccountName = sAMAccountNameAttribute.get();
				}
				userData.sAMAccountName = getAttributeValue(attrs.get("sAMAccountName"), null);
				userData.sn = getAttributeValue(attrs.get("sn"), null);
				userData.givenName = getAttributeValue(attrs.get("givenName"), null);
				userData.mail = getAttributeValue(attrs.get("mail"), null);


				Attribute memberOfAttribute = attrs.get("memberOf");
				if (memberOfAttribute != null) {
					List<String> accountGroups = new ArrayList<String>();
					NamingEnumeration<?> groups = memberOfAttribute.getAll();
					while (groups.hasMore()) {						
						Object groupObj = groups.next();						
						if (groupObj instanceof String) {
							String group = (String) groupObj;
							String[] groupParams = group.split(",");
							// Keeps the first RDN of the group DN: "CN=Admins,OU=Groups" becomes
							// "Admins"; an RDN without a CN= prefix is kept as is.
							String groupName = groupParams[0];
							if (groupName != null && groupName.toUpperCase().startsWith("CN=")) {
								groupName = groupName.substring(3);
							}
							accountGroups.add(groupName);
						}
					}
					userData.memberOf = accountGroups;
				}

			}
		} else {
			return null;
		}

		// Проверка на правильность пароля. Нужно для режима когда для поиска используется
		// аккаунт с другим паролем (не логин введенный на странице логина)
		if (readerName != null && readerPass != null) {
			// Re-binds as the found account with the entered password; a wrong password throws
			// from here and no user data is returned.
			env.put(Context.SECURITY_PRINCIPAL, userData.getsAMAccountName() + "@" + domain);
			env.put(Context.SECURITY_CREDENTIALS, pass);
			new InitialLdapContext(env, null).close();
		}
		} finally {
			if (answer != null) {
				answer.close();
			}
			ctxGC.close();
		}

		return userData;
	}

	/**
	 * Returns a single value of the attribute, or defaultValue when the entry lacks it.
	 */
	private static Object getAttributeValue(Attribute attr, Object defaultValue) throws NamingException {
		if (attr != null) {
			return attr.get();
		} else {
			return defaultValue;
		}
	}

	// Экранирование спецсимволов значения LDAP-фильтра (RFC 4515)
	private static String escapeFilterValue(String value) {
		if (value == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : value.toCharArray()) {
			switch (c) {
			case '\\':
				sb.append("\\5c");
				break;
			case '*':
				sb.append("\\2a");
				break;
			case '(':
				sb.append("\\28");
				break;
			case ')':
				sb.append("\\29");
				break;
			case '\0':
				sb.append("\\00");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Данные пользователя
	 */
	public static class LDAPUserData {
		private Object sAMAccountName;
		private Object sn;
		private Object givenName;
		private Object mail;
		private List<String> memberOf;

		public Object getsAMAccountName() {
			return sAMAccountName;
		}

		public Object getSn() {
			return sn;
		}

		public Object getGivenName() {
			return givenName;
		}

		public Object getMail() {
			return mail;
		}

		public List<String> getMemberOf() {
			return memberOf;
		}
	}
}
