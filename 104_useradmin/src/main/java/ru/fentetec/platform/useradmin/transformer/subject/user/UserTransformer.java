/*
 * Converts users both ways between the IUser record interface and the UI User model. Reading fans
 * the record out to injected detail transformers for names, authentication, domain, lock, roles,
 * description and creation, then resolves the profile and copies trust, domain and row fields.
 * Writing fills missing detail blocks on the incoming User and returns an anonymous IUser whose
 * getters read that User at call time. Its getProperties assembles the pipe-delimited token string
 * from profile, role details, role tokens and the auth-domain flag.
 */
package ru.fentetec.platform.useradmin.transformer.subject.user;

import com.google.common.base.Strings;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.IUser;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.model.UserProperties;
import ru.fentetec.platform.securityadmin.model.UserProperty;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.model.subject.details.DescriptionInformation;
import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.AuthenticationInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.Role;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.OperatorRoleDetails;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.details.RevisorRoleDetails;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectDescriptionTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.details.SubjectMainTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.details.UserAuthDomainTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.details.UserAuthenticationTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.details.UserCreationTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.details.UserLockTransformer;
import ru.fentetec.platform.useradmin.transformer.subject.user.details.roles.UserRolesTransformer;

@Component
@RequiredArgsConstructor
public class UserTransformer {
    private final SubjectMainTransformer subjectMainTransformer;
    private final UserAuthenticationTransformer userAuthenticationTransformer;
    private final UserAuthDomainTransformer userAuthDomainTransformer;
    private final UserLockTransformer userLockTransformer;
    private final SubjectDescriptionTransformer subjectDescriptionTransformer;
    private final UserRolesTransformer userRolesTransformer;
    private final UserCreationTransformer userCreationTransformer;

    /**
     * Преобразует сущность из БД во выходной объект
     *
     * @param user сущность из БД
     * @return модель, используемая для вывода на UI
     */
    public User transform(IUser user) {
        User userDetail = new User();

        userDetail.setMain(subjectMainTransformer.transform(user));
        userDetail.setAuthentication(userAuthenticationTransformer.transform(user));
        userDetail.setAuthDomain(userAuthDomainTransformer.transform(user));
        userDetail.setLock(userLockTransformer.transform(user));
        userDetail.setRoles(userRolesTransformer.transform(user));
        userDetail.setDescription(subjectDescriptionTransformer.transform(user));
        userDetail.setCreation(userCreationTransformer.transform(user));

        // Prefers the parsed properties object. When the record supplies none, the raw property
        // string is parsed into one instead.
        UserProperties props = user.getUserProperties();
        if (props == null) {
            props = new UserProperties(user.getProperties());
        }
        String profile = props.getValue(UserProperty.PROFILE);
        // A null or empty profile is shown as "DEFAULT", the same value getProperties writes back
        // for an empty profile, so a round trip keeps the profile stable.
        if (Strings.isNullOrEmpty(profile)) {
            profile = "DEFAULT";
        }

        userDetail.setProfile(profile);
        userDetail.setTrust(user.getTrust());
        userDetail.setOracleUser(user.isOracleUser());
        userDetail.setDomainId(user.getDomainId());
        userDetail.setRowNumber(user.getRowNumber());
        userDetail.setTotalRows(user.getTotalRows());
        return userDetail;
    }

