/*
 * Turns the ColumnName, Operator and Value attributes into one SQL condition that ignores letter
 * case. getSQLClause is the only logic here: it runs the column and operator check shared with
 * SimpleFilter, then either returns a clause with no value or binds the value through the supplied
 * ViewSqlBindings.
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

/**
 * Фильтр без учёта регистра: UPPER(Поле) оператор UPPER(Значение)
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CaseInsensitiveFilter")
public class CaseInsensitiveFilter implements ISqlFilter, ILikeOperatorSupport {
    @XmlAttribute(name = "ColumnName")
    private String columnName;
    @XmlAttribute(name = "Operator")
    private String operator;
    @XmlAttribute(name = "Value")
    private String value;

    /**
     * Only the value goes into bindings. The column name and operator are placed into the SQL text
     * as given, so the check below runs before either is used.
     */
    @Override
    public String getSQLClause(final ViewSqlBindings bindings, final ViewDataColumnsDescription viewDataColumnsDescription, final List<MetaViewColumn> metaViewColumns) {
        // Called with the column, operator and column description. The clause is built only when
        // this call returns normally.
        SimpleFilter.checkColumnAndOperator(columnName, operator, viewDataColumnsDescription);
        // With no Value, the clause is just the column and operator, without UPPER, and nothing is
        // bound. For example, ColumnName NAME with Operator IS NULL gives NAME IS NULL.
        if (value == null) {
            return columnName + " " + operator;
        }
        // replaceLikeValue from ILikeOperatorSupport receives the operator and the raw value, and
        // its result, not the raw string, is what gets bound.
        Object bindingValue = replaceLikeValue(operator, value);
        // For example, column NAME with operator LIKE gives UPPER(NAME) LIKE UPPER(...), where the
        // inner text is whatever bindings.add returns for the added value.
        return "UPPER(" + columnName + ") " + operator + " UPPER(" + bindings.add(bindingValue) + ")";
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
