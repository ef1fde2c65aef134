/*
 * Four boolean access flags attached to a MetaObject, bound to JSON keys of the same names.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class MetaObjectAccess {
    /**
     * Primitive booleans, so a JSON object that lacks one of these keys leaves that flag false.
     */
    @JsonProperty("isAccessible")
    private boolean isAccessible;
    @JsonProperty("isInherited")
    private boolean isInherited;
    @JsonProperty("isImplicitlyAccessible")
    private boolean isImplicitlyAccessible;
    @JsonProperty("showInMenu")
    private boolean showInMenu;
}
