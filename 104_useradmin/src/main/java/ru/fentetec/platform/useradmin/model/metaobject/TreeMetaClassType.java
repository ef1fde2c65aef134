package ru.fentetec.platform.useradmin.model.metaobject;

import com.fasterxml.jackson.annotation.JsonValue;

/**
 * Implementing enums serialize to JSON as their short name, because getShortName carries
 * JsonValue.
 */
public interface TreeMetaClassType {

    /**
     * Возвращает короткое поле дерева метаданных как поле для сериализации в JSON
     *
     * @return короткое поле дерева метаданных
     */
    @JsonValue
    String getShortName();

    /**
     * Возвращает полное поле дерева метаданных
     *
     * @return полное поле дерева метаданных
     */
    String getFullName();

}
