/*
 * Turns a quals reference of the form CLASSID.SHORTNAME into a filter condition. It takes the
 * where text of the named metamodel method, merged with the where text of its source and extension
 * methods. compose fetches that text, translates view column aliases using the given columns, runs
 * the formula translator on a non-empty result and wraps the result with composeFilterClause.
 * getFullBodyWhere stores the method it looks up in the inherited metaMethod field before the
 * later steps run.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;

public class AdditionalFilterClause extends FilterBindClause {

    public AdditionalFilterClause(FilterBind filter) {
        super(filter);
    }

    @Override
    public String compose(List<MetaViewColumn> metaViewColumns) throws Exception {
        String cstrFormula = "";
        // Null or empty quals give an empty string and no metamodel lookup.
        if (filter.getQuals() != null && !filter.getQuals().isEmpty()) {
            cstrFormula = getFullBodyWhere();
            cstrFormula = translateAliases(cstrFormula, metaViewColumns);
            if (!cstrFormula.isEmpty())
                cstrFormula = setCriteriaFilter(cstrFormula);

            cstrFormula = composeFilterClause(cstrFormula);
        }
        return cstrFormula;
    }

    private String getFullBodyWhere() throws Exception {

        // Upper-casing makes the lookup ignore case, so "doc.approved" splits into "DOC" and
        // "APPROVED". Anything other than exactly two parts is rejected, for example "A.B.C", or
        // "A." because split drops the trailing empty part.
        String quals = filter.getQuals().toUpperCase();
        String[] qualsParts = quals.split("\\.");
        if (qualsParts.length != 2)
            throw new Exception("Invalid quals");

        String classId = qualsParts[0];
        String shortName = qualsParts[1];
        metaMethod = getMetaMethodByClassIdShortName(classId, shortName, true);

        String srcId = metaMethod.getSourceMethodId();
        String extId = metaMethod.getExtensionMethodId();
        String sFullBodyWhere = metaMethod.getWhereString();
        if (srcId != null) {
            MetaMethod metaMethodSrc = MetamodelDataAccess.getInstance().getMethodById(srcId);
            if (metaMethodSrc != null) {
                String sSourceBodyWhere = metaMethodSrc.getWhereString();
                if (sSourceBodyWhere != null && !sSourceBodyWhere.isEmpty()) {
                    // The source condition goes first: own "x=1" with source "y=2" becomes "(y=2)
                    // and (x=1)". When the own text is empty, the source text is used alone.
                    if (sFullBodyWhere != null && !sFullBodyWhere.isEmpty())
                        sFullBodyWhere = "(" + sSourceBodyWhere + ") and (" + sFullBodyWhere + ")";
                    else
                        sFullBodyWhere = sSourceBodyWhere;
                }
            }
        }
        if (extId != null) {
            MetaMethod metaMethodExt = MetamodelDataAccess.getInstance().getMethodById(extId);
            if (metaMethodExt != null) {
                String sExtensionBodyWhere = metaMethodExt.getWhereString();
                if (sExtensionBodyWhere != null && !sExtensionBodyWhere.isEmpty()) {
                    // The extension condition is appended last, so extension "z=3" turns the
                    // example into "((y=2) and (x=1)) and (z=3)". Ids that resolve to no method
                    // are skipped.
                    if (sFullBodyWhere != null && !sFullBodyWhere.isEmpty())
                        sFullBodyWhere = "(" + sFullBodyWhere + ") and (" + sExtensionBodyWhere + ")";
                    else
                        sFullBodyWhere = sExtensionBodyWhere;
                }
            }
        }

        return sFullBodyWhere;
    }

    private String setCriteriaFilter(String sFormula) {
        String sRetVal = "";
        if (!sFormula.isEmpty()) {
            try {
                sRetVal = translateFormula(sFormula);
            } catch (Exception e) {
                // Checked translation failures are rethrown unchecked with the same message.
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
        return sRetVal;
    }

    @Override
    protected String composeParameter(int index) {
        // Names are one-based, so index 0 gives ":AdditionalFilterBindParameter1".
        return ":AdditionalFilterBindParameter" + (index + 1);
    }
}
