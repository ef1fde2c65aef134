/*
 * Parses a referencing filter "classId:objectId[:condition]" into a ReferencingFilter that names
 * the object id and the view's db reference columns pointing at that class or one of its
 * ancestors. process validates the parts and getTargetClasses walks the class hierarchy through
 * the injected metamodel. filterTargetColumn then picks the matching view columns. Either all of
 * them, or only those listed in brace groups of the condition, become ReferencingColumn entries,
 * and yielding no column raises a BadRequestException.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.web.api.protocol.view.filter.ReferencingColumn;
import ru.fentetec.platform.web.api.protocol.view.filter.ReferencingFilter;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.exception.BadRequestException;
import ru.fentetec.platform.web.ui.rest.model.IMetaModel;
import ru.fentetec.platform.web.ui.rest.model.ViewColumn;

public class ReferencingFilterProcessor {
	private final static int PARAMS_COUNT_MIN = 2;
	private final static int PARAMS_COUNT_ALL = 3;
	/**
	 * Matches one brace group such as "{owner, author}" whose content holds only word characters,
	 * whitespace, '|' and ','.
	 */
	private final static String COLUMNS_LIST_PATTERN = "\\{[\\w\\s|,]*+\\}";

	@Inject
	private IMetaModel metaModel;

	/**
	 * Returns null when the filter, columns or view name is missing. String.split drops trailing
	 * empty parts, so "Cls:42:" counts as two parts and keeps every target column.
	 */
	public ReferencingFilter process(String filter, Collection<ViewColumn> columns, String viewShortName) {
		if (Strings.isNullOrEmpty(filter)
				|| columns == null || columns.isEmpty()
				|| Strings.isNullOrEmpty(viewShortName)) {
			return null;
		}

		String[] params = filter.split(":");
		if (params.length < PARAMS_COUNT_MIN || params.length > PARAMS_COUNT_ALL) {
			throw new BadRequestException(
					String.format(Messages.getString("WRONG_PARAMETER_VALUE"), "referencingFilter",
							filter));
		}

		String classId = params[0].trim();
		String objectId = params[1].trim();

		if (Strings.isNullOrEmpty(classId) || Strings.isNullOrEmpty(objectId)) {
			throw new BadRequestException(
					String.format(Messages.getString("WRONG_PARAMETER_VALUE"), "referencingFilter",
							filter));
		}

		Set<String> targetClasses = getTargetClasses(classId);

		// Keyed by upper-cased alias in view order; on a duplicate alias the first column wins.
		Map<String, ViewColumn> targetClassColumns =
				columns.stream()
						.filter(c -> filterTargetColumn(targetClasses, c))
						.collect(Collectors.toMap(c -> Strings.nullToEmpty(c.getAlias()).toUpperCase(),
								Function.identity(),
								(u, v) -> u, LinkedHashMap::new));

		List<ReferencingColumn> refColumns = Lists.newArrayList();
		if (!targetClassColumns.isEmpty()) {
			String condition = null;
			if (params.length == PARAMS_COUNT_ALL) {
				condition = params[2].trim();
			}

			if (Strings.isNullOrEmpty(condition)) {
				targetClassColumns.values().forEach(c -> addReferencingColumn(refColumns, c));
			} else {
				addColumnsFromCondition(refColumns, targetClassColumns, condition);
			}
		}

		if (refColumns.isEmpty()) {
			throw new BadRequestException(
					String.format(Messages.getString("VIEW_GET_REQUEST_REFERENCING_FILTER_NO_COLUMNS_IN_VIEW"),
							viewShortName, classId, filter));
		}

		ReferencingFilter referencingFilter = new ReferencingFilter();
		referencingFilter.setObjectID(objectId);
		referencingFilter.setRefColumns(refColumns);
		return referencingFilter;
	}

	/**
	 * Collects classId and every ancestor reached through getParentClass, so a column targeting a
	 * parent class also matches a subclass id.
	 */
	private Set<String> getTargetClasses(String classId) {
		MetaClass metaClass = metaModel.getClassById(classId, true);
		Set<String> classes = Sets.newHashSet();
		while (metaClass != null) {
			classes.add(metaClass.getId());
			metaClass = metaClass.getParentClass();
		}

		return classes;
	}

	/**
	 * A column qualifies only if it is a REFERENCE column, has a db reference column, and its
	 * target class is in the collected set.
	 */
	private boolean filterTargetColumn(Set<String> classes, ViewColumn c) {
		return c.getMetaViewColumn() != null && c.getMetaViewColumn().getTargetClass() != null
				&& classes.contains(c.getMetaViewColumn().getTargetClass().getId())
				&& BaseClass.REFERENCE.toString().equals(c.getMetaViewColumn().getBaseClassId())
				&& !Strings.isNullOrEmpty(c.getDbViewRefColumn());
	}

	private void addColumnsFromCondition(List<ReferencingColumn> refColumns, Map<String, ViewColumn> targetClassColumns,
										 String condition) {
		Pattern columnsPattern = Pattern.compile(COLUMNS_LIST_PATTERN, Pattern.CASE_INSENSITIVE);
		Matcher matcher = columnsPattern.matcher(condition);

		// Each brace group is split on commas and each name is looked up by upper-cased alias. For
		// "Cls:42:{Owner,x}", OWNER is kept and x is skipped without error if it is not a target
		// column.
		while (matcher.find()) {
			// strip the enclosing braces
			String columnsList = condition.substring(matcher.start() + 1, matcher.end() - 1);

			if (columnsList.contains(",")) {
				Arrays.asList(columnsList.split(",")).forEach(column ->	{
					ViewColumn viewColumn =	targetClassColumns.get(column.trim().toUpperCase());
					addReferencingColumn(refColumns, viewColumn);
				});
			} else {
				ViewColumn viewColumn = targetClassColumns.get(columnsList.trim().toUpperCase());
				addReferencingColumn(refColumns, viewColumn);
			}
		}

		// Reached only when the condition named no target column; it reports a different message
		// than the view-level check in process.
		if (refColumns.isEmpty()) {
			throw new BadRequestException(
					String.format(Messages.getString("VIEW_GET_REQUEST_REFERENCING_FILTER_NO_COLUMNS")));
		}
	}

	private void addReferencingColumn(List<ReferencingColumn> refColumns, ViewColumn viewColumn) {
		if (viewColumn == null) {
			return;
		}
		ReferencingColumn referencingColumn = new ReferencingColumn();
		String dbColumnName = viewColumn.getDbViewRefColumn();
		referencingColumn.setName(dbColumnName);
		refColumns.add(referencingColumn);
	}
}
