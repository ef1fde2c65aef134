/*
 * Exposes attribute-based access administration over REST under rest/api/v1/access/attribute. Each
 * handler makes one AccessByAttributeService call and wraps the result in a 200 response.
 * Class-scoped routes take the class id from the path, while subject-scoped routes under /subject
 * take the subject id from an id query parameter. Write and delete handlers return an empty body,
 * and deletions carry their item lists as a JSON string array in the request body. An
 * AccessByAttributeServiceException raised by these handlers becomes a 400 response with an
 * ErrorInfo body, produced by the local handler at the end.
 */
package ru.fentetec.platform.useradmin.controller;

import com.google.common.base.Strings;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.List;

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
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

import ru.fentetec.platform.useradmin.model.access.AccessByAttribute;
import ru.fentetec.platform.useradmin.model.access.AccessByAttributeFilter;
import ru.fentetec.platform.useradmin.model.access.AccessByAttributeForMetaObject;
import ru.fentetec.platform.useradmin.model.access.AccessClass;
import ru.fentetec.platform.useradmin.model.access.AccessGroup;
import ru.fentetec.platform.useradmin.model.access.AttributeData;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.service.access.AccessByAttributeService;
import ru.fentetec.platform.useradmin.service.access.exception.AccessByAttributeServiceException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

/**
 * Holds no state besides the injected service; Lombok generates a constructor for the final field,
 * so Spring injects the service through it.
 */
@RestController
@RequestMapping("rest/api/v1/access/attribute")
@RequiredArgsConstructor
public class AccessByAttributeController {
    private static final Logger log = LoggerFactory.getLogger(AccessByAttributeController.class);

    private final AccessByAttributeService accessByAttributeService;

