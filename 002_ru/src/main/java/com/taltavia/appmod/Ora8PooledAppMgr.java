/*
 * Passes XML text to database stored functions over pooled Oracle connections, using temporary
 * CLOBs to carry large text in and out. Each public method follows the same order. It borrows a
 * connection and turns off auto-commit, creates a temporary CLOB with DBMS_LOB.createTemporary and
 * writes the input into it. It then calls a stored function whose integer result is a status,
 * where 0 means success, and commits or rolls back. The processing variants also read the reply
 * CLOB into a string and free it through DBMS_LOB.freeTemporary before committing. Each method's
 * finally block frees the input CLOB, closes the statement, restores auto-commit and closes the
 * connection, and SQL and I/O failures are rethrown as DAOException.
 */
package com.taltavia.appmod;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.log4j.Category;

/**
 *
 * Oracle specific pooled application manager.
 */
public class Ora8PooledAppMgr extends OraPooledAppMgr {
   /**
    * Class-wide log4j category used by every method for debug traces and error reports.
    */
   private static Category syslog = Category.getInstance(Ora8PooledAppMgr.class.getName());

   /**
    * Stores doc under the key stan by passing it as a CLOB to saveXMLRequest, whose integer return
    * must be 0. A non-zero status or any SQL failure rolls back and surfaces as DAOException, and
    * nothing is returned on success.
    */
   public void saveRawData(String stan, String doc) throws DAOException {

      if (syslog.isDebugEnabled()) {
         syslog.debug("saveRawData: <- " + doc + ":");
      }

      Connection conn = null;
      CallableStatement cstmt = null;
      CLOB inClob = null;

      try {
         conn = ds.getConnection();
         // Auto-commit is off so the LOB writes and the stored function call form one transaction,
         // committed only after a zero status and rolled back on failure.
         conn.setAutoCommit(false);
         cstmt = conn.prepareCall("{call DBMS_LOB.createTemporary(?,true)}");
         ((OracleCallableStatement) cstmt).setClob(1, (Clob) null);
         cstmt.registerOutParameter(1, java.sql.Types.CLOB);
         cstmt.execute();
         inClob = (CLOB) ((OracleCallableStatement) cstmt).getClob(1);
         // Writing through the locator's character stream fills the temporary LOB on the server;
         // closing the writer before the call makes sure every buffered character has reached the
         // LOB.
         Writer w = new BufferedWriter(inClob.getCharacterOutputStream());
         w.write(doc);
         w.flush();
         w.close();
         cstmt.close();
         // Parameter 1 is the returned status, 2 the stan key and 3 the filled CLOB.
         cstmt = conn.prepareCall("{? = call saveXMLRequest(?,?)}");
         cstmt.setString(2,stan);
         ((OracleCallableStatement) cstmt).setClob(3, inClob);
         cstmt.registerOutParameter(1, java.sql.Types.INTEGER);

         cstmt.execute();

         int status = cstmt.getInt(1);
         if (status != 0) {
            syslog.error("saveRawData: status = " + status);
            // This exception is caught by the SQLException handler below, so a status of, say, 5
            // is logged twice, rolled back and rethrown as a DAOException wrapping this message.
            throw new java.sql.SQLException("Can't save XML data");
         }
         conn.commit();
      } catch (SQLException e) {
         syslog.error("saveRawData:" + e);
         try {
            // isFatal decides from the exception whether renewCache is called before rolling back;
            // a failure of the rollback itself is ignored so the original exception is the one
            // rethrown.
            if (isFatal(e)){
               renewCache();
            }
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException(e);
      } catch (IOException e) {
         // Failures while writing the CLOB land here; they skip the isFatal check and are reported
         // with only the I/O message text.
         syslog.error("saveRawData:" + e , e);
         try {
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException("I/O:" + e.getMessage());
      } finally {          // Release connection anyway
         if (conn != null) {
            try {
               if (inClob != null) {
                  // The temporary input LOB is released whatever the outcome; an error while
                  // freeing it is ignored so that the statement and connection are still cleaned
                  // up.
                  inClob.freeTemporary();
               }
            } catch (java.sql.SQLException e) {}
            try {
               if (cstmt != null) {
                  cstmt.close();
                  cstmt = null;
               }
               // Restoring auto-commit hands the connection back to the pool in its default mode
               // for the next borrower.
               conn.setAutoCommit(true);
            } catch (java.sql.SQLException e1) {
               syslog.error("saveRawData:" + e1);
            } finally {
               try {
                  conn.close();           // Return to pool
               } catch (java.sql.SQLException e2) {}
            }
         }
      }

      syslog.debug("saveRawData: ->.");

      return;
   }

   // Sends the message through the "request" LOB parameter and
   // receives the reply through the "response" LOB parameter
   public String processXmlData(String request)
      throws DAOException {

      // Sends request to processXMLRequest and returns the reply text. A non-zero status rolls the
      // transaction back and returns null, and the finally block still releases the LOB, statement
      // and connection before null reaches the caller.
      Connection conn = null;
      CallableStatement cstmt = null;
      CLOB inClob = null;

      StringBuffer buf = new StringBuffer(16384); // 16kb starting buffer size 

      if (syslog.isDebugEnabled()) {
         syslog.debug("processXmlData: <- " + request + ":");
      }

      try {
         conn = ds.getConnection();
         conn.setAutoCommit(false);
         cstmt = conn.prepareCall("{call DBMS_LOB.createTemporary(?,true)}");
         ((OracleCallableStatement) cstmt).setClob(1, (Clob) null);
         cstmt.registerOutParameter(1, java.sql.Types.CLOB);
         cstmt.execute();
         inClob = (CLOB) ((OracleCallableStatement) cstmt).getClob(1);
         Writer w = new BufferedWriter(inClob.getCharacterOutputStream());
         w.write(request);
         w.flush();
         w.close();
         cstmt.close();
         cstmt = conn.prepareCall("{? = call processXMLRequest(?,?)}");
         ((OracleCallableStatement) cstmt).setClob(2, inClob);
         cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
         // The function supplies the reply locator through this OUT CLOB parameter.
         cstmt.registerOutParameter(3, java.sql.Types.CLOB);
         cstmt.execute();

         int status = cstmt.getInt(1);
         if (status != 0) {
            syslog.error("Ora8PooledAppMgr::processXmlData: status = " + status);
            conn.rollback();
            return null;
         }

         CLOB outClob = null;
            BLOB outBlob = null;

            // Fetched only after the status check, so the reply is read only when the call
            // succeeded.
            outClob = (CLOB) ((OracleCallableStatement) cstmt).getClob(3); // Sql.CLOB

            Reader reader = null;
            reader = new BufferedReader(outClob.getCharacterStream());
            char[] data = new char[16384];
            int chs = 0;
            // read fills up to 16384 chars per pass and returns -1 at the end; a 40000-char reply
            // arrives as 16384, 16384 and 7232 characters, then the loop stops. An empty reply
            // gives an empty string, not null.
            while ((chs = reader.read(data)) != -1){
               buf.append(data,0,chs);
            }
            reader.close();
            cstmt.close();
            // The reply LOB is freed explicitly through DBMS_LOB before the commit, while the
            // input LOB is freed in the finally block.
            cstmt = conn.prepareCall("{call DBMS_LOB.freeTemporary(?)}");
            ((OracleCallableStatement) cstmt).setClob(1, outClob);
            cstmt.execute();
            conn.commit();

      } catch (SQLException e) {
         syslog.error("processXmlData:" + e , e);
         try {
            if (isFatal(e)){
               renewCache();
            }
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException(e);
      } catch (java.io.UnsupportedEncodingException e) {
         syslog.error("processXmlData:" + e);
         try {
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException("Encoding:" + e.getMessage());
      } catch (IOException e) {
         syslog.error("processXmlData:I/O error:" + e , e);
         try {
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException("I/O:" + e.getMessage());
      } finally {          // Release connection anyway
         if (conn != null) {
            try {
               if (inClob != null) {
                  inClob.freeTemporary();
               }
            } catch (java.sql.SQLException e) {}
            try {
               if (cstmt != null) {
                  cstmt.close();
                  cstmt = null;
               }
               conn.setAutoCommit(true);
            } catch (java.sql.SQLException e) {
               syslog.error("processXmlData:" + e);
            } finally {
               try {
                  conn.close();           // Return to pool
               } catch (java.sql.SQLException e2) {}
            }
         }
      }

      // Reached only on success, since every failure path has either returned null or thrown.
      String reply = buf.toString();

      if (syslog.isDebugEnabled()) {
         syslog.debug("processXmlData: -> " + reply);
      }
      return reply;
   }

   /**
    * Only delegates to the superclass constructor, propagating any SQLException it throws.
    */
   public Ora8PooledAppMgr() throws SQLException {super();}

   /*
   * external info is passed along with the request;
   * the response and the returned external info are
   * given back to the caller as two separate strings
   */
  public String[] processXmlData(String request, String extInfo)
      throws DAOException {
      // Same flow as the one-argument processXmlData, but it also passes extInfo in and reads a
      // second output string. It returns {reply, returned info}, or null for a non-zero status.
      Connection conn = null;
      CallableStatement cstmt = null;
      CLOB inClob = null;

      StringBuffer buf = new StringBuffer(16384);
      if (syslog.isDebugEnabled()) {
         syslog.debug("processXmlData: <- Request=" + request + ", ExtInfo=" + extInfo);
      }

      // getString yields null when the function returns SQL NULL in parameter 5, so the second
      // element of the result may be null even on success.
      String outInf = null;
      try {
         conn = ds.getConnection();
         conn.setAutoCommit(false);
         cstmt = conn.prepareCall("{call DBMS_LOB.createTemporary(?,true)}");
         ((OracleCallableStatement) cstmt).setClob(1, (Clob) null);
         cstmt.registerOutParameter(1, java.sql.Types.CLOB);
         cstmt.execute();
         inClob = (CLOB) ((OracleCallableStatement) cstmt).getClob(1);
         Writer w = new BufferedWriter(inClob.getCharacterOutputStream());
         w.write(request);
         w.flush();
         w.close();
         cstmt.close();
         // Parameters: 1 status, 2 request CLOB, 3 reply CLOB, 4 extInfo passed in, 5 VARCHAR info
         // passed back.
         cstmt = conn.prepareCall("{? = call processXMLRequest(?,?,?,?)}");
         cstmt.setString(4, extInfo);
         ((OracleCallableStatement) cstmt).setClob(2, inClob);
         cstmt.registerOutParameter(1, java.sql.Types.INTEGER);
         cstmt.registerOutParameter(3, java.sql.Types.CLOB);
         cstmt.registerOutParameter(5, java.sql.Types.VARCHAR);
         cstmt.execute();

         int status = cstmt.getInt(1);
         if (status != 0) {
            // A non-zero status is logged at warn level here, unlike the error level used by the
            // one-argument variant, before the rollback and null return.
            syslog.warn("processXmlData: status = " + status);
            conn.rollback();
            return null;
         }

         //loading external info
         outInf = cstmt.getString(5);

         CLOB outClob = null;
            BLOB outBlob = null;


            outClob = (CLOB) ((OracleCallableStatement) cstmt).getClob(3); // Sql.CLOB

            Reader reader = null;
            reader = new BufferedReader(outClob.getCharacterStream());
            char[] data = new char[16384];
            int chs = 0;
            while ((chs = reader.read(data)) != -1){
               buf.append(data,0,chs);
            }
            reader.close();
            cstmt.close();
            cstmt = conn.prepareCall("{call DBMS_LOB.freeTemporary(?)}");
            ((OracleCallableStatement) cstmt).setClob(1, outClob);
            cstmt.execute();
            conn.commit();


      } catch (SQLException e) {
         syslog.error("processXmlData:" + e , e);
         try {
            if (isFatal(e)){
               renewCache();
            }
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException(e);
      } catch (java.io.UnsupportedEncodingException e) {
         syslog.error("processXmlData:" + e);
         try {
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException("Encoding:" + e.getMessage());
      } catch (IOException e) {
         syslog.error("processXmlData:I/O error:" + e , e);
         try {
            if (conn != null){
               conn.rollback();
            }
         } catch (SQLException ee) {
         }
         throw new DAOException("I/O:" + e.getMessage());
      } finally {          // Release connection anyway
         if (conn != null) {
            try {
               if (inClob != null) {
                  inClob.freeTemporary();
               }
            } catch (java.sql.SQLException e) {}
            try {
               if (cstmt != null) {
                  cstmt.close();
                  cstmt = null;
               }
               conn.setAutoCommit(true);
            } catch (java.sql.SQLException e) {
               syslog.error("processXmlData:" + e);
            } finally {
               try {
                  conn.close();           // Return to pool
               } catch (java.sql.SQLException e2) {}
            }
         }
      }

      // response and external info as two separate strings
      String[] res = {buf.toString(), outInf};
      // res[0] is never null at this point because the buffer always yields a string, while res[1]
      // may be null.
      if (syslog.isDebugEnabled()) {
         syslog.debug("processXmlData: -> Response=" + res[0] + ", ExtInfo=" + res[1]);
      }
      return res;
   }

}
