/*
 * Builds one SQL comparison of a rounded column, ROUND(column, precision) operator value, from
 * XML-bound attributes. Column and operator are spliced into the SQL text, so getSQLClause first
 * checks them against a name pattern and an operator whitelist. Precision and value go through the
 * bindings object instead. Attributes are checked only when the clause is built, not when they are
 * set.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;

/**
 * фильтр округления числовых значений с использованием Oracle функции ROUND
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RoundFilter")
public class RoundFilter implements ISqlFilter{
    
    @XmlAttribute(name = "ColumnName")
    private String columnName;
    
    @XmlAttribute(name = "Operator")
    private String operator;
    
    @XmlAttribute(name = "Value")
    private String value;
    
    @XmlAttribute(name = "Precision")
    private String precision;       

    /**
     * Accepts one or more dot-separated parts, each a bare identifier starting with a letter and
     * followed by letters, digits, _, $ or #, or a double-quoted name without inner quotes;
     * T1.AMOUNT and "Sum" match, while AMOUNT) OR 1=1 does not, since spaces and parentheses fit
     * neither form.
     */
    private static final Pattern COLUMN_NAME_PATTERN =
            Pattern.compile("(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\")(?:\\.(?:[A-Za-z][A-Za-z0-9_$#]*|\"[^\"]+\"))*");

    /**
     * The check is exact after trimming, so " <= " passes but LIKE or IN do not.
     */
    private static final Set<String> OPERATORS =
            new HashSet<String>(Arrays.asList("=", "<>", "!=", "^=", "<", ">", "<=", ">="));
    
    @Override
    public String getSQLClause(final ViewSqlBindings bindings, final ViewDataColumnsDescription viewDataColumnsDescription, final List<MetaViewColumn> metaViewColumns) {
        // A missing precision or value is bound as an empty string rather than skipped, so the
        // returned clause always carries two bindings.
        Object precisionValue = precision != null ? FilterTypeConvertionUtil.tryConvert(precision, Integer.class) : "";
        Object amountValue = value != null ? FilterTypeConvertionUtil.tryConvert(value, BigDecimal.class) : "";
        
        String trimmedColumn = columnName != null ? columnName.trim() : null;
        String trimmedOperator = operator != null ? operator.trim() : null;
        // The checks run before anything is added to bindings, so a rejected name or operator
        // leaves the bindings untouched.
        if (trimmedColumn == null || !COLUMN_NAME_PATTERN.matcher(trimmedColumn).matches()) {
            throw new IllegalArgumentException("Invalid column name: " + columnName);
        }
        if (trimmedOperator == null || !OPERATORS.contains(trimmedOperator)) {
            throw new IllegalArgumentException("Invalid operator: " + operator);
        }
        // Each bindings.add returns the text that stands for its value; for column AMOUNT and
        // operator >= the result reads ROUND(AMOUNT, p) >= v, with p and v those returned texts.
        return String.format("ROUND(%s, %s) %s %s", trimmedColumn, bindings.add(precisionValue), trimmedOperator, bindings.add(amountValue));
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

    /**
     * @param precision the precision to set
     */
    public void setPrecision(String precision) {
        this.precision = precision;
    }

    /**
     * @return the precision
     */
    public String getPrecision() {
        return precision;
    }
}
