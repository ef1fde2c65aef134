/*
 * Lists report output devices, each carrying a numeric string code that toString returns, while
 * toJsonString, marked @JsonValue, gives the constant name. fromString, the Jackson creator, calls
 * EnumUtils.convertFromName with getDefault() as its last argument. fromStringValue, used for the
 * @DEVICE report property, calls EnumUtils.convert with null instead.
 */
package ru.fentetec.platform.web.ui.rest.model.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;

import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum ReportDeviceEnum {

    @JsonProperty("window")
    WINDOW("0"),
    @JsonProperty("printer")
    PRINTER("1"),
    @JsonProperty("file")
    FILE("2"),
    @JsonProperty("dos_printer")
    DOS_PRINTER("3");


    @JsonCreator
    public static ReportDeviceEnum fromString(String value) {
        String name = value;
        // PREVIEW and SCREEN, in any letter case, are read as WINDOW before conversion.
        if (PREVIEW.equalsIgnoreCase(name) || SCREEN.equalsIgnoreCase(name))
            name = WINDOW.name();
        return EnumUtils.convertFromName(ReportDeviceEnum.class, name, getDefault());
    }

    public static ReportDeviceEnum fromStringValue(String value) {
        return EnumUtils.convert(ReportDeviceEnum.class, value, null);
    }
    
    public static final String SCREEN = "SCREEN";

    public static final String PREVIEW = "PREVIEW";

    @Override
    public String toString() {
        return value;
    }
    
    @JsonValue
    public String toJsonString() {
        return this.name();
    }

    public static ReportDeviceEnum getDefault() {
        return WINDOW;
    }

    private final String value;

    private ReportDeviceEnum(String value) {
        this.value = value;
    }
}
