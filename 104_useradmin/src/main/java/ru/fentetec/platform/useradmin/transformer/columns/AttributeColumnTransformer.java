/*
 * Builds an AttributeColumn from either of two column sources by copying the alias, name, type and
 * visibility flag. Unlike the access-rules column, no qualifier is carried.
 */
package ru.fentetec.platform.useradmin.transformer.columns;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.core.model.MetaCriteriaColumn;
import ru.fentetec.platform.useradmin.model.access.AttributeColumn;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Column;

@Component
public class AttributeColumnTransformer {

    public AttributeColumn transform(final Column column) {
        return AttributeColumn.builder()
                .alias(column.getAlias())
                .name(column.getName())
                .type(column.getType())
                .invisible(column.isInvisible())
                .build();
    }

    /**
     * The type comes from getRefType, and invisibility is parsed from a string, so null or
     * anything but "true" (any case) yields false.
     */
    public AttributeColumn transform(final MetaCriteriaColumn column) {
        return AttributeColumn.builder()
                .alias(column.getAlias())
                .name(column.getName())
                .type(column.getRefType())
                .invisible(Boolean.parseBoolean(column.getUnvisible()))
                .build();
    }
}
