/*
 * Holds attribute columns, rows and a tryInSeconds count, each bound by Jackson to the JSON key of
 * the same name.
 */
package ru.fentetec.platform.useradmin.model.access;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class AttributeData {
    @JsonProperty("columns")
    private AttributeColumn[] columns;
    @JsonProperty("rows")
    private AttributeRow[] rows;
    @JsonProperty("tryInSeconds")
    Integer tryInSeconds;
}
