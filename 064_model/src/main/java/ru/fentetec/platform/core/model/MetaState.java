package ru.fentetec.platform.core.model;

/**
 * A state of a class's workflow; its key is the class id and the state id (MetaStatePK).
 */
public class MetaState implements IMetaObject {

	private static final long serialVersionUID = 1L;

}
