package ru.fentetec.platform.business.runtime.test.framework;

import ru.fentetec.platform.business.runtime.dao.BusinessDAO;

/**
 * DAO тестового контекста (DB): работает с бизнес-базой данных,
 * на тех же настройках, что и BusinessDAO ("dao.business.database-unit").
 */
public class TestDAO extends BusinessDAO {

    private static TestDAO instance = new TestDAO();

    public static TestDAO get() {
        return instance;
    }

    protected TestDAO() {
        super();
    }
}
