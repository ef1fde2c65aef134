/*
 * Supplies the shared steps for turning a stored filter formula into a SQL condition. The steps
 * are: resolve the owning metamodel method, replace bracketed parameter references with translator
 * placeholders while collecting their values, map column aliases to positional names, separate a
 * hierarchy hint, and number '?' placeholders through the subclass's composeParameter. The
 * scanning steps skip spaces, SQL comments and single-quoted literals, so text inside them is not
 * rewritten. metaMethod must be resolved before translateFormula, because type lookup reads its
 * parameters and variables.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;

public abstract class FilterBindClause {
	protected FilterBind filter;
	/**
	 * The resolved method. Once it is set, later lookups return it without searching again.
	 */
	protected MetaMethod metaMethod;
	protected final MetamodelDataAccess metaModel;
	/**
	 * Parameters collected by the last translateFormula call, one for each bracketed reference
	 * that has a supplied value.
	 */
	protected List<Parameter> parameters;

	/**
	 * Result of detachHierarchie: the hint text that was removed, and the filter with that text
	 * replaced by 1=1. The hint part is empty when no complete hint was found.
	 */
	protected class PairFilter {
		private final String hierarchyFilter;
		private final String baseFilter;

		public PairFilter(String hierarchyFilter, String baseFilter) {
			this.hierarchyFilter = hierarchyFilter;
			this.baseFilter = baseFilter;
		}

		public String getHierarchyFilter() {
			return this.hierarchyFilter;
		}

		public String getBaseFilter() {
			return this.baseFilter;
		}
	}

	protected FilterBindClause(FilterBind filter) {
		this.filter = filter;
		this.metaMethod = null;
		this.metaModel = MetamodelDataAccess.getInstance();
	}

	protected MetaMethod getMetaMethodByClassIdShortName(final String classId, final String shortName) throws Exception {
		return getMetaMethodByClassIdShortName(classId, shortName, false);
	}

	protected MetaMethod getMetaMethodByClassIdShortName(final String classId, final String shortName, final boolean searchInParent) throws Exception {
		// Starts at the named class and, when searchInParent is set, climbs parent classes until a
		// method with that short name turns up; otherwise only the class itself is checked. The
		// loop is skipped when metaMethod is already set, so the cached method is returned
		// whatever arguments are given.
		for (MetaClass currentClass = metaModel.getClassById(classId); currentClass != null && this.metaMethod == null; currentClass = currentClass.getParentClass()) {
			this.metaMethod = metaModel.getMethodByShortName(shortName, currentClass.getId());
			if (this.metaMethod != null || !searchInParent) {
				break;
			}
		}
		// An unknown class or method ends in an exception naming classId.shortName.
		if (this.metaMethod == null) {
			throw new Exception(String.format("Method [%s.%s] not found", classId, shortName));
		}

		return this.metaMethod;
	}

	public abstract String compose(List<MetaViewColumn> metaViewColumns) throws Exception;

	protected abstract String composeParameter(int uiParameterIndex);

	// преобразовать формулу - заменить параметры на заполнители (?)
	protected String translateFormula(String sInitialFormula) throws Exception {
		// Проверяем, нужно ли в формулах возвращать вместо ?
		// реальные параметры
		final boolean bFilterInPlaceParameters =
				"NO".equalsIgnoreCase(GlobalSettings.get().getSystemSettingsValue("NOVO.FILTER_BIND_PARAMETERS"));

		// The setting value NO, in any case, is rejected; any other value, or no value, uses
		// bind-parameter translation.
		if (bFilterInPlaceParameters) {
			throw new Exception("Unsupported value for 'NOVO.FILTER_BIND_PARAMETERS'");
		} else {
			BindParametersFormulaTranslator bpftTranslator = new BindParametersFormulaTranslator();
			return translateFormula(sInitialFormula, bpftTranslator);
		}
	}

	// преобразовать формулу - заменить параметры в соответствии с указанным
	// транслятором формул
	private String translateFormula(String sInitialFormula, IFormulaTranslator ftTranslator) throws Exception {
		// Обработка фигурных скобок
		String sFormula = ftTranslator.replaceCurveBrakets(sInitialFormula);

		// Reset on each call so that parameters reflects only this formula.
		parameters = new ArrayList<Parameter>();
		// Quotes around a bracket reference are dropped, so "[P1]" in double quotes is treated
		// like [P1].
		sFormula = sFormula.replace("\"[", "[");
		sFormula = sFormula.replace("]\"", "]");
		int iBegin = 0, parameterIndex = 0;
		while (iBegin < sFormula.length()) {
			// Brackets inside spaces, comments or single-quoted literals are skipped and left as
			// written.
			iBegin = passSpacesAndStringLiterals(sFormula, iBegin);

			if (iBegin >= sFormula.length()) {
				break;
			}
			else if (sFormula.charAt(iBegin) != '[') {
				iBegin++;
				continue;
			}

			int iEnd = sFormula.indexOf(']', iBegin);
			// An opening bracket with no closing bracket anywhere after it rejects the whole
			// formula.
			if (iEnd < 0) {
				throw new Exception("Error in filter formula");
			}

			String sName = sFormula.substring(iBegin + 1, iEnd).trim();
			sName = sName.toUpperCase();

			// определить тип параметра по его полному имени
			BaseClass baseClass = getBaseClass(sName);
			if (baseClass == null) {
				throw new Exception("Wrong baseclass for parameter type");
			}

			List<Parameter> filterParameters = this.filter.getParameters();
			// Values are matched by order, not by name: the nth reference found takes the value of
			// the nth Parameter element and the type from the metamodel. References beyond the
			// supplied list get no entry. For example, 'A = [P1] OR B = [P1]' with one value
			// yields a single entry.
			if (filterParameters != null && filterParameters.size() > parameterIndex) {
				Parameter parameter = new Parameter();
				parameter.setName(sName);
				parameter.setType(baseClass.name());
				parameter.setValue(filterParameters.get(parameterIndex).getValue());
				parameterIndex++;
				parameters.add(parameter);
			}

			String sClause = "";
			// The placeholder depends on the base class. Dates are wrapped in TO_DATE, STRING and
			// NSTRING go through string translation with the NSTRING flag, and all others use the
			// generic value translation. No actual value is passed to the translator.
			if (baseClass == BaseClass.DATE) {
				sClause = "TO_DATE(" + ftTranslator.translateDateValue(null, false, null) + ")";
			} else if (baseClass == BaseClass.STRING || baseClass == BaseClass.NSTRING) {
				sClause = ftTranslator.translateStringValue(null, false, baseClass == BaseClass.NSTRING, null);
			} else {
				sClause = ftTranslator.translateValue(null, false, null);
			}

			sFormula = sFormula.substring(0, iBegin) + sClause + sFormula.substring(iEnd + 1);

			// Moving past the inserted text keeps it from being scanned again.
			iBegin += sClause.length();
		}

		// Удвоение апострофа, путем добавления еще одного
		sFormula = ftTranslator.replaceDoubleQuotes(sFormula);

		return sFormula;
	}

	// определить тип базового класса для параметра метода/переменной
	// sName - полное короткое имя параметра/переменной
	protected BaseClass getBaseClass(String sName) throws Exception {
		List<MetaMethodParameter> parameters = metaMethod.getParameters();
		List<MetaMethodVariable> variables = metaMethod.getVariables();

		MetaMethodFeature metaMethodFeature = null;

		// Parameters are searched before variables, so a parameter wins when both share a name;
		// matching ignores case.
		for (MetaMethodParameter parameter : parameters) {

			if (sName.equalsIgnoreCase(parameter.getShortName())) {
				metaMethodFeature = parameter;
				break;
			}
		}

		if (metaMethodFeature == null) {
			for (MetaMethodVariable variable : variables) {

				if (sName.equalsIgnoreCase(variable.getShortName())) {
					metaMethodFeature = variable;
					break;
				}
			}
		}

		// A name that matches neither list, or a feature without a type class, rejects the
		// formula.
		if (metaMethodFeature == null) {
			throw new Exception("No value for formula parameter");
		}

		MetaClass metaClass = metaMethodFeature.getTypeClass();
		if (metaClass == null) {
			throw new Exception("Wrong parameter type");
		}

		return metaClass.getBaseClass();
	}

	protected String translateAliases(String sDynamicFilter, List<MetaViewColumn> metaViewColumns) throws Exception {
		String res = sDynamicFilter;

		// Замена ссылки на таблицу
		int iUnvisible = 0;
		int iVisible = 0;
		boolean bVisible = true;
		String sUnresolvedAliases = "";
		for (MetaViewColumn metaViewColumn : metaViewColumns) {

			// Текущая колонка признана невидимой
			if ((metaViewColumn.getUnvisible() != null) && !"0".equals(metaViewColumn.getUnvisible())) {
				iUnvisible++;
				bVisible = false;
			} else {
				iVisible++;
				bVisible = true;
			}

			String sAlias = metaViewColumn.getAlias();
			if (!sAlias.isEmpty()) {
				if (bVisible) {
					// For columns X (visible), Y (invisible) and Z (visible), {X} becomes C_1, {Y}
					// becomes U_1, {Z} becomes C_2 and {&Z} becomes REF2. Invisible columns map
					// both forms to U_n.
					res = res.replace("{&" + sAlias + "}", "REF" + iVisible);
					res = res.replace("{" + sAlias + "}", "C_" + iVisible);
				} else {
					res = res.replace("{&" + sAlias + "}", "U_" + iUnvisible);
					res = res.replace("{" + sAlias + "}", "U_" + iUnvisible);
				}
			}
		}

		int i = 0;
		int iEnd = 0;
		// Any brace pair still left, even inside quotes, names an alias with no column, and its
		// contents are gathered for the check below.
		while ((i = res.indexOf("{", iEnd)) >= 0) {
			if ((i < (res.length() - 1)) && (res.charAt(i + 1) == '&')) {
				i++;
			}
			if ((iEnd = res.indexOf("}", i)) < 0) {
				break;
			}

			sUnresolvedAliases += res.substring(i + 1, iEnd);
		}

		// The loop leaves i >= 0 with iEnd < 0 only when a '{' has no closing '}', which is
		// rejected just like a leftover alias.
		if (!sUnresolvedAliases.isEmpty() || ((i >= 0) && (iEnd < 0))) {
			throw new Exception("Not found column for alias");
		}

		return res;
	}

	protected PairFilter detachHierarchie(String filter) {
		// Parse hierarchy filter
		// /*+ NOROOT HIERARCHY = 'Даты начала активности до Даты начала
		// активности до' */
		int pos1 = filter.indexOf("/*+");
		if (pos1 < 0)
			return (new PairFilter("", filter));

		int pos = filter.indexOf("NOROOT", pos1 + 3);
		if (pos < 0)
			return (new PairFilter("", filter));

		int pos0 = filter.indexOf("*/", pos + 6);
		if (pos0 < 0)
			return (new PairFilter("", filter));

		pos = filter.indexOf("HIERARCHY", pos0 + 2);
		if (pos < 0)
			return (new PairFilter("", filter));

		pos0 = filter.indexOf("=", pos + 9);
		if (pos0 < 0)
			return (new PairFilter("", filter));

		pos = filter.indexOf("'", pos0 + 1);
		if (pos < 0)
			return (new PairFilter("", filter));

		pos0 = filter.indexOf("'", pos + 1);
		if (pos0 < 0)
			return (new PairFilter("", filter));

		String hierarchie = filter.substring(pos1, pos0 + 1);
		// String.replace substitutes every occurrence of the hint text, not just the first.
		return new PairFilter(hierarchie, filter.replace(hierarchie, "1=1"));
	}

	// переводит указатель позиции парсинга за текущий блок пробелов, строковых
	// литералов/комментариев (если текущая позиция указывает на них)
	protected int passSpacesAndStringLiterals(String s, int iStartPos) {
		return passSpacesAndStringLiterals(s, iStartPos, "--", false);
	}

	// переводит указатель позиции парсинга за текущий блок пробелов, строковых
	// литералов/комментариев (если текущая позиция указывает на них)
	// s - строка, в которой делается поиск
	// iStartPos - начальная позиция поиска
	// sSingleLineCommentStart - признак начала однострочного комментария (для
	// SQL чаще всего это "--", для BOSS - "/" или "//")
	// bHandleDoubleQuotes - учитывать ли блок в двойных кавычках (в SQL чаще
	// всего такие блоки являются именами таблиц, они не должны
	// рассматриваться как строковые литералы)
	private int passSpacesAndStringLiterals(String s, int iStartPos, String sSingleLineCommentStart, boolean bHandleDoubleQuotes) {
		// Returns the first position not covered by spaces, comments or literals. Only the space
		// character counts as blank. An unterminated comment or literal runs to the end, returning
		// the string length. A doubled apostrophe ends one literal and opens the next, so the scan
		// still passes the whole literal.
		int iPos = iStartPos;
		while (iPos < s.length()) {
			if (s.charAt(iPos) == ' ') {
				iPos++;
			} else if (sSingleLineCommentStart.equals(mid(iPos, 2, s))) {
				iPos += 2;
				while (iPos < s.length()) {
					// The line break is consumed along with the comment.
					if (s.charAt(iPos) == '\n' || s.charAt(iPos) == '\r') {
						iPos++;
						break;
					}
					iPos++;
				}

			} else if ("/*".equals(mid(iPos, 2, s))) {
				iPos += 2;
				while (iPos < s.length()) {
					if ("*/".equals(mid(iPos, 2, s))) {
						iPos += 2;
						break;
					} else {
						iPos++;
					}
				}
			} else if (s.charAt(iPos) == '\'') {
				iPos++;
				while (iPos < s.length()) {
					if (s.charAt(iPos) == '\'') {
						iPos++;
						break;
					} else {
						iPos++;
					}
				}
			} else if (bHandleDoubleQuotes && s.charAt(iPos) == '"') {
				iPos++;
				while (iPos < s.length()) {
					if (s.charAt(iPos) == '"') {
						iPos++;
						break;
					} else {
						iPos++;
					}
				}
			} else {
				break;
			}
		}

		return iPos;
	}

	/**
	 * Clamps the count to the end of the string, so at the last position it returns one char and a
	 * two-char marker cannot match.
	 */
	private static String mid(int first, int count, String str) {
		int iFirst = first;
		int nCount = count;
		int length = str.length();
		if (iFirst < 0)
			iFirst = 0;
		if (nCount < 0)
			nCount = 0;

		if (iFirst + nCount > length)
			nCount = length - iFirst;
		if (iFirst > length)
			nCount = 0;

		return str.substring(iFirst, iFirst + nCount);
	}

	// собственно создание SQL-условия с созданием параметров
	protected String composeFilterClause(String sFilter) {
		String sFilterClause = sFilter;

		int iPos = 0;
		int uiParameterIndex = 0;
		// Only a '?' outside comments and literals is replaced, left to right, using
		// composeParameter indexes starting at 0. For example, 'C_1 = ? AND C_2 = ?' gets the
		// names for indexes 0 and 1, while a '?' inside quotes stays as written.
		while (iPos < sFilterClause.length()) {
			iPos = passSpacesAndStringLiterals(sFilterClause, iPos);

			if (iPos >= sFilterClause.length()) {
				break;
			} else if (sFilterClause.charAt(iPos) != '?') {
				iPos++;
				continue;
			}

			String sParameter = composeParameter(uiParameterIndex);
			sFilterClause = sFilterClause.substring(0, iPos) + sParameter + sFilterClause.substring(iPos + 1);
			uiParameterIndex++;
			// Skipping the inserted name keeps it from being scanned again.
			iPos += sParameter.length();
		}

		return sFilterClause;
	}
}
