/*
 * Immutable holder of an id, a class id and a short name; the id is left out of the text form.
 */
package ru.fentetec.platform.core.compiler.runner;

public class View {
   	private final String id;
	private final String classId;
	private final String shortName;

   	public View(String id, String classId, String shortName) {
       	this.id = id;
		this.classId = classId;
		this.shortName = shortName;
   	}

	public String getId() {
    	return id;
	}

	public String getClassId() {
    	return classId;
	}

	public String getShortName() {
    	return shortName;
	}

   	@Override
   	public String toString() {
       	// A null part prints as empty, but the dot is always kept, so a null classId with
       	// shortName "x" gives ".x".
       	final var classIdStr = classId == null ? "" : classId;
       	final var shortNameStr = shortName == null ? "" : shortName;
       	return classIdStr + "." + shortNameStr;
   	}
}
