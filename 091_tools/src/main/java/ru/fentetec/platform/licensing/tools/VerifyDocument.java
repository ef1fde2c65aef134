/*
 * Checks that a license document's embedded certificates verify against at least one certificate
 * file bundled as a class-path resource. The constructor fixes which bundled set is allowed: main
 * and manager files only, or those plus the others. Unless main-only is forced, that choice comes
 * from the user's domain. check tries each allowed file in turn, stops at the first that verifies
 * and rethrows the last failure if none does; checkIgnoreLocal skips the bundled files.
 */
package ru.fentetec.platform.licensing.tools;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.w3c.dom.Document;

import ru.fentetec.platform.licensing.tools.crypto.CryptoManager;
import ru.fentetec.platform.licensing.tools.system.SystemUserInfo;

public class VerifyDocument {
	
	/**
	 * Resource names loaded through LicenseValidatorSingle's class loader; main files come first
	 * in every list, so they are tried first.
	 */
	private static final String[] MAIN_CERTIFICATE_PATH = { 
			"main1_101124.cer",
			"main2_101124.cer"
	};

	private static final String[] MANAGER_CERTIFICATE_PATH = { 
			"manager01.cer",
			"manager02.cer",
			"manager03.cer",
			"manager04.cer",
			"manager05.cer",
			"manager06.cer",
			"manager07.cer",
			"manager08.cer",
			"manager09.cer",
			"manager10.cer",
			"manager11.cer",
			"manager12.cer",
			"manager13.cer",
			"manager14.cer",
			"manager15.cer"
	};

	private static final String[] OTHER_CERTIFICATE_PATHS = { 
		"test_110124.cer",
		"test_090125.cer" 
		};
	
	/**
	 * Matched against the user's domain after it is upper-cased.
	 */
	private static final List<String> CFT_DOMAIN = Arrays.asList("FTC", "CFT");
	
	/**
	 * Passed unchanged to every verification call made by compare.
	 */
	private final boolean ignoreExpired;
	private final boolean useMainCertOnly; 

	/**
	 * Takes the certificate set from the user's domain and does not ignore expiry.
	 */
	public VerifyDocument() {
		this(false, false);
	}

	public VerifyDocument(boolean ignoreExpired, boolean useMainCertOnly) {
		this.ignoreExpired = ignoreExpired;
		// Определяем домен пользователя и на основе этого выбираем набор сертификатов
		if(!useMainCertOnly) { 
			String userDomain = new SystemUserInfo().getUserDomain();
			if (userDomain != null && CFT_DOMAIN.contains(userDomain.toUpperCase()) ) {
				// Допускаем все сертификаты из ресурсов, включая тестовые. 
				this.useMainCertOnly = false;
			}else {
				// Допускаем только основные и менеджерские сертификаты из ресурсов. 
				this.useMainCertOnly = true;
			}
		}
		else {
			 this.useMainCertOnly = useMainCertOnly;
		}
	}
	
	public void check(Certificate[] certificates) throws Exception {
		compare(certificates, this.useMainCertOnly ? getCertificateMainAndManagerPaths() : getCertificatePaths());
	}

	public void check(Document document) throws Exception {
		Certificate[] certificates = CryptoManager.getCertificates(document);
		check(certificates);
	}
	
	public Certificate  checkIgnoreLocal(Document document) throws Exception {
		Certificate[] certificates = CryptoManager.getCertificates(document);
		// Returns whatever CryptoManager gives for the certificates alone, with no comparison to
		// bundled files.
		return CryptoManager.verifyDocumentAndCertificate(certificates);
	}

	private void compare(Certificate[] certificates, String[] certificatePaths) throws Exception {
		if (certificatePaths == null || certificatePaths.length == 0) {
			throw new RuntimeException(Messages.LicenseValidator_cert_not_exist);
		}

		for (int i = 0; i < certificatePaths.length; i++) {
			try {
				// Returns at the first file that verifies. Failures, including a missing resource,
				// are dropped except on the last entry; with 17 paths, only the seventeenth's
				// exception is rethrown.
				CryptoManager.verifyDocumentAndCertificate(certificates, getCertificateContent(certificatePaths[i]), this.ignoreExpired);
				return;
			} catch (Exception e) {
				if (i == certificatePaths.length - 1) {
					throw e;
				}
			}
		}
	}
	
	private byte[] getCertificateContent(String certificatePath) throws IOException {
		// The name is resolved from the class-path root, and a missing resource throws with the
		// open_res_error message.
		InputStream certStream = LicenseValidatorSingle.class.getClassLoader().getResourceAsStream(certificatePath);
		if (certStream == null) {
			throw new RuntimeException(String.format(Messages.LicenseValidator_open_res_error, certificatePath));
		}
		return IOUtils.toByteArray(certStream);
	}
	
	private String[] getCertificatePaths() {
		// The order is main, then manager, then the other files, which sets the order compare
		// tries them in.
		return ArrayUtils.addAll(getCertificateMainAndManagerPaths(), OTHER_CERTIFICATE_PATHS);
	}
	
	private String[] getCertificateMainAndManagerPaths() {
		return ArrayUtils.addAll(MAIN_CERTIFICATE_PATH, MANAGER_CERTIFICATE_PATH);
	}
}
