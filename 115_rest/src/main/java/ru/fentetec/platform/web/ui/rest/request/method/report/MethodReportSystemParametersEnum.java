/*
 * Names eighteen report system parameters as constants, with no values or behavior of their own.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

public enum MethodReportSystemParametersEnum {
    BATCH,
    COLLATE,
    COPIES,
    DECIMAL,
    DESCRIPTION,
    DESFORMAT,
    DESNAME,
    DESTYPE,
    MODE,
    ORIENTATION,
    PARAMFORM,
    PRINTJOB,
    PROFILE,
    REPORT,
    RUNDEBUG,
    THOUSANDS,
    TRACEFILE,
    TRACEOPTS
}
