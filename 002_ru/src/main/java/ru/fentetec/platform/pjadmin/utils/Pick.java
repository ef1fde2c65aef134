/*
 * Fetches the core version from InstInfoDao; a SQLException is written to the log, and the method
 * then falls through to its empty-string result.
 */
package ru.fentetec.platform.pjadmin.utils;

import java.sql.SQLException;

import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.dao.InstInfoDao;

public class Pick {

    /**
     * Версия ядра; при ошибке чтения возвращается пустая строка
     */
    public static String getCoreVersion() {
        try {
            return new InstInfoDao().getVersion();
        } catch (SQLException e) {
            Log.get().write(e);
        }

        return "";
    }

}
