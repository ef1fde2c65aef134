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
 * Реализует условие WHERE по иерархии
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "HierarchyFilter")
public class HierarchyFilter implements ISqlClauseFilter {

    /** Значение иерархии */
    @XmlAttribute(name = "HierarchyLevel")
    private String hierarchyLevel;

	/** Значение фильтра иерархии */
	@XmlAttribute(name = "HierarchyFilter")
	private String hierarchyFilter;
	
	/** Флаг IS NULL для иерархии */
	@XmlAttribute(name = "HierarchyLevelIsNULL")
	private String hierarchyLevelIsNULL;

    @Override
    public String getSQLClause(ViewSqlBindings bindings, ViewDataColumnsDescription viewDataColumnsDescription,
            List<MetaViewColumn> metaViewColumns) {
        if (hierarchyLevel != null && hierarchyLevel.length() > 0) {
            return "to_char(HIERARCHY) = " + bindings.add(this.hierarchyLevel);
		} else if (hierarchyFilter != null && hierarchyFilter.length() > 0) {
			return hierarchyFilter;
		} else if (hierarchyLevelIsNULL != null && "true".equalsIgnoreCase(hierarchyLevelIsNULL)) {
			return "HIERARCHY IS NULL";
        }
        return null;
    }

    /**
     * Устанавливает значение иерархии
     */
    public void setHierarchyLevel(String hierarchyLevel) {
        this.hierarchyLevel = hierarchyLevel;
    }

    /**
     * Возвращает значение иерархии
     */
    public String getHierarchyLevel() {
        return hierarchyLevel;
	}

	/**
	 * Возвращает текст выражения WHERE (значение фильтра иерархии)
	 */
	@Override
	public String getClause() {
		return getHierarchyFilter();
	}

	/**
	 * Устанавливает значение фильтра иерархии
	 */
	public void setHierarchyFilter(String hierarchyFilter) {
		this.hierarchyFilter = hierarchyFilter;
	}

	/**
	 * Возвращает значение фильтра по иерархии
	 */
	public String getHierarchyFilter() {
		return hierarchyFilter;
	}

	/**
	 * Устанавливает флаг IS NULL иерархии
	 */
	public void setHierarchyLevelIsNULL(String hierarchyLevelIsNULL) {
		this.hierarchyLevelIsNULL = hierarchyLevelIsNULL;
	}

	/**
	 * Возвращает флаг IS NULL для фильтра иерархии
	 */
	public String getHierarchyLevelIsNULL() {
		return hierarchyLevelIsNULL;
	}
}
