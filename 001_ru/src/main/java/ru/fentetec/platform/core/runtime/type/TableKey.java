package ru.fentetec.platform.core.runtime.type;

/**
 * Key of an IndexByTable. The table looks up and stores entries under getKeyValue().
 */
public interface TableKey<K> {

	K getKeyValue();

}
