/*
 * Builds an AccessRulesColumn from either of two column sources by copying the alias, name,
 * qualifier, type and visibility flag. The two overloads differ only in which getters feed each
 * field.
 */
package ru.fentetec.platform.useradmin.transformer.columns;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.core.model.MetaCriteriaColumn;
import ru.fentetec.platform.useradmin.model.access.AccessRulesColumn;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Column;

@Component
public class AccessRulesColumnTransformer {

    public AccessRulesColumn transform(final Column column) {
        return AccessRulesColumn.builder()
                .alias(column.getAlias())
                .name(column.getName())
                .qualifier(column.getQualifier())
                .type(column.getType())
                .invisible(column.isInvisible())
                .build();
    }

    /**
     * From a meta-criteria column, the qualifier comes from getQual and the type from getRefType.
     * The invisible flag is parsed from a string, so null or any text other than "true" (case
     * ignored) gives false.
     */
    public AccessRulesColumn transform(final MetaCriteriaColumn column) {
        return AccessRulesColumn.builder()
                .alias(column.getAlias())
                .name(column.getName())
                .qualifier(column.getQual())
                .type(column.getRefType())
                .invisible(Boolean.parseBoolean(column.getUnvisible()))
                .build();
    }
}
