/*
 * Puts Oracle driver NCLOB values behind the platform's NClob.Factory and NClob.Locator
 * interfaces, reusing the CLOB mode enum from AbstractClob. The factory accepts Oracle connections
 * and driver NCLOBs. It creates an empty NCLOB by copying the locator of the driver's empty CLOB,
 * and creates temporary LOBs in the national character form. The inner locator holds one driver
 * NCLOB and passes each call on to it. During open, close and truncate, chosen driver error codes
 * become typed platform exceptions. getString reads the value in int-sized pieces.
 */
package ru.fentetec.platform.oracle.runtime.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.jdbc.OraclePreparedStatement;
import oracle.sql.NCLOB;

import ru.fentetec.platform.core.runtime.exception.CanNotUpdateReadOnlyLOBException;
import ru.fentetec.platform.core.runtime.exception.CannotOpenLOBinReadWriteModeWithoutTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBalreadyOpenedInTheSameTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBlocatorsCannotSpanTransactionsException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.RowContainingLOBvalueIsNotLockedException;
import ru.fentetec.platform.core.runtime.exception.UnopenedFileException;
import ru.fentetec.platform.core.runtime.type.AbstractClob;
import ru.fentetec.platform.core.runtime.type.NClob;

public class OracleNClobFactory implements NClob.Factory {
  /**
   * A connection must unwrap to an OracleConnection. Other objects must be driver NCLOBs; a plain
   * CLOB is refused even though NCLOB extends it in the driver.
   */
  public boolean isSuitableFor(Object obj) {
    if (obj instanceof Connection) {
      return unwrapConnection((Connection)obj) != null;
    } 
    return obj instanceof NCLOB;
  }

  /**
   * The class is non-static so that getFactory can return the enclosing factory. The wrapped NCLOB
   * is fixed at construction.
   */
  private class OracleNClobLocator implements NClob.Locator {
    private static final int ORA_22289 = 22289;
    private static final int ORA_22292 = 22292;
    private static final int ORA_22293 = 22293;
    private static final int ORA_22294 = 22294;
    private static final int ORA_22920 = 22920;
    private static final int ORA_22990 = 22990;

    private NCLOB nativeNClob;

    public OracleNClobLocator(NCLOB nclob) {
      nativeNClob = nclob;
    }

    @Override
    public NClob.Factory getFactory() {
      return OracleNClobFactory.this;
    }

    @Override
    public void open(AbstractClob.Mode mode) throws SQLException {
      try {
        // READ_WRITE selects the driver's read-write mode; every other value, null included, opens
        // read-only.
        nativeNClob.open(mode == AbstractClob.Mode.READ_WRITE ? NCLOB.MODE_READWRITE : NCLOB.MODE_READONLY);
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

    @Override
    public void close() throws SQLException {
      try {
        nativeNClob.close();
      } catch (SQLException e) {
        switch (e.getErrorCode()) {
        case ORA_22289:
          throw new UnopenedFileException(); // нельзя закрыть LOB, т.к. он не открыт
        default:
          throw e;
        }
      }
    }

    @Override
    public boolean isOpen() throws SQLException {
      return nativeNClob.isOpen();
    }

    @Override
    public boolean isEmpty() throws SQLException {
      return nativeNClob.isEmptyLob();
    }

    @Override
    public boolean isTemporary() throws SQLException {
      return nativeNClob.isTemporary();
    }

    @Override
    public String getString() throws SQLException {
      // Substrings are read in pieces of at most Integer.MAX_VALUE characters, since getSubString
      // takes an int length. For a length of 2*MAX_VALUE+3, two loop passes read MAX_VALUE
      // characters each, leaving nachalo at 2*MAX_VALUE+1. The final read then takes 3 characters.
      // A zero length skips every read and returns the empty result.
      long dlina = 0;
      long nachalo = 1;    // позиции в LOB начинаются с 1
      String result = "";
      try {
        dlina = nativeNClob.length();
        if (dlina > 0) {
          while (dlina - nachalo + 1 > Integer.MAX_VALUE) {
            result = result + nativeNClob.getSubString(nachalo, Integer.MAX_VALUE);
            nachalo = nachalo + (long)Integer.MAX_VALUE;
          }
          result = result + nativeNClob.getSubString(nachalo, (int) (dlina - nachalo + 1)); 
        }
        return result;
      } catch (SQLException ex) {
        throw ex;
      } catch (Throwable ex) {
        // Non-SQL failures become NotImplemented, whose message reuses the Clob method name.
        throw new NotImplemented("Clob.extractStringFromLocator " + ex.getMessage());
      }
    }
  
    @Override
    public void setString(long position, String string) throws SQLException {
      // Driver SQLExceptions from writing are passed through without translation.
      nativeNClob.setString(position, string);
    }
   
    @Override
    public int getChunkSize() throws SQLException {
      return nativeNClob.getChunkSize();
    } 
 
    @Override
    public void truncate(long length) throws SQLException {
      try {
        nativeNClob.truncate(length);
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
                      
    @Override
    public long length() throws SQLException {
      return nativeNClob.length();
    }
 
    @Override
    public java.sql.NClob getLob() {
      return nativeNClob; 
    }
  }

  @Override
  public java.sql.NClob createEmptyLob() throws SQLException {
    // The driver makes an empty LOB only as a CLOB, so its locator is put into an NCLOB made
    // without a connection, as the driver makes that CLOB. It returns an empty LOB value, not
    // SQL NULL.
    NCLOB lob = new NCLOB() { };
    // The anonymous subclass only exists so the NCLOB can be created; the locator bytes are all
    // that carry the empty value.
    lob.setShareBytes(NCLOB.getEmptyCLOB().shareBytes());
    return lob;
  }

  @Override
  public java.sql.NClob createTemporaryLob(Connection cn) throws SQLException {
    // A connection that cannot be unwrapped makes this method return null instead of throwing.
    OracleConnection ocn = unwrapConnection(cn);
    if (ocn == null) {
      return null;
    }
    // The LOB is not cached and lives until the session ends. Only the national character form
    // makes the driver return an NCLOB; the result is cast because createTemporary is declared
    // with a CLOB result.
    return (java.sql.NClob) NCLOB.createTemporary(ocn, false, NCLOB.DURATION_SESSION, OraclePreparedStatement.FORM_NCHAR);
  }

  private OracleConnection unwrapConnection(Connection cn) {
    // Any SQLException from isWrapperFor or unwrap is swallowed and turned into null.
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
  public NClob.Locator createLocator(final java.sql.NClob lob) {
    // This returns null for null or for any NClob that is not a driver NCLOB.
    return lob instanceof NCLOB ? new OracleNClobLocator((NCLOB) lob) : null;
  }
}
