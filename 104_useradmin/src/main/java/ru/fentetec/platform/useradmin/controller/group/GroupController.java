/*
 * Serves group administration over REST: reading, creating, editing and deleting a group, plus
 * reading and saving its text view. Group ids arrive as query parameters marked @AutoDecodeParam,
 * and each call delegates to GroupService, GroupTextViewService or RightsService. Saving a text
 * view goes through the rights upload path rather than the group service. GroupException,
 * RightsException and RepositoryException from any handler here become a 400 with an ErrorInfo
 * body.
 */
package ru.fentetec.platform.useradmin.controller.group;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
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
import ru.fentetec.platform.useradmin.model.subject.TextView;
import ru.fentetec.platform.useradmin.model.subject.details.MainInformation;
import ru.fentetec.platform.useradmin.model.subject.group.Group;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.group.GroupService;
import ru.fentetec.platform.useradmin.service.group.GroupTextViewService;
import ru.fentetec.platform.useradmin.service.group.exception.GroupException;
import ru.fentetec.platform.useradmin.service.rights.RightsService;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/group")
@AllArgsConstructor
public class GroupController {

    private static final Logger log = LoggerFactory.getLogger(GroupController.class);

    private final GroupService groupService;

    private final GroupTextViewService groupTextViewService;

    private final RightsService rightsService;

    @GetMapping
    public ResponseEntity<Group> getGroup(@RequestParam @AutoDecodeParam String id)
            throws GroupException {
        Group result = groupService.get(id);
        // A null from the service means no such group and yields 404 with an empty body. Otherwise
        // the group is returned with 200.
        if (result == null) {
            return ResponseEntity.notFound().build();
        }

        return ResponseEntity.ok(result);
    }

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> createGroup(@RequestBody MainInformation mainInformation)
            throws GroupException {
        // No id or body is returned for the new group.
        groupService.create(mainInformation);
        return ResponseEntity.ok().build();
    }

    @PutMapping
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> editGroup(@RequestBody Group group)
            throws GroupException {
        groupService.edit(group);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> deleteGroup(@RequestParam @AutoDecodeParam String id)
            throws GroupException {
        // Deletes by id. A failure surfaces as GroupException and therefore as a 400.
        groupService.delete(id);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/textview")
    public ResponseEntity<TextView> getTextView(@RequestParam @AutoDecodeParam String id)
            throws RepositoryException {
        // Delegates directly. A RepositoryException from the lookup goes to the shared 400
        // handler.
        return ResponseEntity.ok(groupTextViewService.get(id));
    }

    @PostMapping("/textview")
    public void editTextView(@RequestBody TextView textView)
            throws RightsException {
        // The text is turned into bytes with the platform default charset and uploaded through
        // RightsService with the flag set to true. Try-with-resources closes the stream after the
        // upload.
        try (InputStream contentStream = new ByteArrayInputStream(textView.getContent().getBytes())) {
            rightsService.upload(contentStream, true);
        } catch (IOException ex) {
            // Wraps an IOException, including one raised while closing the stream, as a
            // RightsException. The handler below then answers 400 instead of leaving the error
            // unhandled.
            throw new RightsException(ex.getMessage(), ex);
        }
    }

    /**
     * Logs only the message and reports the method, full URL and exception to the client.
     */
    @ResponseBody
    @ExceptionHandler({GroupException.class, RightsException.class, RepositoryException.class})
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
