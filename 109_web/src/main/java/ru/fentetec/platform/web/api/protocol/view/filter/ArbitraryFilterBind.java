/*
 * Builds the SQL for an ArbitraryFilterBind element. A ready clause is used as is; otherwise
 * ArbitraryFilterClause derives the condition from a VIEW.COLUMN quals reference. runBeforeJump
 * then checks the built SQL for a before-jump step through BeforeJumpFactory. If one is found, it
 * runs that step with the view, column alias and parameters held by the clause object, and returns
 * the SQL with its parameters removed.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.jump.BeforeJumpColumn;
import ru.fentetec.platform.view.jump.BeforeJumpData;
import ru.fentetec.platform.view.jump.BeforeJumpFactory;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ArbitraryFilterBind")
public class ArbitraryFilterBind extends FilterBind {

    @Override
    public String getSQLClause(ViewSqlBindings bindings,
                               ViewDataColumnsDescription viewDataColumnsDescription,
                               List<MetaViewColumn> metaViewColumns) {
        if (getClause() != null && !getClause().isEmpty())
            return super.getSQLClause(bindings, viewDataColumnsDescription, metaViewColumns);

        try {
            ArbitraryFilterClause filterClause = new ArbitraryFilterClause(this);
            String clauseQuals = filterClause.compose(metaViewColumns);
            String sql = super.getSQLClause(bindings, clauseQuals);
            // This step must follow compose and the superclass call, because the check works on
            // the finished SQL and reads the view and alias that compose stored.
            sql = runBeforeJump(sql, filterClause, bindings);
            return sql;
        } catch (Throwable e) {
            logViewCommandException(String.format("%s:%n%s",
                    "Некорректный запрос",
                    e.getMessage()),
                    "NAV.VW.DYNAMIC_FILTER");
            // Core runtime exceptions pass through unchanged after logging. Anything else, errors
            // included, is wrapped in IllegalStateException.
            if (e instanceof CoreRuntimeException) {
                throw (CoreRuntimeException) e;
            }
            throw new IllegalStateException("Некорректный запрос", e);
        }

    }

    private String runBeforeJump(String sql, ArbitraryFilterClause filterClause, ViewSqlBindings bindings) {
        if (!BeforeJumpFactory.get().hasBeforeJump(sql)) {
            return sql;
        }
        List<BeforeJumpColumn> columns;
        // A null parameter list becomes an empty column list. Otherwise each parameter maps to a
        // column with its name, value and type.
        if (filterClause.parameters == null) {
            columns = Collections.emptyList();
        } else {
            columns = filterClause.parameters.stream()
                    .map(x -> new BeforeJumpColumn(x.getName(), x.getValue(), x.getType()))
                    .collect(Collectors.toList());
        }
        BeforeJumpFactory.get().runBeforeJump(new BeforeJumpData(filterClause.metaView, filterClause.columnAlias, columns));
        return BeforeJumpFactory.get().removeParameters(sql, bindings);
    }
}
