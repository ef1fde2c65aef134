package ru.fentetec.platform.core.container.security.orm;

import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Membership of a subject (table SUBJ_EQUAL): the subject is equal to, i.e. holds the rights of,
 * another subject such as a group. The owner is the subject through which the membership was
 * granted. The three ids together form the key.
 */
public class SubjEqual extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String subjId;

	private String equalId;

	private String ownerId;

	public String getSubjId() {
		return subjId;
	}

	public String getEqualId() {
		return equalId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof SubjEqual)) {
			return false;
		}
		SubjEqual other = (SubjEqual) obj;
		return Objects.equals(subjId, other.subjId) && Objects.equals(equalId, other.equalId)
				&& Objects.equals(ownerId, other.ownerId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(subjId, equalId, ownerId);
	}
}
