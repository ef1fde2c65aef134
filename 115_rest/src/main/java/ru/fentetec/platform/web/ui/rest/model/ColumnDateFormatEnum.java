/*
 * Date display formats, each holding an int code; fromInteger compares the number's decimal text
 * with each code through toString, so 3 gives FULL, while null or an unmatched number such as 4
 * gives SHORT.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

public enum ColumnDateFormatEnum {
	@JsonProperty("short") SHORT(5),
	@JsonProperty("medium") MEDIUM(1),
	@JsonProperty("long") LONG(2),
	@JsonProperty("full") FULL(3);

	@JsonCreator
	public static ColumnDateFormatEnum fromInteger(Integer value) {
		return EnumUtils.convert(ColumnDateFormatEnum.class, value, SHORT);
	}
	
	@Override
	public String toString() {
		return String.valueOf(this.value);
	}

	private final int value;
	
	private ColumnDateFormatEnum(int value) {
		this.value = value;
	}
};
