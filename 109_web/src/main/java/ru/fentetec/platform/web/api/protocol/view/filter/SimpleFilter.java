/*
 * Builds a single column comparison, column operator value, for a view query from XML attributes,
 * with the value sent as a bind parameter. Column and operator go into the SQL as given, so
 * checkColumnAndOperator first requires the column to be one of the view's aliases and the
 * operator to match one of the allowed ViewDataValue constants. The value is typed according to
 * whether the column is NVARCHAR2 and passed through replaceLikeValue with the operator. It is
 * then converted to the column's type when the column has a base class id.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.lang.StringUtils;

import ru.fentetec.platform.core.container.ViewDataColumnDescription;
import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.util.NString;
import ru.fentetec.platform.view.util.ViewUtil;
import ru.fentetec.platform.web.api.protocol.view.service.ViewDataValue;

/**
 * Фильтр простого типа: Поле=Значение
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SimpleFilter")
public class SimpleFilter implements ISqlFilter, ILikeOperatorSupport {
    /** Операторы фильтра (от IS NULL до >=) */
    private static final Set<ViewDataValue> OPERATORS = EnumSet.range(ViewDataValue.IS_NULL, ViewDataValue.GE);

    @XmlAttribute(name = "ColumnName")
    private String columnName;
    @XmlAttribute(name = "Operator")
    private String operator;
    @XmlAttribute(name = "Value")
    private String value;

    /**
     * Колонка должна быть колонкой представления, оператор - одним из операторов фильтра
     */
    static void checkColumnAndOperator(final String columnName, final String operator, final ViewDataColumnsDescription viewDataColumnsDescription) {
        // Both matches ignore case, and the operator is compared with each constant's toString, so
        // column id matches alias ID. A null operator never matches, because equalsIgnoreCase
        // returns false for null, and the method throws.
        if (columnName == null || viewDataColumnsDescription.getColumns().stream().noneMatch(c -> columnName.equalsIgnoreCase(c.getAlias()))
                || OPERATORS.stream().noneMatch(o -> o.toString().equalsIgnoreCase(operator))) {
            throw new IllegalStateException("Некорректный запрос");
        }
    }

    @Override
    public String getSQLClause(final ViewSqlBindings bindings, final ViewDataColumnsDescription viewDataColumnsDescription, final List<MetaViewColumn> metaViewColumns) {

        checkColumnAndOperator(columnName, operator, viewDataColumnsDescription);

        // A missing value yields a clause with no binding, such as NAME IS NULL, using the
        // operator text exactly as sent.
        if (value == null) {
            return columnName + " " + operator;
        }

        ViewDataColumnDescription column = viewDataColumnsDescription.get(columnName);

        // The flag tells the helper whether the column is NVARCHAR2, so it can pick the string
        // parameter type.
        Object bindingValue = ViewUtil.createProperlyTypedStringParameter(viewDataColumnsDescription.containNVarchar2Column(columnName), value);

        bindingValue = replaceLikeValue(operator, bindingValue);

        String bindingName = "";
        // With a base class id, only String or NString values are converted to the column's type
        // and bound; a value of any other type adds no binding and leaves bindingName empty.
        if (column != null && StringUtils.isNotEmpty(column.getBaseClassId())) {
            if (bindingValue instanceof String || bindingValue instanceof NString) {
                bindingName = bindings.add(FilterTypeConvertionUtil.tryConvert(bindingValue.toString(), column));
            }
        } else {
            bindingName = bindings.add(bindingValue);
        }

        // Column and operator keep the caller's spelling and case, since they were only compared
        // case-insensitively above.
        return columnName + " " + operator + " " + bindingName;
    }

    /**
     * @param columnName the columnName to set
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * @return the columnName
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * @param operator the operator to set
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * @return the operator
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }
}
