/*
 * Runs a daily loop that moves records older than a configured signing period into an archive
 * through DBAccessMgr, and its command-line entry creates the archive's file table. run() reads
 * the period in seconds from the IDUP_SIGN_TIME system property and stops if it is absent,
 * negative or unparsable; after that each cycle sleeps a day, computes a cutoff date, then opens,
 * uses and closes a fresh DBAccessMgr.
 */
package com.taltavia.appmod;

import java.sql.SQLException;
import java.util.Date;

import org.apache.log4j.Category;

public class Archiver implements Runnable
{
	private static Category syslog = Category.getInstance(Archiver.class.getName());
	private DBAccessMgr db;

	public void run()
	{
		String delta = System.getProperty( "IDUP_SIGN_TIME" );
		long del = 0;
		if( delta == null )
		{
			syslog.warn( "run:No IDUP_SIGN_TIME environment variable found."
				+ " Archiver is stopped." );
			return;
		};
		try
		{
			del = Long.parseLong( delta );
			if( del < 0 )
			{
				syslog.error( "run:Invalid IDUP_SIGN_TIME value (<0)."
					+ "Archiver is stopped." );
				return;
			};
		} 
		catch( NumberFormatException e )
		{
			syslog.error( "run:Invalid IDUP_SIGN_TIME value. "
				+ "Can't parse:" + e );
			syslog.error( "run:Archiver is stopped." );
			return;
		};
		// The result is used as milliseconds: the period in seconds, truncated to whole days,
		// plus one day.
		del = (del/(24*3600) + 1) * (24L*3600*1000);
		syslog.info( "run:Archiver is started." );
		while( true )
		{
			try
			{
				syslog.info( "Next activity up at " 
					+ new Date(new Date().getTime() + 24*3600*1000) );
				// The sleep comes before the work, so the first archive pass happens one day after
				// start.
				Thread.currentThread().sleep( 24*3600*1000 );
				// The cutoff lies del milliseconds before now; for example, IDUP_SIGN_TIME=90000
				// gives 90000/86400=1, plus one, so 2 days, or 172800000 ms back.
				Date archDate = new Date( new Date().getTime() - del );
				db = new DBAccessMgr();
				db.moveToArch( archDate );
				db.close();
			}
			catch( SQLException e ) 
			{
				// A database error is only logged and the loop goes on, while any other exception
				// below ends the archiver.
				syslog.error( "run:" + e, e ); 
			}
			catch( InterruptedException e )
			{
				// Прерванное ожидание: продолжаем цикл.
			}
			catch( Exception e )
			{
				syslog.error( "run:" + e, e );
				syslog.warn( "Archiver is stopped." );
				break;
			}
			finally
			{
				// The db field still holds this cycle's manager, so it is closed here even when
				// moveToArch threw before reaching close; errors from closing are ignored.
				try {
					if( db != null )
						db.close();
				} catch( Exception e ) {};
			};
		};
	}

	/**
	 * Создание файловой таблицы архива.
	 */
	public static void main( String args[] )
	{
		// The first argument replaces the system property; a missing, negative or unparsable value
		// exits with -1, as does a database error, and success exits with 0.
		String delta = args.length > 0 ? args[ 0 ] : null;
		long del = 0;
		Date archDate = null;
		if( delta == null )
		{
			syslog.warn( "main:No IDUP_SIGN_TIME environment variable found." );
			System.exit( -1 );
		};
		try
		{
			del = Long.parseLong( delta );
			if( del < 0 )
			{
				syslog.error( "main:Invalid IDUP_SIGN_TIME value (<0)." );
				System.exit( -1 );
			};
			del = del/(24*3600) + (24*3600);
			archDate = new Date( new Date().getTime() - del );
			DBAccessMgr db = new DBAccessMgr();
			db.createFileTable();
			db.close();
		}
		catch( NumberFormatException e )
		{
			syslog.error( "Invalid IDUP_SIGN_TIME value. Can't parse:" + e );
			System.exit( -1 );
		}
		catch( SQLException e ) 
		{
			syslog.error( "Archiver:::" + e, e ); 
			e.printStackTrace();
			System.exit( -1 );
		};
		System.exit( 0 );
	}
}
