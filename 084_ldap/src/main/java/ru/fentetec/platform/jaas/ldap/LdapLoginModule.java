/*
 * Authenticates a JAAS login against one or more LDAP server groups that are set up through module
 * options. initialize parses the options into a tag → group → setting tree, ordered so that "main"
 * comes first. login walks that tree. For each attempt it reads the name and password from the
 * callback handler, authenticates through LDAPAuthenticator and checks the group white and black
 * lists. It stops once one attempt succeeds. commit stores an LdapPrincipal and a Properties
 * holding OS_USER, OS_DOMAIN and CASE_SENSITIVE in the Subject, and abort and logout undo that,
 * following the JAAS call order: initialize, login, then commit or abort.
 */
package ru.fentetec.platform.jaas.ldap;

import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.callback.PasswordCallback;
import javax.security.auth.callback.UnsupportedCallbackException;
import javax.security.auth.login.LoginException;
import javax.security.auth.spi.LoginModule;

import ru.fentetec.platform.crpwd.crypt.password.CryptPassword;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Login Module для аутентификации по учеткам домена
 *
 */
public class LdapLoginModule implements LoginModule {
	private static ILogger logger = Logger.getLogger(LdapLoginModule.class);

	private CallbackHandler callbackHandler;

	protected Subject subject;

	protected String user;

    protected String domain;

	protected String psw;

    protected Properties properties = new Properties();

	protected boolean succeeded = false;

	protected boolean commitSucceeded = false;

	protected String searchBase;

	// где и как искать пользователя в ldap
    protected String readerName;
    protected String readerPass;
    protected String filter;
    protected String filterAttr;

	/**
	 * Option settings keyed by server tag, then group name, then setting name; both outer levels
	 * use mapComparator, so "main" is iterated first.
	 */
	protected TreeMap<String, TreeMap<String, TreeMap<String, String>>> ldapServers;

	protected List<String> blacklist;

	protected List<String> whitelist;

    protected boolean userCaseSensitive;

	public static final String LDAP_HOST = "ldap-host";

	public static final String SEARCH_BASE = "search-base";

	public static final String DEFAULT_DOMAIN = "default-domain";

	public static final String READER_NAME = "reader-name";

	public static final String READER_PASS = "reader-pass";

	public static final String FILTER = "search-filter";

	public static final String FILTERATTR = "search-attribute";

	public static final String BLACKLIST = "memberOf.blacklist";

	public static final String WHITELIST = "memberOf.whitelist";

	/**
	 * Reader password values that start with this prefix are decrypted by decrypt; all other
	 * values are used as written.
	 */
	private static final String OWNER_PSW_PREFIX = "=";

    protected static final String USER_CASE_SENSITIVE = "user-case-sensitive";

	protected LdapPrincipal principal;
	
	private mapComparator comparator = new mapComparator();
	
	/**
	 * Bit flags for AuthenticationExceptenMsg.type: 1 marks a text meant for the log, 2 a text
	 * that may be shown to the user.
	 */
	private static final int logMsgType = 1;
	
	private static final int userMsgRype = 2;
	
	private static final String defaultMsg = "Неверное имя пользователя или пароль";

	/**
	 * Maps the sub-error code found in an LDAP authentication failure to a log text and a user
	 * text.
	 */
	public enum AuthenticationExceptenMsg {
		USERNAME_NOT_FOUND(1317, "Пользователь не найден в каталоге", logMsgType),
		INVALID_PASSWORD(1326, "Введенный пароль недействителен", logMsgType),
		NOT_PERMITTED(1328, "Пользователь не имеет прав доступа в данный момент", logMsgType | userMsgRype),
		NOT_PERMITTED_AT_THIS_WORKSTATION(1329, "Пользователю не разрешено входить на эту рабочую станцию", logMsgType | userMsgRype),
		PASSWORD_EXPIRED(1330, "Срок действия пароля истек", logMsgType | userMsgRype),
		ACCOUNT_DISABLED(1331, "Пользователь отключен", logMsgType | userMsgRype),
		ACCOUNT_EXPIRED(1793, "Срок действия учетной записи пользователя истек", logMsgType | userMsgRype),
		PASSWORD_NEEDS_RESET(1907, "Пользователь должен сбросить пароль", logMsgType | userMsgRype),
		ACCOUNT_LOCKED(1909, "Учетная запись пользователя заблокирована", logMsgType | userMsgRype),
		OTHERS(-1, "Неверное имя пользователя или пароль", logMsgType | userMsgRype);
				
