/*
 * Maps a report target type between its JSON names "text" and "graphic" and the string placed in a
 * queued report command, which is "" for TEXT and "PDF" for GRAPHIC.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum MethodReportTargetTypeEnum {

    @JsonProperty("text")
    TEXT(""),
    @JsonProperty("graphic")
    GRAPHIC("PDF");

    private final String value;

    /**
     * Passes getDefault() to EnumUtils as the fallback value.
     */
    @JsonCreator
    public static MethodReportTargetTypeEnum fromString(String value) {
        return EnumUtils.convertFromName(MethodReportTargetTypeEnum.class, value, getDefault());
    }

    @Override
    @JsonValue
    public String toString() {
        return value;
    }

    /**
     * GRAPHIC is also what the properties processor assumes when no target type is given.
     */
    public static MethodReportTargetTypeEnum getDefault() {
        return GRAPHIC;
    }

    MethodReportTargetTypeEnum(String value) {
        this.value = value;
    }
}
