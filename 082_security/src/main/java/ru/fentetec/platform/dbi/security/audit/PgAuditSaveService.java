package ru.fentetec.platform.dbi.security.audit;

import java.util.Collections;

import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.hibernate.SQLDialect;

/**
 * PostgreSQL implementation. Like the Oracle one, it calls the diarys_ins, osh_ins, dparam_ins and
 * valsh_ins procedures of the auditor schema (the $$$ marker, resolved by JDBCUtil.replaceAuditor)
 * with the same arguments, all bound as parameters.
 */
public class PgAuditSaveService extends OraAuditSaveService {

    private static final String DIARY_ID_SQL_PG = "select nextval('$$$.diary_id') diary_id";

    @Override
    protected String procedureCall(String procedure, int argCount) {
        return JDBCUtil.replaceAuditor("call $$$." + procedure + "(" + String.join(", ", Collections.nCopies(argCount, "?")) + ")");
    }

    @Override
    public boolean isSuitableFor(DAO dao) {
        // Chosen only for the POSTGRESQL dialect.
        return dao.getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.POSTGRESQL;
    }

    @Override
    public String getDiaryIdSQL() {
        return JDBCUtil.replaceAuditor(DIARY_ID_SQL_PG);
    }
}
