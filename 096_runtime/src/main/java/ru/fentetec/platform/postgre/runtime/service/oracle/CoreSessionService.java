package ru.fentetec.platform.postgre.runtime.service.oracle;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.postgre.runtime.service.DbiDatabase;

/**
 * Session table service of a DBI database on Oracle with the core inside: the session ids come
 * from the sequence of the database owner.
 */
public class CoreSessionService extends OraSessionService {
    private static final String SESSION_ID_SQL = "select $$$.%s.nextval as session_id from dual";

    public CoreSessionService(DbiDatabase db, String id) {
        super(db, id);
    }

    @Override
    public String getSessionIdSQL() {
        return JDBCUtil.replaceOwner(SESSION_ID_SQL);
    }
}
