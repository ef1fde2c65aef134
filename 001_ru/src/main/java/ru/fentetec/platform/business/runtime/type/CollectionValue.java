/*
 * Holds one collection entry: its index, query text and fetched long value.
 */
package ru.fentetec.platform.business.runtime.type;

public class CollectionValue {
	Integer index = null;
	String query = null;
    Long value = null;
}
