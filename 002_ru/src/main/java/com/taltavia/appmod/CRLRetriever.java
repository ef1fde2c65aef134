/*
 * Keeps a certificate revocation list current. run() is a background loop that, every caCRLSleep
 * seconds, calls update() on an SKSCRL built by the "SKS" certificate factory. makeCRL() fetches a
 * list from a Retriever for the authority named by caDN.1, verifies its signature and writes each
 * entry through a DBAccess whose class is named by persMgr. The retriever and db are static and
 * created lazily by run() or main(), so makeCRL needs one of them to have run first.
 */
package com.taltavia.appmod;

import com.taltavia.gss.SKSCRL;
import com.taltavia.tools.Cfg;
import com.taltavia.tools.LogStream;
import com.taltavia.tools.Syslog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.sql.SQLException;
import java.util.Hashtable;

import org.apache.log4j.Category;

public class CRLRetriever extends Thread
{
	private static Category syslog = Category.getInstance(
		CRLRetriever.class.getName()
	);

	private byte[] lastSignature;

	/**
	 * Synchronized so that wait(timeout) below holds this object's monitor; an unparsable
	 * caCRLSleep keeps the default of 60 seconds.
	 */
	public synchronized void run()
	{
		int timeout = 60;
		try {
			timeout = Integer.parseInt( 
				Cfg.getProperty( "caCRLSleep", "60" ) );
		} catch( NumberFormatException e ) {};
		timeout *= 1000;

		// A configured value of 0 gives 0 ms, and the thread ends without ever updating.
		if( timeout == 0 )
			return;

		try 
		{
			if( retriever == null )
				retriever = new Retriever();
			if( db == null ) {
				String className = Cfg.getProperty( 
					"persMgr", "com.taltavia.appmod.OraPooledDBAccessMgr" 
				);
				// The class named by persMgr is created by reflection, so it needs a no-argument
				// constructor; any failure here ends the process with -1.
				db = (DBAccess)Class.forName( className ).newInstance();
			};
		} catch ( Exception e )
		{
			syslog.error( "run:Can't init:" + e, e );
			System.exit( -1 );
		};

		SKSCRL crl = null;
		try
		{
			CertificateFactory cf = CertificateFactory.getInstance( "SKS" );
			crl = (SKSCRL)cf.generateCRL( new ByteArrayInputStream(
				new byte[ 1 ] ) );
		} catch( Exception e )
		{
			syslog.error( "run:" + e, e );
			System.exit( -1 );
		};

		while( true )
		{
			try 
			{
				// The timed wait serves as the pause between updates, and a notify on this object
				// ends it early.
				wait( timeout );
				crl.update();
			}
			catch( InterruptedException e ) 
			{
				// Прерванное ожидание: продолжаем цикл.
			}
			catch( Throwable e ) 
			{
				// Catching Throwable keeps the loop running after any failure of an update.
				syslog.error( "run:" + e, e );
			}
		}
	}

