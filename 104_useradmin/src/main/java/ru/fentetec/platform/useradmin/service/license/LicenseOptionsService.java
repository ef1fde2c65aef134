/*
 * Reads license option data from LicenseRepository and exposes it as a single boolean check and as
 * LicenseOption objects. Every repository call is wrapped so that a RepositoryException surfaces
 * as LicenseException, keeping the original message and cause. getOption makes three separate
 * repository lookups for the same pid (validity, value and limit). The result therefore comes from
 * three reads rather than one snapshot.
 */
package ru.fentetec.platform.useradmin.service.license;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Service;

import ru.fentetec.platform.useradmin.model.license.LicenseOption;
import ru.fentetec.platform.useradmin.orm.repository.LicenseRepository;
import ru.fentetec.platform.useradmin.orm.repository.exception.RepositoryException;
import ru.fentetec.platform.useradmin.service.license.exception.LicenseException;

@Service
@RequiredArgsConstructor
public class LicenseOptionsService {

    private static final String UAUTH_EXT = "UAUTH_EXT";

    private final LicenseRepository licenseRepository;

    public boolean isUauthExtLicense() throws LicenseException {
        try {
            return licenseRepository.isOptionEnabled(UAUTH_EXT);
        } catch (RepositoryException e) {
            throw new LicenseException(e.getMessage(), e);
        }
    }

    public LicenseOption getOption(final String pid) throws LicenseException {
        final LicenseOption option = new LicenseOption();
        option.setPid(pid);
        // The repository reports validity, so the invalid flag is stored as its negation.
        option.setInvalid(!checkValue(pid));
        option.setValue(getValue(pid));
        option.setLimit(getLimit(pid));
        return option;
    }

    private boolean checkValue(final String pid) throws LicenseException {
        try {
            return licenseRepository.checkValue(pid);
        } catch (RepositoryException e) {
            throw new LicenseException(e.getMessage(), e);
        }
    }

    private Integer getValue(final String pid) throws LicenseException {
        try {
            final String value = licenseRepository.getValue(pid);
            return Integer.parseInt(value);
        } catch (RepositoryException e) {
            throw new LicenseException(e.getMessage(), e);
        } catch (NumberFormatException e) {
            // A stored value that is null or not a decimal integer, such as "12a", yields null
            // instead of an exception, so getOption still returns an option.
            return null;
        }
    }

    private Integer getLimit(final String pid) throws LicenseException {
        try {
            final String value = licenseRepository.getLimit(pid);
            return Integer.parseInt(value);
        } catch (RepositoryException e) {
            throw new LicenseException(e.getMessage(), e);
        } catch (NumberFormatException e) {
            // Same fallback as getValue: an unparsable or null limit becomes null.
            return null;
        }
    }
}
