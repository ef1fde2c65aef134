package ru.fentetec.platform.hibernate.proxy;

import java.io.Serializable;

/**
 * Called when an entity that should exist is not found in the database.
 */
public interface EntityNotFoundDelegate {

	void handleEntityNotFound(String entityName, Serializable id);
}
