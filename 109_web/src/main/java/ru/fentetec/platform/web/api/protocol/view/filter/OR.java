package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.view.ViewSqlBindings;

/** 
 * Элемент фильтра представлений OR
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "OR")
public class OR implements ISqlFilter {
    
    /** Список элементов фильтра типа "строка", составляющих выражение
     * WHERE */
    @XmlElement(name = "SimpleFilter")
    private List<SimpleFilter> simpleFilters;
    
    /** Список элементов фильтра типа "строка", составляющих выражение
     * WHERE */
    @XmlElement(name = "CaseInsensitiveFilter")
    private List<CaseInsensitiveFilter> caseInsensitiveFilters;
    
    /** Список элементов фильтра числового типа, составляющих выражение
     * WHERE */
    @XmlElement(name = "RoundFilter")
    private List<RoundFilter> roundFilters; 
    
    /** Список элементов фильтра типа "дата", составляющих
     * выражение WHERE */
    @XmlElement(name = "DateFilter")
    private List<DateFilter> dateFilters;
    
    /** Набор условий по разным полям, сгруппированных
     * в блок OR*/
    @XmlElement(name = "OR")
    private List<OR> ors;
    
    /** Набор условий по разным полям, сгруппированных
     * в блок AND*/
    @XmlElement(name = "AND")
    private List<AND> ands;
    
    /**
     * Возвращает список блоков AND, составляющих
     * фильтр условий для запроса
     */
    public List<AND> getAnds() {
        return ands;
    }

    /**
     * Возвращает список элементов фильтра, составляющий
     * WHERE для запроса
     */
    public List<CaseInsensitiveFilter> getCaseInsensitiveFilters() {
        return caseInsensitiveFilters;
    }

    /**
     * Возвращает список элементов фильтра типа даты,
     * составляющих WHERE
     */
    public List<DateFilter> getDateFilters() {
        return dateFilters;
    }

    /**
     * Возвращает список блоков OR, составляющих
     * WHERE запроса
     */
    public List<OR> getOrs() {
        return ors;
    }

    /**
     * Возвращает список элементов фильтра числового типа,
     * составляющих WHERE 
     */
    public List<RoundFilter> getRoundFilters() {
        return roundFilters;
    }

    /**
     * Возвращает список элементов фильтра текстового типа, составляющих
     * WHERE для запроса
     */
    public List<SimpleFilter> getSimpleFilters() {
        return simpleFilters;
    }
    
    @Override
    public String getSQLClause(ViewSqlBindings bindings, ViewDataColumnsDescription columnsDescription, 
   		 List<MetaViewColumn> columns) {
       StringBuilder sql = new StringBuilder();
       
       boolean flag = false;
       // add simple filters
       flag = ISqlFilter.addFilter(sql, bindings, flag, columnsDescription, new ArrayList<>(), false, Operator.OR, simpleFilters);
       // add case insensitive filters
       flag = ISqlFilter.addFilter(sql, bindings, flag, columnsDescription, new ArrayList<>(), false, Operator.OR, caseInsensitiveFilters);
       // add round filters
       flag = ISqlFilter.addFilter(sql, bindings, flag, columnsDescription, new ArrayList<>(), false, Operator.OR, roundFilters);
       // add date filters
       flag = ISqlFilter.addFilter(sql, bindings, flag, columnsDescription, new ArrayList<>(), false, Operator.OR, dateFilters);
       // add ors
       flag = ISqlFilter.addFilter(sql, bindings, flag, columnsDescription, new ArrayList<>(), false, Operator.OR, ors);
       // add ands
       flag = ISqlFilter.addFilter(sql, bindings, flag, columnsDescription, new ArrayList<>(), false, Operator.OR, ands);
           
       return sql.toString();
    }

    /**
     * Устанавливает список блоков AND, 
     * составляющих фильтр запроса
     */
    public void setAnds(List<AND> ands) {
        this.ands = ands;
    }

    /**
     * Устанавливает список элементов фильтра,
     * составляющих WHERE запроса
     */
    public void setCaseInsensitiveFilters(
   		 List<CaseInsensitiveFilter> caseInsensitiveFilters) {
        this.caseInsensitiveFilters = caseInsensitiveFilters;
    }

    /**
     * Устанавливает список элементов фильтра типа даты, составляющих WHERE
     */
    public void setDateFilters(List<DateFilter> dateFilters) {
        this.dateFilters = dateFilters;
    }

    /**
     * Устанавливает список блоков OR, составляющих WHERE
     */
    public void setOrs(List<OR> ors) {
        this.ors = ors;
    }

    /**
     * Устанавливает список элементов фильтра числового типа, составляющих
     * WHERE для запроса
     */
    public void setRoundFilters(List<RoundFilter> roundFilters) {
        this.roundFilters = roundFilters;
    }

    /**
     * Устанавливает список элементов фильтра текстового типа,
     * составляющих WHERE запроса
     */
    public void setSimpleFilters(List<SimpleFilter> simpleFilters) {
        this.simpleFilters = simpleFilters;
    }
}
