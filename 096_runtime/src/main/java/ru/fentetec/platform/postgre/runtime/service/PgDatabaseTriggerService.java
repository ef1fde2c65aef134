/*
 * Reports trigger support for a class when its DAO connection comes from the PostgreSQL driver.
 * setFlag does nothing.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.business.runtime.core.valmgr;

public class PgDatabaseTriggerService implements valmgr.DatabaseTriggerService {

    @Override
    public boolean test(String classId) {
        return CompatibilityChecker.check(classId);
    }

    @Override
    public void setFlag(String classId, boolean value){
    }

}
