package ru.fentetec.platform.postgre.runtime.installation;

import ru.fentetec.platform.licensing.tools.installation.certificate.Certificate;
import ru.fentetec.platform.licensing.tools.license.AbstractModLic;

/**
 * Проверка лицензий контейнера
 */
public class ModLic extends AbstractModLic {

	private static final Long RESULT_OK = 1L;
	private static final Long RESULT_NOT_FOUND = 0L;

	/**
	 * The signer's certificate must be one of the executors the container knows (ExecutorIds).
	 */
	@Override
	protected Long checkIds(Certificate certificate) {
		return ExecutorIds.findeCertInGUL(certificate) ? RESULT_OK : RESULT_NOT_FOUND;
	}
}
