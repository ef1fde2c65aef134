package ru.fentetec.platform.jaas.ntlm;

import java.security.Principal;
import java.util.Objects;

public class NTLMPrincipal implements Principal {
	private final String domain;
	private final String user;

	public NTLMPrincipal(String domain, String user) {
		this.domain = domain;
		this.user = user;
	}

	@Override
	public boolean equals(Object another) {
		if (!(another instanceof NTLMPrincipal))
			return false;
		NTLMPrincipal anotherPrincipal = (NTLMPrincipal) another;
		// Both parts are compared case-sensitively, and a null domain matches only another null.
		return Objects.equals(domain, anotherPrincipal.domain) && Objects.equals(user, anotherPrincipal.user);
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public int hashCode() {
		// The hash upper-cases the name. Principals that are equal have identical names, so their
		// hashes always agree.
		return getName().toUpperCase().hashCode();
	}

	@Override
	public String getName() {
		return domain + "\\" + user;
	}
}
