package ru.fentetec.platform.useradmin.model.rights;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;

import lombok.Data;
import ru.fentetec.platform.useradmin.model.rights.details.ClassRights;
import ru.fentetec.platform.useradmin.model.rights.details.CriteriaRights;
import ru.fentetec.platform.useradmin.model.rights.details.MethodRights;
import ru.fentetec.platform.useradmin.model.rights.details.TransitionRights;

/**
 * Structure of "rights" field:
 * classes - detailed structures of class rights
 * criterias - detailed structures of criteria rights
 * methods - detailed structures of method rights
 * transitions - detailed structures of transition rights
 */
@Data
public class Rights {

    /**
     * Each collection starts empty, so a JSON body that omits a key keeps an empty list rather
     * than null. An explicit JSON null still sets the field to null.
     */
    @JsonProperty("classes")
    private Collection<ClassRights> classes = new ArrayList<>();
    /**
     * The key stays "criterias" to match the JSON format.
     */
    @JsonProperty("criterias")
    private Collection<CriteriaRights> criterias = new ArrayList<>();
    @JsonProperty("methods")
    private Collection<MethodRights> methods = new ArrayList<>();
    @JsonProperty("transitions")
    private Collection<TransitionRights> transitions = new ArrayList<>();
}
