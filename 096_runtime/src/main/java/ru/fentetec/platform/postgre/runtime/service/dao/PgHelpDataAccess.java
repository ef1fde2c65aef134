/*
 * Returns a fixed -1 as the help system entry count and queries nothing.
 */
package ru.fentetec.platform.postgre.runtime.service.dao;

import ru.fentetec.platform.core.container.dao.HelpDataAccess;

public class PgHelpDataAccess implements HelpDataAccess{
    @Override
    public int getHelpSystemEntriesCount() {
        return -1;
    }//getHelpSystemEntriesCount
}
