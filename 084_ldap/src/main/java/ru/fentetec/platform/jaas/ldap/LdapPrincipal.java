/*
 * Principal that LdapLoginModule.commit adds to the Subject, carrying the user name and domain;
 * getName and getLogin both return the user name.
 */
package ru.fentetec.platform.jaas.ldap;

import java.security.Principal;

/**
 * JAAS Principal, для последующего взятия информации, сохранённой в аутентификации
 *
 */
public class LdapPrincipal implements Principal {
	
	
	private final String user;
	private final String domain;
	
	
	
	public LdapPrincipal(String user, String domain) {
		super();
		this.user = user;
		this.domain = domain;
		
	}

	@Override
	public String getName() {
		return user;
	}
	
	public String getDomain(){
		return domain;
	}
	
	public String getLogin(){
		return user;
	}
	


}