		private int code;
		private String msg;
		private int type;
		AuthenticationExceptenMsg(int code, String msg, int type) {
			this.code = code;
			this.msg = msg;
			this.type = type;
		}
		
		public String getMsg(int type) {
			// Returns the specific text only if this constant carries the requested flag;
			// USERNAME_NOT_FOUND and INVALID_PASSWORD lack flag 2, so the user gets the generic
			// text for both while the log gets the exact reason.
			if((this.type & type) != 0) {
				return msg;
			}
			return "Неверное имя пользователя или пароль";
		}

		public int getCode() {
			return code;
		}


		/**
		 * Поиск сообщения по второму коду ошибки из текста исключения
		 *
		 * @param e -- исключение аутентификации
		 * @return найденное сообщение или OTHERS
		 */
		public static AuthenticationExceptenMsg findMsg(AuthenticationException e) {
			// matches() needs the whole message to fit the pattern; a message containing "data
			// 52e" yields subCode 0x52e = 1326, which is INVALID_PASSWORD. Messages without a
			// code, or with an unlisted one, give OTHERS.
			Matcher m = SUB_ERROR_CODE.matcher(e.getMessage());
			int subCode = -1;
			if (m.matches()) {
				subCode = Integer.parseInt(m.group(1), 16);
				for(AuthenticationExceptenMsg msg: AuthenticationExceptenMsg.values()) {
					if(msg.getCode() == subCode) {
						return msg;
					}
				}
			}
			return AuthenticationExceptenMsg.OTHERS;
		}
	}
	
	/**
	 * Captures three or four lowercase hex digits that follow "data" and one whitespace character.
	 */
	private static final Pattern SUB_ERROR_CODE = Pattern.compile(".*data\\s([0-9a-f]{3,4}).*");

	@Override
	public void initialize(Subject subject, CallbackHandler callbackHandler, Map<String, ?> sharedState,
			Map<String, ?> options) {

		this.callbackHandler = callbackHandler;
		this.subject = subject;
		fillLdapSettings(options);
		logger.debug("initialize");
	}
	
	/**
	 * Класс для проверки первый ли основной сервер ldap
	 *
	 */
	private class mapComparator implements Comparator<String> {

		@Override
		public int compare(String first, String second) {
			// Orders keys case-insensitively with "main" before all others, e.g. "backup", "Main",
			// "alt" sort as "Main", "alt", "backup".
			if(first.equalsIgnoreCase(second)) {
				return 0;
			}
			if(first.equalsIgnoreCase("main")) {
				return -1;
			}
			if(second.equalsIgnoreCase("main")){
				return 1;
			}
			return first.compareToIgnoreCase(second);
		}
		
	}
	
