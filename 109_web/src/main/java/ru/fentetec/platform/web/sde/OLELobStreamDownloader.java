/*
 * Streams a LOB attribute of one object into the HTTP response. It opens the LOB through the
 * business API to get a handle and its type, and checks that type with the loader a subclass
 * supplies. It then reads fixed-size chunks and writes their bytes until a short chunk arrives,
 * closing the handle at the end. All three identifiers must be set before download runs.
 */
package ru.fentetec.platform.web.sde;

import java.io.IOException;
import java.math.BigDecimal;
import java.sql.SQLException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.business.runtime.IBusinessAPI;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.util.BusinessAPI;

/**
 * Загружатель Lob-объекта-атрибута для целей вывода в поток HTTP-ответа.
 */
public abstract class OLELobStreamDownloader implements IStreamDownloader {
    private static final ILogger LOG = Logger.getLogger(OLELobStreamDownloader.class);
    /**
     * Размер блока чтения данных из Lob-объекта.
     * При превышении данного размера данные получаются несколькими итерациями.
     * Константа для Oracle: 127*256. TODO а для других БД?
     */
    private static final int ORACLE_LOB_DATA_SIZE_LIMIT = 127 * 256;

    protected final String classId;
    protected final String requisiteName;
    protected final String objectId;

    protected OLELobStreamDownloader(String classId, String requisiteName, String objectId) {
        this.classId = classId;
        this.requisiteName = requisiteName;
        this.objectId = objectId;
    }

    public void download(HttpServletRequest request, HttpServletResponse response) throws Exception {
        if (classId != null && requisiteName != null && objectId != null) {
            lobStreamDownload(request, response);
            return;
        }
        throw new ApplicationException("Не заданы необходимые параметры запроса.");
    }

    private void lobStreamDownload(HttpServletRequest request, HttpServletResponse response) throws SQLException, IOException, ApplicationException {
        IBusinessAPI.Container<String> objType = new IBusinessAPI.Container<>();
        BigDecimal handle = getHandle(objType);
        // A handle equal to zero is treated as a failed open; a null handle is not caught here and
        // goes on to the loader.
        if (handle != null && handle.intValue() == 0) { // Ошибка чтения LOB записи.
            throw new ApplicationException("Ошибка чтения LOB записи.");
        } else {
            ILobLoader loader = getLoader();

            try {
                if (loader.isTypeCorrect(objType.getValue())) {
                    long offset = 1, amount = ORACLE_LOB_DATA_SIZE_LIMIT;
                    ServletOutputStream outputStream = response.getOutputStream();
                    // A chunk shorter than the limit ends the loop: with 32512 units per call, a
                    // 65024-unit LOB takes three calls, and the last one returns 0.
                    while (amount == ORACLE_LOB_DATA_SIZE_LIMIT) {
                        ILobObjectChunk lobChunk = loader.loadLobData(handle, offset, ORACLE_LOB_DATA_SIZE_LIMIT);
                        amount = lobChunk.length();
                        // The content type is chosen once, from the first chunk's bytes, before
                        // anything is written to the stream.
                        if (offset == 1) {
                            response.setContentType(loader.getAttachmentMimeType(lobChunk.getBytes()));
                        }
                        if (amount > 0) {
                            outputStream.write(lobChunk.getBytes());
                        }
                        // Offset advances by the loader's reported length, so it is counted in
                        // whatever unit that length uses.
                        offset = offset + amount;
                    }
                } else {
                    throw new ApplicationException("Ошибка чтения LOB записи.");
                }
            } catch (IOException e) {
                LOG.error("LOBLoad.IOException", e);
                throw new ApplicationException("Ошибка чтения LOB записи.", e);

            } finally {
                // Closes the handle on every path through the try, including the type-mismatch and
                // wrapped I/O errors.
                closeOle(handle);
            }
        }
    }

    /**
     * Only this call can fill objType, and the type check reads it afterwards.
     */
    protected BigDecimal getHandle(IBusinessAPI.Container<String> objType) {
        return BusinessAPI.get().nav_open_ole(objectId, classId, requisiteName, objType, 0);
    }

    protected void closeOle(BigDecimal handle) {
        BusinessAPI.get().nav_close_ole(handle);
    }

    protected abstract ILobLoader getLoader();
}
