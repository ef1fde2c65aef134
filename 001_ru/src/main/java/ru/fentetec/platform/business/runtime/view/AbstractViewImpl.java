/*
 * Reshapes rows read by a view query into the view's result column order, filling calculated
 * columns from values computed out of other query columns. transformRow passes rows through
 * untouched unless paramsColumns has entries. getColumnsList and canUseOrderBy use the same test
 * to report which columns the query selects and whether an ORDER BY names only those. The five
 * collections are only read here, so they must be filled before rows are transformed.
 */
package ru.fentetec.platform.business.runtime.view;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.core.lib;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public abstract class AbstractViewImpl implements IView {
	protected final List<String> resultColumns = new ArrayList<>();
	protected final List<String> queryColumns = new ArrayList<>();
	/**
	 * Maps a calculated column alias to the positions in the query row whose values become its
	 * parameters.
	 */
	protected final Map<String, List<Integer>> paramsColumns = new HashMap<>();
	protected final List<String> calculatedRefs = new ArrayList<>();
	/**
	 * Maps a collection-valued alias to the name passed to lib.counter.
	 */
	protected final Map<String, String> calculatedColls = new HashMap<>();

	@Override
	public Object[] transformRow(Object[] currentRow) {
		if (!isCalculateColumnsPresence()) {
			return currentRow;
		}

		Object[] calculatedRow = new Object[resultColumns.size()];

		int i = 0;
		for (String alias : resultColumns) {
			Object obj = null;
			if (queryColumns.contains(alias)) {
				obj = currentRow[queryColumns.indexOf(alias)];
			} else if (paramsColumns.containsKey(alias)) {
				obj = calculateColumnValue(currentRow, calculatedRow, alias);
			}

			// A null result leaves the slot alone, so a marker that calculateColumnValue wrote
			// into a companion column is not wiped.
			if (obj != null) {
				calculatedRow[i] = obj;
			}

			i++;
		}

		return calculatedRow;
	}

	@Override
	public String getColumnsList() {
		if (isCalculateColumnsPresence() && !queryColumns.isEmpty()) {
			return String.join(", ", this.queryColumns);
		}

		return null;
	}

	@Override
	public boolean canUseOrderBy(String orderBy) {
		if (orderBy == null) {
			return false;
		}

		if (isCalculateColumnsPresence() && !queryColumns.isEmpty()) {
			// Keeps the first word of each comma-separated term, so "C_NAME desc, ID" gives C_NAME
			// and ID, and every one must be a query column.
			List<String> orderedColumns = Arrays.asList(orderBy.split(",")).stream().map(s -> s.trim().split(" ")[0]).collect(Collectors.toList());
			return orderedColumns.stream().allMatch(queryColumns::contains);
		}

		return true;
	}

	/**
	 * Returns null here, so a calculated column gets a value only where a subclass overrides this.
	 */
	protected Object getColumnValue(String alias, Object[] params) {
		return null;
	};

	private Object[] getParams(String alias, Object[] currentRow) {
		List<Integer> paramPos = this.paramsColumns.get(alias);
		Object[] params = new Object[paramPos.size()];
		AtomicInteger cnt = new AtomicInteger(0);
		// The position list [2, 0] yields the params {row[2], row[0]}.
		paramPos.forEach(p -> {
			int idx = cnt.getAndIncrement();
			params[idx] = currentRow[paramPos.get(idx)];
		});
		return params;
	}

	private boolean isCalculateColumnsPresence() {
		return !paramsColumns.isEmpty();
	}

	private Object calculateColumnValue(Object[] currentRow, Object[] calculatedRow, String alias) {
		Object obj = getColumnValue(alias, getParams(alias, currentRow));

		// Companion column for the marker, so REFCLIENT becomes C_CLIENT.
		String commonColumnAlias = alias.replace("REF", "C_");
		if (calculatedRefs.contains(alias) && (obj instanceof BaseRef)) {
			obj = ((BaseRef) obj).getId();
			if (resultColumns.contains(commonColumnAlias)) {
				// A reference column returns its id, and its companion shows an empty string for a
				// null id, otherwise (***).
				calculatedRow[resultColumns.indexOf(commonColumnAlias)] = obj == null ? "" : "(***)";
			}
		} else if (calculatedColls.containsKey(alias) && (obj instanceof ru.fentetec.platform.core.runtime.type.Number) && resultColumns.contains(commonColumnAlias)) {
			// cnt starts at 1 and is passed to lib.counter with the number and the collection
			// name; a positive cnt afterwards gives {***}, otherwise {...}, and the number itself
			// is returned unchanged.
			ru.fentetec.platform.core.runtime.type.Number cnt = new ru.fentetec.platform.core.runtime.type.Number(1);
			lib.counter((ru.fentetec.platform.core.runtime.type.Number) obj, new Varchar2(calculatedColls.get(alias)), cnt);
			calculatedRow[resultColumns.indexOf(commonColumnAlias)] = cnt.getIntValue() > 0 ? "{***}" : "{...}";
		}
		return obj;
	}
}
