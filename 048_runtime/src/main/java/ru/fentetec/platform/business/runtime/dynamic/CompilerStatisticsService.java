/*
 * Measures how long one PL/Plus-to-Java compilation takes. Only when trace logging is on, it
 * records the source, the generated Java, the caller stack and the timing as a diagnostic entry.
 * Calls must come as before and then after on the same instance, because the start time is kept in
 * a single instance field between the two calls.
 */
package ru.fentetec.platform.business.runtime.dynamic;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import ru.fentetec.platform.compiler.dynamic.ICompilerListener;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class CompilerStatisticsService implements ICompilerListener {

    private static final ILogger logger = Logger.getLogger(DynamicPLPImpl.class);

    private long startTime;

    public void before(Varchar2 plPlusCode) {
        if (logger.isTraceEnabled()) {
            this.startTime = System.currentTimeMillis();
        }
    }

    public void after(Varchar2 plPlusCode, Varchar2 javaCode) {
        if (logger.isTraceEnabled()) {
            long executeTime = System.currentTimeMillis() - this.startTime;
            DynamicPLPDiagnostic diagObject = new DynamicPLPDiagnostic();
            diagObject.setPlpCode(plPlusCode.toString());
            diagObject.setJavaCode(javaCode.toString());
            diagObject.setStack(Arrays.toString(Thread.currentThread().getStackTrace()));
            diagObject.setPlpCompilationTime(executeTime);
            diagObject.setPlpCompilationDateTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Calendar.getInstance().getTime()));
            // The entry is keyed by a hash of the PL/Plus text, so compiling the same text again
            // replaces the earlier entry.
            DynamicPLPDiagnostic.diagnosticMap.put(DynamicPLPDiagnostic.getSimpleHash(plPlusCode.toString()), diagObject);
        }
    }
}
