/*
 * Records, per qualifier, which row indexes and which column qualifiers inside those rows are
 * marked as updated, using a three-level map. Each check walks down the levels and returns false
 * at the first level that is missing.
 */
package ru.fentetec.platform.web.ui.fs.runtime;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UpdatedOnClient {

	// квалификатор -> индекс строки -> квалификаторы изменённых колонок
	private final Map<String, Map<Long, Set<String>>> updated = new HashMap<>();

	protected UpdatedOnClient() {}

	protected boolean isUpdated(String qualifier) {
		return updated.containsKey(qualifier);
	}

	protected boolean isUpdated(String qualifier, long index) {
		// This guard is needed because get returns null for an unknown qualifier.
		if (!isUpdated(qualifier)) {
			return false;
		}

		return updated.get(qualifier).containsKey(index);
	}

	protected boolean isUpdated(String qualifier, long index, String columnQualifier) {
		if (!isUpdated(qualifier, index)) {
			return false;
		}

		return updated.get(qualifier).get(index).contains(columnQualifier);
	}

	protected void markUpdated(String qualifier) {
		if (!isUpdated(qualifier)) {
			updated.put(qualifier, new HashMap<>());
		}
	}

	private void markUpdated(String qualifier, long index) {
		if (!isUpdated(qualifier, index)) {
			markUpdated(qualifier);
			updated.get(qualifier).put(index, new HashSet<>());
		}
	}

	/**
	 * Missing levels are created first. For example, markUpdated("grid", 3, "name") on an empty
	 * map gives {"grid": {3: {"name"}}}.
	 */
	protected void markUpdated(String qualifier, long index, String columnQualifier) {
		markUpdated(qualifier, index);
		updated.get(qualifier).get(index).add(columnQualifier);
	}

	protected void resetUpdated(String qualifier) {
		if (isUpdated(qualifier)) {
			updated.remove(qualifier);
		}
	}

	protected void resetUpdated(String qualifier, long index) {
		if (isUpdated(qualifier, index)) {
			updated.get(qualifier).remove(index);
		}
	}

	protected void resetUpdated(String qualifier, long index, String columnQualifier) {
		if (isUpdated(qualifier, index, columnQualifier)) {
			// An emptied row set stays in place, so isUpdated(qualifier, index) is still true
			// after the row's last column is reset.
			updated.get(qualifier).get(index).remove(columnQualifier);
		}
	}

	protected void reset() {
		updated.clear();
	}
}
