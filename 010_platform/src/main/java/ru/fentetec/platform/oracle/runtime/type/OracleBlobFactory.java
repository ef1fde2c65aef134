/*
 * Puts Oracle driver BLOB values behind the platform's Blob.Factory and Blob.Locator interfaces.
 * The factory decides whether it can handle a connection or LOB object, and creates empty BLOBs or
 * temporary BLOBs that last for the session. It wraps a driver BLOB in an inner locator that
 * passes each operation straight to that BLOB. When open, close or truncate fails with one of a
 * few chosen driver error codes, the locator throws a typed platform exception instead; every
 * other SQLException passes through unchanged.
 */
package ru.fentetec.platform.oracle.runtime.type;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.sql.BLOB;

import ru.fentetec.platform.core.runtime.exception.CanNotUpdateReadOnlyLOBException;
import ru.fentetec.platform.core.runtime.exception.CannotOpenLOBinReadWriteModeWithoutTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBalreadyOpenedInTheSameTransactionException;
import ru.fentetec.platform.core.runtime.exception.LOBlocatorsCannotSpanTransactionsException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.RowContainingLOBvalueIsNotLockedException;
import ru.fentetec.platform.core.runtime.exception.UnopenedFileException;
import ru.fentetec.platform.core.runtime.type.Blob;

public class OracleBlobFactory implements Blob.Factory {
  /**
   * A connection is accepted only if it unwraps to an OracleConnection. Any other object must
   * already be a driver BLOB, so a java.sql.Blob from a different driver is refused.
   */
  public boolean isSuitableFor(Object obj) {
    if (obj instanceof Connection) {
      return unwrapConnection((Connection)obj) != null;
    } 
    return obj instanceof BLOB;
  }

  /**
   * The class is non-static so that getFactory can return the enclosing factory. Its only state is
   * the wrapped driver BLOB, which is set once in the constructor.
   */
  private class OracleBlobLocator implements Blob.Locator {
    /**
     * Error codes compared with SQLException.getErrorCode to choose which platform exception to
     * throw.
     */
    private static final int ORA_22289 = 22289;
    private static final int ORA_22292 = 22292;
    private static final int ORA_22293 = 22293;
    private static final int ORA_22294 = 22294;
    private static final int ORA_22920 = 22920;
    private static final int ORA_22990 = 22990;

    private BLOB nativeBlob;

    public OracleBlobLocator(BLOB blob) {
      nativeBlob = blob;
    }

    public Blob.Factory getFactory() {
      return OracleBlobFactory.this;
    }

    public void open(Blob.Mode mode) throws SQLException {
      try {
        // READ_WRITE maps to the driver's read-write mode; any other value, including null, opens
        // the BLOB read-only.
        nativeBlob.open(mode == Blob.Mode.READ_WRITE ? BLOB.MODE_READWRITE : BLOB.MODE_READONLY);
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
        nativeBlob.close();
      }
      catch (SQLException e) {
        switch (e.getErrorCode()) {
        case ORA_22289:
          throw new UnopenedFileException(); // нельзя закрыть LOB, т.к. он не открыт
        default:
          throw e;
        }
      }
    }

    public boolean isOpen() throws SQLException {
      return nativeBlob.isOpen();
    }

    public boolean isEmpty() throws SQLException {
      return nativeBlob.isEmptyLob();
    }

    public boolean isTemporary() throws SQLException {
      return nativeBlob.isTemporary();
    }

    public byte[] getBytes() throws SQLException {
      // The whole BLOB is read in one call, so a length above Integer.MAX_VALUE is refused rather
      // than cast to int. A zero length returns a new empty array without asking the driver for
      // bytes.
      long dlina = 0;
      long nachalo = 1; // позиции в LOB начинаются с 1
      try {
        dlina = nativeBlob.length();
        if (dlina > Integer.MAX_VALUE) {
          throw new NotImplemented("Blob.getBytes " + dlina);
        }
        if (dlina == 0) {
          return new byte[0];
        }
        return nativeBlob.getBytes(nachalo,(int)dlina);
      } catch (SQLException ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new NotImplemented("Blob.getBytes " + ex.getMessage());
      }
    }

    public void setBytes(long position, byte[] buffer) throws SQLException {
      // Unlike truncate, errors here reach the caller as raw driver SQLExceptions.
      nativeBlob.setBytes(position, buffer);
    }
     
    public int getChunkSize() throws SQLException {
      return nativeBlob.getChunkSize();
    } 
 
    public void truncate(long length) throws SQLException {
      try {
        nativeBlob.truncate(length);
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
      return nativeBlob.length();
    }
 
    public java.sql.Blob getBlob() {
      return nativeBlob; 
    }
  }

  public Blob.Locator createLocator(java.sql.Blob blob) {
    // This returns null rather than throwing for null or any non-driver BLOB, so callers must
    // check the result.
    return blob instanceof BLOB ? new OracleBlobLocator((BLOB)blob) : null;
  }
 
  public java.sql.Blob createEmptyBlob() throws SQLException {
    return BLOB.getEmptyBLOB();
  }

  public java.sql.Blob createTemporaryBlob(Connection cn) throws SQLException {
    OracleConnection ocn = unwrapConnection(cn);
    if (ocn == null) {
      return null;
    }
    // The BLOB is created uncached with session duration, so it outlives the current call and
    // transaction.
    return BLOB.createTemporary(ocn, false, BLOB.DURATION_SESSION);
  }

  private OracleConnection unwrapConnection(Connection cn) {
    // Any SQLException from the check is swallowed and reported as null, which isSuitableFor turns
    // into false and createTemporaryBlob turns into a null result.
    try {
      if (!cn.isWrapperFor(OracleConnection.class)) {
        return null;
      } 
      return cn.unwrap(OracleConnection.class);
    } catch (SQLException e) {
      return null;
    }
  }
}
