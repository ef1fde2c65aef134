/*
 * Sort directions coded "A" and "D"; fromString resolves a code ignoring case, with null or
 * unknown input giving ASC, and toSqlString turns the code into an SQL keyword.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public enum ColumnOrderByTypeEnum {
	@JsonProperty("asc") ASC("A"),
	@JsonProperty("desc") DESC("D");

	@JsonCreator
	public static ColumnOrderByTypeEnum fromString(String str) {
		return EnumUtils.convert(ColumnOrderByTypeEnum.class, str, ASC);
	}
	
	@Override
	public String toString() {
		return value;
	}
	
	/**
	 * With only two constants, anything but ASC yields "desc".
	 */
	public String toSqlString() {
		return this.value.equals("A") ? "asc" : "desc";
	}

	private final String value;
	
	private ColumnOrderByTypeEnum(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
};
