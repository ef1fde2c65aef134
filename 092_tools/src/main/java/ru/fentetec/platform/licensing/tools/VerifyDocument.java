/*
 * Checks that the certificates embedded in a license document verify against one of the
 * certificate resources bundled on the class path. The constructor picks the resource set once:
 * only the main list, or the main list followed by the other list when the user's domain is in
 * CFT_DOMAIN. compare tries each resource in order, stops at the first one for which
 * CryptoManager.verifyDocumentAndCertificate succeeds, and rethrows only the last failure.
 * checkIgnoreLocal skips the bundled resources and relies on CryptoManager alone.
 */
package ru.fentetec.platform.licensing.tools;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.w3c.dom.Document;

import ru.fentetec.platform.licensing.tools.crypto.CryptoManager;
import ru.fentetec.platform.licensing.tools.system.SystemUserInfo;

/**
 * Данный класс служит для проверки сертификатов.
 *
 */
public class VerifyDocument {

    /**
     * Class-path resource names; they are always tried before any entry of the other list.
     */
    private static final String[] MAIN_CERTIFICATE_PATH = { "main_241023.cer", "main1_101124.cer", "main2_101124.cer"};
    private static final String[] OTHER_CERTIFICATE_PATHS = { "test_110622.cer", "test_260523.cer", "test_080223.cer"};
 
    // список доменов, для которых кроме рабочих проверяются и тестовые сертификаты, остальным - только рабочие
    private static final List<String> CFT_DOMAIN = Arrays.asList("FTC", "CFT");

    /**
     * Passed on every comparison to CryptoManager, which decides how expired certificates are
     * handled.
     */
    private final boolean ignoreExpired;

    /**
     * Decided once in the constructor; when true, only the main list is compared.
     */
    private final boolean useMainCertOnly;

    public VerifyDocument() {
        this(false, false);
    }

    public VerifyDocument(boolean ignoreExpired, boolean useMainCertOnly) {
        this.ignoreExpired = ignoreExpired;

        // Passing true forces the main list. Passing false leaves the choice to the domain: "cft"
        // in any case matches after upper-casing and enables both lists, while a null or unlisted
        // domain falls back to main only.
        if (!useMainCertOnly) {
            String userDomain = new SystemUserInfo().getUserDomain();
            if (userDomain != null && CFT_DOMAIN.contains(userDomain.toUpperCase())) {
                this.useMainCertOnly = false;
            } else {
                this.useMainCertOnly = true;
            }
        } else {
            this.useMainCertOnly = useMainCertOnly;
        }
    }

    public void check(Certificate[] certificates) throws Exception {
        // Two-step entry point: first certificates are extracted from the document, then compared
        // against the chosen resource list.
        compare(certificates, useMainCertOnly ? MAIN_CERTIFICATE_PATH : getCertificatePaths());
    }

    public void check(Document document) throws Exception {
        Certificate[] certificates = CryptoManager.getCertificates(document);
        check(certificates);
    }

    /**
     * Проверяет сертификаты документа без сравнения с сертификатами из ресурсов.
     *
     * @param document
     *            документ с сертификатами для проверки
     * @return сертификат, прошедший проверку
     * @throws Exception
     *             Исключение в проверке.
     */
    public Certificate checkIgnoreLocal(Document document) throws Exception {
        Certificate[] certificates = CryptoManager.getCertificates(document);
        return CryptoManager.verifyDocumentAndCertificate(certificates);
    }

    private void compare(Certificate[] certificates, String[] certificatePaths) throws Exception {
        // An empty list fails at once with the "certificate not found" message instead of passing
        // silently.
        if (certificatePaths == null || certificatePaths.length == 0) {
            throw new RuntimeException(Messages.LicenseValidator_cert_not_exist);
        }

        // With three paths where the first fails and the second succeeds, the loop breaks with no
        // error. If all three fail, the third failure is thrown and the earlier two are discarded.
        for (int i = 0; i < certificatePaths.length; ++i) {
            try {
                CryptoManager.verifyDocumentAndCertificate(certificates, getCertificateContent(certificatePaths[i]),
                        ignoreExpired);
                break;
            } catch (Exception e) {
                if (i == certificatePaths.length - 1) {
                    // проброс ошибки от последней проверки
                    throw e;
                }
            }
        }
    }

    private byte[] getCertificateContent(String certificatePath) throws IOException {
        // The resource is looked up through LicenseValidatorSingle's class loader, so the
        // certificate files must be visible to it; a missing one fails with its path in the
        // message.
        InputStream certStream = LicenseValidatorSingle.class.getClassLoader().getResourceAsStream(certificatePath);
        if (certStream == null) {
            throw new RuntimeException(String.format(Messages.LicenseValidator_open_res_error, certificatePath));
        }
        return IOUtils.toByteArray(certStream);
    }

    private String[] getCertificatePaths() {
        // Concatenates the main list and then the other list, which keeps the main certificates
        // first in the trial order.
        return (String[]) ArrayUtils.addAll(MAIN_CERTIFICATE_PATH, OTHER_CERTIFICATE_PATHS);
    }

}
