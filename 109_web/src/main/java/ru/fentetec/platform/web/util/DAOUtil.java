/*
 * Gives callers the DAO from a business DAO provider that is looked up once at class load; each
 * get() asks the provider again for its DAO.
 */
package ru.fentetec.platform.web.util;

import ru.fentetec.platform.business.runtime.dao.IBusinessDAOProvider;
import ru.fentetec.platform.core.dao.DAO;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

/**
 * Получить доступ к методам для работы с БД.
 */
public class DAOUtil {

    private static final IBusinessDAOProvider BDAO_PROVIDER = ServiceUtils.lookup(IBusinessDAOProvider.class);

    public static DAO get() {
        return BDAO_PROVIDER.get();
    }
}
