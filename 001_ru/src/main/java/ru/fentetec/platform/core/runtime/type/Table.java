package ru.fentetec.platform.core.runtime.type;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;

/**
 * PL/SQL nested table: slots 1..size made by extend and removed from the end by trim. delete
 * leaves a gap (exists is FALSE, get raises NoDataFoundException) that a later set fills again.
 * A new table is atomically null until init or assign gives it content; every operation but
 * exists, isNull, init and assign then raises COLLECTION_IS_NULL. A subscript below 1 or past
 * the extended size raises SUBSCRIPT_OUTSIDE_LIMIT or SUBSCRIPT_BEYOND_COUNT, a null one
 * ValueErrorException. A fractional subscript counts as its whole part.
 *
 * @param <T> element type; elements are made and stored as copies (Clonable) of the template
 */
public class Table<T> implements ArrayEx<T, Table<T>> {

	private static final long serialVersionUID = 1L;

	public static final int COLLECTION_IS_NULL = -6531;
	public static final int SUBSCRIPT_OUTSIDE_LIMIT = -6532;
	public static final int SUBSCRIPT_BEYOND_COUNT = -6533;

	/**
	 * A new element is a copy of this; it is never handed out itself.
	 */
	private final T template;
	/**
	 * Slot i + 1 is items.get(i), null where the element was deleted. Null for a null table.
	 */
	private List<T> items;

	public Table(T template) {
		this.template = template;
	}

	@SuppressWarnings("unchecked")
	private T copyOf(T value) {
		return ((Clonable<T>) value).copy();
	}

	private List<T> items() {
		if (items == null) {
			throw new CoreRuntimeException("COLLECTION_IS_NULL", COLLECTION_IS_NULL);
		}
		return items;
	}

	/**
	 * The list position of key, checked against the extended size.
	 */
	private int slot(Number key) {
		List<T> list = items();
		if (key == null || key.isNull_booleanValue()) {
			throw new ValueErrorException();
		}
		long index = key.getLongValue();
		if (index < 1) {
			throw new CoreRuntimeException("SUBSCRIPT_OUTSIDE_LIMIT", SUBSCRIPT_OUTSIDE_LIMIT);
		}
		if (index > list.size()) {
			throw new CoreRuntimeException("SUBSCRIPT_BEYOND_COUNT", SUBSCRIPT_BEYOND_COUNT);
		}
		return (int) index - 1;
	}

	@Override
	public Boolean isNull() {
		return new Boolean(items == null);
	}

	@Override
	public boolean isNull_booleanValue() {
		return items == null;
	}

	@Override
	public Table<T> init(@SuppressWarnings("unchecked") T... rows) {
		items = new ArrayList<T>(rows.length);
		for (T row : rows) {
			items.add(row == null ? copyOf(template) : copyOf(row));
		}
		return this;
	}

	/**
	 * A null other, or a null table, makes this one null. Gaps are kept.
	 */
	@Override
	public Table<T> assign(Table<T> other) {
		if (other == this) {
			return this;
		}
		if (other == null || other.items == null) {
			items = null;
			return this;
		}
		List<T> list = new ArrayList<T>(other.items.size());
		for (T item : other.items) {
			list.add(item == null ? null : copyOf(item));
		}
		items = list;
		return this;
	}

	@Override
	public Table<T> copy() {
		return new Table<T>(template).assign(this);
	}

	@Override
	public void extend() {
		items().add(copyOf(template));
	}

	@Override
	public void extend(Number num) {
		List<T> list = items();
		if (num == null || num.isNull_booleanValue()) {
			return;
		}
		for (long i = num.getLongValue(); i > 0; i--) {
			list.add(copyOf(template));
		}
	}

	@Override
	public void extend(Number num, Number key) {
		T source = get(key);
		if (num == null || num.isNull_booleanValue()) {
			return;
		}
		for (long i = num.getLongValue(); i > 0; i--) {
			items.add(copyOf(source));
		}
	}

	@Override
	public void trim() {
		trim(new Number(1));
	}

	@Override
	public void trim(Number num) {
		List<T> list = items();
		if (num == null || num.isNull_booleanValue()) {
			return;
		}
		long n = num.getLongValue();
		if (n > list.size()) {
			throw new CoreRuntimeException("SUBSCRIPT_BEYOND_COUNT", SUBSCRIPT_BEYOND_COUNT);
		}
		for (; n > 0; n--) {
			list.remove(list.size() - 1);
		}
	}

