package ru.fentetec.platform.useradmin.model.metaobject;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Страница объектов дерева метамодели и общее число найденных.
 */
@Data
public class TreeMetaObjects {
    @JsonProperty("list")
    private List<TreeMetaObject> list;
    @JsonProperty("totalRows")
    private Integer totalRows;
}
