/*
 * Maps report types to one-letter codes. fromString, used for the @RPT_TYPE property and by
 * Jackson, passes NAVIGATOR as the last argument to EnumUtils.convert. toString returns the
 * letter, e.g. "U" for UADMIN.
 */
package ru.fentetec.platform.web.ui.rest.model.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum ReportTypeEnum {

    @JsonProperty("navigator")
    NAVIGATOR("N"),
    @JsonProperty("uadmin")
    UADMIN("U"),
    @JsonProperty("pdadmin")
    PDADMIN("P");


    @JsonCreator
    public static ReportTypeEnum fromString(String value) {
        return EnumUtils.convert(ReportTypeEnum.class, value, NAVIGATOR);
    }

    @Override
    public String toString() {
        return value;
    }

    private final String value;

    private ReportTypeEnum(String value) {
        this.value = value;
    }
}