	/**
	 * информация по основному и аварийному серверам ldap
	 * 
	 * @param options
	 */
	private void fillLdapSettings(Map<String, ?> options) {
		String subTag = null;
		String subName = null;
		String subSubTag = null;
		String subSubName = null;		 
		// Copies the options so the list and flag keys can be removed without touching the
		// caller's map; every key left over is treated as a server setting.
		options = new HashMap<String, Object>(options);
		
		if (options.containsKey(BLACKLIST)) {
			String groupList = (String) options.get(BLACKLIST);
			// Group names are split on commas without trimming, so membership matching later needs
			// exact strings, spaces included.
			blacklist = Arrays.asList(groupList.split(","));
			options.remove(BLACKLIST);
		}
		if (options.containsKey(WHITELIST)){ 
			String groupList = (String) options.get(WHITELIST);
			whitelist = Arrays.asList(groupList.split(","));
			options.remove(WHITELIST);
		}
        if (options.containsKey(USER_CASE_SENSITIVE)) {
            // When this option is absent, userCaseSensitive stays false.
            userCaseSensitive = Boolean.parseBoolean(options.get(USER_CASE_SENSITIVE).toString());

            options.remove(USER_CASE_SENSITIVE);
        }
		ldapServers = new TreeMap <String, TreeMap<String, TreeMap<String, String>>>(comparator);
		for (String key: options.keySet()){
			int dotPos;
			// A key is split at up to two dots: "backup.group2.ldap-host" becomes
			// backup/group2/ldap-host, "backup.ldap-host" becomes backup/group1/ldap-host and
			// "ldap-host" becomes main/group1/ldap-host. A dot at position 0 is not a separator,
			// and any further dots stay in the setting name.
			if ((dotPos = key.indexOf("."))>0) {
				subTag = key.substring(0, dotPos);
				subName = key.substring(dotPos+1);
			} else {
				subTag = "main";
				subName = key;
			}
			
			if ((dotPos = subName.indexOf("."))>0 ) {
				subSubTag = subName.substring(0, dotPos);
				subSubName = subName.substring(dotPos+1);
			}
			else {
				subSubTag = "group1";
				subSubName = subName;
			}
			TreeMap<String, TreeMap<String, String>> jaasProperties = ldapServers.get(subTag);
			if (jaasProperties == null){
				jaasProperties = new TreeMap<String, TreeMap<String, String>>(comparator);
				ldapServers.put(subTag, jaasProperties);
			}
			TreeMap<String, String> advJaasProperties = jaasProperties.get(subSubTag);
			if (advJaasProperties == null){
				advJaasProperties = new TreeMap<String, String>();
				jaasProperties.put(subSubTag, advJaasProperties);
			}
			// Values are cast to String, so every remaining option value must be a string.
			advJaasProperties.put(subSubName, (String) options.get(key));
		}
	}
		
	@Override
	public boolean login() throws LoginException {
		if (callbackHandler == null) {
			throw new LoginException("No CallbackHandler available");
		}
		
		LDAPLoginException savedException = null;
		Callback[] callbacks = new Callback[2];
		callbacks[0] = new NameCallback("username");
		callbacks[1] = new PasswordCallback("password", false);
		
		// Server tags are tried in comparator order, then each group within a tag. savedException
		// is reset per tag, so within one tag the next group is tried only after a credential
		// failure (cause AuthenticationException). Any other failure skips the tag's remaining
		// groups, while later tags are still tried.
		for (String ldapServer: ldapServers.keySet()) {
			TreeMap<String, TreeMap<String, String>> advLdapServers = ldapServers.get(ldapServer);
			savedException = null;
    			for (String advLdapServer: advLdapServers.keySet()){
    			    // Once one attempt has succeeded, all remaining groups are skipped.
    			    if (succeeded) {
    			        continue;
                    }
    				if (savedException == null || savedException.getCause() instanceof AuthenticationException) {
    					try {
						try {
							// The callbacks are handled again for every attempt because a failed
							// doAuthenticate calls cleanState, which clears user and psw.
							callbackHandler.handle(callbacks);
							user = ((NameCallback) callbacks[0]).getName();
							domain = advLdapServers.get(advLdapServer).get(DEFAULT_DOMAIN);
							
	                        readerName = advLdapServers.get(advLdapServer).get(READER_NAME);
	                        readerPass = decrypt(advLdapServers.get(advLdapServer).get(READER_PASS));
	                        filter = advLdapServers.get(advLdapServer).get(FILTER);
	                        filterAttr = advLdapServers.get(advLdapServer).get(FILTERATTR);
	                        parseDomain(user); // заодно и парсим domain
	                        
							// стандартное взятие пароля из хранилища
							char[] tmpPassword = ((PasswordCallback) callbacks[1]).getPassword();
							// A null password becomes an empty string instead of failing here.
							if (tmpPassword == null) {
								tmpPassword = new char[0];
							}
							psw = new String(tmpPassword);
							
							((PasswordCallback) callbacks[1]).clearPassword();
						} catch (IOException ioe) {
							logger.error(ioe.getMessage(), ioe);
							throw new LoginException(ioe.getMessage());
						} catch (UnsupportedCallbackException uce) {
							logger.error(uce.getMessage(), uce);
							throw new LoginException(uce.getMessage());
						}

						// searchBase must be set before doAuthenticate, which passes it to
						// LDAPAuthenticator.
						checkSearchBase(advLdapServers.get(advLdapServer).get(SEARCH_BASE));
                        doAuthenticate(advLdapServers.get(advLdapServer).get(LDAP_HOST));
						logger.debug("OS_USER: " + user + " OS_DOMAIN: " + domain);
						properties.put("OS_USER", user);
						properties.put("OS_DOMAIN", domain);
						// Reached only when doAuthenticate returns without throwing, that is, on
						// success.
						properties.put("CASE_SENSITIVE", userCaseSensitive);
					} catch (LDAPLoginException e) {
						savedException = e;
					}
					}
    			}
		}
		// Rethrows the failure from the last group attempted in the last tag tried.
		if (!succeeded) {
			throw savedException;
		}
		return succeeded;
	}