    /**
     * Lists the meta-classes the service reports for attribute access; this get() and the /subject
     * get(id) share a name but are separate overloads bound to different paths.
     */
    @GetMapping("/classes")
    public ResponseEntity<Collection<MetaClass>> get() throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getAccessClasses());
    }

    /**
     * searchText is mandatory, so Spring rejects a request without it before this method runs; the
     * other parameters may be absent. The three Boolean filters use the request names access,
     * controlAccess and havingViewWithAccess and stay null when omitted, so an absent filter
     * differs from false.
     */
    @GetMapping("/accessClasses")
    public ResponseEntity<Collection<AccessClass>> findAccessClasses(@RequestParam String searchText,
                                                                     @RequestParam(required = false)
                                                                     @AutoDecodeParam String subjectName,
                                                                     @RequestParam(required = false) String classId,
                                                                     @RequestParam(required = false, name = "access")
                                                                             Boolean availableGroupFilter,
                                                                     @RequestParam(required = false, name = "controlAccess")
                                                                             Boolean controlAccessFilter,
                                                                     @RequestParam(required = false,
                                                                             name = "havingViewWithAccess")
                                                                             Boolean havingViewWithAccessFilter)
            throws AccessByAttributeServiceException {
        // The text is percent-decoded again after Spring's own query decoding, so a value sent as
        // %2541 arrives as %41 and ends as A. A lone '%' not followed by two hex digits makes
        // UriUtils.decode throw IllegalArgumentException, which the local handler does not catch.
        String text = UriUtils.decode(Strings.nullToEmpty(searchText), StandardCharsets.UTF_8);
        // Only the three flags go into the filter; the search text, subject name and class id
        // reach the service as separate arguments.
        AccessByAttributeFilter filter = AccessByAttributeFilter.builder()
                .availableGroupFilter(availableGroupFilter)
                .controlAccessFilter(controlAccessFilter)
                .havingViewWithAccessFilter(havingViewWithAccessFilter)
                .build();
        return ResponseEntity.ok(accessByAttributeService.findAccessClasses(text, subjectName, classId, filter));
    }

    /**
     * The body is the service's true or false, and the status is 200 either way.
     */
    @GetMapping("/classes/{classId}/has")
    public ResponseEntity<Boolean> hasAttributeByClass(@PathVariable("classId") String classId)
            throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.hasAttributeByClass(classId));
    }

    /**
     * Returns the attribute data of a class with no subject in the request; the subject-scoped
     * variants live under /subject/classes.
     */
    @GetMapping("/classes/{classId}")
    public ResponseEntity<AttributeData> getAllAttributeByClass(@PathVariable("classId") String classId)
            throws AccessByAttributeServiceException {
        AttributeData result = accessByAttributeService.getAllAttributeData(classId);

        return ResponseEntity.ok(result);
    }

    @GetMapping("/classes/{classId}/groups")
    public ResponseEntity<List<AccessGroup>> getGroups(@PathVariable("classId") String classId)
            throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getGroups(classId));
    }

    /**
     * A PUT on the same path as the GET above stores the posted data for the class; the service
     * receives classId first, although the method signature lists the body first.
     */
    @PutMapping("/classes/{classId}")
    public ResponseEntity<Void> addAccessByAttributeForMetaObject(@RequestBody AccessByAttributeForMetaObject data,
                                                                  @PathVariable("classId") String classId)
            throws AccessByAttributeServiceException {
        accessByAttributeService.addAccessByAttributeForMetaObject(classId, data);

        return ResponseEntity.ok().build();
    }

    /**
     * Passes the class id and object id to the service in path order and returns the access
     * classes it finds for that pair.
     */
    @GetMapping("/classes/{classId}/included/{objectId}")
    public ResponseEntity<Collection<AccessClass>> getClassesByAttribute(@PathVariable("classId") String classId,
                                                                         @PathVariable("objectId") String objectId)
            throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getClassesByAttribute(classId, objectId));
    }

    /**
     * Passes all three path segments in order; the same classId/objectId/rightClassId triple
     * addresses the subject deletion route below.
     */
    @GetMapping("/classes/{classId}/available/{objectId}/{rightClassId}")
    public ResponseEntity<Collection<Subject>> getSubjectRightsByClassAttribute(@PathVariable("classId") String classId,
                                                                                @PathVariable("objectId") String objectId,
                                                                                @PathVariable("rightClassId")
                                                                                        String rightClassId)
            throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getSubjectRightsByClassAttribute(classId, objectId,
                rightClassId));
    }

    /**
     * This route and the next one differ only in the service query they call; both return
     * meta-classes for the class in the path.
     */
    @GetMapping("/classes/{classId}/controlAccess")
    public ResponseEntity<Collection<MetaClass>> getClassesControlAccessByCurrentAttribute(
            @PathVariable("classId") String classId) throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getClassesControlAccessByCurrentAttribute(classId));
    }

    @GetMapping("/classes/{classId}/havingViewWithAccess")
    public ResponseEntity<Collection<MetaClass>> getClassesHavingViewWithAccessByCurrentAttribute(
            @PathVariable("classId") String classId) throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getClassesHavingViewWithAccessByCurrentAttribute(classId));
    }

    /**
     * isConsiderSummaryRights is a required primitive boolean, so omitting it, or sending a value
     * Spring cannot convert, gives a 400 from Spring before the service is called.
     */
    @GetMapping("/classes/{classId}/groupsWithAccess")
    public ResponseEntity<Collection<Subject>> getGroupsWithAccessByCurrentAttribute(@PathVariable("classId") String classId,
                                                                                     @RequestParam("isConsiderSummaryRights") boolean isConsiderSummaryRights)
            throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getGroupsWithAccessByCurrentAttribute(classId, isConsiderSummaryRights));
    }

    @DeleteMapping("/classes/{classId}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteAccessByAttributeForAttributeRows(@RequestBody String[] attributes,
                                                                        @PathVariable("classId") String classId)
            throws AccessByAttributeServiceException {
        // List.of makes an unmodifiable list and throws NullPointerException if the array holds a
        // null, as in ["a", null]; an empty array gives an empty list and still reaches the
        // service.
        accessByAttributeService.deleteAccessByAttributeForAttributeRows(classId, List.of(attributes));

        return ResponseEntity.ok().build();
    }

    /**
     * A DELETE on /classes/x/groups also matches this pattern with objId=groups, because only the
     * HTTP method separates it from the GET routes of the same shape.
     */
    @DeleteMapping("/classes/{classId}/{objId}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteAccessByAttributeForRightClasses(
            @RequestBody String[] rightClasses,
            @PathVariable("classId") String classId,
            @PathVariable("objId") String objId) throws AccessByAttributeServiceException {
        accessByAttributeService.deleteAccessByAttributeForRightClasses(classId, objId, List.of(rightClasses));

        return ResponseEntity.ok().build();
    }

    /**
     * Deepest deletion level, for subjects under classId/objId/rightClassId; null entries in the
     * body array fail in List.of as above.
     */
    @DeleteMapping("/classes/{classId}/{objId}/{rightClassId}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteAccessByAttributeForSubjects(@RequestBody String[] subjects,
                                                                   @PathVariable("classId") String classId,
                                                                   @PathVariable("objId") String objId,
                                                                   @PathVariable("rightClassId") String rightClassId)
            throws AccessByAttributeServiceException {
        accessByAttributeService.deleteAccessByAttributeForSubjects(classId, objId, rightClassId, List.of(subjects));

        return ResponseEntity.ok().build();
    }

    @GetMapping("/subject")
    public ResponseEntity<AccessByAttribute> get(@RequestParam @AutoDecodeParam String id) throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getAccessByAttribute(id));
    }

    /**
     * POST adds the AccessByAttribute for the subject, and the DELETE below removes one of the
     * same shape; both return an empty 200.
     */
    @PostMapping("/subject")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> add(@RequestParam @AutoDecodeParam String id, @RequestBody AccessByAttribute accessByAttribute) throws AccessByAttributeServiceException {
        accessByAttributeService.addAccessByAttribute(id, accessByAttribute);

        return ResponseEntity.ok().build();
    }

    /**
     * Reads a request body on DELETE, so clients must be able to send a body with that method.
     */
    @DeleteMapping("/subject")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> delete(@RequestParam @AutoDecodeParam String id,
                                       @RequestBody AccessByAttribute accessByAttribute) throws AccessByAttributeServiceException {
        accessByAttributeService.deleteAccessByAttribute(id, accessByAttribute);

        return ResponseEntity.ok().build();
    }

    /**
     * refId binds one path segment to a String[], so a comma-separated segment such as
     * /subject/classes/c1/r1,r2 yields ["r1","r2"], which is passed to the service unchanged.
     */
    @GetMapping("/subject/classes/{classId}/{refId}")
    public ResponseEntity<AttributeData> getAttributeData(@RequestParam @AutoDecodeParam String id,
                                                          @PathVariable("classId") String classId,
                                                          @PathVariable("refId") String[] refId)
            throws AccessByAttributeServiceException {
        AttributeData result = accessByAttributeService.getAttributeData(id, classId, refId);

        return ResponseEntity.ok(result);
    }

    @GetMapping("/subject/classes/{classId}")
    public ResponseEntity<AttributeData> getAttributeBySubject(@RequestParam @AutoDecodeParam String id,
                                                               @PathVariable("classId") String classId)
            throws AccessByAttributeServiceException {
        return ResponseEntity.ok(accessByAttributeService.getAttributeBySubject(id, classId));
    }


    /**
     * The handler is local to this controller, so only AccessByAttributeServiceException thrown
     * from its handlers lands here. The response is a 400 whose ErrorInfo JSON body holds the
     * method, the URL and the first line of the message.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(AccessByAttributeServiceException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        // Only the message is logged, not the exception's stack trace.
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
