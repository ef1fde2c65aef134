/*
 * Builds and caches the column map used for view data, keyed by upper-cased db column name. System
 * columns come first, then the view's columns in position order with generated db names.
 * getFilteredColumns narrows that map to the requested aliases plus ID and drops system columns
 * absent from the first data row. setMetaView and setFilterColumns must be called before the first
 * getAllColumns, because the map is built once and never rebuilt.
 */
package ru.fentetec.platform.web.ui.rest.request.view;

import com.google.common.base.Strings;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.util.Properties;
import ru.fentetec.platform.web.api.protocol.view.ViewDataRow;
import ru.fentetec.platform.web.ui.rest.model.ViewColumn;

public class ViewDataColumnsProcessor {

	private MetaView metaView;

	private List<String> filterColumns;

	private Map<String, ViewColumn> allColumns;

	public Map<String, ViewColumn> getAllColumns() {
		if (allColumns == null) {
			allColumns = getSystemColumns();

			if (metaView != null) {
				List<ViewColumn> viewColumns = metaView.getColumns().stream()
						.map(ViewColumn::new)
						.sorted(Comparator.comparing(ViewColumn::getPosition))
						.collect(Collectors.toList());

				fillDbColumnNames(viewColumns);

				// putIfAbsent keeps an existing system entry when a view column has the same db
				// name.
				viewColumns.forEach(column -> allColumns.putIfAbsent(column.getDbViewColumn().toUpperCase(), column));
			}
		}

		return allColumns;
	}

	public Map<String, ViewColumn> getFilteredColumns(List<ViewDataRow> rows) {
		Map<String, ViewColumn> viewColumns = getAllColumns();

		// Without filterColumns, viewColumns stays the cached map itself, so
		// deleteUnusedSystemColumns below also removes entries from what later getAllColumns calls
		// return.
		if (filterColumns != null && !filterColumns.isEmpty()) {
			viewColumns = viewColumns.entrySet().stream()
					.filter(column -> filterColumns == null ||
							filterColumns.isEmpty() ||
							filterColumns.contains(column.getValue().getAlias().toUpperCase()) ||
							Strings.nullToEmpty(column.getValue().getAlias()).equalsIgnoreCase("ID")
					)
					.collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue, (oldValue, newValue) -> oldValue,
							LinkedHashMap::new
					));
		}

		if (rows != null && !rows.isEmpty()) {
			deleteUnusedSystemColumns(viewColumns, rows.get(0));
		}

		return viewColumns;
	}

	/**
	 * Removes each system column whose alias is not among the row's item names; a row with only ID
	 * and STATE_ID drops CLASS_ID and COLLECTION_ID.
	 */
	private void deleteUnusedSystemColumns(Map<String, ViewColumn> columns, ViewDataRow row) {
		Set<String> systemColumns = row.getRowItems().stream()
				.filter(item -> isColumnSystem(item.getName()))
				.map(item -> item.getName().toUpperCase())
				.collect(Collectors.toSet());

		columns.values().removeIf(column -> column.isSystem() && !systemColumns.contains(column.getAlias().toUpperCase()));
	}

	/**
	 * System columns keep their alias, while invisible and visible columns are numbered
	 * separately; visible, invisible, visible gives C_1, U_1, C_2.
	 */
	private void fillDbColumnNames(List<ViewColumn> columns) {
		int visibleCount = 0;
		int invisibleCount = 0;

		for (ViewColumn column : columns) {
			String realName = "";

			if (column.isSystem()) {
				realName = column.getAlias();
			} else if (column.isInvisible()) {
				invisibleCount++;
				realName = "U_" + invisibleCount;
			} else if (!column.isInvisible()) {
				visibleCount++;
				realName = "C_" + visibleCount;
			}
			column.setDbViewColumn(realName);
		}
	}

	private Map<String, ViewColumn> getSystemColumns() {
		Map<String, ViewColumn> systemColumns = new LinkedHashMap<>();

		systemColumns.put("ID", getViewColumn("ID"));

		if (metaView != null) {
			Properties properties = new Properties(metaView.getPropertiesString());
			// A NoSystem view property leaves ID as the only system column.
			if (!properties.hasProperty("NoSystem")) {
				systemColumns.put("CLASS_ID", getViewColumn("CLASS_ID"));
				systemColumns.put("COLLECTION_ID", getViewColumn("COLLECTION_ID"));
				systemColumns.put("STATE_ID", getViewColumn("STATE_ID"));
			}
		}

		return systemColumns;
	}

	private ViewColumn getViewColumn(String alias) {
		return new ViewColumn(alias, alias, alias, true, true);
	}

	private boolean isColumnSystem(String columnName) {
		return !Strings.isNullOrEmpty(columnName) &&
				(columnName.equalsIgnoreCase("ID") || columnName.equalsIgnoreCase("CLASS_ID") ||
						columnName.equalsIgnoreCase("COLLECTION_ID") || columnName.equalsIgnoreCase("STATE_ID"));
	}

	public void setMetaView(MetaView metaView) {
		this.metaView = metaView;
	}

	public void setFilterColumns(List<String> filterColumns) {
		this.filterColumns = filterColumns;
	}
}
