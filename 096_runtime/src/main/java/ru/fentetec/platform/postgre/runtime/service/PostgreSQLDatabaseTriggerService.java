/*
 * Answers test through CompatibilityChecker for the given class id, while setFlag accepts a class
 * id and value and does nothing.
 */
package ru.fentetec.platform.postgre.runtime.service;

import ru.fentetec.platform.business.runtime.core.valmgr;

public class PostgreSQLDatabaseTriggerService implements valmgr.DatabaseTriggerService {
    @Override
    public boolean test(String classId) {
        return CompatibilityChecker.check(classId);
    }

    @Override
    public void setFlag(String classId, boolean value) {
    }
}
