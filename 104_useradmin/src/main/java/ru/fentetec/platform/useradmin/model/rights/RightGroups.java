/*
 * Pairs one set of rights on a metamodel object with the list of groups it applies to.
 */
package ru.fentetec.platform.useradmin.model.rights;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import ru.fentetec.platform.useradmin.model.subject.Subject;

/**
 * Право на объект метамодели для набора групп.
 */
@Data
public class RightGroups {
    @JsonProperty("right")
    private MetaObjectRights right;
    @JsonProperty("groups")
    private List<Subject> groups;
}
