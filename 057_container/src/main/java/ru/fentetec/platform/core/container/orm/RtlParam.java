package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * A parameter of a runtime library entry (table RTL_PARAMETERS), keyed by entry and position.
 * Position 0 describes the result of a function.
 */
public class RtlParam extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String entryId;

	private Integer pos;

	private String name;

	private String classID;

	private String dir;

	private String flag;

	public Integer getPos() {
		return pos;
	}

	public String getName() {
		return name;
	}

	public String getClassID() {
		return classID;
	}

	/**
	 * Direction as stored in the database.
	 */
	public String getDir() {
		return dir;
	}

	/**
	 * "R" marks a reference parameter.
	 */
	public String getFlag() {
		return flag;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RtlParam)) {
			return false;
		}
		RtlParam other = (RtlParam) obj;
		return Objects.equals(entryId, other.entryId) && Objects.equals(pos, other.pos);
	}

	@Override
	public int hashCode() {
		return Objects.hash(entryId, pos);
	}
}
