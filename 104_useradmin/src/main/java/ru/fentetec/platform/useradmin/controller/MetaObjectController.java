/*
 * Exposes read-only REST endpoints under rest/api/v1/metaobject for searching, paging, exporting
 * and browsing meta objects, either as flat lists or as a class tree. Each handler turns its query
 * parameters into a MetaObjectTypeFilter, ObjectPaginationParams and ObjectSearchParams. It hands
 * them to MetaObjectService, TreeMetaObjectService or CSVService and wraps the result in a 200
 * response. The controller keeps no state beyond the three injected services. A
 * MetaObjectException thrown by any handler here becomes a 400 response through the local
 * exception handler.
 */
package ru.fentetec.platform.useradmin.controller;

import com.google.common.base.Strings;

import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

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
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.util.UriUtils;

import ru.fentetec.platform.securityadmin.utils.search.ObjectPaginationParams;
import ru.fentetec.platform.securityadmin.utils.search.ObjectSearchParams;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectLists;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectType;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjects;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObject;
import ru.fentetec.platform.useradmin.model.metaobject.TreeMetaObjects;
import ru.fentetec.platform.useradmin.model.metaobject.detail.MetaClass;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaClass;
import ru.fentetec.platform.useradmin.model.metaobject.detail.TreeMetaClassBaseType;
import ru.fentetec.platform.useradmin.service.export.CSVService;
import ru.fentetec.platform.useradmin.service.metaobject.MetaObjectService;
import ru.fentetec.platform.useradmin.service.metaobject.TreeMetaObjectService;
import ru.fentetec.platform.useradmin.service.metaobject.exception.MetaObjectException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/metaobject")
public class MetaObjectController {

    /**
     * The exception handler is the only user, and it logs the message alone, without the stack
     * trace.
     */
    private static final Logger log = LoggerFactory.getLogger(MetaObjectController.class);
    private final MetaObjectService metaObjectService;
    private final TreeMetaObjectService treeMetaObjectService;
    private final CSVService csvService;

    /**
     * Spring injects the three services through this single constructor. The fields are final, so
     * they are set once here and shared by every request.
     */
    public MetaObjectController(final MetaObjectService metaObjectService,
                                final TreeMetaObjectService treeMetaObjectService,
                                final CSVService csvService) {
        this.metaObjectService = metaObjectService;
        this.treeMetaObjectService = treeMetaObjectService;
        this.csvService = csvService;
    }

    /**
     * Looks meta objects up by free text. The parameter is required, but a present and empty value
     * arrives as an empty string. nullToEmpty keeps decode from ever receiving null. The text is
     * then percent-decoded as UTF-8, so 'a%20b' becomes 'a b' before it reaches the service.
     */
    @GetMapping
    public ResponseEntity<MetaObjectLists> get(@RequestParam final String searchText) throws MetaObjectException {
        final String text = UriUtils.decode(Strings.nullToEmpty(searchText), StandardCharsets.UTF_8);
        return ResponseEntity.ok(metaObjectService.get(text));
    }

    /**
     * Returns one page of meta objects. page, size, sortBy, orderType, searchFields, searchText
     * and types are required, so a missing one makes Spring reject the request before this method
     * runs. subjectId and className default to empty strings, never null. showHiddenMethods is
     * true when absent. types is bound from enum constant names, for example types=CLASS,METHOD.
     */
    @GetMapping(value = "/list")
    public ResponseEntity<MetaObjects> listByPage(@RequestParam("page") final Integer page,
                                                  @RequestParam("size") final Integer size,
                                                  @RequestParam("sortBy") final String sortBy,
                                                  @RequestParam("orderType") final String orderType,
                                                  @RequestParam("searchFields") final Set<String> searchFields,
                                                  @RequestParam("searchText") final String searchText,
                                                  @RequestParam("types") final EnumSet<MetaObjectType> types,
                                                  @RequestParam(value = "subjectId", defaultValue = "") final String subjectId,
                                                  @RequestParam(value = "className", defaultValue = "") final String className,
                                                  @RequestParam(value = "showHiddenMethods", defaultValue = "true") final boolean showHiddenMethods) throws MetaObjectException {

        // Each show flag is true only when its constant is in types. For types=CLASS,METHOD the
        // filter shows classes and methods but not criteria or transitions. The same mapping is
        // repeated in listObjects, listObjectsClasses and exportCSV, so a change to which types
        // are shown has to be made in all four places.
        final MetaObjectTypeFilter filter = MetaObjectTypeFilter.builder()
                                .showClasses(types.contains(MetaObjectType.CLASS))
                                .showCriterions(types.contains(MetaObjectType.CRITERIA))
                                .showMethods(types.contains(MetaObjectType.METHOD))
                                .showTransitions(types.contains(MetaObjectType.TRANSITION))
                                .showHiddenMethod(showHiddenMethods)
                                .build();

        // Paging and sorting values go to the service as received; this method applies no range
        // rules to page or size.
        final ObjectPaginationParams paginationParams = ObjectPaginationParams.builder().page(page).size(size).sortBy(sortBy).orderType(orderType).build();
        // Because of the defaultValue settings, subjectId and className reach the search
        // parameters as empty strings rather than null when the client omits them.
        final ObjectSearchParams searchParams = ObjectSearchParams.builder().searchFields(searchFields).searchText(searchText).className(className).subjectId(subjectId).build();

        // The flat page comes from MetaObjectService. The tree-oriented endpoints below use
        // TreeMetaObjectService with the same kinds of parameter objects.
        return ResponseEntity.ok(metaObjectService.listByPage(searchParams, filter, paginationParams));
    }

