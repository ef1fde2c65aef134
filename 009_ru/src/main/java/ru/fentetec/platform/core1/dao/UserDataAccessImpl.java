/*
 * Gives the base user-data access the metamodel DAO through the supplier MetaModelDAO::get.
 */
package ru.fentetec.platform.core1.dao;

import ru.fentetec.platform.core.container.dao.impl.AbstractUserDataAccess;

public class UserDataAccessImpl extends AbstractUserDataAccess{

	public UserDataAccessImpl() {
		super(MetaModelDAO::get);
	}
}
