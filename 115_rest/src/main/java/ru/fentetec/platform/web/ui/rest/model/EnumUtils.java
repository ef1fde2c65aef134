/*
 * Static lookups that resolve any value to an enum constant by comparing its toString text,
 * ignoring case: convert compares with each constant's toString, convertFromName with its declared
 * name. The first match in declaration order wins; null or no match returns the default.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.EnumSet;

public interface EnumUtils {
	public static <E extends Enum<E>> E convert(Class<E> enumClass, Object value, E defaultValue) {
		if (value != null) {
			String text = value.toString();
			EnumSet<E> allValues = EnumSet.allOf(enumClass);
			for (E item : allValues) {
				if (item.toString().equalsIgnoreCase(text)) {
					return item;
				}
			}
		}
		return defaultValue;
	}
	
	/**
	 * Unlike convert, this matches "center" to CENTER even when toString returns a code.
	 */
	public static <E extends Enum<E>> E convertFromName(Class<E> enumClass, Object value, E defaultValue) {
		if (value != null) {
			String text = value.toString();
			EnumSet<E> allValues = EnumSet.allOf(enumClass);
			for (E item : allValues) {
				if (item.name().equalsIgnoreCase(text)) {
					return item;
				}
			}
		}
		return defaultValue;
	}
}
