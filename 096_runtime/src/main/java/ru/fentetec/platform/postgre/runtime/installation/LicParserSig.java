package ru.fentetec.platform.postgre.runtime.installation;

import ru.fentetec.platform.licensing.tools.license.AbstractLicParserSig;

/**
 * Парсер опций подписанных лицензий
 */
public class LicParserSig extends AbstractLicParserSig {
	/**
	 * Разбирать ли опции всех менеджеров
	 */
	protected boolean isParseAllManager() {
		// Options are parsed for all managers, not a subset.
		return true;
	}

	/**
	 * получить ID установки
	 */
	protected String getInstallationId() {
		// No installation ID is supplied to the parser.
		return null;
	}
}
