/*
 * Decides whether a named option is enabled: ADMIN_GRP_ENABLED is always on, and any other name is
 * on only if the license container holds it.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import ru.fentetec.platform.core.container.dao.SystemOptions;
import ru.fentetec.platform.postgre.runtime.installation.LicContainer;

/**
 * Implements SystemOptions interface
 *
 */
public class PgSystemOptions implements SystemOptions {

	public Boolean checkOptionEnabled(String option)
	{
		if("ADMIN_GRP_ENABLED".equals(option))
			return true;
		return LicContainer.get().isOptionExists(option);
	}
}