	public void makeCRL()
	{
		syslog.debug( "makeCRL: <-." );
		Hashtable tbl = retriever.getCRL( Cfg.getProperty( "caDN.1" ) );
		// An empty table means nothing was fetched, and lastSignature is left as it was.
		if( tbl.size() == 0 )
			return;

		byte[] signature = (byte[])tbl.get( "crlsignature" );
		// lastSignature is replaced before the checks below, so a list that fails them is not
		// checked again until its signature changes.
		if( (isByteArrayEqual( lastSignature, signature))) return;
		lastSignature = signature;
		
		String[] crl = 
			(String[])tbl.get( "certificaterevocationlist" );

		if( signature == null && crl == null ) 
			return;
		else if( signature == null && crl != null ||
			signature != null && crl == null ) 
		{
			syslog.fatal( 
				"makeCRL: SECURITY ALERT !!! Invalid CRL." );
			return;
		};

		// Проверка подписи списка сертификатов
		//
		try { 
			// The signed data is all entries joined in order with no separator, each encoded with
			// the platform default charset.
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			for( int i = 0; i < crl.length; ++i )
			{
if( syslog.isDebugEnabled() )
	syslog.debug( "makeCRL:got ->" + crl[ i ] );
				byte[] buf = crl[ i ].getBytes();
				baos.write( buf, 0, buf.length );
			};
			baos.close();

	syslog.debug( "makeCRL:SKS" );
			Signature sig = Signature.getInstance( "SKS", "FTC" );
			CertificateFactory certFactory = CertificateFactory.getInstance( "SKS" );
			Certificate cert = certFactory.generateCertificate( 
				new ByteArrayInputStream( new byte[ 1 ] ) );
			PublicKey pubKey = cert.getPublicKey();

			sig.initVerify( pubKey );
			sig.update( baos.toByteArray() );
			if( sig.verify( signature ) ) {
				syslog.debug( "makeCRL:CRL signature is OK." );
				for( int i = 0; i < crl.length; ++i )
				{
					// Формат записи: "<длина владельца> <владелец> <версия>"
					int dn = crl[ i ].indexOf( " " );
					try {
						// For the entry "5 CN=ab 3", dn is 1, len is 5, owner is "CN=ab" and
						// version is "3"; only a number-format or SQL error is logged and skips
						// the entry.
						int len = Integer.parseInt( crl[ i ].substring( 0, dn ) );
						String owner = crl[ i ].substring( dn+1, dn+1+len );
						String version = crl[ i ].substring( dn+1+len+1 ).trim();
						db.putCRLEntry( 
							owner, Cfg.getProperty( "caDN.1" ).trim(), null, version );
					} catch( NumberFormatException e ) {
						syslog.error( 
							"makeCRL: SECURITY ALERT !!! Bad data format:" + 
							crl[ i ] );
					} catch( SQLException e ) {
						syslog.error( 
							"makeCRL: SECURITY ALERT !!! Can't update CRL" +
							e );
					};
				};
				return;
			};
			// Reached only when verify returns false.
			syslog.fatal( 
				"makeCRL: SECURITY ALERT !!! Certificate list was modified." );

		} catch( GeneralSecurityException e ) {
			syslog.fatal( "makeCRL: SECURITY ALERT !!! " + e );
		} catch( IOException e ) {
			syslog.fatal( "makeCRL: SECURITY ALERT !!! " + e );
		}
	}

	/**
	 *	Разовая загрузка списка отозванных сертификатов.
	 */
	public static void main( String arg[] ) throws Exception {

		// A single pass: stderr goes to CRLRet.log, the log level comes from the DEBUG system
		// property, then the configuration, then 0, and the statics are set up as in run.
		System.setErr( new LogStream( "CRLRet.log" ) );

		Syslog.setLevel( Integer.parseInt( 
			System.getProperty( 
				"DEBUG", Cfg.getProperty( "DEBUG", "0" ) ) ) );

		try 
		{
			if( retriever == null )
				retriever = new Retriever();
			if( db == null ) {
				String className = Cfg.getProperty( 
					"persMgr", "com.taltavia.appmod.OraPooledDBAccessMgr" 
				);
				db = (DBAccess)Class.forName( className ).newInstance();
			};
		} catch ( Exception e )
		{
			syslog.error( "run:Can't init: " + e );
			System.exit( -1 );
		};
		new CRLRetriever().makeCRL();
	}

	/**
	 * Проверка байтового массива на эквивалентность. Оба
	 * массива могут быть <b>null</b> - это равносильно.
	 * @param b1 первый массив.
	 * @param b2 второй массив.
	 * @return <b>true</b> - массивы равны.
	 */
	private boolean isByteArrayEqual( byte[] b1, byte[] b2 )
	{
		// Two nulls count as equal, exactly one null as different; otherwise lengths and then
		// bytes are compared.
		if( b1 == null && b2 == null )
			return true;
		if( b1 == null && b2 != null || b1 != null && b2 == null )
			return false;

		if( b1.length != b2.length )
			return false;

		for( int i = 0; i < b1.length; ++i )
			if( b1[ i ] != b2[ i ] )
				return false;
		return true;
	}

	/**
	 * Shared by all instances and by main, and stays null until run or main sets it.
	 */
	private static Retriever retriever = null;
	private static DBAccess db = null;
}
