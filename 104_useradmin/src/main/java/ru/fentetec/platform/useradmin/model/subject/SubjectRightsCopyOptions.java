/*
 * Each option is a primitive boolean bound to a JSON key without the is prefix; a key absent from
 * the input leaves its flag false, so that part is not copied, and Lombok's equals compares all
 * eleven flags.
 */
package ru.fentetec.platform.useradmin.model.subject;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/**
 * Copy rights options. Determines which rights should be copied from source subject to destination subject
 */
@Getter
@Setter
@EqualsAndHashCode
public class SubjectRightsCopyOptions {

    /**
     * For an is-prefixed boolean, Lombok generates isCopyGroups and setCopyGroups, so the accessor
     * names match these JSON keys.
     */
    @JsonProperty("copyGroups")
    private boolean isCopyGroups;
    @JsonProperty("copyRightsToClasses")
    private boolean isCopyRightsToClasses;
    @JsonProperty("copyRightsToCriterias")
    private boolean isCopyRightsToCriterias;
    @JsonProperty("copyRightsToMethods")
    private boolean isCopyRightsToMethods;
    @JsonProperty("copyRightsToTransitions")
    private boolean isCopyRightsToTransitions;
    @JsonProperty("copyRightsToInstances")
    private boolean isCopyRightsToInstances;
    @JsonProperty("copyAccessRightsByAttribute")
    private boolean isCopyAccessRightsByAttribute;
    @JsonProperty("copyHierarchy")
    private boolean isCopyHierarchy;
    @JsonProperty("copyUserMenu")
    private boolean isCopyUserMenu;
    @JsonProperty("copyProfile")
    private boolean isCopyProfile;
    @JsonProperty("copyRole")
    private boolean isCopyRole;
}
