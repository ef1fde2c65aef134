package ru.fentetec.platform.jaas.ntlm;

public class NTLMAuthenticationInformation {
	private static final String USER_NOT_SET_ERROR_TEXT = "Пользователь не задан";
	private static final String PASSWORD_NOT_SET_ERROR_TEXT = "Пароль не задан";
	private static final String DOMAIN_NOT_SET_ERROR_TEXT = "Домен не задан";

	private final String domain;
	private final String user;
	private final char[] password;

	/**
	 * A null or empty name or password fails with an NTLMException before any parsing.
	 */
	@SuppressWarnings("WeakerAccess")
	public NTLMAuthenticationInformation(String domainUser, char[] password) throws NTLMException {
		if (domainUser == null || domainUser.isEmpty())
			throw new NTLMException(USER_NOT_SET_ERROR_TEXT);
		if (password == null || password.length == 0)
			throw new NTLMException(PASSWORD_NOT_SET_ERROR_TEXT);

		// Splits at the first backslash: "CORP\jdoe" gives domain "CORP" and user "jdoe", while
		// "jdoe" leaves the domain null.
		int i = domainUser.indexOf('\\');
		if (i < 0) {
			domain = null;
			user = domainUser;
		} else {
			domain = domainUser.substring(0, i);
			user = domainUser.substring(i + 1);
		}
		// Catches input such as "CORP\" whose user part after the backslash is empty.
		if (user == null || user.isEmpty())
			throw new NTLMException(USER_NOT_SET_ERROR_TEXT);
		this.password = password;
	}

	private NTLMAuthenticationInformation(String domain, String user, char[] password) {
		this.domain = domain;
		this.user = user;
		this.password = password;
	}

	public String getDomain() {
		return domain;
	}

	public String getUser() {
		return user;
	}

	public char[] getPassword() {
		return password;
	}

	/**
	 * Keeps this object when it already has a non-empty domain. Otherwise the given domain must be
	 * non-empty, and a new instance carries it together with the same user and password array.
	 */
	@SuppressWarnings("WeakerAccess")
	public NTLMAuthenticationInformation checkDomain(String domain) throws NTLMException {
		if (this.domain != null && !this.domain.isEmpty())
			return this;
		if (domain == null || domain.isEmpty())
			throw new NTLMException(DOMAIN_NOT_SET_ERROR_TEXT);
		return new NTLMAuthenticationInformation(domain, user, password);
	}
}
