/*
 * Maps report job states to integer codes from -1 to 2. fromInteger, the Jackson creator that
 * ReportInfo also uses, passes null as the last argument to EnumUtils.convert. toString gives the
 * code as text, e.g. "2" for ERROR.
 */
package ru.fentetec.platform.web.ui.rest.model.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum ReportStateEnum {
    @JsonProperty("canceled")
    CANCELED(-1),
    @JsonProperty("queued")
    QUEUED(0),
    @JsonProperty("done")
    DONE(1),
    @JsonProperty("error")
    ERROR(2);


    @JsonCreator
    public static ReportStateEnum fromInteger(Integer value) {
        return EnumUtils.convert(ReportStateEnum.class, value, null);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    private final int value;

    private ReportStateEnum(int value) {
        this.value = value;
    }
}
