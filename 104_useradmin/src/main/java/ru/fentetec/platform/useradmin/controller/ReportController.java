/*
 * Exposes report operations over REST: it lists the available reports, lists the binds a given
 * report accepts, and runs a report with caller-supplied bind values so the result downloads as a
 * PDF. Each endpoint passes its input straight to ReportsService and wraps the result in a 200
 * response. The local handler turns any ReportServiceException raised along the way into a 400
 * with an ErrorInfo body.
 */
package ru.fentetec.platform.useradmin.controller;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.reports.model.Report;
import ru.fentetec.platform.useradmin.reports.model.bind.Bind;
import ru.fentetec.platform.useradmin.service.reports.ReportServiceException;
import ru.fentetec.platform.useradmin.service.reports.ReportsService;

@RestController
@RequestMapping("rest/api/v1/reports")
@AllArgsConstructor
public class ReportController {

    private static final Logger log = LoggerFactory.getLogger(ReportController.class);

    private final ReportsService reportsService;

    @GetMapping
    public ResponseEntity<List<Report>> getReports() throws ReportServiceException {
        return ResponseEntity.ok(reportsService.getReports());
    }

    @GetMapping("/{reportId}/binds")
    public ResponseEntity<List<Bind>> getReportBinds(@PathVariable("reportId") String reportId) throws ReportServiceException {
        return ResponseEntity.ok(reportsService.getReportBinds(reportId));
    }

    @PostMapping("/{reportId}")
    public ResponseEntity<Resource> executeReport(@PathVariable("reportId") String reportId, @RequestBody Bind[] binds) throws ReportServiceException {
        // The binds arrive as a JSON array in the body. The service turns reportId and binds into
        // a stream, which is sent as an attachment always named report.pdf with a PDF content
        // type, whatever the report is.
        InputStreamResource file = reportsService.process(reportId, binds);

        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=report.pdf")
                .contentType(MediaType.APPLICATION_PDF)
                .body(file);
    }

    /**
     * Applies only to handlers in this controller. It logs just the exception message, with no
     * stack trace, and builds the error body from the HTTP method, the full request URL and the
     * exception.
     */
    @ResponseBody
    @ExceptionHandler(ReportServiceException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
