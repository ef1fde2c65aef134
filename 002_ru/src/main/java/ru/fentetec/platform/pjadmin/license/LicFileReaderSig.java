/*
 * Supplies this package's LicSignedData to the shared file-based signed license reader through its
 * createLicenseSignedData hook.
 */
package ru.fentetec.platform.pjadmin.license;

import ru.fentetec.platform.licensing.tools.license.AbstractLicFileReaderSig;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;

public class LicFileReaderSig extends AbstractLicFileReaderSig {

    public LicFileReaderSig() {
    }

    @Override
    protected AbstractLicenseSignedData createLicenseSignedData() {
        return new LicSignedData();
    }
}
