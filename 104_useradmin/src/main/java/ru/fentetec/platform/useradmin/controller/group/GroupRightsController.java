/*
 * Manages the object rights attached to a group. It reads them, adds, removes or changes rights
 * for a set of meta-objects, reads the full rights list, exports it as CSV or GRP files, and
 * copies rights. Every endpoint takes the group id from a decoded query parameter. Object lists,
 * export filters and copy options come from the JSON body. Exports stream data from CSVService or
 * GRPService as named attachments, and the local handler maps any RightsException to a 400
 * response.
 */
package ru.fentetec.platform.useradmin.controller.group;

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
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.rights.Rights;
import ru.fentetec.platform.useradmin.model.subject.group.CopyGroupRightsProperties;
import ru.fentetec.platform.useradmin.service.export.CSVService;
import ru.fentetec.platform.useradmin.service.export.GRPService;
import ru.fentetec.platform.useradmin.service.rights.RightsService;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/group/rights")
@AllArgsConstructor
public class GroupRightsController {

    private static final Logger log = LoggerFactory.getLogger(GroupRightsController.class);

    private final RightsService rightsService;

    private final CSVService csvService;

    private final GRPService grpService;

    @GetMapping
    public ResponseEntity<Rights> get(@RequestParam @AutoDecodeParam String id)
            throws RightsException {
        return ResponseEntity.ok(rightsService.get(id));
    }

    /**
     * Add, delete and change take the same inputs, a group id plus an array of meta-objects, and
     * differ only in the RightsService method they call. Each returns 200 with no body once the
     * service returns.
     */
    @PostMapping
    public ResponseEntity<Void> addObjectRightsForGroup(@RequestParam @AutoDecodeParam String id,
                                                        @RequestBody MetaObject[] objects)
            throws RightsException {
        rightsService.createRights(objects, id);
        return ResponseEntity.ok().build();
    }

    /**
     * The object list travels in the body of a DELETE request, so clients must be able to send a
     * body with DELETE.
     */
    @DeleteMapping
    public ResponseEntity<Void> deleteObjectRightsForGroup(@RequestParam @AutoDecodeParam String id,
                                                           @RequestBody MetaObject[] objects)
            throws RightsException {
        rightsService.deleteRights(objects, id);
        return ResponseEntity.ok().build();
    }

    @PutMapping
    public ResponseEntity<Void> changeObjectRightsForGroup(@RequestParam @AutoDecodeParam String id,
                                                           @RequestBody MetaObject[] objects)
            throws RightsException {
        rightsService.changeRights(objects, id);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/all")
    public ResponseEntity<Rights> getAll(@RequestParam @AutoDecodeParam String id)
            throws RightsException {
        return ResponseEntity.ok(rightsService.getAll(id));
    }

    @PostMapping("/all/export/csv")
    public ResponseEntity<Resource> allExportCSV(@RequestParam @AutoDecodeParam String id,
                                                 @RequestBody MetaObjectTypeFilter filter)
            throws RightsException {

        // The service's stream is wrapped as is, so the CSV is read while the response is written.
        // The filter is passed to the service unchanged.
        InputStreamResource file = new InputStreamResource(csvService.allRights(id, filter));

        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, String.format("attachment; filename=%s_all_rights.csv",
                        id))
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }

    @PostMapping("/all/export/grp")
    public ResponseEntity<Resource> allExportGRP(@RequestParam @AutoDecodeParam String id,
                                                 @RequestBody MetaObjectTypeFilter filter)
            throws RightsException {

        InputStreamResource file = new InputStreamResource(grpService.allGroupRights(id, filter));

        // Follows the same layout as the CSV export but uses the .grp extension and the
        // application/grp media type, for example admins_all_rights.grp.
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, String.format("attachment; filename=%s_all_rights.grp",
                        id))
                .contentType(MediaType.parseMediaType("application/grp"))
                .body(file);
    }

    @PostMapping("/copy")
    public ResponseEntity<Void> copyRights(@RequestParam @AutoDecodeParam String id,
                                           @RequestBody CopyGroupRightsProperties copyGroupRightsProperties)
            throws RightsException {
        // The query id and the copy options go to the service together, and the response has no
        // body.
        rightsService.copyRights(id, copyGroupRightsProperties);
        return ResponseEntity.ok().build();
    }

    /**
     * Catches only RightsException. It logs the message and returns the method, full URL and
     * exception as the 400 body.
     */
    @ResponseBody
    @ExceptionHandler(RightsException.class)
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
