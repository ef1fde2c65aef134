/*
 * Lists the kinds of input control a method form can hold, each read from and written to JSON
 * under its lowercase name.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum MethodControlEnum {

    @JsonProperty("array") ARRAY,
    @JsonProperty("button") BUTTON,
    @JsonProperty("check") CHECK,
    @JsonProperty("combo") COMBO,
    @JsonProperty("date") DATE,
    @JsonProperty("depend") DEPEND,
    @JsonProperty("grid") GRID,
    @JsonProperty("memo") MEMO,
    @JsonProperty("number") NUMBER,
    @JsonProperty("object") OBJECT,
    @JsonProperty("ole") OLE,
    @JsonProperty("text") TEXT,
    @JsonProperty("variant") VARIANT,
    @JsonProperty("table") TABLE;

    /**
     * Jackson calls this to turn a JSON string into a constant, delegating to EnumUtils.convert
     * with null as the fallback argument.
     */
    @JsonCreator
    public static MethodControlEnum fromString(String value) {

        return EnumUtils.convert(MethodControlEnum.class, value, null);
    }
}
