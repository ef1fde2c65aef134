/*
 * Stores signed EDI documents in Oracle tables and reads them back, keeping the document bytes in
 * a BLOB column. saveDocument takes a docID from a sequence, writes the bytes into a temporary
 * BLOB, inserts the row with its signature and certificate fields, frees the temporary BLOB and
 * commits, all in one transaction. findDocument, getDocument and getDocumentAndExtInfo each borrow
 * a connection from the inherited data source ds and copy the BLOB into memory in 4096-byte
 * chunks. On an SQLException that isFatal accepts, every method closes ds before rethrowing, and
 * IOExceptions from the BLOB streams are rethrown as SQLException.
 */
package com.taltavia.appmod;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Collection;
import java.util.Vector;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.BLOB;

import org.apache.log4j.Category;

/**
 * Adds BLOB-based document storage on top of OraPooledDBAccessMgr, whose data source ds and
 * isFatal check every method here uses.
 */
public class Ora8PooledDBAccessMgr
        extends OraPooledDBAccessMgr {

    /**
     * Log4j category named after this class; debug entries trace each method's input and result.
     */
    private static Category syslog = Category.getInstance(Ora8PooledDBAccessMgr.class
            .getName());

    /**
     * Only delegates to the superclass constructor, which may throw SQLException.
     */
    public Ora8PooledDBAccessMgr() throws java.sql.SQLException {
        super();
    }

    /**
     * Sets the docID on p_document from the sequence before the insert, so the caller sees the new
     * ID once this returns; the finally block restores autocommit to true before handing the
     * connection back.
     */
    public void saveDocument(EDIDocument p_document)
            throws java.sql.SQLException {
        Connection lr_conn = null;
        PreparedStatement lr_stmt = null;
        CallableStatement lr_blobstmt = null;
        CallableStatement lr_stmt1 = null;

        if (syslog.isDebugEnabled()) {
            syslog.debug("saveDocument: <- " + p_document + ":");
        }

        try {

            lr_conn = this.ds.getConnection();
            // With autocommit off, the insert and the freeing of the temporary LOB become
            // permanent only at commit, and the catch block can undo them with rollback.
            lr_conn.setAutoCommit(false);
            String seqsql = "SELECT tblDocument_NUM_SEQ.nextval from dual";
            lr_stmt1 = lr_conn.prepareCall(seqsql);

            ResultSet rs = lr_stmt1.executeQuery();

            // If the sequence query returns no row, the document keeps whatever docID it already
            // had and that value is inserted.
            if (rs.next()) {
                p_document.setDocID(rs.getString(1));
            }

            // Create a Oracle BLOB and fill the data part with the provided
            // byte[] stream
            lr_blobstmt = lr_conn.prepareCall("{call DBMS_LOB.createTemporary(?,true)}");
            ((OracleCallableStatement)lr_blobstmt).setBlob(1, (Blob)null);
            // Registering the out parameter lets the driver return the locator of the LOB that
            // createTemporary makes.
            lr_blobstmt.registerOutParameter(1, Types.BLOB);
            lr_blobstmt.execute();

            // handle points at the temporary LOB; the bytes written through its output stream land
            // there before the insert binds it.
            BLOB handle = (BLOB)((OracleCallableStatement)lr_blobstmt).getBlob(1);
            OutputStream output = new BufferedOutputStream(handle.getBinaryOutputStream());

            byte[] bytef = p_document.getDocument();
            output.write(bytef);
            output.flush();
            // Closing the stream before the insert makes sure every buffered byte is in the LOB
            // when handle is bound as column 1.
            output.close();

            String lr_strQuery =
                    "INSERT INTO tblDocument (document, stan, signatureDate, signatureAlgorithm, signatureValue, insDate, status, certID, extInfo, docID) "
                    + "VALUES (?,?,?,?,?,?,?,?,?,?)";

            lr_stmt = lr_conn.prepareStatement(lr_strQuery);
            lr_stmt.setBlob(1, handle);
            lr_stmt.setString(2, p_document.getStan());
            // If no signature date is given, today's date is used.
            lr_stmt.setDate(3, p_document.getSignatureDate() != null
                    ? new java.sql.Date(p_document.getSignatureDate().getTime())
                    : new java.sql.Date(new java.util.Date().getTime()));
            lr_stmt.setString(4, p_document.getSignatureAlgorithm());
            lr_stmt.setString(5, p_document.getSignatureValue());
            // insDate is always the current time, whereas signatureDate falls back to it only when
            // the document has none.
            lr_stmt.setDate(6, new java.sql.Date(new java.util.Date().getTime()));
            lr_stmt.setInt(7, p_document.getStatus());
            // getCertificate must not return null here, or a NullPointerException is thrown before
            // the insert runs.
            lr_stmt.setInt(8, p_document.getCertificate().getCertID());
            String ext = p_document.getExtInfo();
            lr_stmt.setString(9, ext);
            // The docID bound here is the sequence value set at the start of the method.
            lr_stmt.setString(10, p_document.getDocID());
            lr_stmt.executeQuery();

            // The createTemporary statement is closed and the variable reused for freeTemporary,
            // so the finally block only has to close the latter.
            lr_blobstmt.close();
            lr_blobstmt = lr_conn.prepareCall("{call DBMS_LOB.freeTemporary(?)}");
            ((OracleCallableStatement)lr_blobstmt).setBlob(1, handle);
            lr_blobstmt.execute();

            // The commit comes after the temporary LOB is freed, so a failure in either step leads
            // to a rollback in the catch block.
            lr_conn.commit();

            syslog.debug("saveDocument: ->.");

        } catch (SQLException sqle) {
            // A fatal error closes the whole data source, not just this connection.
            if (isFatal(sqle)) {
                this.ds.close();
            }
            // Rollback failures are swallowed so that the original sqle is the exception the
            // caller sees.
            try {
                if (lr_conn != null) {
                    lr_conn.rollback();
                }
            } catch (SQLException sqle2) {
                // no action
            }
            throw sqle;
        } catch (IOException ioe) {
            // The IOException text is kept in the message, but it is not attached as the cause.
            throw new SQLException("Can't write to Blob:" + ioe);
        } finally {
            // The nested finally closes the connection even when closing one of the statements
            // throws.
            try {
                if (lr_stmt != null) {
                    lr_stmt.close();
                    lr_stmt = null;
                }
                if (lr_stmt1 != null) {
                    lr_stmt1.close();
                    lr_stmt1 = null;
                }
                if (lr_blobstmt != null) {
                    lr_blobstmt.close();
                    lr_blobstmt = null;
                }
            } finally {
                if (lr_conn != null) {
                    try {
                        // Autocommit is switched back on before close because the pooled
                        // connection is reused by later callers.
                        lr_conn.setAutoCommit(true);
                    } catch (SQLException ig) {
                    }
                    try {
                        lr_conn.close();
                    } catch (SQLException ig) {
                    }
                }
            }
        }
    }

    /**
     * Joins tblDocument with tblCertificate on certID and looks the row up by signature value; it
     * returns null when nothing matches, and if several rows match only the first is used.
     */
    public EDIDocument findDocument(String p_signature)
            throws java.sql.SQLException {
        Connection lr_conn = null;
        PreparedStatement lr_stmt = null;
        ResultSet lr_res = null;
        EDIDocument doc = null;

        if (syslog.isDebugEnabled()) {
            syslog.debug("findDocument: <- signatureValue=[" + p_signature + "]");
        }

        try {
            lr_conn = this.ds.getConnection();
            String lr_strQuery =
                    "SELECT D.document, D.docID, D.stan, D.signatureDate, D.signatureAlgorithm, D.signatureValue, D.insDate, D.status, D.certID, C.publicKey, C.serialNumber, C.validFrom, C.validTo, C.subjectName, C.issuerName, C.algorithmName, C.value, C.version, C.insDate, C.certificateRetrievalURL, D.extInfo, C.KEYALGORITHMNAME FROM tblDocument D, tblCertificate C "
                    + "WHERE (D.signatureValue = ? AND D.certID = C.certID )";

            lr_stmt = lr_conn.prepareStatement(lr_strQuery);
            lr_stmt.setString(1, p_signature);
            lr_res = lr_stmt.executeQuery();

            // ---- Read a Blob and put its contents into a byte stream
            ByteArrayOutputStream tmpBaos = new ByteArrayOutputStream(8192);
            if (lr_res.next()) {
                Blob inBlob = lr_res.getBlob(1);
                InputStream is = new BufferedInputStream(inBlob.getBinaryStream());
                byte[] data = new byte[4096];
                int cnt = 0;
                // read returns -1 at end of stream and may fill less than the whole array, so only
                // cnt bytes are written; a 10000-byte BLOB is copied as 4096, 4096 and 1808 bytes.
                while ((cnt = is.read(data)) != -1) {
                    tmpBaos.write(data, 0, cnt);
                }

                // The column indexes follow the SELECT list, with 21 (extInfo) passed last to
                // EDIDocument and 22 (key algorithm) last to AppCertificate; reordering the SELECT
                // means changing these numbers.
                doc = new EDIDocument(lr_res.getString(2),
                        tmpBaos.toByteArray(),
                        lr_res.getString(3),
                        lr_res.getDate(4),
                        lr_res.getString(5),
                        lr_res.getString(6),
                        lr_res.getDate(7),
                        lr_res.getInt(8),
                        new AppCertificate(lr_res.getInt(9), // certID
                        lr_res.getString(10), // publicKey
                        lr_res.getString(11), // serialNumber
                        lr_res.getDate(12), // validFrom
                        lr_res.getDate(13), // validTo
                        lr_res.getString(14), // subjectName
                        lr_res.getString(15), // issuerName
                        lr_res.getString(16), // algorithmName
                        lr_res.getString(17), // value
                        lr_res.getString(18), // version
                        lr_res.getDate(19), // insDate
                        lr_res.getString(20), // URL
                        lr_res.getString(22) // Key algorithm
                        ),
                        lr_res.getString(21));
            }
            // Only the local reference is cleared; closing the statement in the finally block also
            // closes its result set under JDBC rules.
            lr_res = null;

            if (syslog.isDebugEnabled()) {
                syslog.debug("findDocument: -> " + doc);
            }

        } catch (SQLException sqle) {
            if (isFatal(sqle)) {
                this.ds.close();
            }
            // No rollback is attempted, since this method only reads.
            throw sqle;
        } catch (IOException e) {
            throw new SQLException("Can't read from Blob:" + e);
        } finally {
            try {
                if (lr_stmt != null) {
                    lr_stmt.close();
                    lr_stmt = null;
                }
            } finally {
                if (lr_conn != null) {
                    try {
                        lr_conn.close();
                    } catch (SQLException ig) {
                    }
                }
            }
        }
        return doc;
    }

    /**
     * Returns the raw bytes stored for docID, or null when docID is null or no row matches.
     */
    public byte[] getDocument(String docID)
            throws java.sql.SQLException {
        Connection lr_conn = null;
        PreparedStatement lr_stmt = null;
        ResultSet lr_res = null;
        byte[] answer = null;
        syslog.debug("getDocument: <- id=" + docID);

        try {
            lr_conn = this.ds.getConnection();

            // The connection is already taken at this point, and the early return still passes
            // through the finally block that closes it.
            if (docID == null) {
                return answer;
            }

            String lr_strQuery =
                    "SELECT document FROM tblDocument "
                    + "WHERE docID=?";

            lr_stmt = lr_conn.prepareStatement(lr_strQuery);
            lr_stmt.setString(1, docID);
            lr_res = lr_stmt.executeQuery();

            // ---- Read a Blob and put its contents into a byte stream
            if (lr_res.next()) {
                ByteArrayOutputStream tmpBaos = new ByteArrayOutputStream(8192);
                Blob inBlob = lr_res.getBlob(1);
                InputStream is = new BufferedInputStream(inBlob.getBinaryStream());
                byte[] data = new byte[4096];
                int cnt = 0;
                while ((cnt = is.read(data)) != -1) {
                    tmpBaos.write(data, 0, cnt);
                }
                answer = tmpBaos.toByteArray();
            }
            lr_res = null;

            if (syslog.isDebugEnabled()) {
                if (answer != null) {
                    // new String decodes with the platform default charset, and the whole document
                    // is written to the debug log.
                    syslog.debug("getDocument: -> doc=" + new String(answer));
                } else {
                    syslog.debug("getDocument: -> null");
                }
            }

        } catch (SQLException sqle) {

            if (isFatal(sqle)) {
                this.ds.close();
            }
            throw sqle;
        } catch (IOException e) {
            throw new SQLException("Can't read from Blob:" + e);
        } finally {
            try {
                if (lr_stmt != null) {
                    lr_stmt.close();
                    lr_stmt = null;
                }
            } finally {
                if (lr_conn != null) {
                    try {
                        lr_conn.close();
                    } catch (SQLException ig) {
                    }
                }
            }
        }
        return answer;
    }

    /**
     * Returns a Vector with the document bytes at index 0 and, only when it is non-null, the
     * extInfo String at index 1; the Vector is empty when stan is null or no row is found, and
     * stan is matched against the docID column.
     */
    public Collection getDocumentAndExtInfo(String stan)
            throws java.sql.SQLException {
        Connection lr_conn = null;
        PreparedStatement lr_stmt = null;
        ResultSet lr_res = null;
        Vector vct = new Vector();
        syslog.debug("getDocumentAndExtInfo: <- stan =" + stan);

        try {
            lr_conn = this.ds.getConnection();

            if (stan == null) {
                return vct;
            }

            String lr_strQuery =
                    "SELECT document, extInfo FROM tblDocument "
                    + "WHERE docID=?";

            lr_stmt = lr_conn.prepareStatement(lr_strQuery);
            lr_stmt.setString(1, stan);
            lr_res = lr_stmt.executeQuery();

            // ---- Read a Blob and put its contents into a byte stream
            if (lr_res.next()) {
                ByteArrayOutputStream tmpBaos = new ByteArrayOutputStream(8192);
                Blob inBlob = lr_res.getBlob(1);
                InputStream is = new BufferedInputStream(inBlob.getBinaryStream());
                byte[] data = new byte[4096];
                int cnt = 0;
                while ((cnt = is.read(data)) != -1) {
                    tmpBaos.write(data, 0, cnt);
                }

                // Callers must treat element 0 as a byte array; a size of 1 means the row's
                // extInfo was null.
                vct.add(tmpBaos.toByteArray());

                String extInfo = lr_res.getString(2);

                if (extInfo != null) {
                    vct.add(extInfo);
                }
            }
            lr_res = null;

            if (syslog.isDebugEnabled()) {
                if (vct.size() != 0) {
                    // Element 0 is always the byte array whenever the Vector is not empty, so the
                    // cast matches what was added above.
                    syslog.debug("getDocumentAndExtInfo: -> doc =" + new String((byte[]) vct.elementAt(0)));
                } else {
                    syslog.debug("getDocumentAndExtInfo: -> doc -> null");
                }
            }

        } catch (SQLException sqle) {
            if (isFatal(sqle)) {
                this.ds.close();
            }
            throw sqle;
        } catch (IOException e) {
            throw new SQLException("Can't read from Blob:" + e);
        } finally {
            try {
                if (lr_stmt != null) {
                    lr_stmt.close();
                    lr_stmt = null;
                }
            } finally {
                if (lr_conn != null) {
                    try {
                        lr_conn.close();
                    } catch (SQLException ig) {
                    }
                }
            }
        }
        // Returned as a raw Collection, so callers must cast each element according to its
        // position.
        return vct;
    }

}
