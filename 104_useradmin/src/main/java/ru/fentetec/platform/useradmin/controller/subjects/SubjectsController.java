/*
 * Exposes one POST endpoint that sends a JSON list of subjects to SubjectService and returns the
 * service's list of SubjectNode values as a 200 body. A SubjectException thrown by the service is
 * caught by this controller's own handler, which turns it into a 400 response with an ErrorInfo
 * body.
 */
package ru.fentetec.platform.useradmin.controller.subjects;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.SubjectNode;
import ru.fentetec.platform.useradmin.service.subject.SubjectService;
import ru.fentetec.platform.useradmin.service.subject.exception.SubjectException;

@RestController
@RequestMapping("rest/api/v1/subjects")
@RequiredArgsConstructor
@Slf4j
public class SubjectsController {

    private final SubjectService subjectService;

    @PostMapping("/children")
    public ResponseEntity<List<SubjectNode>> children(@RequestBody List<Subject> subjects) throws SubjectException {
        // An empty request list is passed to the service unchanged; what comes back for it is up
        // to SubjectService.
        return ResponseEntity.ok(subjectService.children(subjects));
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(SubjectException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        // Only the exception message is logged, not the stack trace; the whole exception goes to
        // ErrorInfo together with the HTTP method and the full request URL.
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
