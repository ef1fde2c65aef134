package ru.fentetec.platform.business.runtime;

import java.sql.Connection;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.core.runtime.RuntimeListener;

/**
 * Базовая реализация listener для активной транзакции и подключения к БД.
 *
 */
@SuppressWarnings("unused")
public class RuntimeListenerImpl extends RuntimeListener {

    /**
     * Asks BusinessDAO for its current connection on every call. Nothing is cached here.
     */
    @Override
    public Connection onGetConnection() {
        return BusinessDAO.get().getCurrentConnection();
    }

}
