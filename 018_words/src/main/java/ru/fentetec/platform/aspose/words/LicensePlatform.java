/*
 * Applies an Aspose.Words license from a fixed classpath resource.
 */
package ru.fentetec.platform.aspose.words;

import com.aspose.words.License;

import java.io.InputStream;

public class LicensePlatform {

    private static final String ASPOSE_LICENSE_LIC = "licenses/aspose/Aspose.Words.lic";
    private License currentLicense;

    public LicensePlatform() {
        currentLicense = new License();
    }

    public void checkLicense() throws Exception {
        // getResourceAsStream returns null when the resource is not on the classpath, and that
        // null is passed straight to setLicense.
        InputStream is = getClass().getClassLoader().getResourceAsStream(ASPOSE_LICENSE_LIC);
        currentLicense.setLicense(is);
    }
}
