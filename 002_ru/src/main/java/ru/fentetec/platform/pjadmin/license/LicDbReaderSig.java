/*
 * Reads signed license records stored as database LOBs and, in write mode, stores them back. read
 * walks the String IDs in the inherited source and has openDB copy each record's LOB into a
 * temporary file. That file's path is set on a fresh LicSignedData, which is then loaded; read
 * gathers the results and merges them into the caller's Classes only after the loop. openDB turns
 * off auto-commit on the Oracle connection from PackMgr, so the metadata and LOB writes share one
 * transaction that any failure rolls back, and restores auto-commit in its finally block. Failures
 * are reported through ModLicReader's reader error and a false return, not by exceptions.
 */
package ru.fentetec.platform.pjadmin.license;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Iterator;

import oracle.jdbc.OracleConnection;

import org.apache.log4j.Level;

import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.licensing.tools.license.AbstractLicenseSignedData;
import ru.fentetec.platform.licensing.tools.license.DataReaderMode;
import ru.fentetec.platform.licensing.tools.license.DataReaderReadMode;
import ru.fentetec.platform.licensing.tools.license.LicReaderSig;
import ru.fentetec.platform.licensing.tools.log.Log;
import ru.fentetec.platform.licensing.tools.log.LogLevel;
import ru.fentetec.platform.licensing.tools.util.Classes;
import ru.fentetec.platform.pjadmin.dao.IPackMgr;
import ru.fentetec.platform.pjadmin.dao.PackMgr;

public class LicDbReaderSig extends LicReaderSig {
    private final String MODULE_NAME = "LicDbReaderSig";

    /**
     * Supplies both the JDBC connection and the LOB handle operations (open, clear, write, read,
     * close) used by openDB.
     */
    private PackMgr mPackMgr = new PackMgr();

    /**
     * Write chunk size: a 70000-byte file goes out as 32000, 32000 and 6000 bytes.
     */
    private static final int DATA_BLOCK_SIZE = 32000;
    private static final String LIC_TEMP_EXT = ".TEMPLIC";

    public LicDbReaderSig() {
        super();
    }

    /**
     * Returns false for a null target or a null source. In Cancel_Read_All mode, the first ID
     * whose result is false ends the call with false and merges nothing. In other modes res is
     * reset for each ID, so the return value reflects only the last ID, while every earlier
     * success is still merged.
     */
    @Override
    public boolean read(Object data) {
        String subName = "IDataReader_Read";
        Log.get().writeFormat("Begin", MODULE_NAME, subName, LogLevel.CALL_STACK);
        try {
            if (data == null) {
                Log.get().writeFormat("Reader is nothing.", MODULE_NAME, subName, LogLevel.LICENSE);
                return false;
            }
            if (source == null) {
                Log.get().writeFormat("Reader source is nothing.", MODULE_NAME, subName, LogLevel.LICENSE);
                return false;
            }

            // Results are collected here first, so that an early return in Cancel_Read_All leaves
            // the caller's collection unchanged.
            Classes tmpData = new Classes();
            boolean res = false;

            // Each element is cast to String, so source must hold only String IDs or a
            // ClassCastException is thrown.
            Iterator iterator = source.iterator();
            while (iterator.hasNext()) {
                String dataId = (String) iterator.next();
                AbstractLicenseSignedData signedData = new LicSignedData();
                if (!DataReaderReadMode.Cancel_Read_All.equals(this.readMode)) {
                    res = false;
                }
                // do/while(false) lets a failed openDB break straight to the continue-or-abort
                // check below.
                do {
                    if (!openDB(signedData, dataId)) {
                        break;
                    }

                    if (signedData.load(this.checkPreviousXSDVersions)) {
                        // Read_All adds entries without a key; the other modes key by getDataId,
                        // and a false return from add is reported as a non-unique ID.
                        if (DataReaderReadMode.Read_All.equals(this.readMode)) {
                            res = tmpData.add(signedData);
                        } else {
                            res = tmpData.add(signedData, signedData.getDataId());
                            if (!res) {
                                ModLicReader.licensingReaderSetError("Эталон (" + signedData.getDataId() + ") неуникален.");
                            }
                        }
                    } else if (DataReaderReadMode.Cancel_Read_All.equals(this.readMode)) {
                        String lastError = ModLicReader.licensingReaderGetError();
                        // Keeps an earlier error by appending it after a newline; for example, a
                        // prior "X" becomes " \nX", and a null or empty one adds nothing.
                        lastError = (lastError != null && !lastError.isEmpty()) ? " \n" + lastError : "";
                        ModLicReader.licensingReaderSetError("Ошибка при проверке подписи эталона [" + dataId + "]." + lastError);
                    }
                } while (false);
                if (res || !DataReaderReadMode.Cancel_Read_All.equals(this.readMode)) {
                    continue;
                }
                return false;
            }

            // Merging happens only when the target is a Classes; for any other type the result is
            // still returned, but the loaded data is discarded.
            if (data instanceof Classes) {
                ((Classes) data).addAll(tmpData);
            }
            return res;
        } finally {
            Log.get().writeFormat("End", MODULE_NAME, subName, LogLevel.CALL_STACK);
        }
    }

