package ru.fentetec.platform.core.container.orm;

/**
 * An entry of the help system; only counted (named query HELPSYSTEM_ENTRY_COUNT).
 */
public class HelpSystemEntry extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String id;
}
