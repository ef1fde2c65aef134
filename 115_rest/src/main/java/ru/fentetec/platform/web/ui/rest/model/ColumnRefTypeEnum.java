/*
 * Kinds of column reference, each with a string code from "0" to "4"; fromString matches the code
 * ignoring case. It passes no default, so null or an unknown code such as "5" yields null, which
 * callers must handle.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public enum ColumnRefTypeEnum {
	@JsonProperty("reference") REFERENCE("0"),
	@JsonProperty("collection") COLLECTION("1"),
	@JsonProperty("table") TABLE("2"),
	@JsonProperty("reverse") REVERSE("3"),
	@JsonProperty("condition") CONDITION("4");

	@JsonCreator
	public static ColumnRefTypeEnum fromString(String str) {
		return EnumUtils.convert(ColumnRefTypeEnum.class, str, null);
	}
	
	@Override
	public String toString() {
		return value;
	}

	private final String value;
	
	private ColumnRefTypeEnum(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return this.value;
	}
};
