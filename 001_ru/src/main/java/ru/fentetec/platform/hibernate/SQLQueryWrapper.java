/*
 * Extends the query wrapper for native SQL, forwarding entity, scalar and synchronization
 * registrations to a Hibernate SQLQuery and reusing the parent's type mapping for scalars.
 */
package ru.fentetec.platform.hibernate;

import java.util.Arrays;

public class SQLQueryWrapper extends QueryWrapper implements SQLQuery {
	
	/**
	 * Same object as the parent's inner query, kept with its SQLQuery type so the SQL-only methods
	 * can be called.
	 */
	protected org.hibernate.SQLQuery inner;
			
	public SQLQueryWrapper(org.hibernate.SQLQuery inner, Session session) {
		super(inner, session);
		this.inner = inner;
	}

	@Override
	public SQLQuery addEntity(String alias, Class entityClass) {
		inner.addEntity(alias, entityClass);
		return this;
	}

	@Override
	public SQLQuery addScalar(String columnAlias, Class<?> type) {
		inner.addScalar(columnAlias, getHibernateType(type));
		return this;
	}
	
	@Override
	public SQLQuery addScalar(String columnAlias, StandardBasicTypes type) {
		inner.addScalar(columnAlias, getHibernateType(type));
		return this;
	}

	@Override
	public SQLQuery addSynchronizedEntityClass(Class entityClass) {
		inner.addSynchronizedEntityClass(entityClass);
		return this;
	}

	@Override
	public boolean hasParameter(String name) {
		// E.g. named parameters {id, name} give true for "id" and false for "ID", since matching
		// is exact.
		return Arrays.stream(inner.getNamedParameters()).anyMatch(name::equals);
	}
}
