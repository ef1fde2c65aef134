/*
 * Carries an operator's role settings to and from JSON: four level flags with hand-written
 * accessors, and object and print options with Lombok accessors. Equality and hashing compare all
 * seven fields.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleDetails;

@EqualsAndHashCode(callSuper = false)
public class OperatorRoleDetails implements RoleDetails {
    /**
     * The four level flags have hand-written is2L/set2L style accessors, and each setter repeats
     * its field's JSON key, so the data uses keys such as "is2L".
     */
    @JsonProperty("is2L")
    private boolean is2L;
    @JsonProperty("is2LNovo")
    private boolean is2LNovo;
    @JsonProperty("is3L")
    private boolean is3L;
    @JsonProperty("is3LNovo")
    private boolean is3LNovo;
    @Getter
    @Setter
    @JsonProperty("allObjects")
    private boolean allObjects;
    @Getter
    @Setter
    @JsonProperty("printTemplatesAdmin")
    private boolean printTemplatesAdmin;
    /**
     * Unlike the other flags this is a boxed Boolean, so it stays null when never set instead of
     * defaulting to false.
     */
    @Getter
    @Setter
    @JsonProperty("blockPrint")
    private Boolean blockPrint;

    /**
     * The operator converter combines this flag with the 3L flag and both novo variants to choose
     * its property strings.
     */
    public boolean is2L() {
        return is2L;
    }

    public boolean is2LNovo() {
        return is2LNovo;
    }

    public boolean is3L() {
        return is3L;
    }

    public boolean is3LNovo() {
        return is3LNovo;
    }

    @JsonProperty("is2L")
    public void set2L(final boolean is2L) {
        this.is2L = is2L;
    }

    @JsonProperty("is2LNovo")
    public void set2LNovo(final boolean is2LNovo) {
        this.is2LNovo = is2LNovo;
    }

    @JsonProperty("is3L")
    public void set3L(final boolean is3L) {
        this.is3L = is3L;
    }

    @JsonProperty("is3LNovo")
    public void set3LNovo(final boolean is3LNovo) {
        this.is3LNovo = is3LNovo;
    }
}