    /**
     * Преобразует объект отображения на UI обратно в сущность для вставки в БД
     *
     * @param userDetail модель, используемая для вывода на UI
     * @return сущность БД
     */
    public IUser transform(User userDetail) {
        // Roles, authentication and description are filled in place on the caller's User so the
        // getters below can dereference them. Main and auth domain are not filled and must already
        // be set.
        if (userDetail.getRoles() == null) {
            userDetail.setRoles(new RoleInformation());
        }

        if (userDetail.getAuthentication() == null) {
            userDetail.setAuthentication(new AuthenticationInformation());
        }

        if (userDetail.getDescription() == null) {
            userDetail.setDescription(new DescriptionInformation());
        }

        // The anonymous record keeps a reference to userDetail, so each getter reflects the User
        // as it is when called, not a snapshot taken here.
        return new IUser() {
            @Override
            public String getShortName() {
                return userDetail.getMain().getShortName();
            }

            @Override
            public String getFullName() {
                return userDetail.getMain().getFullName();
            }

            @Override
            public Date getDateCreated() {
                // Creation time and creator are computed on every call, from the clock and the
                // logged-in user at that moment.
                return Calendar.getInstance().getTime();
            }

            @Override
            public String getUserCreated() {
                return AuthenticationService.getUsername();
            }

            @Override
            public String getProperties() {
                // A HashSet drops duplicate tokens but leaves their order in the joined string
                // undefined, so readers must match tokens, not positions.
                Set<String> props = new HashSet<>();

                String profile = userDetail.getProfile();
                if (Strings.isNullOrEmpty(profile)) {
                    profile = "DEFAULT";
                }
                props.add("PROFILE " + profile);

                // OPERATOR is checked before REVISOR, so a user holding both gets print settings
                // from the operator details only. The matching details object must be non-null.
                if (userDetail.getRoles().getList().contains(Role.OPERATOR)) {
                    OperatorRoleDetails operatorRoleDetails = userDetail.getRoles().getOperatorRoleDetails();
                    if (operatorRoleDetails.isPrintTemplatesAdmin()) {
                        props.add(Roles.SENIOR);
                        props.add(Roles.OREPORT);
                    }
                    // The print flag has three states: null writes VIEWPRINTLOCK DEFAULT, true
                    // writes VIEWPRINTLOCK, and false writes no print-lock token at all.
                    Boolean blockPrint = operatorRoleDetails.getBlockPrint();
                    if (blockPrint == null) {
                        props.add(Roles.VIEWPRINTLOCK_DEFAULT);
                    } else if (blockPrint) {
                        props.add(Roles.VIEWPRINTLOCK);
                    }
                } else if (userDetail.getRoles().getList().contains(Role.REVISOR)) {
                    RevisorRoleDetails revisorRoleDetails = userDetail.getRoles().getRevisorRoleDetails();
                    if (revisorRoleDetails.isPrintTemplatesAdmin()) {
                        props.add(Roles.SENIOR);
                        props.add(Roles.OREPORT);
                    }
                    Boolean blockPrint = revisorRoleDetails.getBlockPrint();
                    if (blockPrint == null) {
                        props.add(Roles.VIEWPRINTLOCK_DEFAULT);
                    } else if (blockPrint) {
                        props.add(Roles.VIEWPRINTLOCK);
                    }
                } else {
                    // A user with neither role always gets the default print-lock token.
                    props.add(Roles.VIEWPRINTLOCK_DEFAULT);
                }
                // Tokens from the roles transformer are merged into the same set, so any that
                // duplicate tokens added above collapse to one.
                props.addAll(userRolesTransformer.transform(userDetail));
                if (userDetail.getAuthDomain().isAuthDomain()) {
                    props.add("AUTH_DOMAIN");
                }
                // Wrapping the join in pipes delimits every token on both sides. For example, a
                // user with a blank profile, neither role and no auth domain yields "|PROFILE
                // DEFAULT|VIEWPRINTLOCK DEFAULT|" (tokens in either order), plus any tokens
                // returned by the roles transformer.
                return "|" + String.join("|", props) + "|";
            }

            @Override
            public String getOsUser() {
                // Empty OS user and domain strings are stored as null, so "" becomes null.
                return Strings.emptyToNull(userDetail.getAuthentication().getUser());
            }

            @Override
            public String getOsDomain() {
                return Strings.emptyToNull(userDetail.getAuthentication().getDomain());
            }

            @Override
            public String getDescription() {
                return Strings.emptyToNull(userDetail.getDescription().getDescription());
            }

            public String getUserLocked() {
                return null;
            }

            @Override
            public Date getDateUnlock() {
                return null;
            }

            @Override
            public Date getDateLock() {
                return null;
            }

            @Override
            public SubjectType getType() {
                return SubjectType.USER;
            }

            public BigDecimal getUserId() {
                return null;
            }

            @Override
            public UserLockStatus getUserLockStatus() {
                // A newly written user always reports NONE as lock status, and its lock dates and
                // locker stay null.
                return UserLockStatus.NONE;
            }

            @Override
            public UserProperties getUserProperties() {
                // Returns null, so the properties exist only as the raw string from getProperties,
                // which transform(IUser) can parse when it reads the record back.
                return null;
            }

            @Override
            public Integer getTrust() {
                // Trust, row number and total rows are written as zero and the oracle flag as
                // false; of these record fields, only domain ID is carried over from the User.
                return 0;
            }

            @Override
            public boolean isOracleUser() {
                return false;
            }

            @Override
            public String getDomainId() {
                return userDetail.getDomainId();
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
