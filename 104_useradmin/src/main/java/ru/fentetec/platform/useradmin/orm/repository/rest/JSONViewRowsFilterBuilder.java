/*
 * Turns an access search (search text plus parallel lists of column aliases and types) into a JSON
 * filter of the form {filterExtended: {condition, bindings}}. Each matching column adds a
 * condition that refers to a numbered parameter P<i>, and a binding that holds its class and
 * value. Conditions are joined with " or ", so a row matches if any column does. String columns
 * always take part, LongValue columns and an extra ID condition only for whole numbers, and
 * DoubleValue columns for any numeric text; columns of other types are skipped.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;

import org.apache.commons.lang.math.NumberUtils;

import ru.fentetec.platform.useradmin.orm.repository.access.AccessSearch;

/**
 * Класс для сборки json запроса к КП
 *
 */
@AllArgsConstructor
public class JSONViewRowsFilterBuilder {

    /**
     * A parameter's index is the column's position in the alias list, so skipped columns leave
     * gaps, e.g. P0, P2.
     */
    private static final String PARAMETER_ALIAS = "P";

    private final AccessSearch search;

    /**
     * Собрать фильтр данных запроса
     * @return json
     */
    public ObjectNode build() {
        ObjectMapper objectMapper = new ObjectMapper();
        ObjectNode result = objectMapper.createObjectNode();

        ObjectNode bindings;
        ObjectNode filterExtended = objectMapper.createObjectNode();

        List<String> conditions = new ArrayList<>();
        bindings = objectMapper.createObjectNode();
        boolean isSearchTextNumber = NumberUtils.isNumber(search.getSearchText());
        // Long columns and the ID are searched only when the text is a whole number.
        boolean isSearchTextLong = isSearchTextNumber && isLong(search.getSearchText());
        // Aliases and types are read by the same index, so the types list must be at least as long
        // as the aliases list.
        for (int i = 0; i < search.getColumnsAliases().size(); i++) {
            String alias = search.getColumnsAliases().get(i);
            String type = search.getColumnsTypes().get(i);
            // Text 42 on columns [StringValue, LongValue, DoubleValue] binds all three; 4.2 skips
            // the LongValue column; abc keeps only the string column.
            if (isFilterType(type) && (FilterType.fromValue(type) == FilterType.STRING_VALUE
                    || (FilterType.fromValue(type) == FilterType.LONG_VALUE ? isSearchTextLong : isSearchTextNumber))) {
                ObjectNode bindingClassValue = this.getBindingClassValue(type, search.getSearchText());
                bindings.set(PARAMETER_ALIAS + i, bindingClassValue);
                conditions.add(this.makeCondition(alias, type, i));
            }
        }
        if (isSearchTextLong) {
            // The ID binding takes the index just past the last column, so it never collides with
            // a column parameter.
            bindings.set(PARAMETER_ALIAS + search.getColumnsAliases().size(),
                    this.getBindingClassValue(FilterType.LONG_VALUE.getValue(), search.getSearchText()));
            conditions.add(
                    this.makeCondition("ID", FilterType.LONG_VALUE.getValue(), search.getColumnsAliases().size()));
        }
        // With no matching columns and non-numeric text, the condition is an empty string and
        // bindings is empty.
        filterExtended.put("condition", String.join(" or ", conditions));

        filterExtended.set("bindings", bindings);
        result.set("filterExtended", filterExtended);

        return result;
    }

    private boolean isLong(String text) {
        try {
            Long.parseLong(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private boolean isFilterType(String type) {
        try {
            FilterType.fromValue(type);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /**
     * Maps each wire class name to its value wrapper and comparison operator; only StringValue
     * wraps the text in % for a contains match.
     */
    @AllArgsConstructor
    private enum FilterType
    {
        STRING_VALUE("StringValue", "%", "like"),
        LONG_VALUE("LongValue", "", "="),
        DOUBLE_VALUE("DoubleValue", "", "=");

        @Getter
        private final String value;
        @Getter
        private final String postfix;
        @Getter
        private final String operand;

        /**
         * Unknown names throw IllegalArgumentException, which isFilterType turns into false.
         */
        public static FilterType fromValue(String value) {
            for (FilterType filterType : FilterType.values()) {
                if (filterType.getValue().equals(value)) {
                    return filterType;
                }
            }
            throw new IllegalArgumentException("Invalid value: " + value);
        }
    }

    private ObjectNode getBindingClassValue(String type, String searchText) {
        ObjectMapper objectMapper = new ObjectMapper();

        FilterType filterType = FilterType.fromValue(type);
        ObjectNode result = objectMapper.createObjectNode();
        result.put("class", type);
        if (filterType == FilterType.STRING_VALUE) {
            // Escapes % and _ with a backslash so they match literally, then wraps the text: ab_c
            // becomes %ab\_c%. For numeric types the postfix is empty and the raw text is sent.
            searchText =
                    filterType.getPostfix() + searchText.replace("%", "\\%").replace("_", "\\_");
        }
        result.put("value", searchText + filterType.getPostfix());

        return result;
    }

    private String makeCondition(String alias, String type, int i) {
        FilterType filterType = FilterType.fromValue(type);

        // The ID alias is written bare, other aliases in braces; string columns compare
        // case-insensitively, e.g. upper({NAME}) like upper([P0]), {AGE} = [P1], ID = [P3].
        if ("ID".equals(alias)) {
            return String.format("%s %s [%s%s]", alias, filterType.getOperand(), PARAMETER_ALIAS, i);
        } else {
            return String.format((filterType == FilterType.STRING_VALUE) ? "upper({%s}) %s upper([%s%s])" :
                            "{%s} %s [%s%s]", alias, filterType.getOperand(),
                    PARAMETER_ALIAS, i);
        }
    }
}
