/*
 * Base for filter bindings read from XML, holding a Clause text, a Quals reference and an ordered
 * list of Parameter elements. getSQLClause stores the caller's ViewSqlBindings and hands the text
 * to QueryHelper.replaceParameters, passing itself as the listener. Each parameter found is
 * answered by onParameterFound, which converts the matching Parameter through the binding service.
 * The binding and audit services are looked up on first use and then cached.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;

import ru.fentetec.platform.core.container.ViewDataColumnsDescription;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.util.QueryHelper;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.view.IParameter;
import ru.fentetec.platform.view.ViewSqlBindings;
import ru.fentetec.platform.view.service.IBindingService;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class FilterBind implements QueryHelper.ParameterFoundEventListener, ISqlClauseFilter {

	@XmlTransient
	private IBindingService bindingService;
	@XmlTransient
	private IAuditService auditService;
	@XmlAttribute(name = "Clause")
	private String clause;
	@XmlAttribute(name = "Quals")
	private String quals;
	@XmlElement(name = "Parameter")
	private List<Parameter> parameters;
	/**
	 * Set only by the getSQLClause methods and read by onParameterFound, so it stays null until
	 * text with parameters has been processed.
	 */
	@XmlTransient
	private ViewSqlBindings bindings;

	public void setClause(String clause) {
		this.clause = clause;
	}

	@Override
	public String getClause() {
		return clause;
	}

	public void setParameters(List<Parameter> parameters) {
		this.parameters = parameters;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

	public String getQuals() {
		return quals;
	}

	public IBindingService getBindService() {
		if (null == bindingService)
			bindingService = ServiceUtils.lookup(IBindingService.class);
		return bindingService;
	}

	public IAuditService getAuditService() {
		if (null == auditService)
			auditService = ServiceUtils.lookup(IAuditService.class);
		return auditService;
	}

	@Override
	public String getSQLClause(ViewSqlBindings bindings, ViewDataColumnsDescription viewDataColumnsDescription,
			List<MetaViewColumn> metaViewColumns) {

		String newClause = clause;

		// Without Parameter elements the clause comes back untouched and no bindings are stored.
		if (null != parameters) {
			this.bindings = bindings;
			newClause = QueryHelper.replaceParameters(this.clause, this);
		}

		return newClause;
	}

	public String getSQLClause(ViewSqlBindings bindings, String clauseQuals) {
		String newClause = clauseQuals;
		if (null != parameters) {
			this.bindings = bindings;
			newClause = QueryHelper.replaceParameters(newClause, this);
		}

		return newClause;
	}

	@Override
	public String onParameterFound(String name, int position) {
		// position is one-based, so the first parameter found maps to element 0. If there are
		// fewer elements than positions found, List.get throws.
		IParameter p = parameters.get(position - 1);
		Object binding = getBindService().setBinding(p);

		// These two null casts are written straight into the SQL text; any other result is added
		// to the stored bindings, whose return value replaces the parameter.
		if ((null != binding) && binding.equals("CAST(null AS NUMERIC)"))
			return binding.toString();
		if ((null != binding) && binding.equals("CAST(null AS VARCHAR(1))"))
			return binding.toString();
		return bindings.add(binding);
	}

	protected boolean hasBindings() {
		return (null != this.bindings);
	}

	/**
	 * Entries are written at level "E" with the given message and code.
	 */
	protected void logViewCommandException(String message, String code) {
		// записать в протокол
		getAuditService().writeLog("E", message, code);
	}
}
