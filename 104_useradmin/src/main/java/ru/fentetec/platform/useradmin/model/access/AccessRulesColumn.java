/*
 * Describes one column of access-rules table data with Lombok accessors and a builder; the fields
 * are package-private and their JSON keys match the field names.
 */
package ru.fentetec.platform.useradmin.model.access;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

@Data
@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class AccessRulesColumn {
    @JsonProperty(value = "alias")
    String alias;
    @JsonProperty(value = "name")
    String name;
    @JsonProperty(value = "qualifier")
    String qualifier;
    @JsonProperty(value = "type")
    String type;
    /**
     * Primitive, so it defaults to false when absent.
     */
    @JsonProperty(value = "invisible")
    boolean invisible;
}
