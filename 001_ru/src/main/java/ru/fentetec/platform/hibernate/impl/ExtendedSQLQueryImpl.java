/*
 * Adapts a Hibernate SQLQuery through the SQLQueryWrapper base, which holds the query and session,
 * so that several synchronized entity classes can be registered in one call.
 */
package ru.fentetec.platform.hibernate.impl;

import org.hibernate.MappingException;
import org.hibernate.SQLQuery;

import ru.fentetec.platform.hibernate.ExtendedSQLQuery;
import ru.fentetec.platform.hibernate.SQLQueryWrapper;
import ru.fentetec.platform.hibernate.Session;

public class ExtendedSQLQueryImpl extends SQLQueryWrapper implements ExtendedSQLQuery {

	public ExtendedSQLQueryImpl(SQLQuery inner, Session session) {
		super(inner, session);
	}

	@Override
	public ExtendedSQLQuery addSynchronizedEntityClasses(Class<?>[] entityClasses) throws MappingException {
		// Each class is registered on the wrapped query in array order, and returning this keeps
		// calls chained.
		for (Class<?> entityClass : entityClasses) {
			inner.addSynchronizedEntityClass(entityClass);
		}
		return this;
	}
}
