/*
 * Serves license information under rest/api/v1/license by delegating to LicenseOptionsService. Any
 * LicenseException from these handlers propagates out of the handler methods, since this
 * controller declares no exception handler.
 */
package ru.fentetec.platform.useradmin.controller;

import lombok.RequiredArgsConstructor;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.authentication.transfer.LicenseSettings;
import ru.fentetec.platform.useradmin.model.license.LicenseOption;
import ru.fentetec.platform.useradmin.service.license.LicenseOptionsService;
import ru.fentetec.platform.useradmin.service.license.exception.LicenseException;

@RestController
@RequestMapping("rest/api/v1/license")
@RequiredArgsConstructor
public class LicenseController {

    private final LicenseOptionsService licenseOptionsService;

    @GetMapping("/settings")
    public ResponseEntity<LicenseSettings> getLicenseSettings() throws LicenseException {
        // A new LicenseSettings is built per request, and only the uauthExt flag is set from the
        // service; its other fields keep their defaults.
        LicenseSettings settings = new LicenseSettings();
        settings.setUauthExt(licenseOptionsService.isUauthExtLicense());
        return ResponseEntity.ok(settings);
    }

    @GetMapping("/option/{pid}")
    public ResponseEntity<LicenseOption> getLicenseOption(@PathVariable("pid") String pid) throws LicenseException {
        // The pid path segment goes to the service unchanged; if the service returns null,
        // ResponseEntity.ok yields a 200 with an empty body.
        final LicenseOption option = licenseOptionsService.getOption(pid);
        return ResponseEntity.ok(option);
    }

}
