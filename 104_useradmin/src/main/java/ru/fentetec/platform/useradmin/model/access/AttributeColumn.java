/*
 * Describes one column of attribute data sent as JSON, buildable through the builder or either
 * constructor.
 */
package ru.fentetec.platform.useradmin.model.access;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Столбец данных атрибута.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class AttributeColumn {
    @JsonProperty("alias")
    private String alias;
    @JsonProperty("name")
    private String name;
    @JsonProperty("type")
    private String type;
    /**
     * When true the column is marked hidden; as a primitive it defaults to false.
     */
    @JsonProperty("invisible")
    private boolean invisible;
}
