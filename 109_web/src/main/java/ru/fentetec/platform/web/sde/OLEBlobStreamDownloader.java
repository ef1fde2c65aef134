package ru.fentetec.platform.web.sde;

/**
 * Загружает данные двоичного атрибута web-объекта для целей вывода в поток HTTP-ответа.
 */
public class OLEBlobStreamDownloader extends OLELobStreamDownloader {

    public OLEBlobStreamDownloader(String classId, String requisiteName, String objectId) {
        super(classId, requisiteName, objectId);
    }

    protected ILobLoader getLoader() {
        return new BlobLoader();
    }
}
