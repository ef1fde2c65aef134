/*
 * Holds the user-admin role's one flag, whether the user may change passwords and lock users,
 * under the JSON key "changePasswordAndLockUser"; Lombok supplies accessors and equality.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleDetails;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class UadminRoleDetails implements RoleDetails {
    @JsonProperty("changePasswordAndLockUser")
    private boolean changePasswordAndLockUser;
}
