package ru.fentetec.platform.core.container.orm;

import java.io.Serializable;

/**
 * Base type of the container's persistent objects. Subclasses with composite keys define their
 * own equals and hashCode (see CoreObjectUtils); BusinessDAO hands instances of this type straight
 * to the Hibernate session.
 */
public abstract class CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

}
