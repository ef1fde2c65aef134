/*
 * One license option exposed as JSON, carrying its current value, its allowed limit and a
 * violation flag.
 */
package ru.fentetec.platform.useradmin.model.license;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Опция лицензии: значение, предел и признак нарушения.
 */
@Data
public class LicenseOption {
    @JsonProperty("pid")
    private String pid;
    @JsonProperty("invalid")
    private boolean invalid;
    @JsonProperty("value")
    private Integer value;
    @JsonProperty("limit")
    private Integer limit;
}
