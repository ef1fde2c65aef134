/*
 * Groups profile rows into one Profile. The name comes from the first row's key, and every row,
 * including the first, becomes a property through ProfilePropertyTransformer in list order.
 */
package ru.fentetec.platform.useradmin.transformer.profile;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.profile.Profile;
import ru.fentetec.platform.useradmin.orm.model.ProfileEntity;
import ru.fentetec.platform.useradmin.transformer.profile.details.ProfilePropertyTransformer;

@Component
@RequiredArgsConstructor
public class ProfileTransformer {

    private final ProfilePropertyTransformer profilePropertyTransformer;

    public Profile transform(List<ProfileEntity> profileEntity) {
        Profile profile = new Profile();
        // Expects a non-empty list, since get(0) throws on an empty one; names in later rows are
        // not compared.
        profile.setName(profileEntity.get(0).getId().getName());
        profile.setProperties(profileEntity.stream()
                .map(profilePropertyTransformer::transform)
                .collect(Collectors.toList()));
        return profile;
    }

}
