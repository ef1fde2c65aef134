/*
 * Turns an IUser group into an AccessGroup. The main and description parts come from the injected
 * subject transformers and are wrapped in a Subject, which is passed to the AccessGroup
 * constructor. The network name comes from the group transformer, and the paging fields are copied
 * directly from the source.
 */
package ru.fentetec.platform.useradmin.transformer.access;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.useradmin.model.access.AccessGroup;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectDescriptionTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectMainTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.group.GroupNetworkNameTransformer;

@Component
@RequiredArgsConstructor
public class AccessGroupTransformer {

    private final SubjectMainTransformer subjectMainTransformer;
    private final SubjectDescriptionTransformer subjectDescriptionTransformer;
    private final GroupNetworkNameTransformer groupNetworkNameTransformer;

    public AccessGroup transform(final IUser group) {
        final Subject subjectDetail = new Subject();
        subjectDetail.setMain(subjectMainTransformer.transform(group));
        subjectDetail.setDescription(subjectDescriptionTransformer.transform(group));

        final AccessGroup resultGroup = new AccessGroup(subjectDetail);
        resultGroup.setNetworkName(groupNetworkNameTransformer.transform(group));
        // Row number and total rows are taken unchanged from the IUser.
        resultGroup.setRowNumber(group.getRowNumber());
        resultGroup.setTotalRows(group.getTotalRows());
        return resultGroup;
    }
}