    /**
     * Writing through the reader interface is unsupported: it always sets an error and returns
     * false.
     */
    @Override
    public boolean write(Object data) {
        ModLicReader.licensingReaderSetError("Метод LicDbReaderSig.write не реализован");
        return false;
    }

    public boolean openDB(AbstractLicenseSignedData signedData, String dataId) {
        return openDB(signedData, dataId, DataReaderMode.Read);
    }

    /**
     * Returns false for a null signedData or a null or empty dataId, before touching the database
     * and without setting an error. Write mode stores the metadata and optionally the file
     * contents. Any other mode copies the LOB into a temp file and points signedData at it.
     */
    public boolean openDB(AbstractLicenseSignedData signedData, String dataId, DataReaderMode mode) {
        String lastError = null;
        boolean res = true;

        if (signedData == null || dataId == null || dataId.isEmpty()) {
            return false;
        }

        // openHandle holds a handle that is still open, so that the finally block can close it
        // after an early return or an exception; it is set back to -1 just before each normal
        // close.
        OracleConnection oracleConnection = null;
        int openHandle = -1;
        Connection conn = mPackMgr.getConnection();
        try {
            // Uses unwrap when the connection wraps an OracleConnection, and otherwise casts the
            // connection from a second getConnection call directly.
            if (!conn.isWrapperFor(OracleConnection.class)) {
                oracleConnection = (OracleConnection) mPackMgr.getConnection();
            } else {
                oracleConnection = conn.unwrap(OracleConnection.class);
            }
        } catch (SQLException sqle) {
            // a failed unwrap leaves the connection unset
        }

        try {
            // Switching auto-commit off makes setData, clearing and every block write one
            // transaction, committed or rolled back as a whole.
            oracleConnection.setAutoCommit(false);

            if (DataReaderMode.Write.equals(mode)) {
                if (signedData.getDataType() == null || signedData.getDataType().isEmpty()) {
                    res = false;
                    ModLicReader.licensingReaderSetError("Тип эталона не определён.");
                    return res;
                }

                try {
                    // Metadata is saved before any LOB work; if it fails, res is false, so the
                    // finally block rolls back.
                    mPackMgr.setData(
                        dataId,
                        signedData.getDataType(),
                        signedData.getDescription(),
                        signedData.getValidFrom(),
                        signedData.getValidTo()
                    );
                } catch (Exception ex) {
                    res = false;
                    ModLicReader.licensingReaderSetError("Сохранение идентификатора эталона [" + dataId + "] неуспешно.");
                    return res;
                }

                // With no signed file path, only the metadata is written and there is no explicit
                // commit here; under JDBC, the setAutoCommit(true) call in finally commits the
                // open transaction.
                if (signedData.getSignedFile() != null && !signedData.getSignedFile().isEmpty()) {
                    int handle = mPackMgr.openData(dataId, IPackMgr.DBMS_LOB.LOB_READWRITE);
                    openHandle = handle;
                    if (handle == -1) {
                        res = false;
                        ModLicReader.licensingReaderSetError("Открытие эталона [" + dataId + "] для записи неуспешно.");
                        return res;
                    }

                    // The LOB is cleared before writing, and -1 from PackMgr means failure, as it
                    // does for openData and writeData.
                    if (mPackMgr.clearData(handle) == -1) {
                        res = false;
                        ModLicReader.licensingReaderSetError("Удаление эталона [" + dataId + "] неуспешно.");
                        return res;
                    }

                    byte[] fileData;
                    try {
                        // The whole file is read into memory before it is split into blocks.
                        fileData = Files.readAllBytes(Paths.get(signedData.getSignedFile()));
                    } catch (IOException ex) {
                        res = false;
                        ModLicReader.licensingReaderSetError("Сохранение эталона [" + dataId + "] неуспешно.");
                        return res;
                    }

                    boolean readMore = true;
                    int readcnt = 0;
                    int srcPos = 0;
                    int fileDataSize = fileData.length;
                    while (readMore) {
                        // Continues while at least readcnt+1 full blocks fit. For 70000 bytes:
                        // 70000/32000=2 writes 32000, 70000/64000=1 writes 32000, then
                        // 70000/96000=0 makes the last write 70000-64000=6000 and stops.
                        readMore = fileDataSize / ((readcnt + 1) * DATA_BLOCK_SIZE) > 0;
                        int readsize = readMore ? DATA_BLOCK_SIZE : fileDataSize - (readcnt * DATA_BLOCK_SIZE);

                        byte[] buf = new byte[readsize];
                        System.arraycopy(fileData, srcPos, buf, 0, readsize);

                        if (mPackMgr.writeData(handle, buf, readsize) == -1){
                            res = false;
                            ModLicReader.licensingReaderSetError("Сохранение эталона [" + dataId + "] неуспешно.");
                            return res;
                        }
                        srcPos += readsize;
                        readcnt++;
                    }
                    // The handle is cleared first, so that finally does not close it a second
                    // time.
                    openHandle = -1;
                    mPackMgr.closeData(handle, true);
                    oracleConnection.commit();
                }
            } else {
                int handle = mPackMgr.openData(dataId);
                openHandle = handle;
                if (handle == -1) {
                    res = false;
                    ModLicReader.licensingReaderSetError("Открытие эталона [" + dataId + "] для чтения неуспешно.");
                    return res;
                }

                if (mPackMgr.getDataSize(handle) > 0) {
                    // dataId is used as the temp file prefix; under File.createTempFile, a prefix
                    // shorter than three characters throws IllegalArgumentException, which the
                    // generic catch turns into a false result.
                    File tempFile = File.createTempFile(dataId, LIC_TEMP_EXT);
                    // The file lives until the JVM exits, so it stays readable for the later load.
                    tempFile.deleteOnExit();

                    WrapClass<byte[]> buf = new WrapClass<>();
                    // Appends each chunk that readData places in buf until it returns 0 or less;
                    // APPEND works because createTempFile has already created the file.
                    while (mPackMgr.readData(handle, buf) > 0) {
                        if (buf.getValue() != null) {
                            Files.write(tempFile.toPath(), buf.getValue(), StandardOpenOption.APPEND);
                        }
                    }
                    // Only a non-empty LOB sets the signed file path; an empty one leaves
                    // signedData unchanged, yet the method still returns true.
                    signedData.setSignedFile(tempFile.getPath());
                }

                openHandle = -1;
                mPackMgr.closeData(handle, false);
            }
        } catch (SQLException sqle) {
            // Rolls back at once and keeps the message for the combined error built in finally.
            res = false;
            try {
                oracleConnection.rollback();
            } catch (SQLException rollbackEx) {
                Log.get().write(rollbackEx);
            }
            lastError = sqle.getMessage();
        } catch (Exception ex) {
            res = false;
            lastError = ex.getMessage();
        } finally {
            // Closes a handle left open by an early return or an exception; a failure to close is
            // logged and not rethrown.
            if (openHandle != -1) {
                try {
                    mPackMgr.closeData(openHandle, false);
                } catch (Exception ex) {
                    Log.get().write(ex.getMessage(), Level.ERROR);
                }
            }
            // Every false result, including the early returns above, rolls back the whole
            // transaction.
            if (!res) {
                try {
                    oracleConnection.rollback();
                } catch (SQLException ex) {
                    Log.get().write(ex.getMessage(), Level.ERROR);
                }
            }
            try {
                oracleConnection.setAutoCommit(true);
            } catch (SQLException ex) {
                Log.get().write(ex.getMessage(), Level.ERROR);
            }

            // Only caught exceptions set lastError; early returns have already set their own
            // specific error.
            if (lastError != null) {
                ModLicReader.licensingReaderSetError("Ошибка при открытии эталона [" + dataId + "] для " + (DataReaderMode.Read.equals(mode) ? "чтения: \n" : "записи: \n") + lastError);
            }
        }
        return res;
    }
}
