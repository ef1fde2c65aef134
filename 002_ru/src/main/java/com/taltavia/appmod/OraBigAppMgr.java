/*
 * Sends XML documents to stored database functions over the connection and lock inherited from
 * ApplicationMgr, passing each document as a temporary CLOB. Each of the three data methods takes
 * the lock and turns auto-commit off. It then creates a CLOB with DBMS_LOB.createTemporary, writes
 * the text into it, calls the stored function and checks the integer status it returns, treating
 * any nonzero value as failure. Success is committed and errors are rolled back. The finally block
 * then restores auto-commit, closes the last statement and frees the input CLOB.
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
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.log4j.Category;

/**
 * Implements direct access ORACLE db. Uses ORACLE saved connection attached to Java package calls
 * BigDocument version (with usage of temporary Clob's)
 *
 * @version      "$Revision: 2.0 $ $Date: 2002/12/27 10:57:38 $"
 */
public class OraBigAppMgr extends ApplicationMgr
{
	private static Category syslog = Category.getInstance(OraBigAppMgr.class.getName());

	public static String classVersion()
	{
		return "$Revision: 2.0 $ $Date: 2002/12/27 10:57:38 $";
	}

	public OraBigAppMgr() throws java.sql.SQLException
	{
	}

	/**
	 * Initialize DB connection using direct params
	 *
	 * @see ApplicationMgr#ApplicationMgr(java.lang.String, java.lang.String, java.lang.String)
	 */
	public OraBigAppMgr( String url, String user, String pwd) throws java.sql.SQLException
	{
		super( url, user, pwd);
	}

