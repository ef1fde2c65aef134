/*
 * Enumerates four object kinds, each carried in JSON as a string code.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

import com.fasterxml.jackson.annotation.JsonValue;

public enum MetaObjectType {

    CLASS("0"),
    CRITERIA("1"),
    METHOD("2"),
    TRANSITION("3");

    private final String code;

    MetaObjectType(String code) {
        this.code = code;
    }
    /**
     * Jackson writes and reads constants by this code rather than the name, so METHOD becomes "2".
     */
    @JsonValue
    public String getCode() {
        return this.code;
    }
}
