/*
 * Serves the administrator audit journal over REST. Both endpoints take the same paging, sorting
 * and optional filter parameters, build an AuditFilter through filter plus an
 * ObjectPaginationParams, and ask AuditService for one page. The list endpoint returns that page
 * as JSON. The export endpoint passes only that page's records to AuditWriter and streams the
 * bytes back as a CSV attachment, so an export covers one page, not the whole journal. An
 * AuditException from either endpoint becomes a 400 response with an ErrorInfo body through
 * handleBadRequest.
 */
package ru.fentetec.platform.useradmin.controller;

import java.io.ByteArrayInputStream;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.useradmin.export.AuditWriter;
import ru.fentetec.platform.useradmin.model.audit.AuditFilter;
import ru.fentetec.platform.useradmin.model.audit.Audits;
import ru.fentetec.platform.useradmin.service.audit.AuditService;
import ru.fentetec.platform.useradmin.service.audit.exception.AuditException;

/**
 * Журнал аудита администратора: страница записей по отбору и выгрузка страницы в CSV.
 */
@Slf4j
@AllArgsConstructor
@RestController
@RequestMapping("/rest/api/v1/audit")
public class AuditController {
    /**
     * Runs the filtered, paged query for both endpoints.
     */
    private final AuditService auditService;
    /**
     * Turns a list of audit records into CSV bytes for the export endpoint.
     */
    private final AuditWriter auditWriter;

    /**
     * page, size, sortBy and orderType are required, so a request missing any of them fails
     * binding before the service is reached. from and to are parsed as ISO date-time text, and any
     * omitted filter parameter arrives as null.
     */
    @GetMapping("/list")
    public ResponseEntity<Audits> list(@RequestParam("page") Integer page,
                                       @RequestParam("size") Integer size,
                                       @RequestParam("sortBy") String sortBy,
                                       @RequestParam("orderType") String orderType,
                                       @RequestParam(value = "action", required = false) String action,
                                       @RequestParam(value = "username", required = false) String username,
                                       @RequestParam(value = "from", required = false)
                                       @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date from,
                                       @RequestParam(value = "to", required = false)
                                       @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date to) throws AuditException {
        // page and size are handed on unchanged, so whether pages start at zero or one is decided
        // by AuditService.
        return ResponseEntity.ok(auditService.list(filter(action, username, from, to),
                ObjectPaginationParams.builder().page(page).size(size).sortBy(sortBy).orderType(orderType).build()));
    }

    /**
     * Takes exactly the same parameters as list, so a client can export the page it is viewing by
     * reusing its query.
     */
    @GetMapping("/export/csv")
    public ResponseEntity<Resource> exportToCSV(@RequestParam("page") Integer page,
                                                @RequestParam("size") Integer size,
                                                @RequestParam("sortBy") String sortBy,
                                                @RequestParam("orderType") String orderType,
                                                @RequestParam(value = "action", required = false) String action,
                                                @RequestParam(value = "username", required = false) String username,
                                                @RequestParam(value = "from", required = false)
                                                @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date from,
                                                @RequestParam(value = "to", required = false)
                                                @DateTimeFormat(iso = DateTimeFormat.ISO.DATE_TIME) Date to) throws AuditException {
        Audits audits = auditService.list(filter(action, username, from, to),
                ObjectPaginationParams.builder().page(page).size(size).sortBy(sortBy).orderType(orderType).build());
        // Only the record list is written, so the totalRows count returned by the service does not
        // appear in the file.
        ByteArrayInputStream inputStream = auditWriter.write(audits.getList());
        // The attachment disposition makes a browser save the body as audit.csv instead of showing
        // it, and InputStreamResource lets Spring copy the stream into the response.
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=audit.csv")
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(new InputStreamResource(inputStream));
    }

    /**
     * Copies the four criteria into a new AuditFilter as given, keeping nulls, so it is left to
     * the service whether a null criterion restricts anything.
     */
    private AuditFilter filter(String action, String username, Date from, Date to) {
        AuditFilter filter = new AuditFilter();
        filter.setAction(action);
        filter.setUsername(username);
        filter.setFrom(from);
        filter.setTo(to);
        return filter;
    }

    /**
     * Catches only AuditException from this controller's handlers and always answers 400, whatever
     * caused the failure.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(AuditException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        // Only the message is logged, not the stack trace.
        log.error(ex.getMessage());
        // The body reports the HTTP method, the full request URL and the exception.
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
