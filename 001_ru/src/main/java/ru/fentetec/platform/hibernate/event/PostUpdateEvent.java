package ru.fentetec.platform.hibernate.event;

import java.util.function.Predicate;

import org.hibernate.persister.entity.EntityPersister;

import ru.fentetec.platform.hibernate.Session;

/**
 * Событие изменения сущности в БД. The states line up index by index with the persister's
 * properties; the dirty properties are indexes into them.
 */
public class PostUpdateEvent extends AbstractEvent {

	private final Object entity;
	private final Object[] state;
	private final Object[] oldState;
	private final int[] dirtyProperties;
	private final boolean validPersister;
	private final EntityPersister persister;
	private final EventPredicate<Object> dirtyColumnsChecker;

	private String[] notCachedColumns;
	private boolean systemColumnsCached;

	public PostUpdateEvent(Session session, Object entity, Object[] state, Object[] oldState, int[] dirtyProperties,
			boolean validPersister, EntityPersister persister, EventPredicate<Object> dirtyColumnsChecker) {
		super(session);
		this.entity = entity;
		this.state = state;
		this.oldState = oldState;
		this.dirtyProperties = dirtyProperties;
		this.validPersister = validPersister;
		this.persister = persister;
		this.dirtyColumnsChecker = dirtyColumnsChecker;
	}

	public Object getEntity() {
		return entity;
	}

	public Object[] getState() {
		return state;
	}

	public Object[] getOldState() {
		return oldState;
	}

	public int[] getDirtyProperties() {
		return dirtyProperties;
	}

	public EntityPersister getPersister() {
		return persister;
	}

	/**
	 * Column names whose changes alone do not matter; set by testDirtyColumns.
	 */
	public String[] getNotCachedColumns() {
		return notCachedColumns;
	}

	/**
	 * Whether a change of a system column always matters; set by testDirtyColumns.
	 */
	public boolean isSystemColumnsCached() {
		return systemColumnsCached;
	}

	/**
	 * Tells whether the update changed anything that matters, using the checker given at
	 * construction. structurePredicate marks the values that are structures. A persister the
	 * checker cannot read counts as a change that matters.
	 */
	public boolean testDirtyColumns(String[] notCachedColumns, boolean systemColumnsCached, Predicate<Object> structurePredicate) {
		this.notCachedColumns = notCachedColumns;
		this.systemColumnsCached = systemColumnsCached;
		return !validPersister || dirtyColumnsChecker.test(this, structurePredicate);
	}
}
