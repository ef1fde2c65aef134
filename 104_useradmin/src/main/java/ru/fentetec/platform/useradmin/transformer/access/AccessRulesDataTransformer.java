/*
 * Converts between a flat collection of MetaObjectRule records and the AccessRulesData grid.
 * Reading groups rules by attribute level, sorted ascending, then by attribute id. It marks
 * columns with no rule as invisible and builds one row per level, with values in column order.
 * Writing walks the grid back and creates one rule per non-empty cell, using the row index as the
 * level and the column qualifier as the attribute id.
 */
package ru.fentetec.platform.useradmin.transformer.access;

import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.core.model.MetaObjectRule;
import ru.fentetec.platform.useradmin.model.access.AccessRulesColumn;
import ru.fentetec.platform.useradmin.model.access.AccessRulesData;
import ru.fentetec.platform.useradmin.model.access.AccessRulesRow;

@Component
public class AccessRulesDataTransformer {

    public AccessRulesData transform(final AccessRulesColumn[] accessRulesColumns, final Collection<MetaObjectRule> accessRules) {
        final Map<Integer, Map<String, List<MetaObjectRule>>> groupedAccessRules = groupAccessRulesByLevelAndId(accessRules);

        // Mutates the passed column objects in place; the same array is later stored in the
        // result.
        hideInvisibleColumns(accessRulesColumns, groupedAccessRules);

        final List<AccessRulesRow> accessRulesRows = createAccessRulesRows(groupedAccessRules, accessRulesColumns);

        return createAccessRulesData(accessRulesColumns, accessRulesRows);
    }

    /**
     * The level comes from the row index, not the row id. For example, levels 0 and 2 read in
     * become rows 0 and 1, and are written back as levels 0 and 1.
     */
    public Collection<MetaObjectRule> transform(final String subjectName, final String classId, final AccessRulesData accessRulesData) {
        final Collection<MetaObjectRule> metaObjectRules = new ArrayList<>();
        final AccessRulesRow[] accessRuleRows = accessRulesData.getRows();
        final AccessRulesColumn[] accessRuleColumns = accessRulesData.getColumns();
        for (int i = 0; i < accessRuleRows.length; i++) {
            final AccessRulesRow accessRule = accessRuleRows[i];
            for (int j = 0; j < accessRuleColumns.length; j++) {
                // Each row's values array is indexed by column position, so it needs at least as
                // many entries as there are columns.
                final String accessRuleValue = accessRule.getValues()[j];
                // Null or empty cells produce no rule.
                if (!Strings.isNullOrEmpty(accessRuleValue)) {
                    final MetaObjectRule metaObjectRule = new MetaObjectRule();
                    metaObjectRule.setSubjId(subjectName);
                    metaObjectRule.setClassId(classId);
                    metaObjectRule.setAttributeLevel(i);
                    // Every rule created from one row gets that row's single access group.
                    metaObjectRule.setAccessGroup(accessRule.getAccessGroup());
                    metaObjectRule.setAttributeId(accessRuleColumns[j].getQualifier());
                    metaObjectRule.setAttributeValue(accessRuleValue);
                    metaObjectRules.add(metaObjectRule);
                }
            }
        }
        return metaObjectRules;
    }

    private Map<Integer, Map<String, List<MetaObjectRule>>> groupAccessRulesByLevelAndId(final Collection<MetaObjectRule> accessRules) {
        // The outer TreeMap keeps levels in ascending order, and the inner map groups each level's
        // rules by attribute id.
        return accessRules.stream()
                .collect(Collectors.groupingBy(MetaObjectRule::getAttributeLevel,
                        TreeMap::new,
                        Collectors.groupingBy(MetaObjectRule::getAttributeId)));
    }

    private void hideInvisibleColumns(final AccessRulesColumn[] accessRulesColumns, final Map<Integer, Map<String, List<MetaObjectRule>>> groupedAccessRules) {
        // A column is visible if any level holds at least one rule with its qualifier.
        final Set<String> visibleColumns = groupedAccessRules.values().stream()
                .flatMap(a -> a.keySet().stream()).collect(Collectors.toSet());

        for (final AccessRulesColumn column : accessRulesColumns) {
            column.setInvisible(!visibleColumns.contains(column.getQualifier()));
        }
    }

    private List<AccessRulesRow> createAccessRulesRows(final Map<Integer, Map<String, List<MetaObjectRule>>> groupedAccessRules,
                                                       final AccessRulesColumn[] accessRulesColumns) {
        return groupedAccessRules.entrySet().stream().map(entry -> {
            final AccessRulesRow accessRulesRow = new AccessRulesRow();
            // The row id is the level as text; for example, level 3 gives "3".
            accessRulesRow.setId(String.valueOf(entry.getKey()));

            final List<String> values = createRowValues(entry.getValue(), accessRulesColumns, accessRulesRow);

            accessRulesRow.setValues(values.toArray(new String[0]));
            return accessRulesRow;
        }).collect(Collectors.toList());
    }

    private List<String> createRowValues(final Map<String, List<MetaObjectRule>> accessRulesMap,
                                         final AccessRulesColumn[] accessRulesColumns, final AccessRulesRow accessRulesRow) {
        // Produces one value per column, in column order; a column with no rule at this level
        // yields null. When several rules share a level and attribute id, only the first one's
        // value is used.
        return Arrays.stream(accessRulesColumns)
                .map(column -> Optional.ofNullable(accessRulesMap.get(column.getQualifier()))
                        .filter(rules -> !rules.isEmpty())
                        .map(rules -> {
                            // The row's access group comes from the first rule of the first column
                            // that has rules. Access groups from later columns are not compared.
                            if (accessRulesRow.getAccessGroup() == null) {
                                accessRulesRow.setAccessGroup(rules.get(0).getAccessGroup());
                            }
                            return rules.get(0).getAttributeValue();
                        })
                        .orElse(null)
                ).collect(Collectors.toList());
    }

    private AccessRulesData createAccessRulesData(final AccessRulesColumn[] accessRulesColumns, final List<AccessRulesRow> accessRulesRows) {
        final AccessRulesData accessRulesData = new AccessRulesData();
        // The same column array, with invisibility already set, goes into the result.
        accessRulesData.setColumns(accessRulesColumns);
        accessRulesData.setRows(accessRulesRows.toArray(new AccessRulesRow[0]));
        return accessRulesData;
    }

}
