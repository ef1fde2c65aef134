/*
 * Copies who created the user and when into a new CreationInformation, taking the creating user
 * and the creation date straight from the IUser getters with no checks or conversion.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user.details;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.user.details.CreationInformation;

@Component
public class UserCreationTransformer {

    public CreationInformation transform(final IUser user) {
        var creation = new CreationInformation();
        creation.setCreatedUser(user.getUserCreated());
        creation.setCreatedDate(user.getDateCreated());
        return creation;
    }

}
