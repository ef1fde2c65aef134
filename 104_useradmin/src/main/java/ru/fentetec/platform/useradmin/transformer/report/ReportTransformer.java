/*
 * Returns a new Report holding only the id, name, binds and available value of the given report.
 */
package ru.fentetec.platform.useradmin.transformer.report;

import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.reports.model.Report;

@Component
public class ReportTransformer {
    public Report transform (Report report){
        Report result = new Report();

        result.setId(report.getId());
        result.setName(report.getName());
        result.setBinds(report.getBinds());
        result.setAvailable(report.getAvailable());

        return result;
    }
}
