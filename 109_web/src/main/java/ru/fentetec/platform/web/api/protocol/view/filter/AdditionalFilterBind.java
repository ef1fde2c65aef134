/*
 * Builds the SQL for an AdditionalFilterBind element. It uses a ready clause when one is given and
 * otherwise derives the clause from the quals through AdditionalFilterClause.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AdditionalFilterBind")
public class AdditionalFilterBind extends FilterBind {

    @Override
    public String getSQLClause(ViewSqlBindings bindings,
                               ViewDataColumnsDescription viewDataColumnsDescription,
                               List<MetaViewColumn> metaViewColumns) {
        // A non-empty clause wins, and the quals are then never read.
        if (getClause() != null && !getClause().isEmpty())
            return super.getSQLClause(bindings, viewDataColumnsDescription, metaViewColumns);

        try {
            AdditionalFilterClause filterClause = new AdditionalFilterClause(this);
            String clauseQuals = filterClause.compose(metaViewColumns);
            // The derived text goes to the two-argument superclass overload, not the
            // three-argument one used for a ready clause.
            return super.getSQLClause(bindings, clauseQuals);
        } catch (Throwable e) {
            // Any failure, errors included, is logged under the ADDITIONAL_FILTER code and
            // rethrown as IllegalStateException with the cause kept.
            logViewCommandException(String.format("%s:%n%s",
                    "Некорректный запрос",
                    e.getMessage()),
                    "NAV.VW.ADDITIONAL_FILTER");
            throw new IllegalStateException("Некорректный запрос", e);
        }

    }
}
