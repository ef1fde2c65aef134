/*
 * Offers two rights operations over REST: a synchronous copy of rights from one subject to
 * another, and a rebuild of report rights for many subjects. The rebuild streams progress lines to
 * the client. It hands its loop to the shared ThreadPoolTaskExecutor and returns a
 * ResponseBodyEmitter at once, so the worker thread writes the results while the request stays
 * open.
 */
package ru.fentetec.platform.useradmin.controller.subject;

import com.google.common.base.Strings;

import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.model.rights.details.DebugInformation;
import ru.fentetec.platform.useradmin.model.subject.SubjectRightsCopyOptions;
import ru.fentetec.platform.useradmin.service.rights.RightsService;
import ru.fentetec.platform.useradmin.service.rights.exception.RightsException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@Slf4j
@RestController
@RequestMapping("/rest/api/v1/subject/rights")
@AllArgsConstructor
public class SubjectRightsController {
    private final RightsService rightsService;
    /**
     * Runs the rebuild loop off the request thread; each rebuild request holds one task from this
     * pool for its whole run.
     */
    private final ThreadPoolTaskExecutor asyncExecutor;


    /**
     * Source and destination ids are required, while the destination domain and network name may
     * be absent and are then passed on as null. The copy options come from the JSON body, and the
     * service's DebugInformation is returned as is.
     */
    @PutMapping("/copy")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<DebugInformation> copyRights(@RequestParam @AutoDecodeParam String sourceSubjectId,
                                                       @RequestParam @AutoDecodeParam String destSubjectId,
                                                       @RequestParam(required = false) String destSubjectDomain,
                                                       @RequestParam(required = false) String destSubjectNetworkName,
                                                       @RequestBody SubjectRightsCopyOptions subjectRightsCopyOptions) throws RightsException {
        return ResponseEntity.ok(rightsService.copyRights(sourceSubjectId, destSubjectId, destSubjectDomain, destSubjectNetworkName, subjectRightsCopyOptions));
    }

    /**
     * The three boolean flags go unchanged to every per-subject rebuild call. With SELECTED, the
     * optional subjects list is used as given; with ALL, it is ignored and the service supplies
     * the list.
     */
    @PostMapping("/recreate/reports")
    public ResponseEntity<ResponseBodyEmitter> recreateReportRights(@RequestParam boolean revokeUnusedRights,
                                                                    @RequestParam boolean absolutelyAvailable,
                                                                    @RequestParam boolean inclusiveGroups,
                                                                    @RequestParam RecreateMode recreateMode,
                                                                    @RequestParam(required = false) List<String> subjects) throws RightsException {
        ResponseBodyEmitter emitter = new ResponseBodyEmitter();
        // Errors inside the task, whether from the service or from sending, end the stream through
        // completeWithError. They never reach the local exception handler, because they happen on
        // another thread.
        asyncExecutor.execute(() -> {
            try {
                List<String> subjectsToRecreateRights = subjects;
                if (RecreateMode.ALL.equals(recreateMode)) {
                    subjectsToRecreateRights = rightsService.getSubjectsToRecreateReportRights();
                }
                // A missing or empty list sends only END, with no TOTAL line.
                if (subjectsToRecreateRights != null && !subjectsToRecreateRights.isEmpty()) {
                    // For two subjects a and b, where only b's rebuild reports information, the
                    // stream reads TOTAL: 2, SUCCESS: a, FAIL: b, END, with each line ended by
                    // CRLF.
                    emitter.send("TOTAL: " + subjectsToRecreateRights.size() + "\r\n");
                    for (String subjectId : subjectsToRecreateRights) {
                        DebugInformation recreateResult = rightsService.recreateReportRightsForSubject(subjectId, revokeUnusedRights, absolutelyAvailable, inclusiveGroups);
                        // The information array is joined with no separator, so any non-empty
                        // entry marks the subject as failed; an empty array, or one holding only
                        // empty strings, gives SUCCESS.
                        String recreateResultInfo = Arrays.stream(recreateResult.getInformation()).reduce("", String::concat);
                        if (!Strings.isNullOrEmpty(recreateResultInfo)) {
                            emitter.send("FAIL: " + subjectId + "\r\n");
                        } else {
                            emitter.send("SUCCESS: " + subjectId + "\r\n");
                        }
                    }
                }
                emitter.send("END\r\n");
                emitter.complete();
            } catch (Exception ex) {
                emitter.completeWithError(ex);
            }
        });
        return new ResponseEntity<>(emitter, HttpStatus.OK);
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(RightsException.class)
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
