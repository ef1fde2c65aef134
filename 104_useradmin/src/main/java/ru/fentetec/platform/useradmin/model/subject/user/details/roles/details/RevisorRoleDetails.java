/*
 * Carries a revisor's role settings to and from JSON: a 3L flag with hand-written accessors keyed
 * "is3L", plus print options with Lombok accessors; equality compares all three fields.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleDetails;

@EqualsAndHashCode(callSuper = false)
public class RevisorRoleDetails implements RoleDetails {
    @JsonProperty("is3L")
    private boolean is3L;
    @Getter
    @Setter
    @JsonProperty("printTemplatesAdmin")
    private boolean printTemplatesAdmin;
    /**
     * Boxed, so an unset value stays null rather than false.
     */
    @Getter
    @Setter
    @JsonProperty("blockPrint")
    private Boolean blockPrint;

    public boolean is3L() {
        return is3L;
    }

    @JsonProperty("is3L")
    public void set3L(final boolean is3L) {
        this.is3L = is3L;
    }
}
