/*
 * Lists the kinds of source a method binding can point to, each read from and written to JSON
 * under its lowercase name.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum MethodBindingTypeEnum {
    @JsonProperty("attribute") ATTRIBUTE,
    @JsonProperty("control") CONTROL,
    @JsonProperty("depend") DEPEND,
    @JsonProperty("parameter") PARAMETER,
    @JsonProperty("plpcall_parameter") PLPCALL_PARAMETER,
    @JsonProperty("plpcall_variable") PLPCALL_VARIABLE,
    @JsonProperty("system") SYSTEM,
    @JsonProperty("variable") VARIABLE;

    /**
     * Jackson calls this factory to turn a JSON string into a constant, delegating to
     * EnumUtils.convert with null as the fallback argument.
     */
    @JsonCreator
    public static MethodBindingTypeEnum fromString(String value) {
        return EnumUtils.convert(MethodBindingTypeEnum.class, value, null);
    }
}
