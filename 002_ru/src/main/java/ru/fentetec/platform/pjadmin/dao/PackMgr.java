/*
 * Acts as a front for package data operations and picks its backend once, at construction. If the
 * standalone connection reports ownership it uses OptMgrDao, otherwise SysInfoDao, and both work
 * over the same connection. Every method forwards to that backend unchanged, except checkValue,
 * which passes defOnly only to the owner backend.
 */
package ru.fentetec.platform.pjadmin.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import ru.fentetec.platform.licensing.tools.WrapClass;
import ru.fentetec.platform.pjadmin.connection.StandaloneConnection;

public class PackMgr {

    /** Соединение с БД */
    private final Connection connection;
    private IPackMgr packMgrDao;
    /**
     * Fixed at construction; it decides both the backend type and which checkValue overload is
     * called.
     */
    private boolean isOwner;

    public PackMgr() {
        connection = StandaloneConnection.get().getConnection();
        isOwner = StandaloneConnection.get().isOwner();
        if (isOwner)
            packMgrDao = new OptMgrDao(connection);
        else
            packMgrDao = new SysInfoDao(connection);
    }

    public Connection getConnection() {
        return connection;
    }

    public int openData(String packName) throws SQLException {
        return packMgrDao.openData(packName);
    }

    public int openData(String packName, IPackMgr.DBMS_LOB openMode) throws SQLException {
        return packMgrDao.openData(packName, openMode);
    }

    /**
     * The backend returns an Integer that is unboxed here, so a null result would raise
     * NullPointerException.
     */
    public int closeData(int recNo, boolean commitFlag) throws SQLException {
        return packMgrDao.closeData(recNo, commitFlag);
    }

    public int getDataSize(int recNo) throws SQLException {
        return packMgrDao.getDataSize(recNo);
    }

    public int readData(int packSize, WrapClass retBuf) throws SQLException {
        return packMgrDao.readData(packSize, retBuf);
    }

    public void clearCache() throws SQLException {
        packMgrDao.clearCache();
    }

    public void setData(String packKey, String packType, String packName, Date startDate, Date endDate) throws SQLException {
        packMgrDao.setData(packKey, packType, packName, startDate, endDate);
    }

    public int clearData(int packSize) throws SQLException {
        return packMgrDao.clearData(packSize);
    }

    public int writeData(int recNo, byte[] buf, int packSize) throws SQLException {
        return packMgrDao.writeData(recNo, buf, packSize);
    }

    public String checkValue(String key, boolean reCache, boolean defOnly) throws SQLException {
        // Example: with isOwner false, checkValue(k, true, true) becomes checkValue(k, true), so
        // defOnly is ignored.
        return isOwner ? packMgrDao.checkValue(key, reCache, defOnly) : packMgrDao.checkValue(key, reCache);
    }
}
