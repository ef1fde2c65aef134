/*
 * One profile property as sent to a client: its name, value and description text.
 */
package ru.fentetec.platform.useradmin.model.profile.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Свойство профиля.
 */
@Data
public class ProfileProperty {
    @JsonProperty("name")
    private String name;
    @JsonProperty("value")
    private String value;
    @JsonProperty("description")
    private String description;
}
