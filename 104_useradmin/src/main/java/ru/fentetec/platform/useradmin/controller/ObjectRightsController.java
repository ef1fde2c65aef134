/*
 * Handles REST calls under rest/api/v1/object/rights that read, export, grant, revoke and copy
 * access rights on a named object, and that bulk-upload group rights from files. Most handlers
 * pass the object name from the path and the request data straight to RightsService; CSV export
 * goes through CSVService. The upload handler starts one asynchronous upload per input stream. It
 * returns a streaming body that waits for all uploads before writing what the log watcher
 * collected. A RightsException from any handler here becomes a 400 response.
 */
package ru.fentetec.platform.useradmin.controller;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.servlet.mvc.method.annotation.StreamingResponseBody;

import ru.fentetec.platform.securityadmin.Secadmin;
import ru.fentetec.platform.securityadmin.dao.UadmDao;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.rights.CopyAccessData;
import ru.fentetec.platform.useradmin.model.rights.RightGroups;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.Subjects;
import ru.fentetec.platform.useradmin.service.export.CSVService;
import ru.fentetec.platform.useradmin.service.rights.ClassLogWatcher;
import ru.fentetec.platform.useradmin.service.rights.RightsService;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;

@RestController
@RequestMapping("rest/api/v1/object/rights")
public class ObjectRightsController {

    private static final Logger log = LoggerFactory.getLogger(ObjectRightsController.class);
    private final RightsService rightsService;
    private final CSVService csvService;

    public ObjectRightsController(final RightsService rightsService,
                                  final CSVService csvService) {
        this.rightsService = rightsService;
        this.csvService = csvService;
    }

