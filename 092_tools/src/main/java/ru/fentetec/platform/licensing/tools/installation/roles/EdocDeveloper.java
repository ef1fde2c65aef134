package ru.fentetec.platform.licensing.tools.installation.roles;

import ru.fentetec.platform.licensing.tools.installation.Signer;

/**
 * Реализация сущности Организация-разработчик РЭД лицензиат. Принимает
 * электронные лицензии на получение опции ЭД
 */
public class EdocDeveloper extends CommonDeveloper {

    /**
     * Copies the signer's name, company and certificate subject and issuer into this role.
     */
    public EdocDeveloper(Signer licentiate) {
        super();

        setName(licentiate.getName());
        setCompany(licentiate.getCompany());

        getCert().setSubject(licentiate.getCert().getSubject());
        getCert().setIssuer(licentiate.getCert().getIssuer());
    }
}
