/*
 * Jackson-bound description of one object: its names, parent, base class, string-valued agregate
 * and autonomous fields, a kind, row counters and access flags. Lombok's @Data generates the
 * getters that satisfy IMetaObject.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class MetaObject implements IMetaObject {
    @JsonProperty("id")
    private String id;
    /**
     * The JSON key is lowercase classname while getClassName keeps the camel-case name.
     */
    @JsonProperty("classname")
    private String className;
    @JsonProperty("fullclassname")
    private String fullClassName;
    @JsonProperty("parentname")
    private String parentName;
    @JsonProperty("shortname")
    private String shortName;
    @JsonProperty("fullname")
    private String fullName;
    @JsonProperty("baseClass")
    private String baseClass;
    /**
     * The JSON key keeps the spelling agregate, so a rename of the field must keep this annotation
     * value.
     */
    @JsonProperty("agregate")
    private String agregate;
    @JsonProperty("autonomous")
    private String autonomous;
    @JsonProperty("type")
    private MetaObjectType type;
    @JsonProperty("rowNumber")
    private Integer rowNumber;
    @JsonProperty("totalRows")
    private Integer totalRows;
    @JsonProperty("access")
    private MetaObjectAccess access;
}
