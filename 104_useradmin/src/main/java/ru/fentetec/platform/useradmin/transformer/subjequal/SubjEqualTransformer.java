/*
 * Converts subject-equality pairs between the persistence entity and the model object in both
 * directions. Both overloads hand each of the three subjects (owner, subject and equal) to
 * SubjectTransformer one by one, so any change to subject mapping applies to all three. Java picks
 * the overload from the argument's static type.
 */
package ru.fentetec.platform.useradmin.transformer.subjequal;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.model.subjequal.SubjEqual;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.transformer.subject.SubjectTransformer;

/**
 * Трансформер пар равенства субъектов
 *
 *
 */
@Component
@AllArgsConstructor
public class SubjEqualTransformer {
    private final SubjectTransformer subjectTransformer;

    /**
     * Builds an empty model, then fills each of its three subjects from the matching entity field.
     */
    public SubjEqual transform(SubjEqualEntity subjEqual) {
        SubjEqual subjEqualDetail = new SubjEqual();
        subjEqualDetail.setOwnerSubject(subjectTransformer.transform(subjEqual.getOwnerSubject()));
        subjEqualDetail.setSubject(subjectTransformer.transform(subjEqual.getSubject()));
        subjEqualDetail.setEqual(subjectTransformer.transform(subjEqual.getEqual()));
        return subjEqualDetail;
    }

    public SubjEqualEntity transform(SubjEqual subjEqual) {
        SubjectEntity subject = subjectTransformer.transform(subjEqual.getSubject());
        SubjectEntity equal = subjectTransformer.transform(subjEqual.getEqual());
        SubjectEntity owner = subjectTransformer.transform(subjEqual.getOwnerSubject());
        // The entity constructor takes only subject and equal, so the owner must be set afterwards
        // with a setter.
        SubjEqualEntity se = new SubjEqualEntity(subject, equal);
        se.setOwnerSubject( owner);
        return se;
    }
}
