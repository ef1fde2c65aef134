/*
 * Builds a SQL-like filter condition with the Clause/Glue builder from a UserFilter's lock
 * statuses and roles. prepareGlue first makes an IN condition on the coalesced lock_status column.
 * It then passes that Glue to glueForRole, which appends LIKE or NOT LIKE tests on the properties
 * column. The role group is joined to the status part with AND, while roles inside the group are
 * joined with OR and wrapped in parentheses. A part with an empty list adds nothing, so a filter
 * with no statuses and no roles yields null.
 */
package ru.fentetec.platform.useradmin.service.user;

import java.util.Iterator;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.securityadmin.model.UserLockStatus;
import ru.fentetec.platform.securityadmin.utils.clausebuilder.Clause;
import ru.fentetec.platform.securityadmin.utils.clausebuilder.Glue;
import ru.fentetec.platform.useradmin.model.subject.user.UserFilter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.Role;

@Component
public class GlueUserFilter {

    /**
     * Объединяет условия по статусу блокировки и по ролям из {@link UserFilter}
     * стратегией Logical AND
     */
    public Glue prepareGlue(final UserFilter filter) {
        // A null filter gives null, the same result as a filter with no statuses and no roles.
        if (filter == null) {
            return null;
        }
        final Glue statusClause = glueForLockStatus(filter);
        return glueForRole(statusClause, filter);
    }

    private Glue glueForLockStatus(final UserFilter filter) {
        // An empty status list contributes no condition, so glueForRole starts the clause itself.
        if (filter.getLockStatus().isEmpty()) {
            return null;
        }
        // Every status must be a UserLockStatus constant name, since enum valueOf throws
        // IllegalArgumentException otherwise. Each status is quoted, and NONE becomes a single
        // space. For example, a status S plus NONE gives ('S',' ').
        final String statusClause = filter.getLockStatus().stream()
                .filter(status -> UserLockStatus.valueOf(status) != null)
                .map(status -> status.replace("NONE", " "))
                .map(status -> "'" + status + "'")
                .collect(Collectors.joining(",", "(", ")"));
        // A null lock_status is coalesced to a single space, so users with no status match the
        // NONE entry built above.
        return Clause.builder().where("coalesce(lock_status, ' ')").in(statusClause);
    }

    /**
     * Roles are walked in the filter's order. isFirst decides the opening parenthesis and whether
     * the condition joins with AND (first role after a status clause) or OR (later roles); isLast
     * decides the closing parenthesis.
     */
    private Glue glueForRole(Glue glue, final UserFilter filter) {
        if (filter.getRoles().isEmpty()) {
            return glue;
        }
        boolean isFirst = true, isLast = false;
        Iterator<String> iter = filter.getRoles().iterator();
        while (iter.hasNext()) {
            // Role.valueOf throws IllegalArgumentException for a name that is not a Role constant.
            final Role role = Role.valueOf(iter.next());
            // isLast is set before the condition is built, so the last role's value gets the
            // closing parenthesis. With a single role, both prefix and suffix apply to the same
            // condition.
            if (!iter.hasNext()) {
                isLast = true;
            }
            // For roles [A, B], the first condition's column reads "(properties" and the last
            // value ends with "')", enclosing the OR group.
            final String prefix = isFirst ? "(" : "";
            final String suffix = isLast ? ")" : "";
            final String where = prefix + "properties";
            final String like = roleValue(role);
            final String value = like + suffix;
            switch (role) {
                // OPERATOR is matched by absence: it selects users whose properties do not contain
                // the OPERATOR pattern.
                case OPERATOR:
                    if (glue == null) {
                        glue = Clause.builder().where(where).notLike(value);
                    } else if (isFirst) {
                        glue = glue.and().where(where).notLike(value);
                    } else {
                        glue = glue.or().where(where).notLike(value);
                    }
                    break;
                // NONE selects users whose properties contain the OPERATOR pattern and none of the
                // ADMIN, UPICKER, REVISOR, OPEN_SESSION, INIT_SESSION or UADMIN patterns. These
                // seven tests are ANDed inside their own parentheses, and any outer suffix goes
                // before the inner closing one.
                case NONE:
                    // With no status clause, the first role starts a fresh builder instead of
                    // joining an existing Glue.
                    if (glue == null) {
                        glue = Clause.builder().where("(" + where)
                                .notLike(roleValue(Role.ADMIN)).and()
                                .where("properties")
                                .notLike(roleValue(Role.UPICKER)).and()
                                .where("properties")
                                .notLike(roleValue(Role.REVISOR)).and()
                                .where("properties")
                                .notLike(roleValue(Role.OPEN_SESSION)).and()
                                .where("properties")
                                .notLike(roleValue(Role.INIT_SESSION)).and()
                                .where("properties")
                                .like(roleValue(Role.OPERATOR)).and()
                                .where("properties")
                                .notLike(roleValue(Role.UADMIN) + suffix + ")");
                    } else if (isFirst) {
                        glue = glue.and().where("(" + where)
                                .notLike(roleValue(Role.ADMIN)).and()
                                .where("properties")
                                .notLike(roleValue(Role.UPICKER)).and()
                                .where("properties")
                                .notLike(roleValue(Role.REVISOR)).and()
                                .where("properties")
                                .notLike(roleValue(Role.OPEN_SESSION)).and()
                                .where("properties")
                                .notLike(roleValue(Role.INIT_SESSION)).and()
                                .where("properties")
                                .like(roleValue(Role.OPERATOR)).and()
                                .where("properties")
                                .notLike(roleValue(Role.UADMIN) + suffix + ")");
                    } else {
                        glue = glue.or().where("(" + where)
                                .notLike(roleValue(Role.ADMIN)).and()
                                .where("properties")
                                .notLike(roleValue(Role.UPICKER)).and()
                                .where("properties")
                                .notLike(roleValue(Role.REVISOR)).and()
                                .where("properties")
                                .notLike(roleValue(Role.OPEN_SESSION)).and()
                                .where("properties")
                                .notLike(roleValue(Role.INIT_SESSION)).and()
                                .where("properties")
                                .like(roleValue(Role.OPERATOR)).and()
                                .where("properties")
                                .notLike(roleValue(Role.UADMIN) + suffix + ")");

                    }
                    break;
                // Any other role is matched by its pattern appearing anywhere in properties.
                default:
                    if (glue == null) {
                        glue = Clause.builder().where(where).like(value);
                    } else if (isFirst) {
                        glue = glue.and().where(where).like(value);
                    } else {
                        glue = glue.or().where(where).like(value);
                    }
            }
            // After the first role, every later condition is joined with OR.
            if (isFirst) {
                isFirst = false;
            }
        }
        return glue;
    }

    /**
     * Builds a quoted LIKE pattern. For a role value v it yields '%|v%', so v must follow a '|'
     * somewhere in the text.
     */
    private static String roleValue(final Role role) {
        return "'%|" + role.getValue() + "%'";
    }
}
