/*
 * Implements an associative array on top of a sorted map, keyed by comparable nullable keys.
 * Lookups and navigation work on the key's getKeyValue() form. Navigation returns the traits'
 * nullKey instead of throwing when there is no entry. A single cached entry, lastEntry, is shared
 * by exists, get, first, last, next and prior, so a scan in key order can reach the current or
 * following entry without a new map search. Stored keys and values are copies, so later changes to
 * the caller's objects do not reach the tree.
 */
package ru.fentetec.platform.core.runtime.type;

import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;

public abstract class IndexByTable<K extends TableKey<K> & Comparable<K> & Nullable, V>
		implements Array<K, V, IndexByTable<K, V>> {

	private static final long serialVersionUID = 1L;

	/**
	 * Per-table settings: nullKey is the sentinel that navigation returns, and clasz is used to
	 * create values by reflection through its no-arg constructor, with reflection failures
	 * rethrown as CoreRuntimeException.
	 */
	public static class TableTraits<K, V> {
		K nullKey;
		Class<V> clasz;

		public TableTraits(K nullKey) {
			this(nullKey, null);
		}

		public TableTraits(K nullKey, Class<V> clasz) {
			this.nullKey = nullKey;
			this.clasz = clasz;
		}

		public V createValue() {
			try {
				return clasz.newInstance();
			} catch (InstantiationException e) {
				throw new CoreRuntimeException(e);
			} catch (IllegalAccessException e) {
				throw new CoreRuntimeException(e);
			}
		}
	}

	private TableTraits<K, V> traits;
	private TreeMap<K, V> map;
	/**
	 * The most recently found or created entry. It must be cleared whenever its entry can leave
	 * the map, as in delete, delete() and assign.
	 */
	private TreeMap.Entry<K, V> lastEntry;

	protected IndexByTable(TableTraits<K, V> traits) {
		this.traits = traits;
		map = new TreeMap<K, V>();
	}

	protected abstract V createValue();

	@Override
	public Boolean exists(K key) {
		key = key.getKeyValue();
		TreeMap.Entry<K, V> entry;
		// Caching the found entry lets a following get(key) return from the fast path.
		entry = map.getEntry(key);
		if (entry != null) {
			lastEntry = entry;
			return Boolean.TRUE;
		} else {
			return Boolean.FALSE;
		}
	}

	@Override
	public Number count() {
		return new Number(map.size());
	}

	@SuppressWarnings("unchecked")
	@Override
	public K next(K key) {
		// A null or null-valued key ends an iteration by returning nullKey rather than failing.
		if (key == null) {
			return traits.nullKey;
		}
		key = key.getKeyValue();
		if (isNullKey(key)) {
			return traits.nullKey;
		}
		TreeMap.Entry<K, V> entry;
		// If the key is the cached one, its next link is followed. Otherwise the ceiling entry is
		// used, stepping past an exact match. With keys 1, 3 and 5, next(3) gives 5, next(2) gives
		// 3 and next(5) gives nullKey.
		if (lastEntry != null && map.compare(key, lastEntry.key) == 0) {
			entry = lastEntry.next;
		} else {
			entry = map.getCeilEntry(key);
			if (entry != null && map.compare(key, entry.key) == 0) {
				entry = map.successor(entry);
			}
		}
		if (entry == null) {
			return traits.nullKey;
		} else {
			lastEntry = entry;
			return lastEntry.key;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public K prior(K key) {
		if (key == null) {
			return traits.nullKey;
		}
		key = key.getKeyValue();
		if (isNullKey(key)) {
			return traits.nullKey;
		}
		TreeMap.Entry<K, V> entry;
		if (lastEntry != null && map.compare(key, lastEntry.key) == 0) {
			// Follows the cached entry's prev link. Any other key uses the map's preceding entry
			// for that key.
			entry = lastEntry.prev;
		} else {
			//TODO учитывать lastEntry
			entry = map.getPrecedingEntry(key);
		}
		if (entry == null) {
			return traits.nullKey;
		} else {
			lastEntry = entry;
			return lastEntry.key;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public K first() {
		TreeMap.Entry<K, V> entry = map.first;
		if (entry != null) {
			lastEntry = entry;
			return lastEntry.key;
		} else {
			return traits.nullKey;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public K last() {
		TreeMap.Entry<K, V> entry = map.last;
		if (entry != null) {
			lastEntry = entry;
			return lastEntry.key;
		} else {
			return traits.nullKey;
		}
	}

	@Override
	public void delete(K key) {
		key = key.getKeyValue();
		TreeMap.Entry<K, V> entry = map.getEntry(key);
		// The cache is cleared before the entry is removed, so later calls cannot reach a deleted
		// node.
		if (lastEntry != null && map.compare(key, lastEntry.key) == 0) {
			lastEntry = null;
		}
		if (entry != null) {
			map.deleteEntry(entry);
		}
	}

	@Override
	public void delete(K indexFrom, K indexTo) {
		indexFrom = indexFrom.getKeyValue();
		indexTo = indexTo.getKeyValue();
		//TODO проверять corner cases
		if (isNullKey(indexTo) ||
			map.compare(indexFrom, indexTo) > 0) {
			return;
		}
		K curKey = indexFrom;
		// The successor is read before the current key is deleted. The loop stops at indexTo or
		// when next yields nullKey. With keys 1, 3, 5 and 7, delete(2, 5) removes 3 and 5 and
		// leaves 1 and 7.
		while (curKey != null && !isNullKey(curKey) && map.compare(curKey, indexTo) <= 0) {
			K nextKey = next(curKey);
			delete(curKey);
			if (map.compare(curKey, indexTo) == 0) {
				break;
			}
			curKey = nextKey;
		}
	}

	@Override
	public void delete() {
		map.clear();
		lastEntry = null;
	}

	@Override
	public V get(K key) {
		return get(key, false);
	}

	public void printTree() {
		map.printTree();
	}

	@SuppressWarnings("unchecked")
	@Override
	public V get(K key, boolean create) {
		if (key == null) {
			throw new ValueErrorException();
		}
		key = key.getKeyValue();
		if (isNullKey(key)) {
			throw new ValueErrorException();
		}
		// Fast path for repeated access, or for sequential access to the next key, without a tree
		// search.
		if (lastEntry != null) {
			if (map.compare(key, lastEntry.key) == 0) {
				return lastEntry.value;
			}
			if (lastEntry.next != null && map.compare(key, lastEntry.next.key) == 0) {
				lastEntry = lastEntry.next;
				return lastEntry.value;
			}
		}
		TreeMap.Entry<K, V> entry = map.getEntry(key);
		if (entry != null) {
			lastEntry = entry;
			return lastEntry.value;
		} else if (!create) {
			throw new NoDataFoundException();
		} else {
			V value = createValue();// set by reference in tree
			key = (K) ((Clonable<?>) key).copy();// KeyValue must be copy in tree
			lastEntry = map.putEntry(key);// set null value
			lastEntry.setValue(value);
			return value;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public V set(K key, V value) {
		if (key == null) {
			throw new ValueErrorException();
		}
		key = key.getKeyValue();
		if (isNullKey(key)) {
			throw new ValueErrorException();
		}
		// A null value stores a fresh createValue() result. Otherwise a copy is stored and
		// returned, not the caller's object.
		if (value == null) {
			value = createValue();
		} else {
			value = (V) ((Clonable<?>) value).copy();// value must be copy in tree
		}
		key = (K) ((Clonable<?>) key).copy();
		map.put(key, value);
		return value;
	}

	private boolean isNullKey(K key) {
		// An empty Varchar2 key counts as a real key here even when it reports itself null.
		if (key instanceof Varchar2 && ((Varchar2) key).isEmptyString()) {
			return false;
		} else if (key.isNull_booleanValue()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Boolean isNull() {
		return isNull_booleanValue() ? Boolean.TRUE : Boolean.FALSE;
	}

	@Override
	public boolean isNull_booleanValue() {
		// The table itself is never null, whatever it contains.
		return false;
	}

	@Override
	public IndexByTable<K, V> assign(IndexByTable<K, V> other) {
		// Self-assignment must return early, because clearing the map first would wipe the source.
		// A null other leaves this table empty.
		if (this == other) {
			return this;
		}
		lastEntry = null;
		map.clear();
		if (other != null) {
			map.putAll(other.map);
		}
		return this;
	}
}
