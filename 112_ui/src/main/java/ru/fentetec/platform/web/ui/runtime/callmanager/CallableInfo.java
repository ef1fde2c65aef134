package ru.fentetec.platform.web.ui.runtime.callmanager;

/**
 * Информация вызываемом методе (вызываемой операции)
 */
public class CallableInfo {

    /**
     * Идентификатор класса метода
     */
    private final String classID;

    /**
     * Короткое имя метода
     */
    private final String shortName;


    /**
     * Инициализация экземпляра информации о вызываемом методе
     *
     * @param classID      Идентификатор класса метода
     * @param shortName    Короткое имя метода
     */
    public CallableInfo(String classID, String shortName) {
        // Stored without checks; CallManager compares them by exact equals against the callee's
        // class ID and callable short name.
        this.classID = classID;
        this.shortName = shortName;
    }


    public String getClassID() {
        return classID;
    }

    public String getShortName() {
        return shortName;
    }
}
