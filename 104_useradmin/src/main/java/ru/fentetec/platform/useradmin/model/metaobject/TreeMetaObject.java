/*
 * A metamodel object placed in a tree with a link to its parent node; equality also compares
 * inherited MetaObject fields.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * Объект метамодели в дереве объектов.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TreeMetaObject extends MetaObject {
    @JsonProperty("parent")
    private TreeMetaObject parent;
}
