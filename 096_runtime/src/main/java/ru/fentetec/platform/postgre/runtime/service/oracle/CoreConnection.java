package ru.fentetec.platform.postgre.runtime.service.oracle;

import java.sql.Connection;

import ru.fentetec.platform.core.container.util.JDBCUtil;

/**
 * Initializable connection of a DBI database on Oracle with the core inside: the session
 * procedures are those of the database owner.
 */
public class CoreConnection extends OraConnection {

    public CoreConnection(final Connection inner) {
        super(inner);
    }

    @Override
    protected String getInitSessionQuery() {
        return JDBCUtil.replaceOwner("{call $$$.init_session(?, ?, ?)}");
    }

    @Override
    protected String getFinitSessionQuery() {
        return JDBCUtil.replaceOwner("{call $$$.finit_session()}");
    }
}
