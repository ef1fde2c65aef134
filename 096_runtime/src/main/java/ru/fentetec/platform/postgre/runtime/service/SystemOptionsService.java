/*
 * Reports only ADMIN_GRP_ENABLED as enabled, and any other name, including null, gives false.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.core.container.dao.SystemOptions;

public class SystemOptionsService implements SystemOptions {

	@Override
	public Boolean checkOptionEnabled(String optionName) {

		if ("ADMIN_GRP_ENABLED".equals(optionName)) {
			return Boolean.TRUE;
		}
		return Boolean.FALSE;
	}
}
