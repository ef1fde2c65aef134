/*
 * Feeds LicenseValidatorSingle licence files and checks the status it returns, and that a refused
 * file leaves no licence on the validator.
 */
package ru.fentetec.platform.licensing.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

/**
 * Licence files signed with a key of our own: the changed one is refused for its signature, the
 * intact one because no bundled certificate vouches for its signer.
 */
public class LicenseValidatorSingleTest {

    /**
     * Resolves the name against this class's package; an absent resource makes getResource return
     * null and the call throw.
     */
    private static File resource(String name) throws Exception {
        return new File(LicenseValidatorSingleTest.class.getResource(name).toURI());
    }

    @Test
    public void aChangedLicenceIsRefusedForItsSignature() throws Exception {
        LicenseValidatorSingle validator = new LicenseValidatorSingle();
        LicenseStatus status = validator.getLicenseFileStatusAndSetLicInfo(resource("own-changed-licence.xml"));
        assertFalse(status.isValid());
        assertEquals(LicenseStatus.Status.BROKEN, status.getStatus());
        assertTrue(status.getStatusMessage(), status.getStatusMessage().contains("Invalid signature"));
        // A refused licence leaves getLicense null, so nothing from it can be used.
        assertNull(validator.getLicense());
    }

    @Test
    public void aLicenceOfAnUnknownSignerIsRefused() throws Exception {
        LicenseValidatorSingle validator = new LicenseValidatorSingle();
        LicenseStatus status = validator.getLicenseFileStatusAndSetLicInfo(resource("own-signed-licence.xml"));
        assertEquals(LicenseStatus.Status.BROKEN, status.getStatus());
        // Here the message must not blame the signature, since the refusal comes from the unknown
        // signer.
        assertFalse(status.getStatusMessage(), status.getStatusMessage().contains("Invalid signature"));
        assertNull(validator.getLicense());
    }

    @Test
    public void aMissingFileIsNotALicence() throws Exception {
        // A relative path resolved against the working directory; absence gives NOT_EXIST rather
        // than BROKEN.
        LicenseStatus status = new LicenseValidatorSingle().getLicenseFileStatusAndSetLicInfo(new File("no-such-licence"));
        assertEquals(LicenseStatus.Status.NOT_EXIST, status.getStatus());
    }
}
