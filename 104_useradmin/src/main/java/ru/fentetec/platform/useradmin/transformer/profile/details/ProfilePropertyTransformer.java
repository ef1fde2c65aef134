/*
 * Turns one profile row into a ProfileProperty, taking the name from the property part of the row
 * key and copying the value and description.
 */
package ru.fentetec.platform.useradmin.transformer.profile.details;

import com.google.common.base.Strings;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.profile.details.ProfileProperty;
import ru.fentetec.platform.useradmin.orm.model.ProfileEntity;

@Component
public class ProfilePropertyTransformer {

    public ProfileProperty transform(ProfileEntity profileEntity) {
        ProfileProperty props = new ProfileProperty();
        props.setName(profileEntity.getId().getProperty());
        props.setValue(profileEntity.getValue());
        // Null or blank descriptions become an empty string
        if (!Strings.nullToEmpty(profileEntity.getDescription()).trim().isEmpty()) {
            // A non-blank description is kept untrimmed, so " note " stays " note "; the trim only
            // decides which branch runs.
            props.setDescription(profileEntity.getDescription());
        } else {
            props.setDescription("");
        }
        return props;
    }
}
