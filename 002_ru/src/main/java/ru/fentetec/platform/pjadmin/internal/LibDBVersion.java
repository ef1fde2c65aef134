/*
 * Holds flags about the installed component version and the database release in one lazily created
 * shared instance. The flags stay false until libInitialize runs; the no-argument form reads only
 * the component version, while libInitialize(true) reads the database release first. Each reader
 * fetches a version string through InstInfoDao, logs any SQLException, and compares the result
 * against fixed thresholds with Lib.text2Version.
 */
package ru.fentetec.platform.pjadmin.internal;

import java.sql.SQLException;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.Lib;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.pjadmin.dao.InstInfoDao;

/**
 * Библиотека для работы с версией компонентов
 */
public class LibDBVersion {

    public boolean bVer;
    public boolean bVer66;
    public boolean bVer66_0_1;

    public boolean bDBVer;
    public boolean bDBVer11202;

    private static LibDBVersion instance = null;

    private LibDBVersion() {
    }

    /**
     * метод получения объекта класса
     *
     * @return объект
     */
    public static LibDBVersion get() {
        if (instance == null) {
            instance = new LibDBVersion();
        }
        return instance;
    }


    public void libInitialize() {
        libInitialize(false);
    }

    public void libInitialize(boolean initDBVersion) {
        // The boolean is boxed here, so this is true only when the caller passes true.
        if (Boolean.TRUE.equals(initDBVersion)) {
            initOracleDBVersions();
        }
        initVersion(); // проверка версии компонента
    }


    /**
     * Проверка версии компонента
     */
    private void initVersion() {
        // проверка версии компонента
        String ver = null;
        try {
            ver = new InstInfoDao().getVersion();
        } catch (SQLException e) {
            Log.get().write(e.getMessage(), e, Level.ERROR);
        }
        // When the query fails or returns nothing, ver stays null or empty and bVer is false.
        bVer = ((ver != null) && (!ver.isEmpty()));
        bVer66 = Lib.text2Version(ver).isGreaterOrEquals(Lib.text2Version("6.6.0.0"));
        bVer66_0_1 = Lib.text2Version(ver).isGreaterOrEquals(Lib.text2Version("6.6.0.1"));
    }

    /**
     * Проверка версии БД
     */
    private void initOracleDBVersions() {
        //   проверка версии БД
        String ver = null;
        try {
            ver = new InstInfoDao().getDBRelease();
        } catch (SQLException e) {
            Log.get().write(e.getMessage(), e, Level.ERROR);
        }
        // bDBVer is true only when a non-empty release string was read.
        bDBVer = ((ver != null) && (!ver.isEmpty()));
        bDBVer11202 = Lib.text2Version(ver).isGreaterOrEquals(Lib.text2Version("11.2.0.2.0"));
    }
}
