/*
 * A named system profile together with the list of its properties, serialized as JSON.
 */
package ru.fentetec.platform.useradmin.model.profile;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import ru.fentetec.platform.useradmin.model.profile.details.ProfileProperty;

/**
 * Профиль системы и его свойства.
 */
@Data
public class Profile {
    @JsonProperty("name")
    private String name;
    /**
     * Each entry carries one property's name, value and description.
     */
    @JsonProperty("properties")
    private List<ProfileProperty> properties;
}
