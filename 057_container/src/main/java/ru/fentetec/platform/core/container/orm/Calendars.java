package ru.fentetec.platform.core.container.orm;

import java.util.Objects;

/**
 * A working-day calendar (table CALENDARS) with the rule that decides its dates. Equality and hash
 * cover every field, so reloading unchanged calendars gives the same hashes (the calendar rules
 * are rebuilt only when they differ).
 */
public class Calendars extends CoreObject {

	private static final long serialVersionUID = 1L;

	private Long uniqueId;

	private String name;

	private String description;

	private String rule;

	private String status;

	public Long getUniqueId() {
		return uniqueId;
	}

	public void setUniqueId(Long uniqueId) {
		this.uniqueId = uniqueId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRule() {
		return rule;
	}

	public void setRule(String rule) {
		this.rule = rule;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Calendars)) {
			return false;
		}
		Calendars other = (Calendars) obj;
		return Objects.equals(uniqueId, other.uniqueId) && Objects.equals(name, other.name)
				&& Objects.equals(description, other.description) && Objects.equals(rule, other.rule)
				&& Objects.equals(status, other.status);
	}

	@Override
	public int hashCode() {
		return Objects.hash(uniqueId, name, description, rule, status);
	}
}
