/*
 * Maps single-user administration onto UserService and UserTextViewService: the user's lifecycle,
 * its lock and password state, and bulk import of data from text or an uploaded .grp file.
 * Endpoints that address a user by key read it from the id request parameter marked
 * @AutoDecodeParam, while edit takes the whole User from the body. Apart from the extension check
 * in upload, the handlers only delegate and shape the response. Failures reach the client as
 * checked exceptions, which the two local handlers turn into ErrorInfo bodies: UserException as
 * 400 and UserRoleException as 409.
 */
package ru.fentetec.platform.useradmin.controller.user;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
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
import org.springframework.web.multipart.MultipartFile;

import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.model.subject.TextView;
import ru.fentetec.platform.useradmin.model.subject.details.MainInformation;
import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.LockInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.PasswordInformation;
import ru.fentetec.platform.useradmin.service.user.UserService;
import ru.fentetec.platform.useradmin.service.user.UserTextViewService;
import ru.fentetec.platform.useradmin.service.user.exception.UserDataException;
import ru.fentetec.platform.useradmin.service.user.exception.UserException;
import ru.fentetec.platform.useradmin.service.user.exception.UserRoleException;
import ru.fentetec.platform.useradmin.web.AutoDecodeParam;

@RestController
@RequestMapping("rest/api/v1/user")
@RequiredArgsConstructor
@Slf4j
public class UserController {

    private final UserService userService;

    private final UserTextViewService userTextViewService;

    @GetMapping
    public ResponseEntity<User> get(@RequestParam @AutoDecodeParam String id) throws UserException {
        User result = userService.get(id);
        // A null from userService.get is treated as no such user and answered with 404 and an
        // empty body; any other value is returned as 200 JSON.
        if (result == null) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok(result);
    }

    @PostMapping
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> create(@RequestBody MainInformation mainInformation) throws UserException, UserRoleException {
        userService.create(mainInformation);
        return ResponseEntity.ok().build();
    }

    @PutMapping
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<User> edit(@RequestBody User user) throws UserException, UserRoleException {
        userService.edit(user);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> delete(@RequestParam @AutoDecodeParam String id) throws UserException {
        userService.delete(id);
        return ResponseEntity.ok().build();
    }


    @PutMapping("/recreate")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> recreateOracleUser(@RequestParam @AutoDecodeParam String id) throws UserException {
        // Rebuilds the Oracle user for the one id given; recreateAllOracleUsers in UsersController
        // does the same for every user in one call.
        userService.recreateOracleUser(id);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/lock")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> lockUser(@RequestParam @AutoDecodeParam String id,
                                         @RequestBody LockInformation lockInfo) throws UserException {
        // The LockInformation body is passed unchanged to the service, and unlock below takes the
        // same body type.
        userService.lock(id, lockInfo);
        return ResponseEntity.ok().build();
    }

    @PostMapping("/unlock")
    @ResponseStatus(HttpStatus.CREATED)
    public ResponseEntity<Void> unlockUser(@RequestParam @AutoDecodeParam String id,
                                           @RequestBody LockInformation lockInfo) throws UserException {
        userService.unlock(id, lockInfo);
        return ResponseEntity.ok().build();
    }

    @PutMapping("/password")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> changePassword(@RequestParam @AutoDecodeParam String id,
                                               @RequestBody PasswordInformation passwordInfo) throws UserException {
        // Changing the password is a PUT with a PasswordInformation body, while a DELETE on the
        // same path expires the password for id and takes no body.
        userService.changePassword(id, passwordInfo);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/password")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> expirePassword(@RequestParam @AutoDecodeParam String id) throws UserException {
        userService.expirePassword(id);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/textview")
    public ResponseEntity<TextView> getTextView(@RequestParam @AutoDecodeParam String id) throws UserDataException{
        // Reading the text view goes through UserTextViewService.getList, but saving it goes back
        // through UserService.upload in editTextView.
        return ResponseEntity.ok(userTextViewService.getList(id));
    }

    @PostMapping("/textview")
    public ResponseEntity<String> editTextView(@RequestParam @AutoDecodeParam String id,
                                               @RequestBody TextView textView) throws UserDataException {
        // The edited text is turned into bytes with the platform default charset
        // (String.getBytes()) and passed as a stream to the three-argument upload along with the
        // user id and true.
        try (InputStream contentStream = new ByteArrayInputStream(textView.getContent().getBytes())) {
            return ResponseEntity.ok(userService.upload(id, contentStream, true));
        }catch (IOException ex) {
            throw new UserDataException(ex.getMessage(), ex);
        }
    }

    @PostMapping("/upload")
    public ResponseEntity<String> upload(MultipartFile file, boolean replaceRights) throws UserDataException {
        String fileName = file.getOriginalFilename();
        // Only the text after the last dot is compared, ignoring case: "rights.GRP" passes, while
        // "rights.grp.bak" and a name with no dot are rejected with UserDataException.
        if(fileName.contains(".") && fileName.substring(fileName.lastIndexOf(".")).equalsIgnoreCase(".grp")) {

            InputStream is;
            try {
                is = file.getInputStream();
                // Unlike editTextView, this two-argument upload gets no user id, only the part's
                // stream and the replaceRights flag.
                return ResponseEntity.ok(userService.upload(is, replaceRights));
            } catch (IOException e) {
                throw new UserDataException(e.getMessage(), e);
            }

        } else {
            throw new UserDataException("Расширение файла не совпадает '.grp'");
        }
    }


    /**
     * Covers UserException thrown by this controller's endpoints, answering 400 with an ErrorInfo
     * built from the method, the URL and the exception.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(UserException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
            log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

    /**
     * UserRoleException, which create and edit declare, gets 409 instead of 400.
     */
    @ResponseStatus(HttpStatus.CONFLICT)
    @ExceptionHandler(UserRoleException.class)
    @ResponseBody
    ErrorInfo handleBadRoleAssignmentRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
