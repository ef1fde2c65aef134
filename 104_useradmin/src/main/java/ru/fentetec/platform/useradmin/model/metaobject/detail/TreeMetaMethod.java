/*
 * Holds the same operation data as MetaMethod but extends TreeMetaObject, so it can sit in an
 * object tree under a parent; the three extra fields are repeated here, not inherited.
 */
package ru.fentetec.platform.useradmin.model.metaobject.detail;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObject;

/**
 * Операция класса в дереве объектов.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TreeMetaMethod extends TreeMetaObject {
    @JsonProperty("accessibility")
    private int accessibility;
    @JsonProperty("userDriven")
    private boolean userDriven;
    @JsonProperty("flags")
    private String flags;
}
