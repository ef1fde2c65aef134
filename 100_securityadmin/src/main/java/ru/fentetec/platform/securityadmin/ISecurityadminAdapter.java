package ru.fentetec.platform.securityadmin;

import ru.fentetec.platform.securityadmin.dao.IMetadataDao;
import ru.fentetec.platform.securityadmin.dao.IUadmDao;
import ru.fentetec.platform.securityadmin.license.OptionManager;

/**
 * Набор администратора безопасности для одного сервера БД: secadmin, правила, загрузчик групп и
 * менеджер опций лицензии на общих DAO.
 */
public interface ISecurityadminAdapter {

    ISecadmin getSecadmin();

    IRules getRules();

    IUserGroupDeployer getUserGroupDeployer();

    OptionManager getOptionManager();

    void setUadmDao(IUadmDao uadmDao);

    void setMetadataDao(IMetadataDao metadataDao);
}
