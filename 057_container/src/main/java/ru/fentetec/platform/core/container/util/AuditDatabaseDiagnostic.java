package ru.fentetec.platform.core.container.util;

import java.util.Set;

import ru.fentetec.platform.core.dao.Database;

/**
 * Database information written to the audit.
 */
public interface AuditDatabaseDiagnostic {

    /**
     * Lines describing the database, or an empty set.
     */
    Set<String> getDBInformation(Database db);
}
