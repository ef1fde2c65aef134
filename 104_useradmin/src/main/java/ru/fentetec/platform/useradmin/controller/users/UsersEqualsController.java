/*
 * Manages, through UserEqualService, the groups attached to a user and the users linked to it by
 * copy rights, and exports either list as a CSV download through SubjectWriter. The /group
 * endpoints read, add and delete groups for the user given by id, and the /user endpoints do the
 * same for linked users. /group/general passes a list of usernames to getGeneralUserGroups. Each
 * export handler reads the same data as the matching GET and sends it as an attachment. A
 * SubjEqualException from any handler becomes a 400 with an ErrorInfo body.
 */
package ru.fentetec.platform.useradmin.controller.users;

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
import ru.fentetec.platform.useradmin.model.subject.user.UserTrust;
import ru.fentetec.platform.useradmin.service.subjequal.UserEqualService;
import ru.fentetec.platform.useradmin.service.subjequal.exception.SubjEqualException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/users/equals")
@AllArgsConstructor
@Slf4j
public class UsersEqualsController {

    private final UserEqualService userEqualService;
    private final SubjectWriter subjectWriter;


    @GetMapping("/group")
    public ResponseEntity<Subjects> getEqualsGroups(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        return ResponseEntity.ok(userEqualService.getGroups(id));
    }

    @PostMapping("/group")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> addGroupsToUser(@RequestParam @AutoDecodeParam String id,
                                                @RequestBody List<Subject> subjects) throws SubjEqualException {
        userEqualService.addGroupsToUser(id, subjects);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/group")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteGroupsFromUser(@RequestParam @AutoDecodeParam String id,
                                                     @RequestBody List<Subject> subjects) throws SubjEqualException {
        userEqualService.deleteGroupsFromUser(id, subjects);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/group/export/csv")
    public ResponseEntity<Resource> exportEqualsGroupsToCSV(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        Subjects groups = userEqualService.getGroups(id);
        // SubjectWriter turns the subject list into an in-memory ByteArrayInputStream. Wrapping it
        // in InputStreamResource lets Spring copy it into the response, and the attachment
        // Content-Disposition makes browsers save it as user_equals_group.csv.
        ByteArrayInputStream inputStream = subjectWriter.write(groups.getList());
        InputStreamResource file = new InputStreamResource(inputStream);
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=user_equals_group.csv")
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }

    @GetMapping("/group/general")
    public ResponseEntity<Subjects> getGeneralUserGroups(@RequestParam("usernames")List<String> usernames) throws SubjEqualException {
        return ResponseEntity.ok(userEqualService.getGeneralUserGroups(usernames));
    }

    @GetMapping("/user")
    public ResponseEntity<Subjects> getEqualsUsers(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        return ResponseEntity.ok(userEqualService.getUsers(id));
    }


    @PostMapping("/user")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> addCopyRights(@RequestParam @AutoDecodeParam String id,
                                              @RequestBody List<UserTrust> users) throws SubjEqualException {
        // Adding takes UserTrust entries, while revoking below takes plain Subject entries.
        userEqualService.addCopyRights(id, users);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/user")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> revokeCopyRights(@RequestParam @AutoDecodeParam String id,
                                                 @RequestBody List<Subject> subjects) throws SubjEqualException {
        // The argument order here is subjects, then id, the reverse of addCopyRights.
        userEqualService.revokeCopyRights(subjects, id);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/user/export/csv")
    public ResponseEntity<Resource> exportEqualsUsersToCSV(@RequestParam @AutoDecodeParam String id) throws SubjEqualException {
        // Works like the group export but reads getUsers and names the file user_equals_users.csv.
        Subjects groups = userEqualService.getUsers(id);
        ByteArrayInputStream inputStream = subjectWriter.write(groups.getList());
        InputStreamResource file = new InputStreamResource(inputStream);
        return ResponseEntity.ok()
                .header(HttpHeaders.CONTENT_DISPOSITION, "attachment; filename=user_equals_users.csv")
                .contentType(MediaType.parseMediaType("application/csv"))
                .body(file);
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(SubjEqualException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        // Only the message is logged; the ErrorInfo body carries the request method, the full URL
        // and the exception.
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
