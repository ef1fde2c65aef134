/*
 * Exposes REST endpoints under rest/api/v1/profiles to list, read, create and delete named
 * profiles and to add, change or remove their properties, each by delegating to ProfileService. A
 * ProfileException or a validation ConstraintViolationException from these handlers is answered
 * with HTTP 400.
 */
package ru.fentetec.platform.useradmin.controller;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.validation.ConstraintViolationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.model.profile.Profile;
import ru.fentetec.platform.useradmin.model.profile.details.ProfileProperty;
import ru.fentetec.platform.useradmin.service.profile.ProfileService;
import ru.fentetec.platform.useradmin.service.profile.exception.ProfileException;

@RestController
@RequestMapping("rest/api/v1/profiles")
public class ProfileController {

    private static final Logger log = LoggerFactory.getLogger(ProfileController.class);
    private final ProfileService profileService;

    public ProfileController(final ProfileService profileService) {
        this.profileService = profileService;
    }

    @GetMapping
    public ResponseEntity<Collection<String>> list() throws ProfileException {
        return ResponseEntity.ok(profileService.list());
    }

    @GetMapping("/{profileName}")
    public ResponseEntity<Profile> get(final @PathVariable("profileName") String profileName) throws ProfileException {
        // A null result from the service means no such profile and is answered with 404 and no
        // body; otherwise the profile is returned with 200.
        final Profile profile = profileService.get(profileName);
        if (profile == null) {
            return ResponseEntity.notFound().build();
        }
        return ResponseEntity.ok(profile);
    }

    @PostMapping("/{profileName}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> create(final @PathVariable("profileName") String profileName) throws ProfileException {
        profileService.createProfile(profileName);
        return ResponseEntity.ok().build();
    }

    @DeleteMapping("/{profileName}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> delete(final @PathVariable("profileName") String profileName) throws ProfileException {
        profileService.removeProfile(profileName);
        return ResponseEntity.ok().build();
    }


    /**
     * Adds a property to a profile. Spring tells this create apart from the profile-level one by
     * the second path segment. The property itself comes from the JSON body and is passed with the
     * profile name to createProperty.
     */
    @PostMapping("/{profileName}/{propertyName}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> create(final @PathVariable("profileName") String profileName,
                                       final @PathVariable("propertyName") String propertyName,
                                       @RequestBody final ProfileProperty property) throws ProfileException {
        profileService.createProperty(profileName, property);
        return ResponseEntity.ok().build();
    }


    /**
     * Passes the property from the request body to editProperty for the profile named in the path.
     */
    @PutMapping("/{profileName}/{propertyName}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> edit(final @PathVariable("profileName") String profileName,
                                       final @PathVariable("propertyName") String propertyName,
                                       @RequestBody final ProfileProperty property) throws ProfileException {
        profileService.editProperty(profileName, property);
        return ResponseEntity.ok().build();
    }


    @DeleteMapping("/{profileName}/{propertyName}")
    @ResponseStatus(HttpStatus.OK)
    public ResponseEntity<Void> delete(final @PathVariable("profileName") String profileName,
                                       final @PathVariable("propertyName") String propertyName) throws ProfileException {
        profileService.removeProperty(profileName, propertyName);
        return ResponseEntity.ok().build();
    }


    /**
     * Listing ConstraintViolationException here makes failed bean validation also yield 400 with
     * an ErrorInfo body instead of a server error. In both cases only the exception message is
     * logged.
     */
    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler({ProfileException.class, ConstraintViolationException.class})
    @ResponseBody
    ErrorInfo handleBadRequest(final HttpServletRequest req, final Exception ex) {
        log.error(ex.getMessage());
        return new ErrorInfo(req.getMethod(), req.getRequestURL().toString(), ex);
    }

}
