/*
 * Jackson-bound row of an access rule holding an id, its string values and an access group name.
 */
package ru.fentetec.platform.useradmin.model.access;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class AccessRulesRow {
    @JsonProperty("id")
    private String id;
    @JsonProperty("values")
    private String[] values;
    @JsonProperty("accessGroup")
    private String accessGroup;
}
