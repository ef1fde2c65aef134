/*
 * Exposes instance-level access administration under rest/api/v1/access/instance. Each handler
 * builds its arguments from the path, query and body and makes one AccessByInstanceService call.
 * Read routes return view data, available instance ids or rule data. Write routes for a subject,
 * given by the id query parameter, add or remove instance ids or change access rules and return an
 * empty 200. An AccessByInstanceServiceException from any handler is mapped to 400 with an
 * ErrorInfo body by the local exception handler.
 */
package ru.fentetec.platform.useradmin.controller;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.model.access.AccessRulesData;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.orm.repository.access.AccessSearch;
import ru.fentetec.platform.useradmin.service.access.AccessByInstanceService;
import ru.fentetec.platform.useradmin.service.access.exception.AccessByInstanceServiceException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/access/instance")
@RequiredArgsConstructor
public class AccessByInstanceController {

    private static final Logger log = LoggerFactory.getLogger(AccessByInstanceController.class);

    private final AccessByInstanceService accessByInstanceService;

    @GetMapping("/classes")
    public ResponseEntity<Collection<MetaClass>> get() throws AccessByInstanceServiceException {
        return ResponseEntity.ok(accessByInstanceService.findAccessClasses());
    }

    /**
     * All three query parameters are optional: when absent, the lists fall back to empty and
     * searchText to an empty string. A comma-separated value such as columnsAliases=a,b binds as
     * two elements, and the values go into one AccessSearch in the order received.
     */
    @GetMapping("/classes/{classId}")
    public ResponseEntity<AttributeData> getAllData(@PathVariable("classId") String classId,
                                                    @RequestParam(name = "columnsAliases", required = false, defaultValue = "") List<String> columnsAliases,
                                                    @RequestParam(name = "columnsTypes", required = false, defaultValue = "") List<String> columnsTypes,
                                                    @RequestParam(name = "searchText", required = false, defaultValue = "") String searchText)
            throws AccessByInstanceServiceException {
        AccessSearch search = new AccessSearch(columnsAliases, columnsTypes, searchText);
        AttributeData result = accessByInstanceService.getViewData(classId, search);

        return ResponseEntity.ok(result);
    }

    /**
     * The path lacks a leading slash, but Spring joins it with the class-level prefix the same
     * way; the service takes the subject id first and the class id second, the reverse of the path
     * order.
     */
    @GetMapping("classes/{classId}/available")
    public ResponseEntity<Collection<String>> getAvailableInstance(@PathVariable("classId") String classId,
                                                                     @RequestParam @AutoDecodeParam String id) throws AccessByInstanceServiceException {
        return ResponseEntity.ok(accessByInstanceService.getAvailableInstance(id, classId));
    }

    /**
     * Returns rule data for the subject in id and the class in the path; the same AccessRulesData
     * type is posted back to this path to change it.
     */
    @GetMapping("/classes/{classId}/rules")
    public ResponseEntity<AccessRulesData> getAccessRulesData(@RequestParam @AutoDecodeParam String id,
                                                              @PathVariable("classId") String classId) throws AccessByInstanceServiceException {
        return ResponseEntity.ok(accessByInstanceService.getAccessRulesData(id, classId));
    }

    /**
     * The body is a JSON array bound to a Set, so duplicate ids such as ["1","1"] reach the
     * service once; this route and the DELETE below differ only in HTTP method and service call.
     */
    @PostMapping("classes/{classId}/subject")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> add(@RequestParam @AutoDecodeParam String id, @PathVariable("classId") String classId,
                                    @RequestBody Set<String> ids) throws AccessByInstanceServiceException {
        accessByInstanceService.addInstance(id, classId, ids);

        return ResponseEntity.ok().build();
    }

    @DeleteMapping("classes/{classId}/subject")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> delete(@RequestParam @AutoDecodeParam String id, @PathVariable("classId") String classId,
                                       @RequestBody Set<String> ids) throws AccessByInstanceServiceException {
        accessByInstanceService.deleteInstance(id, classId, ids);

        return ResponseEntity.ok().build();
    }

    /**
     * Same path as the GET rules route; the POST sends the edited AccessRulesData for the subject
     * and class.
     */
    @PostMapping("/classes/{classId}/rules")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> changeAccessRules(@RequestParam @AutoDecodeParam String id,
                                                  @PathVariable("classId") String classId,
                                                  @RequestBody AccessRulesData accessRulesData) throws AccessByInstanceServiceException {
        accessByInstanceService.changeAccessRules(id, classId, accessRulesData);

        return ResponseEntity.ok().build();
    }

    /**
     * Catches only AccessByInstanceServiceException from this controller; the method, the URL and
     * the first message line go to the client, and only the message is logged.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(AccessByInstanceServiceException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
