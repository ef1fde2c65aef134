package ru.fentetec.platform.postgre.runtime.service.oracle;

import java.sql.Connection;

import ru.fentetec.platform.postgre.runtime.service.postgre.PgConnection;

/**
 * Initializable connection of a DBI database on Oracle: the session is initialized and finished
 * like on PostgreSQL; the session identifier is Oracle's SID.
 */
public class OraConnection extends PgConnection {

    public OraConnection(final Connection inner) {
        super(inner);
    }

    @Override
    protected String getSIDFunction() {
        return "select sys_context('USERENV', 'SID') from dual";
    }
}
