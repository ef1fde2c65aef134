/*
 * Single entry point for turning rights entities into rights models. Each overloaded transform
 * hands its entity to the matching detail transformer and returns that result unchanged. The
 * overload is picked at compile time from the argument's declared type, so that type must be one
 * of the four entity classes.
 */
package ru.fentetec.platform.useradmin.transformer.rights;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.rights.details.ClassRights;
import ru.fentetec.platform.useradmin.model.rights.details.CriteriaRights;
import ru.fentetec.platform.useradmin.model.rights.details.MethodRights;
import ru.fentetec.platform.useradmin.model.rights.details.TransitionRights;
import ru.fentetec.platform.useradmin.orm.model.ClassRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.CriteriaRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.MethodRightsEntity;
import ru.fentetec.platform.useradmin.orm.model.TransitionRightsEntity;
import ru.fentetec.platform.useradmin.transformer.rights.details.ClassRightsTransformer;
import ru.fentetec.platform.useradmin.transformer.rights.details.CriteriaRightsTransformer;
import ru.fentetec.platform.useradmin.transformer.rights.details.MethodRightsTransformer;
import ru.fentetec.platform.useradmin.transformer.rights.details.TransitionRightsTransformer;

@Component
public class RightsTransformer {

    /**
     * The four delegates are final and set once by the constructor.
     */
    private final ClassRightsTransformer classRightsTransformer;
    private final CriteriaRightsTransformer criteriaRightsTransformer;
    private final MethodRightsTransformer methodRightsTransformer;
    private final TransitionRightsTransformer transitionRightsTransformer;
    public ClassRights transform (ClassRightsEntity classRights){
        return classRightsTransformer.transform(classRights);
    }

    /**
     * Criteria and method results can carry a parent name when the element belongs to a class
     * other than the one the rights are granted on. Class and transition results use simpler
     * mappings.
     */
    public CriteriaRights transform (CriteriaRightsEntity criteriaRights){
        return criteriaRightsTransformer.transform(criteriaRights);
    }

    public MethodRights transform (MethodRightsEntity methodRights){
        return methodRightsTransformer.transform(methodRights);
    }

    public TransitionRights transform (TransitionRightsEntity transitionRights){
        return transitionRightsTransformer.transform(transitionRights);
    }

    /**
     * This is the sole constructor, so Spring injects all four delegates through it. If a bean of
     * any of these types is missing, this component cannot be created.
     */
    public RightsTransformer(final ClassRightsTransformer classRightsTransformer, final CriteriaRightsTransformer criteriaRightsTransformer, final MethodRightsTransformer methodRightsTransformer, final TransitionRightsTransformer transitionRightsTransformer) {
        this.classRightsTransformer = classRightsTransformer;
        this.criteriaRightsTransformer = criteriaRightsTransformer;
        this.methodRightsTransformer = methodRightsTransformer;
        this.transitionRightsTransformer = transitionRightsTransformer;
    }
}
