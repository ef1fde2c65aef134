/*
 * Converts groups both ways between the IUser record interface and the UI Group model. Reading
 * builds a Subject from main and description data, wraps it in a Group, and adds network name, row
 * counters and creation data using injected helper transformers. Writing returns an anonymous
 * IUser that reads the Group on each getter call, fixes the type to GROUP and fills the remaining
 * record fields with null, zero or false.
 */
package ru.fentetec.platform.useradmin.transformer.subject.group;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.model.UserProperties;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.details.NetworkNameInformation;
import ru.fentetec.platform.useradmin.model.subject.group.Group;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectDescriptionTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectMainTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.details.UserCreationTransformer;

@Component
@RequiredArgsConstructor
public class GroupTransformer {
    private final SubjectMainTransformer subjectMainTransformer;
    private final SubjectDescriptionTransformer subjectDescriptionTransformer;
    private final GroupNetworkNameTransformer groupNetworkNameTransformer;
    private final UserCreationTransformer userCreationTransformer;

    /**
     * Преобразует сущность из БД во выходной объект
     *
     * @param group сущность из БД
     * @return модель, используемая для вывода на UI
     */
    public Group transform(IUser group) {
        // Only main and description are set here; the Group constructor receives them through this
        // intermediate Subject.
        Subject subjectDetail = new Subject();

        subjectDetail.setMain(subjectMainTransformer.transform(group));
        subjectDetail.setDescription(subjectDescriptionTransformer.transform(group));

        Group resultGroup = new Group(subjectDetail);
        resultGroup.setNetworkName(groupNetworkNameTransformer.transform(group));

        resultGroup.setRowNumber(group.getRowNumber());
        resultGroup.setTotalRows(group.getTotalRows());

        // Creation data is mapped by the same transformer that UserTransformer uses for users.
        resultGroup.setCreation(userCreationTransformer.transform(group));

        return resultGroup;
    }

    /**
     * Преобразует объект отображения на UI обратно в сущность для вставки в БД
     *
     * @param groupDetail модель, используемая для вывода на UI
     * @return сущность БД
     */
    public IUser transform(Group groupDetail) {
        // Lets getOsUser below read the network name without a null check. This changes the
        // caller's Group object in place.
        if (groupDetail.getNetworkName() == null) {
            groupDetail.setNetworkName(new NetworkNameInformation());
        }

        // The returned object holds a reference to groupDetail rather than a copy, so changes made
        // to the Group after this call show through every getter.
        return new IUser() {
            @Override
            public SubjectType getType() {
                return SubjectType.GROUP;
            }

            @Override
            public String getShortName() {
                // Requires a non-null main block on the Group; unlike network name, it is not
                // defaulted.
                return groupDetail.getMain().getShortName();
            }

            @Override
            public String getFullName() {
                return groupDetail.getMain().getFullName();
            }

            @Override
            public String getDescription() {
                // A missing or empty description is stored as null.
                if (groupDetail.getDescription() == null) {
                    return null;
                }
                return Strings.emptyToNull(groupDetail.getDescription().getDescription());
            }

            @Override
            public String getUserCreated() {
                // Creator and creation time are evaluated on each call, so they reflect the
                // logged-in user and the clock when the record is read, not when transform ran.
                return AuthenticationService.getUsername();
            }

            @Override
            public Date getDateCreated() {
                return Calendar.getInstance().getTime();
            }

            @Override
            public String getProperties() {
                // Groups carry no property string, so no role or profile tokens are written for
                // them.
                return null;
            }

            public String getUserLocked() {
                return null;
            }

            @Override
            public Date getDateLock() {
                return null;

            }

            @Override
            public Date getDateUnlock() {
                return null;
            }

            @Override
            public String getOsDomain() {
                return null;
            }

            @Override
            public String getOsUser() {
                // An empty network user name is stored as null: "" becomes null, while "grp_users"
                // passes through unchanged.
                return Strings.emptyToNull(groupDetail.getNetworkName().getUser());
            }

            public BigDecimal getUserId() {
                return null;
            }

            @Override
            public UserLockStatus getUserLockStatus() {
                // Lock status is null for groups, whereas the user mapping reports NONE.
                return null;
            }

            @Override
            public UserProperties getUserProperties() {
                return null;
            }

            @Override
            public Integer getTrust() {
                // Trust, row number and total rows are fixed at zero in the written record. The
                // values read by transform(IUser) are not carried back.
                return 0;
            }

            @Override
            public boolean isOracleUser() {
                return false;
            }

            @Override
            public String getDomainId() {
                return null;
            }

            @Override
            public Integer getRowNumber() {
                return 0;
            }

            @Override
            public Integer getTotalRows() {
                return 0;
            }
        };
    }
}
