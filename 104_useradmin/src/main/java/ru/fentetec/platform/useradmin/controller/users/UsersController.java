/*
 * Serves collections of users: full lists, paged and searched lists for several selection screens,
 * bulk recreation of Oracle users and a streamed bulk rebuild of report synonyms. The four paged
 * endpoints all forward the same six query parameters (page, size, searchFields, searchText,
 * sortBy, orderType) to a matching UserService method. listByPage also builds a UserFilter, and
 * the copy-rights variants add an id. The synonym rebuild hands its work to the injected
 * ThreadPoolTaskExecutor and writes progress lines into a ResponseBodyEmitter, so the request
 * thread returns while users are processed one at a time. A UserException thrown by a handler
 * method becomes a 400 with ErrorInfo.
 */
package ru.fentetec.platform.useradmin.controller.users;

import com.google.common.base.Strings;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.controller.subject.RecreateMode;
import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.UserFilter;
import ru.fentetec.platform.useradmin.model.subject.user.Users;
import ru.fentetec.platform.useradmin.model.subject.user.details.RecreatingUsersInformation;
import ru.fentetec.platform.useradmin.service.user.UserService;
import ru.fentetec.platform.useradmin.service.user.exception.UserException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/users")
@RequiredArgsConstructor
@Slf4j
public class UsersController {

    private final UserService userService;

    /**
     * Runs the report-synonym rebuild off the request thread, so that one long loop does not hold
     * a servlet thread.
     */
    private final ThreadPoolTaskExecutor asyncExecutor;

    @GetMapping
    public ResponseEntity<Collection<User>> list() throws UserException {
        return ResponseEntity.ok(userService.list());
    }

    @GetMapping("/list4license")
    public ResponseEntity<Collection<User>> list4License() throws UserException {
        return ResponseEntity.ok(userService.list4License());
    }

    /**
     * The six paging and search parameters are required, so Spring rejects a request missing any
     * of them before this method runs; lock_status and roles are optional.
     */
    @GetMapping("/list")
    public ResponseEntity<Users> listByPage(
            @RequestParam(value = "page") Integer page,
            @RequestParam(value = "size") Integer size,
            @RequestParam(value = "searchFields") Set<String> searchFields,
            @RequestParam(value = "searchText") String searchText,
            @RequestParam(value = "sortBy") String sortBy,
            @RequestParam(value = "orderType") String orderType,
            @RequestParam(required = false, value = "lock_status") Set<String> lockStatus,
            @RequestParam(required = false, value = "roles") Set<String> roles
            ) throws UserException {
        UserFilter filter = new UserFilter();
        // A missing lock_status or roles becomes an empty set, so the filter never holds null for
        // either; for example ?roles=A with no lock_status gives lockStatus {} and roles {A}.
        filter.setLockStatus(lockStatus == null ? Collections.emptySet() : lockStatus);
        filter.setRoles(roles == null ? Collections.emptySet() : roles);

        return ResponseEntity.ok(userService.listByPage(page, size, searchFields, searchText, sortBy, orderType, filter));
    }

    @GetMapping("/listForCopyRightsByPage")
    public ResponseEntity<Users> listsForCopyRightsByPage(
            @RequestParam(value = "page") Integer page,
            @RequestParam(value = "size") Integer size,
            @RequestParam(value = "searchFields") Set<String> searchFields,
            @RequestParam(value = "searchText") String searchText,
            @RequestParam(value = "sortBy") String sortBy,
            @RequestParam(value = "orderType") String orderType,
            @RequestParam @AutoDecodeParam String id
    ) throws UserException {
        // Same paging inputs as listByPage, plus the id parameter passed last to the service; no
        // lock or role filter applies here.
        return ResponseEntity.ok(userService.listForCopyRightsByPage(page, size, searchFields, searchText,
                sortBy, orderType, id));
    }

