/*
 * Represents an XML AND element as a conjunction of filters and renders it as SQL text. JAXB fills
 * six lists from repeated child elements, one per filter kind. Two of these kinds are nested OR
 * and AND elements, so groups can nest to any depth. getSQLClause passes each list in turn to
 * ISqlFilter.addFilter with the AND operator. Every call appends to one shared StringBuilder and
 * feeds its returned flag into the next call, so the call order fixes the order of the conditions
 * in the output.
 */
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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "AND")
public class AND implements ISqlFilter
{
	/**
	 * Each repeated SimpleFilter child element becomes one entry, and the other lists below are
	 * bound the same way by field.
	 */
	@XmlElement(name = "SimpleFilter")
	private List<SimpleFilter> simpleFilters;

	@XmlElement(name = "CaseInsensitiveFilter")
	private List<CaseInsensitiveFilter> caseInsensitiveFilters;

	@XmlElement(name = "RoundFilter")
	private List<RoundFilter> roundFilters;

	@XmlElement(name = "DateFilter")
	private List<DateFilter> dateFilters;

	@XmlElement(name = "OR")
	private List<OR> ors;

	/**
	 * A list of its own type lets AND groups nest inside each other.
	 */
	@XmlElement(name = "AND")
	private List<AND> ands;

	@Override
	public String getSQLClause(ViewSqlBindings bindings,
							   ViewDataColumnsDescription columnsDescription,
							   List<MetaViewColumn> metaViewColumns) {
		StringBuilder sql = new StringBuilder();
		// Each addFilter call receives the flag returned by the call before it, so the six calls
		// must keep this sequence.
		boolean andFlag = false;
		andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, new ArrayList<>(), false, ISqlFilter.Operator.AND, simpleFilters);
		andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, new ArrayList<>(), false, ISqlFilter.Operator.AND, caseInsensitiveFilters);
		andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, new ArrayList<>(), false, ISqlFilter.Operator.AND, roundFilters);
		andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, new ArrayList<>(), false, ISqlFilter.Operator.AND, dateFilters);
		andFlag = ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, new ArrayList<>(), false, ISqlFilter.Operator.AND, ors);
		// This call's returned flag is dropped because no list follows. A list added after this
		// one would need that flag captured and passed on.
		ISqlFilter.addFilter(sql, bindings, andFlag, columnsDescription, new ArrayList<>(), false, ISqlFilter.Operator.AND, ands);
		return sql.toString();
	}

	public List<SimpleFilter> getSimpleFilters() {
		return simpleFilters;
	}

	public void setSimpleFilters(List<SimpleFilter> simpleFilters) {
		this.simpleFilters = simpleFilters;
	}

	public List<CaseInsensitiveFilter> getCaseInsensitiveFilters() {
		return caseInsensitiveFilters;
	}

	public void setCaseInsensitiveFilters(List<CaseInsensitiveFilter> caseInsensitiveFilters) {
		this.caseInsensitiveFilters = caseInsensitiveFilters;
	}

	public List<RoundFilter> getRoundFilters() {
		return roundFilters;
	}

	public void setRoundFilters(List<RoundFilter> roundFilters) {
		this.roundFilters = roundFilters;
	}

	public List<DateFilter> getDateFilters() {
		return dateFilters;
	}

	public void setDateFilters(List<DateFilter> dateFilters) {
		this.dateFilters = dateFilters;
	}

	public List<OR> getOrs() {
		return ors;
	}

	public void setOrs(List<OR> ors) {
		this.ors = ors;
	}

	public List<AND> getAnds() {
		return ands;
	}

	public void setAnds(List<AND> ands) {
		this.ands = ands;
	}
}
