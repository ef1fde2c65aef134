/*
 * Builds a one-based nested table of diagnostic rows from both static diagnostic maps of
 * DynamicPLPDiagnostic. Entries from the two maps are merged into a TreeSet, so they come out in
 * the set's sort order, and entries that compare equal appear once. Each entry refills a single
 * row object, which is stored in a working table and then copied by index into the returned table.
 * Text columns are cut to 4000 characters only when the current session's dialect is Oracle.
 */
package ru.fentetec.platform.business.app.plp_diag_info;

import java.util.Set;
import java.util.TreeSet;

import ru.fentetec.platform.business.orm.PlpDiagInfo;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPDiagnostic;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.hibernate.SQLDialect;

@CompilerInfo(compiler = "plp2java", version = 1)
public class PLP_DIAGNOSTIC extends BusinessPackage {

    @Redirect(proc = "SHOW_DIAGNOSTIC_INFO")
    public PlpDiagInfo.Row.NestedTable SHOW_DIAGNOSTIC_INFO() {
        PlpDiagInfo.Row.NestedTable PLP_DIAG_DATA_TAB = new PlpDiagInfo.Row.NestedTable()
                .init(new PlpDiagInfo.Row[0]);
        // Starts at 0 and is incremented before each set, so it always equals index: the first
        // entry goes to slot 1 of both tables.
        ru.fentetec.platform.core.runtime.type.Number PLP_DIAG_DATA_TAB_INDEX = new ru.fentetec.platform.core.runtime.type.Number(0L);
        // One row object is refilled on every pass instead of a new row per entry.
        PlpDiagInfo.Row PLP_DIAG_DATA_ROW = new PlpDiagInfo.Row();
        PlpDiagInfo.Row.NestedTable PLP_DIAG_DATA = new PlpDiagInfo.Row.NestedTable();
        PLP_DIAG_DATA.init(new PlpDiagInfo.Row[0]);
        try {
            int index = 1;
            // TreeSet orders by the elements' own comparison, so DynamicPLPDiagnostic must be
            // comparable; otherwise the first add throws ClassCastException, the catch below takes
            // it, and an empty table is returned.
            Set<DynamicPLPDiagnostic> diagSet = new TreeSet<>();
            diagSet.addAll(DynamicPLPDiagnostic.diagnosticMap.values());
            diagSet.addAll(DynamicPLPDiagnostic.diagnosticCursMap.values());
            for (DynamicPLPDiagnostic info : diagSet) {
                PLP_DIAG_DATA.extend();
                if (workingOnOracle()) {
                    PLP_DIAG_DATA_ROW.C_PLP_CODE.assign(this.setStringSize(info.getPlpCode()));
                    PLP_DIAG_DATA_ROW.C_JAVA_CODE.assign(this.setStringSize(info.getJavaCode()));
                    PLP_DIAG_DATA_ROW.C_STACK.assign(this.setStringSize(info.getStack()));
                } else {
                    PLP_DIAG_DATA_ROW.C_PLP_CODE.assign(info.getPlpCode());
                    PLP_DIAG_DATA_ROW.C_JAVA_CODE.assign(info.getJavaCode());
                    PLP_DIAG_DATA_ROW.C_STACK.assign(info.getStack());
                }
                PLP_DIAG_DATA_ROW.C_PLP_COMPILE_TIME.assign(info.getPlpCompilationTime().longValue());
                PLP_DIAG_DATA_ROW.C_P_COMP_DATETIME.assign(info.getPlpCompilationDateTime());
                PLP_DIAG_DATA_ROW.C_JAVA_EXEC_COUNT.assign(info.getJavaExecuteCount().intValue());
                PLP_DIAG_DATA_ROW.C_J_EXEC_DATETIME.assign(info.getJavaExecuteDateTime());
                PLP_DIAG_DATA_ROW.C_J_EXEC_TIME_MIN.assign(info.getJavaExecuteMinTime().longValue());
                PLP_DIAG_DATA_ROW.C_J_EXEC_TIME_MAX.assign(info.getJavaExecuteMaxTime().longValue());
                PLP_DIAG_DATA_ROW.C_J_EXEC_TIME_MID.assign(info.getJavaExecuteMidTime().longValue());
                PLP_DIAG_DATA.set(new ru.fentetec.platform.core.runtime.type.Number(index), PLP_DIAG_DATA_ROW);
                PLP_DIAG_DATA_TAB_INDEX.inc();
                PLP_DIAG_DATA_TAB.extend();
                PLP_DIAG_DATA_TAB.set(PLP_DIAG_DATA_TAB_INDEX,
                        PLP_DIAG_DATA.get(new ru.fentetec.platform.core.runtime.type.Number(index)));
                index++;
            }
        } catch (Exception ignored) {
        }
        // Any exception thrown while filling stops the loop; rows added before it are still
        // returned.
        return PLP_DIAG_DATA_TAB;
    }


    @Override
    public void initialize() {
    }

    @Override
    public String getClassId() {
        return "SYS_DIARYS_DBI";
    }

    @Override
    public String getShortName() {
        return "PLP_DIAGNOSTIC";
    }

    // Oracle: строка обрезается до 4000 символов
    private String setStringSize(String string) {
        // A null string throws NullPointerException here, which the caller's catch turns into an
        // early end of the table.
        if (string.length() > 4000) {
            return string.substring(0, 4000);
        }
        return string;
    }

    private boolean workingOnOracle() {
        // Reads the dialect of the session bound to the current OperationContext, so it is checked
        // again for every diagnostic row.
        return OperationContext.get().getCurrentSession().getSQLDialect().getDatabase() == SQLDialect.Database.ORACLE;
    }

}
