/*
 * Single-table entity persister that adds nothing to SingleTableEntityPersister: its only member
 * is a constructor that passes Hibernate's class mapping, both cache access strategies, the
 * session factory and the mapping straight to the superclass.
 */
package ru.fentetec.platform.hibernate.persister;

import org.hibernate.HibernateException;
import org.hibernate.cache.spi.access.EntityRegionAccessStrategy;
import org.hibernate.cache.spi.access.NaturalIdRegionAccessStrategy;
import org.hibernate.engine.spi.Mapping;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.persister.entity.SingleTableEntityPersister;

/**
 * Persister that CustomStandardPersisterClassResolver installs for single-table entities.
 * Hibernate creates it through this constructor.
 */
public class CustomSingleTableEntityPersister extends SingleTableEntityPersister {

	/**
	 * The parameter list has to match the one Hibernate uses when it creates the persister
	 * reflectively.
	 */
	public CustomSingleTableEntityPersister(PersistentClass persistentClass, EntityRegionAccessStrategy cacheAccessStrategy,
			NaturalIdRegionAccessStrategy naturalIdRegionAccessStrategy, SessionFactoryImplementor factory, Mapping mapping)
			throws HibernateException {
		// Arguments go through unchanged and in the same order.
		super(persistentClass, cacheAccessStrategy, naturalIdRegionAccessStrategy, factory, mapping);
	}
}
