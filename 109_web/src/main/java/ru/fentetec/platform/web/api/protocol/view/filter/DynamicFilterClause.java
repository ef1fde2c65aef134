/*
 * Composes a SQL condition from a criteria formula stored on a metamodel method parameter or
 * variable. compose first looks up the formula named by the filter's Quals, which also records the
 * feature's view. It then turns bracketed parameter names into placeholders and maps column
 * aliases to positional column names. When that view, its source view or its extension view has a
 * hierarchy attribute, it drops the hierarchy hint. Finally it numbers each '?' as a named bind
 * parameter. The view is recorded only during formula lookup, so containHierarchy must run after
 * makeDynamicFilter.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;

public class DynamicFilterClause extends FilterBindClause {
	private MetaView metaView;

	public DynamicFilterClause(FilterBind filter) {
		super(filter);
	}

	@Override
	public String compose(List<MetaViewColumn> metaViewColumns) throws Exception {
		// A missing or empty Quals means there is no dynamic condition, so an empty string is
		// returned instead of an error.
		if (filter.getQuals() == null || filter.getQuals().isEmpty()) {
			return "";
		}
		String selectWhere = makeDynamicFilter();
		if (!selectWhere.isEmpty()) {
			String sDynamicFilter = translateAliases(selectWhere, metaViewColumns);
			if (containHierarchy()) {
				// Only the base part is kept: the hint text becomes 1=1 and the hint itself is
				// discarded here.
				PairFilter hierarchyFilter = detachHierarchie(sDynamicFilter);
				sDynamicFilter = hierarchyFilter.getBaseFilter();
			}
			sDynamicFilter = composeFilterClause(sDynamicFilter);
			return sDynamicFilter;
		}
		return "";
	}

	/**
	 * Returns false until getCriteriaString has recorded a view; after that, any non-empty
	 * hierarchy attribute on the view, its source or its extension makes it true.
	 */
	private boolean containHierarchy() {
		if (this.metaView == null) {
			return false;
		}
		String hierarchyAttribute = this.metaView.getHierarchyAttribute();
		boolean hasSourceHierarchyAttribute = false;
		boolean hasExtensionHierarchyAttribute = false;

		MetaView metaSourceView = metaView.getSourceView();
		if (metaSourceView != null) {
			hasSourceHierarchyAttribute = metaSourceView.getHierarchyAttribute() == null ? false : !metaSourceView.getHierarchyAttribute().isEmpty();
		}
		MetaView metaExtensionView = metaView.getExtensionView();
		if (metaExtensionView != null) {
			hasExtensionHierarchyAttribute = metaExtensionView.getHierarchyAttribute() == null ? false : !metaExtensionView.getHierarchyAttribute().isEmpty();
		}

		return (hierarchyAttribute != null && !hierarchyAttribute.isEmpty()) || hasSourceHierarchyAttribute || hasExtensionHierarchyAttribute;
	}

	// для заданного выражения формулы построить соответствующий динамический
	// фильтр
	private String makeDynamicFilter() throws Exception {
		String sRet = "";

		String sFormula = getParameterCritFormula();

		if (sFormula.length() > 0) {
			// A 'viewClass.viewId' prefix ends in a run of semicolons, and everything through that
			// run is dropped, so 'CLS.VW;;A = [P]' leaves 'A = [P]'. A prefix with nothing after
			// it yields an empty formula, and text without any semicolon is used whole.
			int iPs = sFormula.indexOf(';');
			if (iPs >= 0) {
				if (sFormula.indexOf(";;") == iPs) {
					iPs++;
				}
				int iPs1 = sFormula.indexOf('.');

				iPs1 = sFormula.length();
				while ((sFormula.charAt(iPs) == ';') && (++iPs < iPs1))
					;
				sFormula = (iPs < iPs1) ? sFormula.substring(iPs) : "";
			}

			sFormula = sFormula.trim();

			if (sFormula.length() > 0) {
				sRet = translateFormula(sFormula);
			}
		}

		return sRet.trim();
	}

	// определить формулу отбора в указанном параметре метода
	private String getParameterCritFormula() throws Exception {
		String cstrResult = "";

		try {
			// Quals is upper-cased and must split on dots into exactly four parts: type, class id,
			// method short name and feature name, e.g. '%PARAM%.CLS.MTH.P1'. The type must be
			// %PARAM% or %VAR%; anything else throws.
			String quals = filter.getQuals().toUpperCase();
			String[] qualParts = quals.split("\\.");
			if (qualParts.length != 4) {
				throw new Exception("Invalid quals");
			}

			String type = qualParts[0];
			String classId = qualParts[1];
			String shortName = qualParts[2];
			String parVarName = qualParts[3];

			// Sets the inherited metaMethod, searching parent classes too; getBaseClass relies on
			// it during translateFormula.
			metaMethod = getMetaMethodByClassIdShortName(classId, shortName, true);

			if ("%PARAM%".equals(type)) {
				final MetaMethodParameter metaMethodParameter = metaMethod.getParameterByShortName(parVarName);
				cstrResult = getCriteriaString(metaMethodParameter);
			} else if (type.equals("%VAR%")) {
				final MetaMethodVariable metaMethodVariable = metaMethod.getVariableByShortName(parVarName);
				cstrResult = getCriteriaString(metaMethodVariable);
			} else {
				throw new Exception("Invalid qual type");
			}
			return cstrResult;
		} catch (Exception e) {
			throw e;
		}
	}

	private String getCriteriaString(MetaMethodFeature metaMethodFeature) {
		String cstrResult = "";
		String viewClassId = metaMethodFeature.getViewClassId();
		String viewId = metaMethodFeature.getViewId();
		// Side effect: records the feature's view for the later containHierarchy check.
		this.metaView = metaMethodFeature.getView();

		// With a view id, the criteria gets a 'viewClassId.viewId;;' prefix, which
		// makeDynamicFilter strips off again.
		if (viewId != null && !viewId.isEmpty()) {
			cstrResult = viewClassId + "." + viewId + ";;" + metaMethodFeature.getCriteriaString();
		}
		else {
			cstrResult = metaMethodFeature.getCriteriaString();
		}
		return cstrResult;
	}

	@Override
	protected String composeParameter(int uiParameterIndex) {
		// The index is zero-based but the names are one-based: index 0 gives
		// ':DynamicFilterBindParameter1'.
		return ":DynamicFilterBindParameter" + (uiParameterIndex + 1);
	}
}
