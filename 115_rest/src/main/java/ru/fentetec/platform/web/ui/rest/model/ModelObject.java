/*
 * A base bean whose identity is its class id, short name and name. equals and hashCode compare
 * these three by value, null-safe, and only between objects of exactly the same runtime class.
 * distinctByKey is a separate helper for filtering a stream down to one element per key.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * A member of the class model: its class, short name and name, with links.
 */
public abstract class ModelObject extends ModelLinks {
	private String classId;
	private String shortName;
	private String name;

	public ModelObject() {
	}

	public ModelObject(String classId, String shortName, String name) {
		this.classId = classId;
		this.shortName = shortName;
		this.name = name;
	}

	/**
	 * Keeps the first element of each key, for Stream.filter.
	 */
	public static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
		// The seen map belongs to the returned predicate, so each call starts empty. Because the
		// map is concurrent, the predicate also works in parallel streams. Example: keys a, b, a
		// give true, true, false.
		Map<Object, Boolean> seen = new ConcurrentHashMap<>();
		return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public boolean equals(Object object) {
		// Comparing getClass rather than using instanceof makes two different subclasses with the
		// same three fields unequal.
		if (object == null || object.getClass() != getClass()) {
			return false;
		}
		ModelObject that = (ModelObject) object;
		return Objects.equals(classId, that.classId) && Objects.equals(shortName, that.shortName)
				&& Objects.equals(name, that.name);
	}

	@Override
	public int hashCode() {
		return Objects.hash(classId, shortName, name);
	}
}
