/*
 * An operation of a class exposed as a metamodel object, adding accessibility, a user-driven flag
 * and flags text; equality includes inherited fields.
 */
package ru.fentetec.platform.useradmin.model.metaobject.detail;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;

/**
 * Операция класса.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class MetaMethod extends MetaObject {
    @JsonProperty("accessibility")
    private int accessibility;
    @JsonProperty("userDriven")
    private boolean userDriven;
    @JsonProperty("flags")
    private String flags;
}
