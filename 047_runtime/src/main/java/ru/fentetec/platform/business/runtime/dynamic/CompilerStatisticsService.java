/*
 * Records compile time and source of each PL/+ compilation into
 * DynamicPLPDiagnostic.diagnosticMap. The compiler calls before, then after, on the same instance;
 * startTime carries the start between them. Nothing is measured or stored unless trace logging is
 * enabled.
 */
package ru.fentetec.platform.business.runtime.dynamic;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import ru.fentetec.platform.compiler.dynamic.ICompilerListener;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Сервис сбора статистики о компиляции PLP.
 *
 */
public class CompilerStatisticsService implements ICompilerListener {

    private static final ILogger logger = Logger.getLogger(CompilerStatisticsService.class);

    /**
     * время старта компиляции
     */
    private long startTime;



    /**
     * {@inheritDoc}
     */
    @Override
    public void before(Varchar2 plPlusCode) {
        if (logger.isTraceEnabled()) {
            // Read back in after; if trace is turned on between the two calls, startTime is still
            // 0 and the measured time becomes the full epoch time.
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void after(Varchar2 plPlusCode, Varchar2 javaCode) {
        if (logger.isTraceEnabled()) {
            // For example, a start at 1000 ms and an end at 1250 ms give 250.
            long executeTime = System.currentTimeMillis() - startTime;

            DynamicPLPDiagnostic diagObject = new DynamicPLPDiagnostic();
            diagObject.setPlpCode(plPlusCode.toString());
            diagObject.setJavaCode(javaCode.toString());
            diagObject.setStack(Arrays.toString(Thread.currentThread().getStackTrace()));
            diagObject.setPlpCompilationTime(executeTime);
            diagObject.setPlpCompilationDateTime(new SimpleDateFormat(DynamicPLPDiagnostic.DATE_FORMAT)
                    .format(Calendar.getInstance().getTime()));
            // Keyed by the hash of the PL/+ text, so recompiling the same code replaces its
            // earlier entry, and two texts with equal hashes share one slot.
            DynamicPLPDiagnostic.diagnosticMap.put(DynamicPLPDiagnostic.getSimpleHash(plPlusCode.toString()),
                    diagObject);

        }
    }
}
