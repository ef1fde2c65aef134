/*
 * Maps subjects between database-side forms and the UI Subject model through three overloads. An
 * IUser becomes a Subject with names and type, a Subject becomes a new SubjectEntity, and a
 * SubjEqualEntity becomes a Subject whose parent is filled from the linked equal record. Name data
 * for the two Subject-producing overloads goes through the shared SubjectMainTransformer.
 */
package ru.fentetec.platform.useradmin.transformer.subject;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.orm.model.SubjEqualEntity;
import ru.fentetec.platform.useradmin.orm.model.SubjectEntity;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectMainTransformer;

@Component
@RequiredArgsConstructor
public class SubjectTransformer {

    private final SubjectMainTransformer mainInformationTransformer;

    /**
     * Преобразует сущность из БД во выходной объект
     *
     * @param subject сущность из БД
     * @return модель, используемая для вывода на UI
     */
    public Subject transform(IUser subject) {
        Subject subjectDetail = new Subject();

        subjectDetail.setMain(mainInformationTransformer.transform(subject));
        subjectDetail.setType(subject.getType());

        return subjectDetail;
    }

    /**
     * Copies only short name, full name and type. The incoming Subject must carry a non-null main
     * block, or the first getter call throws.
     */
    public SubjectEntity transform(Subject subject) {
        SubjectEntity s = new SubjectEntity();
        s.setShortName(subject.getMain().getShortName());
        s.setFullName(subject.getMain().getFullName());
        s.setType(subject.getType());
        return s;
    }

    public Subject transform(SubjEqualEntity subjEqual) {
        Subject subjectDetail = new Subject();
        subjectDetail.setMain(mainInformationTransformer.transform(subjEqual.getSubject()));
        // The parent is built from getEqual() by the transform overload that matches that value's
        // type. Names and type come from getSubject().
        subjectDetail.setParent(transform(subjEqual.getEqual()));
        subjectDetail.setType(subjEqual.getSubject().getType());
        return subjectDetail;
    }
}
