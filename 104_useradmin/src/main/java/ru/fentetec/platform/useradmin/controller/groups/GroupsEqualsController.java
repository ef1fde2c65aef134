/*
 * Manages, over REST, three lists of subjects tied to one group given by the id parameter: its
 * groups, its group owners and its users. Each list has the same four endpoints: a GET that
 * returns the list as Subjects, a POST that adds the posted subjects, a DELETE that removes them,
 * and a CSV export. The export fetches the same list as the GET and passes it to SubjectWriter.
 * Every endpoint delegates to GroupEqualService and keeps no state of its own, and any
 * SubjEqualException becomes a 400 response with an ErrorInfo body.
 */
package ru.fentetec.platform.useradmin.controller.groups;

import java.io.ByteArrayInputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.export.SubjectWriter;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.Subjects;
import ru.fentetec.platform.useradmin.service.subjequal.GroupEqualService;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@Slf4j
@AllArgsConstructor
@RestController
@RequestMapping("/rest/api/v1/groups/equals")
public class GroupsEqualsController {

    /**
     * Source of every list and every add or delete; the three families of endpoints differ only in
     * which of its methods they call.
     */
    private final GroupEqualService groupEqualService;
    /**
     * Turns a subject list into the CSV bytes for the three export endpoints.
     */
    private final SubjectWriter subjectWriter;

    // groups
    @GetMapping("/group")
    public ResponseEntity<Subjects> getEqualsGroups(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        return ResponseEntity.ok(groupEqualService.getGroups(id));
    }

    /**
     * The posted body is a JSON array of Subject objects, and all of them are added to the group's
     * group list in a single service call; the response has no body.
     */
    @PostMapping("/group")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> addGroupsToGroup(@RequestParam @AutoDecodeParam String id,
                                                 @RequestBody List<Subject> groups) throws SubjEqualException {
        groupEqualService.addGroupsToGroup(id, groups);
        return ResponseEntity.ok().build();
    }

    /**
     * Reads the subjects to remove from the request body as a JSON array, so clients must send a
     * body with this DELETE; the removal happens in one service call.
     */
    @DeleteMapping("/group")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteGroupsFromGroup(@RequestParam @AutoDecodeParam String id,
                                                      @RequestBody List<Subject> groups) throws SubjEqualException {
        groupEqualService.deleteGroupsFromGroup(id, groups);
        return ResponseEntity.ok().build();
    }

    /**
     * Fetches the list exactly as getEqualsGroups does, so the CSV and the JSON list show the same
     * subjects. SubjectWriter returns in-memory bytes, which are wrapped for download as
     * group_equals_groups.csv with type application/csv.
     */
    @GetMapping("/group/export/csv")
    public ResponseEntity<Resource> exportEqualsGroupsToCSV(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        Subjects groups = groupEqualService.getGroups(id);
        ByteArrayInputStream inputStream = subjectWriter.write(groups.getList());
        InputStreamResource file = new InputStreamResource(inputStream);
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=group_equals_groups.csv")
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }
    // groups end

    // groups_owner
    @GetMapping("/group/owner")
    public ResponseEntity<Subjects> getEqualsGroupsOwners(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        return ResponseEntity.ok(groupEqualService.getGroupsOwners(id));
    }

    /**
     * Same shape as the group endpoints, but the posted subjects go to the group's owner list
     * through addGroupsToGroupOwner.
     */
    @PostMapping("/group/owner")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> addGroupsToGroupOwner(@RequestParam @AutoDecodeParam String id,
                                                 @RequestBody List<Subject> groups) throws SubjEqualException {
        groupEqualService.addGroupsToGroupOwner(id, groups);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/group/owner")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteGroupsFromGroupOwner(@RequestParam @AutoDecodeParam String id,
                                                      @RequestBody List<Subject> groups) throws SubjEqualException {
        groupEqualService.deleteGroupsFromGroupOwner(id, groups);
        return ResponseEntity.ok().build();
    }

    /**
     * Mirrors the group CSV export over the owner list, differing only in the service call and in
     * the file name group_equals_groups_owners.csv.
     */
    @GetMapping("/group/owner/export/csv")
    public ResponseEntity<Resource> exportEqualsGroupsOwnersToCSV(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        Subjects groups = groupEqualService.getGroupsOwners(id);
        ByteArrayInputStream inputStream = subjectWriter.write(groups.getList());
        InputStreamResource file = new InputStreamResource(inputStream);
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=group_equals_groups_owners.csv")
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }
    // groups_owner end

    // users
    @GetMapping("/user")
    public ResponseEntity<Subjects> getEqualsUsers(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        return ResponseEntity.ok(groupEqualService.getUsers(id));
    }

    /**
     * Adds the posted subjects as users of the group; the body is the same Subject array as for
     * groups.
     */
    @PostMapping("/user")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> addUsersToGroup(@RequestParam @AutoDecodeParam String id,
                                                 @RequestBody List<Subject> users) throws SubjEqualException {
        groupEqualService.addUsersToGroup(id, users);
        return ResponseEntity.ok().build();
    }

    /**
     * Removes the posted users from the group in one service call and answers with an empty body.
     */
    @DeleteMapping("/user")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteUsersFromGroup(@RequestParam @AutoDecodeParam String id,
                                                      @RequestBody List<Subject> users) throws SubjEqualException {
        groupEqualService.deleteUsersFromGroup(id, users);
        return ResponseEntity.ok().build();
    }

    /**
     * Fetches the user list with getUsers, writes it with the same SubjectWriter and sends it as
     * the download group_equals_users.csv.
     */
    @GetMapping("/user/export/csv")
    public ResponseEntity<Resource> exportEqualsUsersToCSV(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        Subjects users = groupEqualService.getUsers(id);
        ByteArrayInputStream inputStream = subjectWriter.write(users.getList());
        InputStreamResource file = new InputStreamResource(inputStream);
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=group_equals_users.csv")
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }
    // users end


    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(SubjEqualException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        // Only SubjEqualException is caught here, and other exception types are not handled by
        // this method. The message is logged before the method, URL and exception are packed into
        // the 400 ErrorInfo body.
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
