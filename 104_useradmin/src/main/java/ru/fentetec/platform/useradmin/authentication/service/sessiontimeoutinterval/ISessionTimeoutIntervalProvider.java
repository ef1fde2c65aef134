package ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval;

public interface ISessionTimeoutIntervalProvider {

    /**
     * Возвращает время жизни сессии неактивного пользователя.
     *
     * @return время в секундах
     */
    int getInterval();

    /**
     * Возвращает предустановленное дефолтное время жизни сессии
     *
     * @return время в секундах
     */
    default int getDefaultInterval() {
        // One hour, that is 60 * 60 = 3600 seconds.
        return 60 * 60;
    }
}
