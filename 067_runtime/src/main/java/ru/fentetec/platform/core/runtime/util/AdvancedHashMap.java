package ru.fentetec.platform.core.runtime.util;

import java.util.HashMap;

/**
 * The map type in which the ORM compiler's metamodel classes keep their views and methods, by
 * id. It adds nothing to HashMap.
 */
public class AdvancedHashMap<K, V> extends HashMap<K, V> {

	private static final long serialVersionUID = 1L;
}
