package ru.fentetec.platform.core.container.orm;

/**
 * A runtime library entry (table RTL_ENTRIES): a procedure or function of a method with its
 * number of parameters.
 */
public class RtlEntry extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;

	private String methodId;

	private String name;

	private String type;

	private Integer params;

	@Override
	public String getId() {
		return id;
	}

	/**
	 * "P" for a procedure, "F" for a function.
	 */
	public String getType() {
		return type;
	}
}
