package ru.fentetec.platform.useradmin.model.metaobject;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Страница объектов метамодели и общее число найденных.
 */
@Data
public class MetaObjects {
    @JsonProperty("list")
    private List<MetaObject> list;
    @JsonProperty("totalRows")
    private Integer totalRows;
}
