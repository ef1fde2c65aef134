/*
 * Returns a fixed -1 for the help-system entry count, without touching any data.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.core.container.dao.HelpDataAccess;

public class HelpDataAccessImpl  implements HelpDataAccess {

	@Override
	public int getHelpSystemEntriesCount() {
		return -1;
	}
}
