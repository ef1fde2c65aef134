/*
 * Holds debug text lines as JSON under the information key.
 */
package ru.fentetec.platform.useradmin.model.rights.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The object which contains debug information lines.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DebugInformation {

    /**
     * Lombok's equals and hashCode compare this array by content, not by identity.
     */
    @JsonProperty("information")
    private String[] information;
}
