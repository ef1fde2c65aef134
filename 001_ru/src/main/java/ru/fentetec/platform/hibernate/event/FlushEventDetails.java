package ru.fentetec.platform.hibernate.event;

import java.util.Set;

/**
 * One entity taking part in a flush.
 */
public class FlushEventDetails {

	private final Object entity;
	private final Set<?> querySpaces;
	private final boolean saving;

	public FlushEventDetails(Object entity, Set<?> querySpaces, boolean saving) {
		this.entity = entity;
		this.querySpaces = querySpaces;
		this.saving = saving;
	}

	public Object getEntity() {
		return entity;
	}

	/**
	 * The tables of the query behind an auto flush that will not really run; null in every other
	 * case.
	 */
	public Set<?> getQuerySpaces() {
		return querySpaces;
	}

	/**
	 * True while the entity is still being saved.
	 */
	public boolean isSaving() {
		return saving;
	}
}
