/*
 * Decorates a Hibernate session builder so that each session it opens is wrapped in a
 * SessionWrapper bound to a SessionFactoryWrapper. Each option setter forwards to the inner
 * builder and returns this wrapper, not the inner builder's return value. A chain of calls
 * therefore stays on the wrapper, and the final openSession still yields a wrapped session. The
 * Configuration argument is not kept.
 */
package ru.fentetec.platform.hibernate.impl;

import java.sql.Connection;

import org.hibernate.ConnectionReleaseMode;
import org.hibernate.Interceptor;
import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.SessionEventListener;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionBuilderImplementor;
import org.hibernate.engine.spi.SessionOwner;

public class SessionBuilderWrapper implements SessionBuilderImplementor {

	/**
	 * All option state accumulates in this inner builder, and the wrapper itself stores none.
	 */
	private SessionBuilderImplementor builder = null;
	private SessionFactoryWrapper sessionFactory = null;
	
	public SessionBuilderWrapper(SessionBuilderImplementor sessionBuilder, SessionFactoryWrapper sessionFactory, Configuration configuration) {
		builder = sessionBuilder;
		this.sessionFactory = sessionFactory;
	}

	@Override
	public Session openSession() {
		// The inner builder opens the real session with every option forwarded so far, and
		// wrapping then ties it to the factory wrapper.
		return new SessionWrapper(builder.openSession(), sessionFactory);
	}
	
	@Override
	public SessionBuilder interceptor(Interceptor interceptor) {
		builder.interceptor(interceptor);
		// Returning this instead of the inner builder's result keeps chaining on the wrapper. If
		// the inner builder were returned, a later openSession would give an unwrapped session.
		// The setters below follow the same pattern.
		return this;
	}

	@Override
	public SessionBuilder noInterceptor() {
		builder.noInterceptor();
		return this;
	}

	@Override
	public SessionBuilder connection(Connection connection) {
		builder.connection(connection);
		return this;
	}

	@Override
	public SessionBuilder connectionReleaseMode(ConnectionReleaseMode connectionReleaseMode) {
		builder.connectionReleaseMode(connectionReleaseMode);
		return this;
	}

	@Override
	public SessionBuilder autoJoinTransactions(boolean autoJoinTransactions) {
		builder.autoJoinTransactions(autoJoinTransactions);
		return this;
	}

	@Override
	public SessionBuilder autoClose(boolean autoClose) {
		builder.autoClose(autoClose);
		return this;
	}

	@Override
	public SessionBuilder flushBeforeCompletion(boolean flushBeforeCompletion) {
		builder.flushBeforeCompletion(flushBeforeCompletion);
		return this;
	}

	@Override
	public SessionBuilder tenantIdentifier(String tenantIdentifier) {
		builder.tenantIdentifier(tenantIdentifier);
		return this;
	}
	@Override
	public SessionBuilder owner(SessionOwner sessionOwner) {
		builder.owner(sessionOwner);
		return this;
	}

	@Override
	public SessionBuilder eventListeners(SessionEventListener... listeners) {
		// The varargs array is passed through as is, so an empty call forwards an empty array.
		builder.eventListeners(listeners);
		return this;
	}

	@Override
	public SessionBuilder clearEventListeners() {
		builder.clearEventListeners();
		return this;
	}

}