	@Override
	public boolean commit() throws LoginException {
		logger.debug("commit: " + user);
		if (!succeeded) {
			return false;
		}

		// Runs only after login set succeeded; user and domain are still set here because
		// cleanState runs later in this method.
		principal = new LdapPrincipal(user, domain);

		if (!subject.getPrincipals().contains(principal)) {
			subject.getPrincipals().add(principal);
		}
		// The Properties object stays in the Subject after cleanState, so OS_USER and OS_DOMAIN
		// remain readable from the private credentials.
		if (!subject.getPrivateCredentials().contains(properties)) {
			subject.getPrivateCredentials().add(properties);
		}
		logger.debug("commit(): put in subject properties.");
		
		cleanState();
		commitSucceeded = true;
		return true;
	}

	@Override
	public boolean abort() throws LoginException {
		// Three cases: login failed (nothing to undo), login succeeded but commit did not (only
		// local state is cleared), or commit succeeded (logout removes what commit added to the
		// Subject).
		if (!succeeded) {
			return false;
		} else if (succeeded && !commitSucceeded) {
			logger.debug("abort(): clean subject.");
			succeeded = false;
			cleanState();
			principal = null;
		} else {
			logout();
		}
		return true;
	}

	@Override
	public boolean logout() throws LoginException {
		logger.debug("logout(): clean subject.");
		// Removes exactly the principal and the Properties instance that commit added.
		subject.getPrincipals().remove(principal);
		subject.getPrivateCredentials().remove(properties);
		succeeded = false;
		commitSucceeded = false;
		cleanState();
		principal = null;
		return true;
	}

	/**
	 * Проверка, задан ли searchBase. Если не задан - будет собран из домена
	 * 
	 * @param defSearchBase
	 */
	private void checkSearchBase(String defSearchBase) {
		// A configured search-base wins; otherwise it is built from the domain, e.g. "a.b.c" gives
		// "dc=a,dc=b,dc=c".
		if (defSearchBase != null) {
			searchBase = defSearchBase;
			return;
		}
		if (domain == null) {
			return;
		}
		String[] arr = domain.split("\\.");
		if (arr.length == 0) {
			return;
		}
		// cleanState resets searchBase to null, so each build starts from an empty string.
		if (searchBase == null) {
			searchBase = "";
		}

		for (int i = 0; i < arr.length; i++) {
			searchBase += (i > 0 ? "," : "") + "dc=" + arr[i];
		}

	}

	/**
	 * Проверка на то, что пользователь состоит в группах white & black списков.
	 * 
	 * @param memberOf
	 * @throws Exception
	 */
	private void checkListContains(List<String> memberOf) throws Exception {
		// проверка на наличие в нужных группах
		if (whitelist != null && (memberOf == null || !isListsIntersects(memberOf, whitelist))) {
			// Reached when a whitelist is configured and the user has no groups or none of them is
			// listed.
			throw new Exception("Пользователь не состоит в whitelist группе");
		}
		// A user with no groups is never rejected by the blacklist.
		if (blacklist != null && memberOf!= null && isListsIntersects(memberOf, blacklist)) {
			throw new Exception("Пользователь состоит в blacklist группе");
		}
		
	}

