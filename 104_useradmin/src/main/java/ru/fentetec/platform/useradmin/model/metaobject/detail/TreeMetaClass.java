/*
 * Carries the class-specific fields of a metadata tree node; Jackson writes the base type as its
 * code, such as "1" for DATA_TYPE, and the class type, for example a DataTypes or EntityType
 * value, as its short name.
 */
package ru.fentetec.platform.useradmin.model.metaobject.detail;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaClassType;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObject;

/**
 * Equality also compares inherited fields.
 */
@EqualsAndHashCode(callSuper = true)
@Data
public class TreeMetaClass extends TreeMetaObject
{

    @JsonProperty
    private String baseClass;

    @JsonProperty
    private TreeMetaClassBaseType metaClassBaseType;

    @JsonProperty
    private TreeMetaClassType metaClassType;

    @JsonProperty
    private String autonomous;

    @JsonProperty
    private String agregate;

    @JsonProperty
    private String entityId;

    @JsonProperty
    private Boolean canShowDetails;

    @JsonProperty
    private Boolean haveChildren;
}
