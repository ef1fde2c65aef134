/*
 * Holds the input of an access search: column aliases, column types and search text. Lombok
 * generates getters and a constructor for the three final fields.
 */
package ru.fentetec.platform.useradmin.orm.repository.access;

import com.google.common.base.Strings;

import java.util.List;

import lombok.Data;

@Data
public class AccessSearch {
    private final List<String> columnsAliases;
    private final List<String> columnsTypes;
    private final String searchText;

    /**
     * True when either list is empty or the text is null or empty.
     */
    public boolean isEmpty() {
        return columnsAliases.isEmpty() || columnsTypes.isEmpty() || Strings.isNullOrEmpty(searchText);
    }
}
