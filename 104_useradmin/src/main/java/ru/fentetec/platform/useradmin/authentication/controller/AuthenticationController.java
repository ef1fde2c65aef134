/*
 * Exposes the REST endpoints under rest/api/v1/auth for logging in, logging out, reading the
 * current user and changing the password. Login builds a username/password token that carries the
 * caller's database connection settings, authenticates it through the authentication service and
 * returns a freshly created token string. Details reads the user from the security context already
 * populated for the request, and logout works from the current session id. A failed password
 * change is turned into a 400 response with an ErrorInfo body by the local exception handler.
 */
package ru.fentetec.platform.useradmin.authentication.controller;

import com.google.common.base.Strings;

import java.util.Objects;

import javax.servlet.http.HttpServletRequest;

import lombok.AllArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.context.request.RequestContextHolder;

import ru.fentetec.platform.useradmin.authentication.ChangePasswordDetails;
import ru.fentetec.platform.useradmin.authentication.service.ChangePasswordException;
import ru.fentetec.platform.useradmin.authentication.service.IAuthenticationService;
import ru.fentetec.platform.useradmin.authentication.service.IChangePasswordService;
import ru.fentetec.platform.useradmin.authentication.transfer.AuthenticationDetails;
import ru.fentetec.platform.useradmin.authentication.transfer.AuthenticationRequest;
import ru.fentetec.platform.useradmin.authentication.transfer.AuthenticationResponse;
import ru.fentetec.platform.useradmin.authentication.userdetails.IUserInfo;
import ru.fentetec.platform.useradmin.authentication.userdetails.OsUserInfoImpl;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoImpl;
import ru.fentetec.platform.useradmin.authentication.userdetails.UseradminUserDetails;
import ru.fentetec.platform.useradmin.controller.ErrorInfo;
import ru.fentetec.platform.useradmin.orm.configuration.properties.ConnectionConfigurationProperties;
import ru.fentetec.platform.useradmin.service.connection.UserDatabaseContextService;

@RestController
@AllArgsConstructor
@RequestMapping("rest/api/v1/auth")
public class AuthenticationController {
    private static final Logger log = LoggerFactory.getLogger(AuthenticationController.class);
    private final IAuthenticationService authenticationService;
    private final IChangePasswordService changePasswordService;
    private final UserDatabaseContextService userDatabaseContextService;

    /**
     * Login does three things in order: it records the connection settings, authenticates, then
     * issues a token from the authenticated result. Any AuthenticationException from the service
     * propagates out of this method.
     */
    @PostMapping
    public ResponseEntity<AuthenticationResponse> authenticate(@RequestBody AuthenticationRequest request) throws AuthenticationException {
        log.info("Authenticate user '{}'", request.getUsername());
        UsernamePasswordAuthenticationToken authenticationToken = new UsernamePasswordAuthenticationToken(request.getUsername(), request.getPassword());
        // Every field of the connection settings comes from the request body: server becomes the
        // URL and owner becomes the schema, next to the same username and password that go into
        // the token.
        ConnectionConfigurationProperties properties = new ConnectionConfigurationProperties();
        properties.setUsername(request.getUsername());
        properties.setPassword(request.getPassword());
        properties.setUrl(request.getServer());
        properties.setSchema(request.getOwner());
        // The settings travel with the token as its details, so the authentication service can
        // read them from the token itself.
        authenticationToken.setDetails(properties);
        // This call comes before authenticate, so the user database context already holds this
        // request's settings while authentication runs.
        userDatabaseContextService.setConnectionConfigurationProperties(properties);
        Authentication authentication = authenticationService.authenticate(authenticationToken);
        // The token is built from the Authentication the service returned, not from the
        // unauthenticated request token.
        String token = authenticationService.createToken(authentication);
        return ResponseEntity.ok(new AuthenticationResponse(token));
    }

    @PostMapping("/logout")
    public ResponseEntity<Void> logout() {
        // Logout is keyed only by the current session id; the first argument is passed as null.
        String sessionId = RequestContextHolder.currentRequestAttributes().getSessionId();
        authenticationService.logout(null, sessionId);
        return ResponseEntity.ok().build();
    }

    @GetMapping("/details")
    public ResponseEntity<AuthenticationDetails> getAuthenticationDetails() {
        AuthenticationDetails details = new AuthenticationDetails();
        Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
        // The authenticated principal must be UseradminUserDetails, or the cast throws
        // ClassCastException.
        UseradminUserDetails userDetails = (UseradminUserDetails) authentication.getPrincipal();
        String osUser = userDetails.getOsUser();
        String osDomain = userDetails.getOsDomain();
        IUserInfo userInfo;
        // The OS-user variant is used only when both OS fields are non-empty; for example, an OS
        // user with an empty domain still yields a plain UserInfoImpl.
        if (Strings.isNullOrEmpty(osUser) || Strings.isNullOrEmpty(osDomain)) {
            userInfo = new UserInfoImpl(userDetails.getUsername(), userDetails.getFullname(), userDetails.getDomainId());
        } else {
            userInfo = new OsUserInfoImpl(osUser, osDomain, userDetails.getUsername(), userDetails.getFullname(), userDetails.getDomainId());
        }
        details.setCurrentUser(userInfo);
        return ResponseEntity.ok(details);
    }

    @PostMapping("/password")
    public ResponseEntity<Void> changePassword(@RequestBody ChangePasswordDetails details) throws ChangePasswordException {
        // A null body fails here with NullPointerException before the password service is called.
        Objects.requireNonNull(details);
        changePasswordService.changePassword(details.getOldPassword(), details.getNewPassword());
        return ResponseEntity.ok().build();
    }

    /**
     * Only ChangePasswordException is mapped here: it becomes HTTP 400 with an ErrorInfo holding
     * the request method, the full request URL and the exception.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(ChangePasswordException.class)
    @ResponseBody
    ErrorInfo handleBadRequest(HttpServletRequest req, Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }
}
