/*
 * Puts Oracle driver CLOB values behind the platform's Clob.Factory and Clob.Locator interfaces.
 * The factory accepts Oracle connections and driver CLOBs, and creates empty or session-long
 * temporary CLOBs. createLocator wraps a driver CLOB in an inner locator that passes each call on
 * to it. During open, close and truncate, chosen driver error codes become typed platform
 * exceptions. getString reads the whole value in int-sized pieces, because the driver's substring
 * call takes an int length.
 */
package ru.fentetec.platform.oracle.runtime.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.sql.CLOB;

import ru.fentetec.platform.core.runtime.exception.CanNotUpdateReadOnlyLOBException;
import ru.fentetec.platform.core.runtime.exception.CannotOpenLOBinReadWriteModeWithoutTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBalreadyOpenedInTheSameTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBlocatorsCannotSpanTransactionsException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.RowContainingLOBvalueIsNotLockedException;
import ru.fentetec.platform.core.runtime.exception.UnopenedFileException;
import ru.fentetec.platform.core.runtime.type.AbstractClob;
import ru.fentetec.platform.core.runtime.type.Clob;

public class OracleClobFactory implements Clob.Factory {
  /**
   * Connections must unwrap to an OracleConnection; any other object must be a driver CLOB.
   */
  public boolean isSuitableFor(Object obj) {
    if (obj instanceof Connection) {
      return unwrapConnection((Connection)obj) != null;
    } 
    return obj instanceof CLOB;
  }

  /**
   * The class is non-static so that getFactory can return the enclosing factory instance.
   */
  private class OracleClobLocator implements Clob.Locator {
    private static final int ORA_22289 = 22289;
    private static final int ORA_22292 = 22292;
    private static final int ORA_22293 = 22293;
    private static final int ORA_22294 = 22294;
    private static final int ORA_22920 = 22920;
    private static final int ORA_22990 = 22990;

    private CLOB nativeClob;

    public OracleClobLocator(CLOB clob) {
      nativeClob = clob;
    }

    public Clob.Factory getFactory() {
      return OracleClobFactory.this;
    }

    public void open(AbstractClob.Mode mode) throws SQLException {
      try {
        // Only READ_WRITE opens for writing; every other mode, including null, opens read-only.
        nativeClob.open(mode == AbstractClob.Mode.READ_WRITE ? CLOB.MODE_READWRITE : CLOB.MODE_READONLY);
      } catch (SQLException e) {
        switch (e.getErrorCode()) {
        case ORA_22292:
          throw new CannotOpenLOBinReadWriteModeWithoutTransactionException();
        case ORA_22293:
          throw new LOBalreadyOpenedInTheSameTransactionException();
        default:
          throw e;
        }
      }
    }

    public void close() throws SQLException {
      try {
        nativeClob.close();
      } catch (SQLException e) {
        switch (e.getErrorCode()) {
        case ORA_22289:
          throw new UnopenedFileException(); // нельзя закрыть LOB, т.к. он не открыт
        default:
          throw e;
        }
      }
    }

    public boolean isOpen() throws SQLException {
      return nativeClob.isOpen();
    }

    public boolean isEmpty() throws SQLException {
      return nativeClob.isEmptyLob();
    }

    public boolean isTemporary() throws SQLException {
      return nativeClob.isTemporary();
    }

    public String getString() throws SQLException {
      long dlina = 0;
      long nachalo = 1;    // позиции в LOB начинаются с 1
      String result = "";
      try {
        dlina = nativeClob.length();
        if (dlina > 0) {
          // The loop runs while the unread remainder is larger than an int. For a length of 5, the
          // check is 5-1+1=5, so the loop is skipped and getSubString(1,5) reads everything. For a
          // length of Integer.MAX_VALUE+10, one loop pass reads MAX_VALUE characters and moves
          // nachalo to MAX_VALUE+1. The final call then reads the last 10 characters.
          while (dlina - nachalo + 1 > Integer.MAX_VALUE) {
            result = result + nativeClob.getSubString(nachalo, Integer.MAX_VALUE);
            nachalo = nachalo + (long)Integer.MAX_VALUE;
          }
          result = result + nativeClob.getSubString(nachalo, (int) (dlina - nachalo + 1)); 
        }
        return result;
      } catch (SQLException ex) {
        throw ex;
      } catch (Throwable ex) {
        // Non-SQL failures become NotImplemented. Its message names extractStringFromLocator, not
        // getString.
        throw new NotImplemented("Clob.extractStringFromLocator " + ex.getMessage());
      }
    }
  
    public void setString(long position, String string) throws SQLException {
      // No error-code translation here; driver SQLExceptions reach the caller unchanged.
      nativeClob.setString(position, string);
    }
   
    public int getChunkSize() throws SQLException {
      return nativeClob.getChunkSize();
    } 
 
    public void truncate(long length) throws SQLException {
      try {
        nativeClob.truncate(length);
      } catch (SQLException e) {
        switch (e.getErrorCode()) {
        case ORA_22294:
          throw new CanNotUpdateReadOnlyLOBException();
        case ORA_22920:
          throw new RowContainingLOBvalueIsNotLockedException();
        case ORA_22990:
          throw new LOBlocatorsCannotSpanTransactionsException();
        default:
          throw e;
        }
      }
    }
                      
    public long length() throws SQLException {
      return nativeClob.length();
    }
 
    public java.sql.Clob getLob() {
      return nativeClob; 
    }
  }

  @Override
  public java.sql.Clob createEmptyLob() throws SQLException {
    // The empty CLOB comes from the driver without any connection, so it needs no database
    // session.
    return CLOB.getEmptyCLOB();
  }

  @Override
  public java.sql.Clob createTemporaryLob(Connection cn) throws SQLException {
    OracleConnection ocn = unwrapConnection(cn);
    if (ocn == null) {
      return null;
    }
    // This returns null for non-Oracle connections; otherwise the CLOB is created uncached and
    // lasts until the session ends.
    return CLOB.createTemporary(ocn, false, CLOB.DURATION_SESSION);
  }

  private OracleConnection unwrapConnection(Connection cn) {
    // Unwrap errors are swallowed as null so that callers only test for null.
    try {
      if (!cn.isWrapperFor(OracleConnection.class)) {
        return null;
      } 
      return cn.unwrap(OracleConnection.class);
    } catch (SQLException e) {
      return null;
    }
  }

  @Override
  public Clob.Locator createLocator(final java.sql.Clob lob) {
    // This returns null for null or for CLOBs from any other driver.
    return lob instanceof CLOB ? new OracleClobLocator((CLOB) lob) : null;
  }
}
