/*
 * Turns textual dependency filters of the form "column condition value..." into a DependencyFilter
 * holding a parameterised clause and its named parameters. process indexes the usable view columns
 * by qualifier. It then passes each expression to parseDependency, which splits the expression on
 * whitespace. The first token goes to parseColumn, the second to parseCondition, and the remaining
 * tokens, joined, go to parseValue. All three append to one shared StringBuilder and parameter
 * list in that order, so clause fragments and parameter numbers line up.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.google.common.base.CharMatcher;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Scanner;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.fentetec.platform.web.api.protocol.view.filter.DependencyFilter;
import ru.fentetec.platform.web.api.protocol.view.filter.Parameter;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.EnumUtils;
import ru.fentetec.platform.web.ui.rest.model.MethodFeatureConstraintConditionEnum;
import ru.fentetec.platform.web.ui.rest.model.ViewColumn;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingUtils;

public class DependencyFilterProcessor {
	/**
	 * Prefix of the bind-parameter names; parseValue appends a 1-based counter, giving
	 * DependencyFilterParameter1, DependencyFilterParameter2 and so on.
	 */
	public static final String DEPENDENCY_FILTER_PARAMETER = "DependencyFilterParameter";

	private static final String AND = "and";
	private static final String BRACKET_CLOSE = ")";
	private static final String BRACKET_OPEN = "(";
	private static final String COLON = ":";
	private static final String PROCENT = "%";
	private static final String SPACE = " ";

	private Provider<DependencyFilter> dependencyFilterBindProvider;

	@Inject
	public DependencyFilterProcessor(Provider<DependencyFilter> dependencyFilterBindProvider) {
		this.dependencyFilterBindProvider = dependencyFilterBindProvider;
	}

	/**
	 * Returns null when there are no filters or no columns. Otherwise every expression must parse,
	 * or a BadRequestException escapes. isIgnoreCase wraps each column in UPPER(...) and
	 * upper-cases each value.
	 */
	public DependencyFilter process(List<String> filters, Collection<ViewColumn> columns, boolean isIgnoreCase) {
		if (filters == null || filters.isEmpty()) {
			return null;
		}

		if (columns == null) {
			return null;
		}

		final List<Parameter> parameters = Lists.newArrayList();
		final StringBuilder filterBuilder = new StringBuilder();
		// Keys are qualifiers upper-cased, trimmed and stripped of leading and trailing dots, so
		// ".Owner." and "OWNER" share a key. Columns lacking a qualifier or db column are left
		// out, and sorting by position first keeps the lowest-position column on a duplicate key.
		Map<String, ViewColumn> columnsMap =
				columns
						.stream()
						.filter(c -> !Strings.isNullOrEmpty(Strings.nullToEmpty(c.getQualifier()).trim())
								&& !Strings.isNullOrEmpty(c.getDbViewColumn()))
						.sorted(Comparator.comparingInt(ViewColumn::getPosition))
						.collect(Collectors.toMap(
								c -> CharMatcher.is('.').trimFrom(Strings.nullToEmpty(c.getQualifier()).toUpperCase()
										.trim()),
								Function.identity(), (oldValue, newValue) -> oldValue));

		filters.forEach(f -> {
			// Each parsed expression adds exactly one parameter, so a non-empty list means an
			// earlier clause exists; two filters give "col1 sign :DependencyFilterParameter1 and
			// col2 sign :DependencyFilterParameter2".
			if (!parameters.isEmpty()) {
				filterBuilder.append(SPACE).append(AND);
			}
			parseDependency(filterBuilder, f, parameters, columnsMap, isIgnoreCase);
		});

		final DependencyFilter dependencyFilter = dependencyFilterBindProvider.get();
		dependencyFilter.setParameters(parameters);
		dependencyFilter.setClause(filterBuilder.toString().trim());
		return dependencyFilter;
	}

	private static void parseDependency(final StringBuilder filterBuilder,
										final String expression,
										final List<Parameter> parameters,
										final Map<String, ViewColumn> columnsMap, boolean isIgnoreCase) {
		try (final Scanner scanner = new Scanner(expression)) {
			// Position 1 is the column, 2 is the condition, and 3 onward are value words re-joined
			// with single spaces.
			int currentToken = 1;
			boolean isLikeCondition = false;
			boolean isInCondition = false;
			StringBuilder valueBuilder = new StringBuilder();
			while (scanner.hasNext()) {
				String token = scanner.next();
				if (Strings.isNullOrEmpty(token)) {
					continue;
				}

				if (currentToken == 1) {
					parseColumn(filterBuilder, columnsMap, token, isIgnoreCase);
				} else if (currentToken == 2) {
					MethodFeatureConstraintConditionEnum condition = parseCondition(filterBuilder, token);
					// an unrecognized condition is rejected
					if (condition == null) {
						throw new BadRequestException(
								String.format(Messages.getString("WRONG_PARAMETER_VALUE"), "dependencyFilter",
										expression));
					}
					isLikeCondition = MethodFeatureConstraintConditionEnum.LIKE.equals(condition);
					isInCondition = MethodFeatureConstraintConditionEnum.IN.equals(condition);
				} else {
					valueBuilder.append(SPACE).append(token);
				}
				currentToken++;
			}

			// an expression without both a column and a condition is rejected
			if (currentToken <= 2) {
				throw new BadRequestException(
						String.format(Messages.getString("WRONG_PARAMETER_VALUE"), "dependencyFilter",
								expression));
			}

			// For LIKE the value is only suffixed with %, so tokens "name like Ab" bind "Ab%". An
			// expression with a column and condition but no value words still passes, binding an
			// empty value or just "%".
			if (isLikeCondition) {
				valueBuilder.append(PROCENT);
			}

			parseValue(filterBuilder, parameters, valueBuilder.toString(), isInCondition, isIgnoreCase);
		}
	}

	/**
	 * Tries the exact normalised qualifier first. Failing that, it takes the first column, in the
	 * map's iteration order, whose upper-cased qualifier ends with ':' plus the part; it returns
	 * null when neither matches.
	 */
	private static ViewColumn findColumn(Map<String, ViewColumn> columnsMap, String qualificator) {
		final ViewColumn column = columnsMap.get(qualificator);
		if (column != null) {
			return column;
		}
		final Optional<ViewColumn> foundColumn = columnsMap.values().stream()
				.filter(c -> Strings.nullToEmpty(c.getQualifier()).toUpperCase().endsWith(COLON + qualificator))
				.findFirst();
		return foundColumn.isPresent() ? foundColumn.get() : null;
	}

	private static void parseColumn(final StringBuilder filterBuilder, Map<String, ViewColumn> columnsMap,
									final String token, boolean isIgnoreCase) {
		final String qualificator = token.trim();
		ViewColumn column = null;
		int currentPart = 0;
		String needQualificator = null;
		// Tries qualifier parts 0, 1, 2 and so on from MethodBindingUtils until one resolves to a
		// column or the next part comes back null or empty.
		do {
			needQualificator = MethodBindingUtils.getQualificatorPartFrom(qualificator, currentPart++);
			if (!Strings.isNullOrEmpty(needQualificator)) {
				column = findColumn(columnsMap, needQualificator.toUpperCase());
			}
		} while (column == null && !Strings.isNullOrEmpty(needQualificator));

		if (column == null) {
			throw new BadRequestException(
					String.format(Messages.getString("VIEW_GET_REQUEST_WRONG_DEPENDENCY_FILTER_QUAL"), qualificator));
		}
		filterBuilder.append(SPACE);
		makeCaseSensitive(filterBuilder, isIgnoreCase, column.getDbViewColumn());
	}

	/**
	 * parseValue upper-cases the bound value under the same flag, so both sides of the comparison
	 * are upper-cased together.
	 */
	private static void makeCaseSensitive(StringBuilder filterBuilder, boolean isIgnoreCase, String text) {
		if (isIgnoreCase) {
			filterBuilder.append("UPPER(");
		}
		filterBuilder.append(text);
		if (isIgnoreCase) {
			filterBuilder.append(")");
		}
	}

	/**
	 * The null default makes an unknown name come back as null, which parseDependency turns into a
	 * BadRequestException. Only a recognised condition writes its SQL sign into the clause.
	 */
	private static MethodFeatureConstraintConditionEnum parseCondition(final StringBuilder filterBuilder,
																	   final String token) {
		final String conditionString = token.trim();
		final MethodFeatureConstraintConditionEnum condition = EnumUtils
				.convertFromName(MethodFeatureConstraintConditionEnum.class, conditionString, null);

		if (condition != null) {
			filterBuilder.append(SPACE).append(condition.getSqlSign());
		}

		return condition;
	}

	private static void parseValue(final StringBuilder filterBuilder,
								   final List<Parameter> parameters,
								   final String value,
								   final boolean isInCondition, boolean isIgnoreCase) {
		final Parameter parameter = new Parameter();
		// Numbering by the count before adding keeps names unique across all expressions of one
		// process call.
		final String parameterName = DEPENDENCY_FILTER_PARAMETER + (parameters.size() + 1);
		parameter.setName(parameterName);
		parameter.setValue(isIgnoreCase ? value.trim().toUpperCase() : value.trim());
		parameters.add(parameter);
		// IN wraps the placeholder in brackets, giving " (:DependencyFilterParameter2)"; the whole
		// value string is still bound as one parameter.
		if (isInCondition) {
			filterBuilder.append(SPACE).append(BRACKET_OPEN);
		} else {
			filterBuilder.append(SPACE);
		}
		filterBuilder.append(COLON).append(parameterName);

		if (isInCondition) {
			filterBuilder.append(BRACKET_CLOSE);
		}
	}
}
