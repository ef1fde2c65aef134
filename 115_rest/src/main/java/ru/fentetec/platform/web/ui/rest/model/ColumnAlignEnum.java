/*
 * Alignment values for a column, each holding a string code that toString and getValue return;
 * fromString matches input against those codes ignoring case, so "2" gives CENTER, while null or
 * an unknown code gives LEFT.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public enum ColumnAlignEnum {
	@JsonProperty("left") LEFT("0"),
    @JsonProperty("center") CENTER("2"),
	@JsonProperty("right") RIGHT("1");

	@JsonCreator
	public static ColumnAlignEnum fromString(String str) {
		return EnumUtils.convert(ColumnAlignEnum.class, str, LEFT);
	}
	
	@Override
	public String toString() {
		return value;
	}

	private final String value;
	
	private ColumnAlignEnum(String value) {
		this.value = value;
	}

	public String getValue() {
		return this.value;
	}
};