	/**
	 * Stores doc under the key stan through saveXMLRequest. A nonzero status is raised as an
	 * SQLException inside the try, so it takes the same rollback path as a driver error and
	 * reaches the caller as a DAOException.
	 */
	public void saveRawData( String stan, String doc) throws DAOException
	{
		if( syslog.isDebugEnabled())
			syslog.debug( "saveRawData: <- "+doc+":");
		
		CallableStatement cstmt = null;
		CLOB inClob = null;
		int status = 0;

		// The connection and its transaction are shared by every caller of this object. Holding
		// the lock for the whole sequence keeps one thread from committing or rolling back another
		// thread's steps, or switching its auto-commit.
		synchronized( lock ) {
		try
		{
			// With auto-commit off, the temporary LOB calls, the stored function and the final
			// commit or rollback form one transaction.
			conn.setAutoCommit( false);
			// The first parameter of createTemporary is IN OUT, so null is bound as input and the
			// same index is registered as CLOB output to receive the new locator. The true
			// argument asks for a cached temporary LOB.
			cstmt = conn.prepareCall( "{call DBMS_LOB.createTemporary(?,true)}");
			((OracleCallableStatement)cstmt).setClob( 1, (Clob)null);
			cstmt.registerOutParameter( 1, Types.CLOB);

			cstmt.executeQuery();
			inClob = (CLOB)((OracleCallableStatement)cstmt).getClob( 1);
			// BufferedWriter holds characters until it is flushed, so flush and close must run
			// before the CLOB is bound; otherwise part of doc would not yet be in the LOB.
			Writer writer = new BufferedWriter( inClob.getCharacterOutputStream());
			writer.write( doc);
			writer.flush();
			writer.close();

			// The first statement is closed before the variable is reused, so finally only ever
			// has to close the statement created last.
			cstmt.close();
			// Parameter 1 receives the integer status, 2 is the key and 3 is the document CLOB.
			cstmt = conn.prepareCall( "{? = call saveXMLRequest(?,?)}");
			cstmt.setString( 2, stan);
			((OracleCallableStatement)cstmt).setClob( 3, inClob);
			cstmt.registerOutParameter( 1, Types.INTEGER);

			cstmt.executeQuery();
			status = cstmt.getInt( 1);

			if( status != 0)
			{
				syslog.error( "saveRawData: status = "+status);
				throw( new SQLException( "Can't save data"));
			}

			conn.commit();

		} catch( SQLException e)
		{
			// A failed rollback is ignored, so the DAOException always carries the original error.
			syslog.error( "saveRawData:"+e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( e);
		} catch( IOException e)
		{
			syslog.error( "saveRawData:"+e, e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( "I/O:"+e.getMessage());
		} finally
		{
			// Each cleanup step has its own try, so a failure in one does not skip the rest. The
			// input CLOB is freed only after the commit or rollback.
			try		{ conn.setAutoCommit( true);}
			catch( SQLException e) {}
			try		{ if( cstmt != null) cstmt.close();}
			catch( SQLException e) {}
			try		{ if( inClob != null) inClob.freeTemporary();}
			catch( SQLException e) {}
		}
		};

		syslog.debug( "saveRawData: ->.");
	}
	/**
	 * @see Application#processXmlData(java.lang.String)
	 */
	public String processXmlData( String request) throws DAOException
	{
		// Returns the text of the output CLOB on status 0 and null on any other status. Driver,
		// encoding and I/O failures are rolled back and wrapped in DAOException.
		CallableStatement cstmt = null;
		int status = 0;
		StringBuffer buf = new StringBuffer(16384);
		CLOB inClob = null;

		if( syslog.isDebugEnabled())
			syslog.debug( "processXmlData: <- "+request+":");

		synchronized( lock ) {
		try
		{
			conn.setAutoCommit( false);
			cstmt = conn.prepareCall( "{call DBMS_LOB.createTemporary(?,true)}");
			((OracleCallableStatement)cstmt).setClob( 1, (Clob)null);
			cstmt.registerOutParameter( 1, Types.CLOB);

			cstmt.executeQuery();
			inClob = (CLOB)((OracleCallableStatement)cstmt).getClob( 1);
			Writer writer = new BufferedWriter( inClob.getCharacterOutputStream());
			writer.write( request);
			writer.flush(); // must explicitly flush the data out
			writer.close(); // and close the object

			cstmt.close();
			// Parameter 1 is the integer status, 2 the request CLOB and 3 an output CLOB holding
			// the response.
			cstmt = conn.prepareCall( "{? = call processXMLRequest(?,?)}");
			((OracleCallableStatement)cstmt).setClob( 2, inClob);
			cstmt.registerOutParameter( 1, Types.INTEGER);
			cstmt.registerOutParameter( 3, Types.CLOB);

			cstmt.executeQuery();
			status = cstmt.getInt( 1);

			// Rolls back before returning null, so the setAutoCommit(true) in finally has nothing
			// left open to commit.
			if( status != 0)
			{
				syslog.error( "processXmlData: status = "+status);
				conn.rollback();
				return null;
			}

			CLOB outClob = null;
			BLOB outBlob = null;
			// The output locator is read only after status 0 has been confirmed.
			outClob = (CLOB)((OracleCallableStatement)cstmt).getClob( 3);
			Reader reader = null;
			reader = new BufferedReader( outClob.getCharacterStream());

			// Reads in chunks of up to 16384 chars and appends only the nRead chars actually read.
			// A 20000-char response takes two reads, 16384 and then 3616, before read returns -1.
			char readerBuffer[] = new char[16384];
			int nRead = 0;
			while( ( nRead = reader.read( readerBuffer)) != -1)
			       	buf.append( readerBuffer, 0, nRead);
			reader.close();
			cstmt.close();
			// The response CLOB is freed through a separate freeTemporary call, after its content
			// is copied into buf and before the commit.
			cstmt = conn.prepareCall( "{call DBMS_LOB.freeTemporary(?)}");
			((OracleCallableStatement)cstmt).setClob( 1, outClob);
			cstmt.executeQuery();

			conn.commit();

		} catch( SQLException e)
		{
			syslog.error( "processXmlData:"+e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( e);
		} catch( UnsupportedEncodingException e)
		{
			// This catch must come before the IOException one because UnsupportedEncodingException
			// is its subclass. The two differ only in the message prefix.
			syslog.error( "processXmlData:"+e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( "Encoding:"+e.getMessage());
		} catch( IOException e)
		{
			syslog.error( "processXmlData:"+e, e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( "I/O:"+e.getMessage());
		} finally
		{
			try		{ conn.setAutoCommit( true);}
			catch( SQLException e) {}
			try		{ if( cstmt != null) cstmt.close();}
			catch( SQLException e) {}
			try		{ if( inClob != null) inClob.freeTemporary();}
			catch( SQLException e) {}
		}
		};

		if( syslog.isDebugEnabled())
			syslog.debug( "processXmlData: -> "+buf.toString());

		return buf.toString();
	}

	/**
	 * Variant that also passes extended info and returns { response, extended info }
	 */
        public String[] processXmlData(String request, String extInfo) throws DAOException
        {
                // Same flow as the single-argument version, but extInfo is sent as a VARCHAR input
                // and a second VARCHAR output is returned beside the response text.
                CallableStatement cstmt = null;
                int status = 0;
                StringBuffer buf = new StringBuffer(16384);
		String outInf = null;
		CLOB inClob = null;

                if( syslog.isDebugEnabled())
                        syslog.debug( "processXmlData: <- Request="+request+", ExtInfo="+extInfo);

		synchronized( lock ) {
		try
		{
			conn.setAutoCommit( false);
			cstmt = conn.prepareCall( "{call DBMS_LOB.createTemporary(?,true)}");
			((OracleCallableStatement)cstmt).setClob( 1, (Clob)null);
			cstmt.registerOutParameter( 1, Types.CLOB);

			cstmt.executeQuery();
			inClob = (CLOB)((OracleCallableStatement)cstmt).getClob( 1);
			Writer writer = new BufferedWriter( inClob.getCharacterOutputStream());
			writer.write( request);
			writer.flush(); // must explicitly flush the data out
			writer.close(); // and close the object

			cstmt.close();
			// Parameter 1 is the status, 2 the request CLOB, 3 the response CLOB, 4 the extInfo
			// input and 5 the extended-info output.
			cstmt = conn.prepareCall( "{? = call processXMLRequest(?,?,?,?)}");
			((OracleCallableStatement)cstmt).setClob( 2, inClob);
			cstmt.setString( 4, extInfo);
			cstmt.registerOutParameter( 1, Types.INTEGER);
			cstmt.registerOutParameter( 3, Types.CLOB);
			cstmt.registerOutParameter( 5, Types.VARCHAR);

			cstmt.executeQuery();
			status = cstmt.getInt( 1);

			// On a nonzero status the whole result is null, not an array holding nulls.
			if( status != 0)
			{
				syslog.warn( "processXmlData: status = "+status);
				conn.rollback();
				return null;
			}

			// The extended-info output is read right after the status check, before the CLOB is
			// streamed.
			outInf = cstmt.getString(5);

			CLOB outClob = null;
			BLOB outBlob = null;
			outClob = (CLOB)((OracleCallableStatement)cstmt).getClob( 3);
			Reader reader = null;
			reader = new BufferedReader( outClob.getCharacterStream());

			char readerBuffer[] = new char[16384];
			int nRead = 0;
			while( ( nRead = reader.read( readerBuffer)) != -1)
			       	buf.append( readerBuffer, 0, nRead);
			reader.close();
			cstmt.close();
			cstmt = conn.prepareCall( "{call DBMS_LOB.freeTemporary(?)}");
			((OracleCallableStatement)cstmt).setClob( 1, outClob);
			cstmt.executeQuery();

			conn.commit();

		} catch( SQLException e)
		{
			syslog.error( "processXmlData:"+e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( e);
		} catch( UnsupportedEncodingException e)
		{
			syslog.error( "processXmlData:"+e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( "Encoding:"+e.getMessage());
		} catch( IOException e)
		{
			syslog.error( "processXmlData:"+e, e);
			try
			{
				conn.rollback();
			} catch( SQLException ee) {}
			throw new DAOException( "I/O:"+e.getMessage());
		} finally
		{
			try		{ conn.setAutoCommit( true);}
			catch( SQLException e) {}
			try		{ if( cstmt != null) cstmt.close();}
			catch( SQLException e) {}
			try		{ if( inClob != null) inClob.freeTemporary();}
			catch( SQLException e) {}
		}
		};

		// Element 0 is the response text and element 1 the extended info, which may be null if the
		// procedure left it unset.
		String[] outfo = new String[2];
		outfo[0] = buf.toString();
		outfo[1] = outInf;

                if( syslog.isDebugEnabled())
                        syslog.debug( "processXmlData -> Response="+outfo[0]+", ExtInfo="+outfo[1]);

                return outfo;
        }
}
