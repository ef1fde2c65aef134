/*
 * Builds the UI tree-node model for a subject read from the database. Main name data and the
 * subject type are copied for every subject, but lock data is attached only when the subject is a
 * user. Name mapping is handed to SubjectMainTransformer and lock mapping to UserLockTransformer,
 * both injected through the generated constructor.
 */
package ru.fentetec.platform.useradmin.transformer.subject;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.useradmin.model.subject.SubjectNode;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectMainTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.details.UserLockTransformer;

@Component
@RequiredArgsConstructor
public class SubjectNodeTransformer {

    private final SubjectMainTransformer mainInformationTransformer;
    private final UserLockTransformer userLockTransformer;

    /**
     * Преобразует сущность из БД во выходной объект
     *
     * @param subject сущность из БД
     * @return модель, используемая для вывода на UI
     */
    public SubjectNode transform(IUser subject) {
        SubjectNode subjectNode = new SubjectNode();

        subjectNode.setMain(mainInformationTransformer.transform(subject));
        subjectNode.setType(subject.getType());

        // Groups and other non-user types leave the lock field unset.
        if (subject.getType() == SubjectType.USER) {
            subjectNode.setLock(userLockTransformer.transform(subject));
        }
        return subjectNode;
    }

}
