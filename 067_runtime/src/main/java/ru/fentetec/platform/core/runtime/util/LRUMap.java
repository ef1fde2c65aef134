package ru.fentetec.platform.core.runtime.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map of at most maxSize entries: adding one more drops the entry used least recently (get and
 * put count as use). Not synchronized.
 */
public class LRUMap<K, V> extends LinkedHashMap<K, V> {

	private static final long serialVersionUID = 1L;

	private final int maxSize;

	public LRUMap(int maxSize) {
		super(16, 0.75f, true);
		this.maxSize = maxSize;
	}

	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
		return size() > maxSize;
	}
}
