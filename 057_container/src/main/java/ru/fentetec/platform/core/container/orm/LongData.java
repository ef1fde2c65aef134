package ru.fentetec.platform.core.container.orm;

/**
 * Binary data of an attribute stored apart from its object, identified by a numeric id.
 */
public class LongData extends CoreObject {

	private static final long serialVersionUID = 1L;

}
