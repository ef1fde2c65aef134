/*
 * Adapts the platform's EntityNotFoundDelegate to Hibernate's interface of the same name,
 * forwarding each call unchanged.
 */
package ru.fentetec.platform.hibernate.proxy;

import java.io.Serializable;

/**
 * Hands Hibernate's not-found callbacks to the platform delegate.
 */
public class EntityNotFoundDelegateWrapper implements org.hibernate.proxy.EntityNotFoundDelegate {

	private final EntityNotFoundDelegate delegate;

	public EntityNotFoundDelegateWrapper(EntityNotFoundDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void handleEntityNotFound(String entityName, Serializable id) {
		// Whatever the delegate throws reaches Hibernate unchanged.
		delegate.handleEntityNotFound(entityName, id);
	}
}
