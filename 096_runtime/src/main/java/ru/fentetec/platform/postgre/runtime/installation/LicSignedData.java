package ru.fentetec.platform.postgre.runtime.installation;

import ru.fentetec.platform.licensing.tools.license.AbstractLicParserSig;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;

/**
 * Лицензия с подписью и сертификатом
 */
public class LicSignedData extends AbstractLicenseSignedData {
	/**
	 * Версию лицензии (2.6)
	 */
	protected String getLicenseVersion() {
		// The license format version reported for this package's signed data.
		return "2.6";
	}

	/**
	 * Создать парсер опций
	 */
	protected AbstractLicParserSig createLicParserSig() {
		return new LicParserSig();
	}
}
