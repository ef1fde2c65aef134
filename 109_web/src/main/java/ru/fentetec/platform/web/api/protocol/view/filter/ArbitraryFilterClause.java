/*
 * Derives a filter condition from a quals reference of the form VIEW.COLUMN. The named column's
 * reference condition is checked for unclosed brackets, run through the formula translator, then
 * given translated aliases and wrapped by composeFilterClause. compose stores the view and the
 * column alias in fields. getBaseClass reads the view from those fields, and ArbitraryFilterBind
 * reads both afterwards, so compose must run first.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;

public class ArbitraryFilterClause extends FilterBindClause {

    protected MetaView metaView;

    protected String viewShortName;
    protected String columnAlias;

    public ArbitraryFilterClause(FilterBind filter) {
        super(filter);
    }

    @Override
    public String compose(List<MetaViewColumn> metaViewColumns) throws Exception {
        String arbitraryFilter;
        String arbitraryCondition;
        if (filter.getQuals() != null && !filter.getQuals().isEmpty()) {

            String quals = filter.getQuals().toUpperCase();
            String[] qualParts = quals.split("\\.");
            if (qualParts.length != 2)
                throw new Exception("Invalid quals");

            arbitraryCondition = "";
            viewShortName = qualParts[0];
            columnAlias = qualParts[1];
            // metaModel is inherited, and an unknown view short name fails here with "Invalid view
            // qualifier".
            metaView = metaModel.getViewByShortName(viewShortName);
            if (metaView == null || columnAlias == null || columnAlias.isEmpty())
                throw new Exception("Invalid view qualifier");

            // The alias match ignores case. With no match the condition stays empty and compose
            // returns an empty string.
            for (MetaViewColumn metaViewColumn : metaView.getAllColumns()) {
                if (columnAlias.equalsIgnoreCase(metaViewColumn.getAlias())) {
                    arbitraryCondition = metaViewColumn.getReferenceCondition();
                    break;
                }
            }

            checkParamsForArbitraryCond(arbitraryCondition);
            // Unlike in AdditionalFilterClause, the formula is translated before aliases are
            // replaced.
            arbitraryFilter = translateFormula(arbitraryCondition);

            if (!arbitraryFilter.isEmpty()) {
                arbitraryFilter = translateAliases(arbitraryFilter, metaViewColumns);
                return composeFilterClause(arbitraryFilter);
            }
        }
        return "";
    }

    @Override
    protected BaseClass getBaseClass(String sName) throws Exception {
        if (sName != null && !sName.isEmpty()) {
            String alias = sName;

            // A leading '&' is dropped, so "&AMOUNT" and "AMOUNT" find the same column.
            if (alias.startsWith("&"))
                alias = alias.substring(1);

            for (MetaViewColumn metaViewColumn : metaView.getAllColumns()) {
                if (alias.equalsIgnoreCase(metaViewColumn.getAlias())) {
                    String baseClassId = metaViewColumn.getBaseClassId();
                    // A blank base class id defaults to STRING. Null is returned for an empty name
                    // or for an alias that no column has.
                    if (baseClassId == null || baseClassId.isEmpty())
                        return BaseClass.STRING;
                    return BaseClass.valueOf(baseClassId);
                }
            }
        }
        return null;
    }

    // Fails when a '[' column reference in the condition has no closing ']'
    private void checkParamsForArbitraryCond(String arbitraryCond) throws Exception {
        int i = 0, iEnd = 0;
        String columnAliases = "";

        // For example, "[A] = [B" closes the first pair and collects "A", then finds no ']' after
        // the second '[' and throws "Columns aliases not found for A". Text with no '[' passes,
        // and a stray ']' is not checked.
        i = arbitraryCond.indexOf("[", iEnd);
        while (i >= 0) {
            iEnd = arbitraryCond.indexOf("]", i);
            if (iEnd < 0) break;

            columnAliases += arbitraryCond.substring(i + 1, iEnd);

            i = arbitraryCond.indexOf("[", iEnd);
        }

        if (i >= 0 && iEnd < 0) {
            throw new Exception(String.format("Columns aliases not found for %s"
                    , columnAliases));
        }
    }

    @Override
    protected String composeParameter(int index) {
        return ":ArbitraryFilterBindParameter" + (index + 1);
    }
}
