package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * A named value of a user profile (table PROFILES). Profile and name together form the key; an
 * instance carrying only those two serves as the identifier for lookups.
 */
public class Resource extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String profile;

	private String name;

	private String value;

	public void setProfile(String profile) {
		this.profile = profile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Resource)) {
			return false;
		}
		Resource other = (Resource) obj;
		return Objects.equals(profile, other.profile) && Objects.equals(name, other.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(profile, name);
	}
}