    @GetMapping("/listForCopyRightsAndGroupsByPage")
    public ResponseEntity<Users> listForCopyRightsAndGroupsByPage(
            @RequestParam(value = "page") Integer page,
            @RequestParam(value = "size") Integer size,
            @RequestParam(value = "searchFields") Set<String> searchFields,
            @RequestParam(value = "searchText") String searchText,
            @RequestParam(value = "sortBy") String sortBy,
            @RequestParam(value = "orderType") String orderType,
            @RequestParam @AutoDecodeParam String id
    ) throws UserException {
        return ResponseEntity.ok(userService.listForCopyRightsAndGroupsByPage(
                page, size, searchFields, searchText, sortBy, orderType, id));
    }

    @GetMapping("/listForJoinGroupByPage")
    public ResponseEntity<Users> listForJoinGroupByPage(
            @RequestParam(value = "page") Integer page,
            @RequestParam(value = "size") Integer size,
            @RequestParam(value = "searchFields") Set<String> searchFields,
            @RequestParam(value = "searchText") String searchText,
            @RequestParam(value = "sortBy") String sortBy,
            @RequestParam(value = "orderType") String orderType
    ) throws UserException {
        return ResponseEntity.ok(userService.listForJoinGroupByPage(
                page, size, searchFields, searchText, sortBy, orderType));
    }

    @PostMapping("/recreateAll")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<RecreatingUsersInformation> recreateAllOracleUsers() throws UserException {
        // Runs synchronously on the request thread and returns the service's
        // RecreatingUsersInformation as the body, unlike the streamed synonym rebuild below.
        return ResponseEntity.ok(userService.recreateAllOracleUsers());
    }

    @PostMapping("/recreate-reports-synonyms")
    public ResponseEntity<ResponseBodyEmitter> recreatePerortsSynonyms(@RequestParam boolean revokeUnused,
                                            @RequestParam boolean absolutelyAvailable,
                                            @RequestParam RecreateMode recreateMode,
                                            @RequestParam(required = false) List<String> users) {

        // The emitter goes back to Spring before anything is written; the executor thread then
        // writes to it and ends it through complete or, for any Exception, completeWithError.
        final ResponseBodyEmitter emitter = new ResponseBodyEmitter();

        asyncExecutor.execute(() -> {
            try {

                List<String> usersToRecreate = users;

                // In ALL mode the users parameter is ignored and the list comes from
                // getUsersToRecreateReportSynonyms; in any other mode the given users list is used
                // and may be null.
                if (recreateMode == RecreateMode.ALL) {
                    usersToRecreate = userService.getUsersToRecreateReportSynonyms();
                }

                // A null or empty list skips the TOTAL line and the per-user lines, so the client
                // receives only END.
                if (usersToRecreate != null && !usersToRecreate.isEmpty()) {
                    emitter.send("TOTAL: " + usersToRecreate.size() + "\r\n");
                    for (String userShortName : usersToRecreate) {
                        String recreateResult = userService.recreateReportSynonyms(
                                userShortName, revokeUnused, absolutelyAvailable);

                        // A non-empty result string counts as a failure, and null or empty as
                        // success. Example: users [a, b], where a returns "" and b returns a
                        // message, produce TOTAL: 2, SUCCESS: a, FAIL: b, END, each line ending in
                        // CRLF.
                        if (!Strings.isNullOrEmpty(recreateResult)) {
                            emitter.send("FAIL: " + userShortName + "\r\n");
                        } else {
                            emitter.send("SUCCESS: " + userShortName + "\r\n");
                        }
                    }
                }
                emitter.send("END" + "\r\n");
                emitter.complete();
            } catch (Exception ex) {
                // Any exception, including one from send, ends the stream with that error instead
                // of END; users handled before it have already been reported.
                emitter.completeWithError(ex);
            }

        });

        // The 200 status is set here before any work is done, so a later failure shows only as an
        // error completion with no END line.
        return new ResponseEntity<>(emitter, HttpStatus.OK);
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(UserException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
