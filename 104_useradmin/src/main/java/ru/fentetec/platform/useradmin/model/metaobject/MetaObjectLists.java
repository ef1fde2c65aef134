/*
 * Groups classes, criterias, methods and transitions into four collections whose names match the
 * four MetaObjectType kinds.
 */
package ru.fentetec.platform.useradmin.model.metaobject;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;

import lombok.Data;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaCriteria;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaMethod;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaTransition;

@Data
public class MetaObjectLists {
    /**
     * Each collection starts as an empty ArrayList, so an instance built in code, or from JSON
     * lacking the key, returns an empty collection rather than null; an explicit JSON null
     * replaces it.
     */
    @JsonProperty("classes")
    private Collection<MetaClass> classes = new ArrayList<>();
    @JsonProperty("criterias")
    private Collection<MetaCriteria> criterias = new ArrayList<>();
    @JsonProperty("methods")
    private Collection<MetaMethod> methods = new ArrayList<>();
    @JsonProperty("transitions")
    private Collection<MetaTransition> transitions = new ArrayList<>();
}
