/*
 * Wraps a Hibernate session builder so that each session it opens comes back as a SessionWrapper
 * tied to the given SessionFactoryWrapper. Each option setter forwards to the wrapped builder,
 * which keeps the setting, and then returns this wrapper rather than the inner builder's result.
 * That way a chained call still ends at this class's openSession.
 */
package ru.fentetec.platform.hibernate.impl;

import java.sql.Connection;

import org.hibernate.ConnectionReleaseMode;
import org.hibernate.Interceptor;
import org.hibernate.Session;
import org.hibernate.SessionBuilder;
import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionBuilderImplementor;
import org.hibernate.engine.spi.SessionOwner;

public class SessionBuilderWrapper implements SessionBuilderImplementor {

	private SessionBuilderImplementor builder = null;
	private SessionFactoryWrapper sessionFactory = null;

	public SessionBuilderWrapper(SessionBuilderImplementor sessionBuilder,
			SessionFactoryWrapper sessionFactory, Configuration configuration) {
		this.builder = sessionBuilder;
		this.sessionFactory = sessionFactory;
	}

	@Override
	public Session openSession() {
		// Opens the session with the options already set on the inner builder, then wraps it
		// together with the factory wrapper.
		return new SessionWrapper(builder.openSession(), sessionFactory);
	}

	@Override
	public SessionBuilder interceptor(Interceptor interceptor) {
		this.builder.interceptor(interceptor);
		// Returning this instead of the inner builder's return value keeps a fluent chain on the
		// wrapper; otherwise a chained openSession would produce an unwrapped session.
		return this;
	}

	@Override
	public SessionBuilder noInterceptor() {
		this.builder.noInterceptor();
		return this;
	}

	@Override
	public SessionBuilder connection(Connection connection) {
		this.builder.connection(connection);
		return this;
	}

	@Override
	public SessionBuilder connectionReleaseMode(ConnectionReleaseMode connectionReleaseMode) {
		this.builder.connectionReleaseMode(connectionReleaseMode);
		return this;
	}

	@Override
	public SessionBuilder autoJoinTransactions(boolean autoJoinTransactions) {
		this.builder.autoJoinTransactions(autoJoinTransactions);
		return this;
	}

	@Override
	public SessionBuilder autoClose(boolean autoClose) {
		this.builder.autoClose(autoClose);
		return this;
	}

	@Override
	public SessionBuilder flushBeforeCompletion(boolean flushBeforeCompletion) {
		this.builder.flushBeforeCompletion(flushBeforeCompletion);
		return this;
	}

	@Override
	public SessionBuilder tenantIdentifier(String tenantIdentifier) {
		this.builder.tenantIdentifier(tenantIdentifier);
		return this;
	}

	@Override
	public SessionBuilder owner(SessionOwner sessionOwner) {
		this.builder.owner(sessionOwner);
		return this;
	}

}
