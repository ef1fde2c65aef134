package ru.fentetec.platform.licensing.tools.installation.roles;

import ru.fentetec.platform.licensing.tools.installation.Signer;

/**
 * Реализация сущности Авторизованный исполнитель — лицензиат. Принимает
 * электронные лицензии на получение технологической лицензии.
 */
public class Configurator extends CommonDeveloper {

	/**
	 * Copies the signer's name, company and certificate subject and issuer into this role's own
	 * certificate. The signer's certificate object itself is not kept.
	 */
	public Configurator(Signer licentiate) {
		super();

		setName(licentiate.getName());
		setCompany(licentiate.getCompany());

		// Only the subject and issuer are copied, because they are the fields used to identify who
		// issued a certificate.
		getCert().setSubject(licentiate.getCert().getSubject());
		getCert().setIssuer(licentiate.getCert().getIssuer());
	}

}