    /**
     * Exports as CSV the groups that hold rights on an object. classname and type are required,
     * while parentname may be null. The file name is built from the object name, so objectName
     * 'Order' gives Order_groups.csv.
     */
    @GetMapping("/{objectId}/group/export/csv")
    public ResponseEntity<Resource> groupsExportCSV(@PathVariable("objectId") final String objectName,
                                                               @RequestParam("classname") final String className,
                                                               @RequestParam(value = "parentname", required = false)
                                                               final String parentName,
                                                               @RequestParam("type") final String type) throws RightsException {
        final InputStreamResource file = new InputStreamResource(csvService.groupsMetaObjectList(objectName, className, parentName, type));
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        String.format("attachment; filename=%s_groups.csv",objectName))
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }

    @GetMapping("/{objectId}/subjects")
    public ResponseEntity<Subjects> getSubjectsObjectRight(@PathVariable("objectId") final String objectName,
                                                           @RequestParam("classname") final String className,
                                                           @RequestParam(value = "parentname", required = false)
                                                           final String parentName,
                                                           @RequestParam("type") final String type) throws RightsException {

        // Groups and users come from two separate service calls with the same four arguments. The
        // merged list puts users first, then groups.
        final Subjects groups = rightsService.getGroupsObjectRight(objectName, className, parentName, type);
        final Subjects users = rightsService.getUsersObjectRight(objectName, className, parentName, type);

        // The list is presized to the combined size, so neither addAll has to grow it.
        final List<Subject> subjects = new ArrayList<>(groups.getList().size() + users.getList().size());
        subjects.addAll(users.getList());
        subjects.addAll(groups.getList());

        final Subjects result = new Subjects();
        result.setList(subjects);
        // totalRows is the sum of the two counts reported by the services, not the merged list
        // size. Groups with totalRows 10 and users with totalRows 4 give 14.
        result.setTotalRows(groups.getTotalRows() + users.getTotalRows());

        return ResponseEntity.ok(result);
    }

    /**
     * Grants to groups the rights described in the request body, on the object named in the path.
     */
    @PostMapping("/{objectId}/group")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> createObjectRightForGroups(@RequestBody final RightGroups rightGroups,
                                                           @PathVariable("objectId") final String objectName) throws RightsException {
        rightsService.createObjectRightForGroups(rightGroups, objectName);
        return ResponseEntity.ok().build();
    }

    /**
     * Revokes the group rights described in the body. This DELETE carries its data in a JSON
     * request body, not in query parameters.
     */
    @DeleteMapping("/{objectId}/group")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteObjectRightForGroups(@RequestBody final RightGroups rightGroups,
                                                           @PathVariable("objectId") final String objectName) throws RightsException {
        rightsService.deleteObjectRightForGroups(rightGroups, objectName);
        return ResponseEntity.ok().build();
    }

    /**
     * Passes CopyAccessData from the body, together with the object name from the path, to
     * RightsService.copyAccess.
     */
    @PutMapping("/{objectId}/copyAccess")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> copyAccess(@RequestBody final CopyAccessData copyAccessData,
                                           @PathVariable("objectId") final String objectName) throws RightsException {
        rightsService.copyAccess(copyAccessData, objectName);
        return ResponseEntity.ok().build();
    }

    /**
     * Imports group rights from uploaded files. The filter arrives as a JSON string in a form
     * field rather than as separate parameters. replaceRights is forwarded unchanged to every
     * upload.
     */
    @PostMapping("/upload")
    public ResponseEntity<StreamingResponseBody> uploadFileGroup(@RequestParam("files") final MultipartFile[] files,
                                                                 @RequestParam("replaceRights") final boolean replaceRights,
                                                                 @RequestParam("metaObjectTypeFilter") final String filter) throws RightsException {

        final MetaObjectTypeFilter metaObjectTypeFilter;
        try {
            // A fresh ObjectMapper parses the filter. Malformed JSON is rethrown as
            // RightsException, so the local handler answers 400 rather than a server error.
            metaObjectTypeFilter = new ObjectMapper().readValue(filter, MetaObjectTypeFilter.class);
        } catch (JsonProcessingException e) {
            throw new RightsException(e.getMessage(), e);
        }
        final List<String> fileNames = rightsService.getFileNames(files);
        // getExtension takes the text after the last dot, so 'rights.zip' gives 'zip'. The
        // contains check below is case-sensitive, so 'RIGHTS.ZIP' gives 'ZIP' and does not match.
        final List<String> extensions = fileNames.stream().map(FilenameUtils::getExtension).distinct().collect(Collectors.toList());

        // The flag is true when at least one uploaded file has the extension zip. The service
        // receives it together with the raw files and returns the streams to process.
        final List<InputStream> filesInputStreams = rightsService.getMultiPartFilesInputStreams(extensions.contains("zip"), files);

        final ClassLogWatcher logWatcher;
        try {
            // The watcher is built before any upload starts and watches UadmDao and Secadmin. A
            // build failure is wrapped in an unchecked RuntimeException, which the RightsException
            // handler does not catch.
            logWatcher = new ClassLogWatcher().watch(UadmDao.class).watch(Secadmin.class).build();
        } catch (final IOException e) {
            throw new RuntimeException(e);
        }

        // Each stream gets its own CompletableFuture from uploadGroupFile. The loop does not wait
        // for any of them, so this method can return while uploads are still running.
        final ArrayList<CompletableFuture<Void>> futures = new ArrayList<>();
        for (final InputStream fileInputStream : filesInputStreams) {
            futures.add(rightsService.uploadGroupFile(fileInputStream, replaceRights, metaObjectTypeFilter));
        }

        // Spring runs the StreamingResponseBody after this method returns. The lambda joins every
        // future in list order, then sends the watcher's collected bytes in a single write. If a
        // join throws, nothing is written and the later futures are not joined, but the finally
        // block still closes the watcher, which this lambda owns.
        return ResponseEntity.ok()
                             .contentType(MediaType.TEXT_EVENT_STREAM)
                             .body(response -> {
                                 try {
                                     futures.forEach(CompletableFuture::join);
                                     response.write(logWatcher.getOutputStream().toByteArray());
                                 } finally {
                                     logWatcher.close();
                                 }
                             });
    }

    /**
     * Maps a RightsException from this controller's handlers to 400 with an ErrorInfo body of
     * method, URL and exception, logging only the message.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    @ExceptionHandler(RightsException.class)
    ErrorInfo handleBadRequest(final HttpServletRequest req, final Exception ex) {
        log.error(ex.getMessage());
        return
                new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