    /**
     * Takes the same parameters and defaults as listByPage, but the page is produced by
     * TreeMetaObjectService and returned as TreeMetaObjects.
     */
    @GetMapping(value = "/listObjects")
    public ResponseEntity<TreeMetaObjects> listObjects(@RequestParam("page") final Integer page,
                                                       @RequestParam("size") final Integer size,
                                                       @RequestParam("sortBy") final String sortBy,
                                                       @RequestParam("orderType") final String orderType,
                                                       @RequestParam("searchFields") final Set<String> searchFields,
                                                       @RequestParam("searchText") final String searchText,
                                                       @RequestParam("types") final EnumSet<MetaObjectType> types,
                                                       @RequestParam(value = "subjectId", defaultValue = "") final String subjectId,
                                                       @RequestParam(value = "className", defaultValue = "") final String className,
                                                       @RequestParam(value = "showHiddenMethods", defaultValue = "true") final boolean showHiddenMethods) throws MetaObjectException {

        final MetaObjectTypeFilter filter = MetaObjectTypeFilter.builder()
                .showClasses(types.contains(MetaObjectType.CLASS))
                .showCriterions(types.contains(MetaObjectType.CRITERIA))
                .showMethods(types.contains(MetaObjectType.METHOD))
                .showTransitions(types.contains(MetaObjectType.TRANSITION))
                .showHiddenMethod(showHiddenMethods)
                .build();

        final ObjectPaginationParams paginationParams = ObjectPaginationParams.builder().page(page).size(size).sortBy(sortBy).orderType(orderType).build();
        final ObjectSearchParams searchParams = ObjectSearchParams.builder().searchFields(searchFields).searchText(searchText).className(className).subjectId(subjectId).build();

        return ResponseEntity.ok(treeMetaObjectService.listObjects(searchParams, filter, paginationParams));
    }

    /**
     * Accepts the same parameters as listObjects, but answers with a collection of strings. The
     * strings are computed by TreeMetaObjectService.listObjectsClasses from the search parameters
     * and the type filter.
     */
    @GetMapping(value = "/listObjectsClasses")
    public ResponseEntity<Collection<String>> listObjectsClasses(@RequestParam("page") final Integer page,
                                                                 @RequestParam("size") final Integer size,
                                                                 @RequestParam("sortBy") final String sortBy,
                                                                 @RequestParam("orderType") final String orderType,
                                                                 @RequestParam("searchFields") final Set<String> searchFields,
                                                                 @RequestParam("searchText") final String searchText,
                                                                 @RequestParam("types") final EnumSet<MetaObjectType> types,
                                                                 @RequestParam(value = "subjectId", defaultValue = "") final String subjectId,
                                                                 @RequestParam(value = "className", defaultValue = "") final String className,
                                                                 @RequestParam(value = "showHiddenMethods", defaultValue = "true") final boolean showHiddenMethods) throws MetaObjectException {

        final MetaObjectTypeFilter filter = MetaObjectTypeFilter.builder()
                .showClasses(types.contains(MetaObjectType.CLASS))
                .showCriterions(types.contains(MetaObjectType.CRITERIA))
                .showMethods(types.contains(MetaObjectType.METHOD))
                .showTransitions(types.contains(MetaObjectType.TRANSITION))
                .showHiddenMethod(showHiddenMethods)
                .build();

        final ObjectSearchParams searchParams = ObjectSearchParams.builder().searchFields(searchFields).searchText(searchText).className(className).subjectId(subjectId).build();

        return ResponseEntity.ok(treeMetaObjectService.listObjectsClasses(searchParams, filter));
    }

    /**
     * Fetches a single meta object by name. The path segment objectId is bound to objectName.
     * classname and parentname are optional and reach the service as null when omitted, while type
     * is required. The service takes its arguments in the order name, class, parent, type, which
     * differs from the order of the request parameters here.
     */
    @GetMapping("/{objectId}")
    public ResponseEntity<MetaObject> getObject(@PathVariable("objectId") final String objectName,
                                                @RequestParam("type") final String type,
                                                @RequestParam(value = "classname", required = false) final String className,
                                                @RequestParam(value = "parentname", required = false) final String parentName) throws MetaObjectException {
        return ResponseEntity.ok(metaObjectService.getObject(objectName, className, parentName, type));
    }

