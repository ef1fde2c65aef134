package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * A storage parameter (table STORAGE_PARAMETERS): a value under a group and a name, which together
 * form the key.
 */
public class StorageParameters extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String paramGroup;

	private String paramName;

	private String paramValue;

	public String getParamValue() {
		return paramValue;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof StorageParameters)) {
			return false;
		}
		StorageParameters other = (StorageParameters) obj;
		return Objects.equals(paramGroup, other.paramGroup) && Objects.equals(paramName, other.paramName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(paramGroup, paramName);
	}
}
