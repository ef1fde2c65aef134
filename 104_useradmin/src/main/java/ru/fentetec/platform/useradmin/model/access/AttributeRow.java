package ru.fentetec.platform.useradmin.model.access;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Строка данных атрибута: id объекта, значения столбцов, доступ и место в иерархии.
 */
@Data
public class AttributeRow {
    @JsonProperty("id")
    private String id;
    @JsonProperty("values")
    private String[] values;
    @JsonProperty("allowed")
    private boolean allowed;
    @JsonProperty("parent")
    private String parent;
    @JsonProperty("children")
    private List<AttributeRow> children;
}