    /**
     * Searches meta classes by text. The parameter is null-guarded and UTF-8 percent-decoded in
     * the same way as in get before findClasses is called.
     */
    @GetMapping("/classes")
    public ResponseEntity<Collection<MetaClass>> findClasses(@RequestParam final String searchText) throws MetaObjectException {
        final String text = UriUtils.decode(Strings.nullToEmpty(searchText), StandardCharsets.UTF_8);
        return ResponseEntity.ok(metaObjectService.findClasses(text));
    }

    /**
     * Builds the same filter, paging and search parameters as listByPage, then returns the
     * CSVService output as a downloadable file instead of JSON.
     */
    @GetMapping(value = "/export/csv")
    public ResponseEntity<Resource> exportCSV(
            @RequestParam("page") final Integer page,
            @RequestParam("size") final Integer size,
            @RequestParam("sortBy") final String sortBy,
            @RequestParam("orderType") final String orderType,
            @RequestParam("searchFields") final Set<String> searchFields,
            @RequestParam("searchText") final String searchText,
            @RequestParam("types") final EnumSet<MetaObjectType> types,
            @RequestParam(value = "subjectId", defaultValue = "") final String subjectId,
            @RequestParam(value = "className", defaultValue = "") final String className,
            @RequestParam(value = "showHiddenMethods", defaultValue = "true") final boolean showHiddenMethods
    ) throws MetaObjectException {

        final MetaObjectTypeFilter filter = MetaObjectTypeFilter.builder()
                .showClasses(types.contains(MetaObjectType.CLASS))
                .showCriterions(types.contains(MetaObjectType.CRITERIA))
                .showMethods(types.contains(MetaObjectType.METHOD))
                .showTransitions(types.contains(MetaObjectType.TRANSITION))
                .showHiddenMethod(showHiddenMethods)
                .build();
        final ObjectPaginationParams paginationParams = ObjectPaginationParams.builder().page(page).size(size).sortBy(sortBy).orderType(orderType).build();
        final ObjectSearchParams searchParams = ObjectSearchParams.builder().searchFields(searchFields).searchText(searchText).className(className).subjectId(subjectId).build();
        // InputStreamResource wraps the stream from CSVService without reading it. Spring consumes
        // it once while writing the body, so nothing may read it before it is returned.
        final InputStreamResource file = new InputStreamResource(csvService.metaObjectList(searchParams, filter, paginationParams));

        // The attachment disposition with the fixed name objects.csv makes browsers save the body
        // as a file rather than display it.
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION,
                        "attachment; filename=objects.csv")
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }

    /**
     * Returns the initial tree level from TreeMetaObjectService. Without subjectId the service
     * receives an empty string.
     */
    @GetMapping(value = "/tree")
    public ResponseEntity<Collection<TreeMetaClass>> tree(@RequestParam(value = "subjectId", defaultValue = "") @AutoDecodeParam final String subjectId) throws MetaObjectException {
        final Collection<TreeMetaClass> metaClasses = treeMetaObjectService.getInitTreeClasses(subjectId);
        return ResponseEntity.ok(metaClasses);
    }

    /**
     * Expands one node of the tree. The type path segment is converted with
     * TreeMetaClassBaseType.of and the id segment is used as the meta class short name. For
     * example, /tree/type/X/class/Y asks for the subtree of class Y with base type X.
     */
    @GetMapping(value = "/tree/type/{type}/class/{id}")
    public ResponseEntity<Collection<TreeMetaClass>> subtree(@PathVariable("type") final String metaClassType,
                                                             @PathVariable("id") final String metaClassShortName,
                                                             @RequestParam(value = "subjectId", defaultValue = "") @AutoDecodeParam final String subjectId) throws MetaObjectException {
        final Collection<TreeMetaClass> metaClasses = treeMetaObjectService.getSubTreeClasses(metaClassShortName, TreeMetaClassBaseType.of(metaClassType), subjectId);
        return ResponseEntity.ok(metaClasses);
    }

    /**
     * Lists the objects of one meta class for the tree view. Unlike the list endpoints it builds
     * no MetaObjectTypeFilter; the raw types set and the showHiddenMethods flag go straight to the
     * service.
     */
    @GetMapping(value = "/tree/objects/{id}")
    public ResponseEntity<Collection<TreeMetaObject>> metaClassObjects(@PathVariable("id") final String metaClassShortName,
                                                                       @RequestParam("types") final EnumSet<MetaObjectType> types,
                                                                       @RequestParam(value = "showHiddenMethods", defaultValue = "true") final boolean showHiddenMethods,
                                                                       @RequestParam(value = "subjectId", defaultValue = "") @AutoDecodeParam final String subjectId) throws MetaObjectException {
        final Collection<TreeMetaObject> metaObjects = treeMetaObjectService.getMetaClassObjects(metaClassShortName, types, showHiddenMethods, subjectId);
        return ResponseEntity.ok(metaObjects);
    }

    /**
     * Applies only to handlers in this controller. A MetaObjectException becomes HTTP 400 with an
     * ErrorInfo body built from the request method, the full request URL and the exception.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ResponseBody
    @ExceptionHandler(MetaObjectException.class)
    ErrorInfo handleBadRequest(final HttpServletRequest req, final Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
