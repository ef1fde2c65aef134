/*
 * Nests attribute rows into a tree in place: each row with a parent is appended to that parent's
 * children list and then dropped from the map, so only root rows stay as top-level entries.
 */
package ru.fentetec.platform.useradmin.orm.repository.access;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import ru.fentetec.platform.useradmin.model.access.AttributeRow;

public interface Access {
    default void fillHierarchy(final Map<String, AttributeRow> attributeRows) {
        final ArrayList<String> toRemove = new ArrayList<>();

        for (final Map.Entry<String, AttributeRow> entry : 	attributeRows.entrySet()) {
            final String id = entry.getKey();
            final AttributeRow row = entry.getValue();
            final String parent = row.getParent();
            if (parent == null)
                continue;

            @SuppressWarnings("unchecked")
            final List<AttributeRow> children =
                    (List<AttributeRow>) Optional.ofNullable(attributeRows.get(parent).getChildren()).orElse(new ArrayList());
            children.add(row);
            attributeRows.get(parent).setChildren(children);

            toRemove.add(id);
        }

        // Rows are deleted only after the loop so the map is not changed while its entries are
        // being iterated.
        for (final String id : toRemove)
            attributeRows.remove(id);
    }
}
