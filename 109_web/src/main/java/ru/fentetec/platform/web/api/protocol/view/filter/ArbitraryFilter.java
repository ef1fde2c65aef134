/*
 * Holds an ArbitraryFilter element's Clause attribute and returns that text verbatim from
 * getSQLClause. The bindings, the column description and the view columns passed in are never
 * used, so the text is neither translated nor parameterised.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ArbitraryFilter")
public class ArbitraryFilter implements ISqlClauseFilter {

    @XmlAttribute(name = "Clause")
    private String clause;

    public void setClause(String clause) {
        this.clause = clause;
    }

    @Override
    public String getClause() {
        return this.clause;
    }

    @Override
    public String getSQLClause(ViewSqlBindings bindings,
                               ViewDataColumnsDescription viewDataColumnsDescription,
                               List<MetaViewColumn> metaViewColumns) {
        // Returns null if the XML had no Clause attribute.
        return getClause();
    }
}
