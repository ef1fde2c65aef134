/*
 * Combines a nested AND group, a nested OR group and a free extra clause into one SQL condition
 * for a view query, writing them in that order into one StringBuilder through the
 * ISqlFilter.addFilter helpers. getClause exposes only the extra clause.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;

/**
 * Условие для SQL clause
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "UserFilter")
public class UserFilter implements ISqlClauseFilter {
    /**
     * Free clause text, handed to addFilter without the bindings object.
     */
    @XmlAttribute(name = "ExtraFilter")
    private String extraFilter;
    @XmlElement(name = "OR")
    private OR or;
    @XmlElement(name = "AND")
    private AND and;

    @Override
    public String getSQLClause(final ViewSqlBindings bindings, final ViewDataColumnsDescription viewDataColumnsDescription, final List<MetaViewColumn> metaViewColumns) {
        StringBuilder sql = new StringBuilder();
        // The flag is threaded through the calls: each addFilter call receives the flag returned
        // by the previous one, and all three use Operator.AND, the OR group included.
        boolean andFlag = false;
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, viewDataColumnsDescription, null, false, ISqlFilter.Operator.AND, and);
        andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, viewDataColumnsDescription, null, false, ISqlFilter.Operator.AND, or);
        ISqlFilter.addFilter(sql, andFlag, false, ISqlFilter.Operator.AND, extraFilter);
        return sql.toString();
    }
    
    public void setExtraFilter(final String extraFilter) {
        this.extraFilter = extraFilter;
    }
    
    public String getExtraFilter() {
        return extraFilter;
    }

    /**
     * Returns only the extra clause; the AND and OR groups are not part of it.
     */
    @Override
    public String getClause() {
        return getExtraFilter();
    }

    public void setOr(final OR or) {
        this.or = or;
    }

    public OR getOr() {
        return this.or;
    }

    public void setAnd(AND and) {
        this.and = and;
    }

    public AND getAnd() {
        return this.and;
    }
}
