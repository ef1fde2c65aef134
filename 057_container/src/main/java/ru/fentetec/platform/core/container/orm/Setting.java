package ru.fentetec.platform.core.container.orm;

/**
 * One row of the SETTINGS table: a named value with a description. The name is the identifier.
 */
public class Setting extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String name;

	private String value;

	private String description;

	public String getName() {
		return name;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
