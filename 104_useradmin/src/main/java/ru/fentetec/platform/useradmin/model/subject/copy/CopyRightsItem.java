package ru.fentetec.platform.useradmin.model.subject.copy;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Что копировать из одного раздела прав: режим и выбранные элементы (для SELECT).
 */
@Data
public class CopyRightsItem<T> {
    @JsonProperty("mode")
    private CopyMode mode;
    @JsonProperty("items")
    private T items;
}
