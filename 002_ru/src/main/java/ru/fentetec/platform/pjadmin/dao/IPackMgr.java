/*
 * Declares the package data operations that PackMgr forwards to, with OptMgrDao or SysInfoDao as
 * the implementation chosen for each connection.
 */
package ru.fentetec.platform.pjadmin.dao;

import java.sql.SQLException;
import java.util.Date;

import ru.fentetec.platform.licensing.tools.WrapClass;

public interface IPackMgr {

    /**
     * Each constant holds, in value, the text of an open mode constant from Oracle's DBMS_LOB
     * package, selectable as an openData mode.
     */
    enum DBMS_LOB {
        LOB_READONLY("dbms_lob.lob_readonly"), LOB_READWRITE("dbms_lob.lob_readwrite");

        public final String value;

        DBMS_LOB(String value) {
            this.value = value;
        }
    }

    int openData(String packName) throws SQLException;

    int openData(String packName, DBMS_LOB openMode) throws SQLException;

    Integer closeData(int recNo, boolean commitFlag) throws SQLException;

    int getDataSize(int recNo) throws SQLException;

    int readData(int packSize, WrapClass<byte[]> retBuf) throws SQLException;

    void clearCache() throws SQLException;

    void setData(String packKey, String packType, String packName, Date startDate, Date endDate) throws SQLException;

    int clearData(int packSize) throws SQLException;

    int writeData(int recNo, byte[] retBuf, int packSize) throws SQLException;

    String checkValue(String key, boolean reCache, boolean defOnly) throws SQLException;

    /**
     * PackMgr calls this two-argument form for a non-owner connection and the three-argument form
     * otherwise.
     */
    String checkValue(String key, boolean reCache) throws SQLException;
}
