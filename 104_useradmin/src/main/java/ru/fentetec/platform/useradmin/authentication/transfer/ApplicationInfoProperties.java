/*
 * Build details of the program, read from and written to JSON under the listed names; @Data
 * supplies accessors, equals, hashCode and toString. The timestamp is an Instant, and
 * inceptionYear stays plain text.
 */
package ru.fentetec.platform.useradmin.authentication.transfer;

import java.time.Instant;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Сведения о сборке программы.
 */
@Data
public class ApplicationInfoProperties {
    @JsonProperty("name")
    private String name;
    @JsonProperty("version")
    private String version;
    @JsonProperty("timestamp")
    private Instant timestamp;
    @JsonProperty("organizationName")
    private String organizationName;
    @JsonProperty("organizationUrl")
    private String organizationUrl;
    @JsonProperty("inceptionYear")
    private String inceptionYear;
}
