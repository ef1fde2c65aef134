/*
 * Supplies LicSignedData as the signed-data type that the shared signed license file reader
 * creates.
 */
package ru.fentetec.platform.postgre.runtime.installation;

import ru.fentetec.platform.licensing.tools.license.AbstractLicFileReaderSig;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;

public class LicFileReaderSig extends AbstractLicFileReaderSig {

    @Override
    protected AbstractLicenseSignedData createLicenseSignedData() {
        return new LicSignedData();
    }
}
