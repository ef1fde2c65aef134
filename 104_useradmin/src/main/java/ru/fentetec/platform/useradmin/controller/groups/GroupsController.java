/*
 * Exposes group data over REST under /rest/api/v1/groups: a full list, a paged and filtered list,
 * and a zip export. Each endpoint passes its request straight to GroupService or GRPService and
 * wraps the result in a 200 response. Group, rights and repository exceptions raised by any
 * handler here go to one local handler, which turns them into a 400 response with an ErrorInfo
 * body.
 */
package ru.fentetec.platform.useradmin.controller.groups;

import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.core.io.InputStreamResource;
import org.springframework.core.io.Resource;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.model.metaobject.MetaObjectTypeFilter;
import ru.fentetec.platform.useradmin.model.subject.group.Group;
import ru.fentetec.platform.useradmin.model.subject.group.Groups;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.export.GRPService;
import ru.fentetec.platform.useradmin.service.group.GroupService;
import ru.fentetec.platform.useradmin.service.group.exception.GroupException;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;

@Slf4j
@RestController
@RequestMapping("/rest/api/v1/groups")
@AllArgsConstructor
public class GroupsController {


    private final GroupService groupService;
    private final GRPService grpService;

    @GetMapping
    public ResponseEntity<List<Group>> getGroups() throws GroupException {
        return ResponseEntity.ok(groupService.list());
    }

    /**
     * All six parameters are required, so Spring rejects a request missing any of them before the
     * service is called. The values reach listByPage unchanged, so the page base and the accepted
     * sort and order values are whatever that service accepts.
     */
    @GetMapping("/list")
    public ResponseEntity<Groups> getGroupsByPage(
            @RequestParam("page") Integer page,
            @RequestParam("size") Integer size,
            @RequestParam("searchFields") Set<String> searchFields,
            @RequestParam("searchText") String searchText,
            @RequestParam("sortBy") String sortBy,
            @RequestParam("orderType") String orderType
    ) throws GroupException {
        return ResponseEntity.ok(groupService.listByPage(page, size, searchFields, searchText, sortBy, orderType));
    }

    /**
     * Group names come from the query string and the type filter from the JSON body. The stream
     * returned by getZip is wrapped and sent as a download named groups.zip.
     */
    @PostMapping("/export/grp")
    public ResponseEntity<Resource> exportToGRPs(
            @RequestParam("groupsNames") List<String> groupsNames,
            @RequestBody MetaObjectTypeFilter metaObjectTypeFilter) throws GroupException {
        InputStreamResource file = new InputStreamResource(grpService.getZip(groupsNames, metaObjectTypeFilter));
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=groups.zip")
                .contentType(MediaType.parseMediaType("application/zip"))
                .body(file);
    }

    /**
     * Only exceptions of the three listed types, thrown while handling a request of this
     * controller, reach this method. The message is logged, and the request method, full URL and
     * exception go into the ErrorInfo returned with status 400.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler({GroupException.class, RightsException.class, RepositoryException.class})
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
