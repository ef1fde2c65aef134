/*
 * Keeps Hibernate's standard persister class resolution but answers
 * CustomSingleTableEntityPersister for single-table entities, while other mapping strategies keep
 * the inherited choices.
 */
package ru.fentetec.platform.hibernate.persister;

import org.hibernate.persister.entity.EntityPersister;
import org.hibernate.persister.internal.StandardPersisterClassResolver;

public class CustomStandardPersisterClassResolver extends StandardPersisterClassResolver  {
	
	private static final long serialVersionUID = 1L;

	@Override
	public Class<? extends EntityPersister> singleTableEntityPersister() {
		return CustomSingleTableEntityPersister.class;
	}
}