	@Override
	public Number count() {
		int n = 0;
		for (T item : items()) {
			if (item != null) {
				n++;
			}
		}
		return new Number(n);
	}

	/**
	 * Unbounded: NULL.
	 */
	@Override
	public Number limit() {
		items();
		return new Number();
	}

	/**
	 * FALSE for a null table or key and for a key outside 1..size, never an error.
	 */
	@Override
	public Boolean exists(Number key) {
		if (items == null || key == null || key.isNull_booleanValue()) {
			return new Boolean(false);
		}
		long index = key.getLongValue();
		return new Boolean(index >= 1 && index <= items.size() && items.get((int) index - 1) != null);
	}

	@Override
	public T get(Number key) {
		return get(key, false);
	}

	/**
	 * With create, a deleted slot gets a new element; a key past the size still raises.
	 */
	@Override
	public T get(Number key, boolean create) {
		int i = slot(key);
		T item = items.get(i);
		if (item == null) {
			if (!create) {
				throw new NoDataFoundException();
			}
			item = copyOf(template);
			items.set(i, item);
		}
		return item;
	}

	@Override
	public T set(Number key, T value) {
		int i = slot(key);
		T item = copyOf(value == null ? template : value);
		items.set(i, item);
		return item;
	}

	/**
	 * Keys outside 1..size and a null key delete nothing.
	 */
	@Override
	public void delete(Number key) {
		List<T> list = items();
		if (key == null || key.isNull_booleanValue()) {
			return;
		}
		long index = key.getLongValue();
		if (index >= 1 && index <= list.size()) {
			list.set((int) index - 1, null);
		}
	}

	@Override
	public void delete(Number indexFrom, Number indexTo) {
		List<T> list = items();
		if (indexFrom == null || indexFrom.isNull_booleanValue() || indexTo == null || indexTo.isNull_booleanValue()) {
			return;
		}
		long from = Math.max(indexFrom.getLongValue(), 1);
		long to = Math.min(indexTo.getLongValue(), list.size());
		for (long index = from; index <= to; index++) {
			list.set((int) index - 1, null);
		}
	}

	/**
	 * Removes every slot: the next extend starts again at 1.
	 */
	@Override
	public void delete() {
		items().clear();
	}

	@Override
	public Number first() {
		return nextFrom(1);
	}

	@Override
	public Number last() {
		return priorFrom(items().size());
	}

	@Override
	public Number next(Number key) {
		items();
		if (key == null || key.isNull_booleanValue()) {
			return new Number();
		}
		return nextFrom(Math.max(key.getLongValue() + 1, 1));
	}

	@Override
	public Number prior(Number key) {
		List<T> list = items();
		if (key == null || key.isNull_booleanValue()) {
			return new Number();
		}
		return priorFrom(Math.min(key.getLongValue() - 1, list.size()));
	}

	/**
	 * The first present key at or after index, NULL if none.
	 */
	private Number nextFrom(long index) {
		List<T> list = items();
		for (long i = index; i <= list.size(); i++) {
			if (list.get((int) i - 1) != null) {
				return new Number(i);
			}
		}
		return new Number();
	}

	/**
	 * The last present key at or before index, NULL if none.
	 */
	private Number priorFrom(long index) {
		List<T> list = items();
		for (long i = index; i >= 1; i--) {
			if (list.get((int) i - 1) != null) {
				return new Number(i);
			}
		}
		return new Number();
	}

	/**
	 * Elements are compared with Element.eq when they have it, otherwise with equals.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Boolean hasMember(T element) {
		if (items == null || element == null
				|| element instanceof Nullable && ((Nullable) element).isNull_booleanValue()) {
			return new Boolean();
		}
		boolean unknown = false;
		for (T item : items) {
			if (item == null) {
				continue;
			}
			if (item instanceof Element) {
				Boolean eq = ((Element<T>) item).eq(element);
				if (eq.isNull_booleanValue()) {
					unknown = true;
				} else if (eq.booleanValue()) {
					return new Boolean(true);
				}
			} else if (item.equals(element)) {
				return new Boolean(true);
			}
		}
		return unknown ? new Boolean() : new Boolean(false);
	}
}
