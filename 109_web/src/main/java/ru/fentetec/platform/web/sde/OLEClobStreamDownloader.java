package ru.fentetec.platform.web.sde;

/**
 * Загружатель Lob-объекта-атрибута для целей вывода в поток HTTP-ответа.
 */
public class OLEClobStreamDownloader extends OLELobStreamDownloader {
    public OLEClobStreamDownloader(String classId, String requisiteName, String objectId) {
        super(classId, requisiteName, objectId);
    }

    protected ILobLoader getLoader() {
        return new ClobLoader();
    }
}
