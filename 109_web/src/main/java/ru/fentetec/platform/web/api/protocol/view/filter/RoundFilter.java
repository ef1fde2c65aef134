package ru.fentetec.platform.web.api.protocol.view.filter;

import java.math.BigDecimal;
import java.util.List;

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
    
    @Override
    public String getSQLClause(final ViewSqlBindings bindings, final ViewDataColumnsDescription viewDataColumnsDescription, final List<MetaViewColumn> metaViewColumns) {
        Object precisionValue = precision != null ? FilterTypeConvertionUtil.tryConvert(precision, Integer.class) : "";
        Object amountValue = value != null ? FilterTypeConvertionUtil.tryConvert(value, BigDecimal.class) : "";
        
        return String.format("ROUND(%s, %s) %s %s", columnName, bindings.add(precisionValue), operator, bindings.add(amountValue));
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
