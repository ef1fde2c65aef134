/*
 * Forwards each service call to a compiler package object that it fetches from a package provider.
 * Most calls run while a metamodel connection is installed on CursorProvider and, for Oracle
 * sessions, on OracleDictionaryCursorProvider. Both connections are cleared in a finally block, so
 * an exception thrown by the compiler still leaves neither installed. set_in_tbl and fillOutTbl
 * are the only service methods that run without installing connections.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.util.function.Supplier;

import ru.fentetec.platform.compiler.plp2plsql;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.hibernate.SQLDialect;

public class plib implements ru.fentetec.platform.business.runtime.core.plib.Service {

    /**
     * plib() asks this provider for the package on every call rather than keeping its own
     * reference.
     */
    private CorePackageProvider corePackageProvider = new CorePackageProviderImpl();

    @Override
    public String getJavaCompilerVersion() {
        return getWithMetamodel(() -> plib().plp2java().get_version().getValue());
    }

    @Override
    public void parse_package(Varchar2 p_name, Varchar2 p_owner) {
        doWithMetamodel(() -> plib().parse_package(p_name, p_owner));
    }

    @Override
    public Number parse(Varchar2 p_mid, Boolean p_sql, Boolean p_tbl, Boolean p_java) {
        return getWithMetamodel(() -> parseInternal(p_mid, p_sql, p_tbl, p_java));
    }

    @Override
    public void set_in_str(Varchar2 in_str) {
        doWithMetamodel(() -> plib().in_str.assign(in_str));
    }

    @Override
    public void set_in_tbl(String[] in_str) {
        // Array positions become keys starting at 0, e.g. {"a","b"} stores 0→"a" and 1→"b".
        // Existing entries with higher keys are not removed. A null array throws
        // NullPointerException.
        for (int i = 0; i < in_str.length; i++) {
            plib().in_tbl.set(new Number(i), new Varchar2(in_str[i]));
        }
    }

    @Override
    public Clob get_java_code() {
        return getWithMetamodel(() -> plib().get_java_code());
    }

    @Override
    public Varchar2 get_imports() {
        return getWithMetamodel(() -> plib().get_imports());
    }

    @Override
    public void fillOutTbl(IndexByTable<Number, Varchar2> out_tbl) {
        // The caller's table is emptied first, so an empty result leaves it empty. Otherwise the
        // whole internal table is flattened by toString into a single entry at key 1.
        out_tbl.delete();
        String s = plib().out_tbl.toString();
        if (!s.isEmpty()) {
            out_tbl.set(new Number(1), new Varchar2(s));
        }
    }

    private ru.fentetec.platform.compiler.plib plib() {
        return corePackageProvider.get(ru.fentetec.platform.compiler.plib.class);
    }

    // Выполняет код с подключениями к метамодели и сбрасывает их после выполнения
    private void doWithMetamodel(Runnable whatToDo) {
        try {
            setConnection();
            whatToDo.run();
        } finally {
            // Both providers are reset even when the Oracle one was never set, so no connection
            // outlives the call.
            CursorProvider.setConnection(null);
            OracleDictionaryCursorProvider.setConnection(null);
        }
    }

    // Вычисляет результат с подключениями к метамодели и сбрасывает их после выполнения
    private <T> T getWithMetamodel(Supplier<T> whatToDo) {
        try {
            setConnection();
            return whatToDo.get();
        } finally {
            CursorProvider.setConnection(null);
            OracleDictionaryCursorProvider.setConnection(null);
        }
    }

    private void setConnection() {
        CursorProvider.setConnection(MetaModelDAO.get().getCurrentConnection());
        // The dictionary connection comes from the operation context, not from the metamodel DAO,
        // and is set only for Oracle sessions.
        if (OperationContext.get().getCurrentSession().getSQLDialect().getDatabase()
                == SQLDialect.Database.ORACLE) {
            OracleDictionaryCursorProvider.setConnection(OperationContext.get().getCurrentConnection());
        }
    }

    private Number parseInternal(Varchar2 mid, Boolean sql, Boolean tbl, Boolean java) {

        // The flag is set to true before each parse and is never reset here, so it stays true for
        // later users of the plp2plsql package.
        corePackageProvider.get(plp2plsql.class).isneedquotetablename.assign(true);

        return plib().parse(mid, sql, tbl, java);
    }

    @Override
    public Varchar2 get_plp$err_text() {
        return this.getWithMetamodel(() -> this.plib().get_plp$err_text());
    }
}
