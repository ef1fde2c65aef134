/*
 * Holds the admin role's one setting, whether the user may manage parameters, bound to the JSON
 * key "manageParameters"; Lombok supplies its accessors and equality on that field.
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
public class AdminRoleDetails implements RoleDetails {
    @JsonProperty("manageParameters")
    private boolean manageParameters;
}