	/**
	 * Авторизация через LDAP
	 * 
	 * @throws LDAPLoginException
	 */
	private void doAuthenticate(String ldapHost) throws LDAPLoginException {
		// A new authenticator is built for each attempt from the current group's fields.
		LDAPAuthenticator auth = new LDAPAuthenticator(domain, ldapHost, searchBase, readerName, readerPass, filter, filterAttr);
		try {
            LDAPAuthenticator.LDAPUserData authResult = auth.authenticate(user, psw);
            // A null result becomes an AuthenticationException whose text has no "data" code, so
            // findMsg maps it to OTHERS.
            if (authResult == null) {
                throw new AuthenticationException("Пользователь " + domain + "\\" + user + " не найден!");
            }
			// List check failures throw a plain Exception, which reaches the last catch and gives
			// the generic error text.
			checkListContains(authResult.getMemberOf());
			succeeded = true;
		} catch (AuthenticationException e) {
			// Имя пользователя и/или пароль не действительны
			cleanState();
			succeeded = false;
			// Logs the detailed reason but puts into the thrown exception only the text allowed
			// for users.
			AuthenticationExceptenMsg authExcMsg = AuthenticationExceptenMsg.findMsg(e);
			logger.warn(authExcMsg.getMsg(logMsgType));
			throw new LDAPLoginException(authExcMsg.getMsg(userMsgRype), e);
		} catch (CommunicationException e) {
			cleanState();
			succeeded = false;
			// Не удалось подключиться к серверу LDAP. Он либо не работает,
			// либо ввёденный Host не является LDAP сервером.
			logger.warn("Ошибка соединения с хостом LDAP");
			throw new LDAPLoginException("Ошибка проверки аутентификационных данных!", e);
		} catch (Exception e) {
			logger.warn("Login error for user: " + user, e);
			cleanState();
			succeeded = false;
			throw new LDAPLoginException("Ошибка проверки аутентификационных данных!", e);
		}

	}

	/**
	 * Взятие домена из формы DOMAIN\User
	 * 
	 * @param userString
	 */
	private void parseDomain(String userString) {
		if (userString == null) {
			return;
		}
		// Splits on a single backslash: "DOM\name" gives domain DOM and user name; a string with
		// no backslash or more than one is kept whole as the user, and the configured domain
		// stays.
		String[] arr = userString.split("\\\\");
		if (arr.length == 2) {
			domain = arr[0];
			user = arr[1];
		} else {
			user = userString; 
		} 
	}


	/**
	 * Clears the per-attempt credentials and search base; properties, principal and the flags are
	 * left as they are.
	 */
	protected void cleanState() {
		user = null;
		domain = null;
		psw = null;
		searchBase = null;
	}
	
	private static String decrypt(String pswBase64) {
		
		if (pswBase64 == null || pswBase64.length()==0) {
			return pswBase64;
		}
		
		// Only the first character is checked: "=abc" is decrypted as "abc", while "abc" is
		// returned unchanged.
		if (!OWNER_PSW_PREFIX.equals(pswBase64.substring(0, 1))) {
			return pswBase64;
		}
		
		return decryptIt(pswBase64.substring(1));
		
		
	}
	
	private static String decryptIt(String pswBase64) {
		
		CryptPassword crypt = new CryptPassword();
		
		try {
			// If decryption throws, the value without its prefix is returned as the password.
			return crypt.decryptBase64(pswBase64);
		} catch (Exception e) {
			System.out.println("20Error decrypt password!");
			e.printStackTrace();
		}
		return pswBase64;
	}
	
    /**
     * Matches by equals, so group strings must be identical, including case.
     */
    private static boolean isListsIntersects(List<?> a, List<?> b) {
             for(Object ao: a){
                 if(b.contains(ao)){
                       return true;
                 }
             }
             return false;
        }
}
