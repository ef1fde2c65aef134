package ru.fentetec.platform.pjadmin.internal;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Составное имя объекта: упорядоченный набор сегментов (например, тип, класс, короткое имя, опция).
 */
public class QualifiedName {

	private final List<String> segments;

	public QualifiedName(String... segments) {
		this.segments = Collections.unmodifiableList(Arrays.asList(segments));
	}

	public String getSegment(int index) {
		return segments.get(index);
	}

	@Override
	public String toString() {
		return String.join(".", segments);
	}
}
