/*
 * Sends XML requests to stored functions through an Oracle connection cache that every instance
 * shares. The cache ds, its settings dbURL, dbUser and dbPasswd, and the lock that guards building
 * or replacing the cache are all static. Each request borrows a connection, calls one stored
 * function with the request as a VARCHAR and reads an integer status, where only 0 yields a reply;
 * the statement and connection are closed in finally. When an SQLException's message shows a
 * dropped link, renewCache replaces ds with a new cache built from the same settings. saveRawData
 * does nothing here.
 */
package com.taltavia.appmod;

import com.taltavia.tools.Cfg;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

import oracle.jdbc.pool.OracleConnectionCacheImpl;

import org.apache.log4j.Category;

    /**
     * Implements direct access ORACLE db. Uses ORACLE data source connection pool
     */
public class OraPooledAppMgr implements Application
{
	private static Category syslog = Category.getInstance(OraPooledAppMgr.class.getName());
	/**
	 * Once dbURL is non-null, constructors skip reading the configuration and reuse these values.
	 */
	public static String dbURL=null;
	public static String dbUser=null;
	public static String dbPasswd=null;

	/**
	 * Guards creation and replacement of ds, so concurrent constructors or renewals build only one
	 * cache at a time.
	 */
	private static Object lock = new Object();
	protected static boolean fatalFlag = false;
	/**
	 * Null until a constructor builds it, and again after close().
	 */
	protected static OracleConnectionCacheImpl ds;

	/**
	 * Обработка регистрации клиента XML - фрагмент
	 */
	public String processXmlNewClientRequest( String request) throws DAOException
	{
		// Strips the n1 prefix and its namespace declaration from the request, then registers it
		// through newClientRequest. A null reply, which any nonzero status produces, becomes a
		// DAOException. An SQLException is replaced by a DAOException with a generic message.
		String reply = null;
		String req = request;

		if( syslog.isDebugEnabled())
			syslog.debug( "processXmlNewClientRequest: <- "+req);
		try
		{
			// Убираем namespace из запроса
			req = AppUtils.remove( req, "n1:");
			req = AppUtils.remove( req, " xmlns:n1=\"http://www.ftc.ru/rbs\"");
			reply = newClientRequest( req);
			if( reply == null)
			{
				throw( new DAOException( "Empty data from Application System"));
			}

			return reply;
		} catch( SQLException e)
		{
			syslog.error( "processXmlNewClientRequest:"+e);
			String msg = "Connect to application system failed";
			throw( new DAOException( msg));
		}
	}
	
	/**
	 * @see com.taltavia.appmod.Application#processXmlData
	 */
	public String processXmlData( String request) throws DAOException
	{
		Connection conn = null;
		CallableStatement cstmt = null;
		String reply = null;
		int status;

		if( syslog.isDebugEnabled())
			syslog.debug(  "processXmlData: <- "+request+":");
		try
		{
			// Borrows a connection from the shared cache, which is capped at 10 connections.
			conn = ds.getConnection();
			// Parameter 1 is the integer status, 2 the request text and 3 the VARCHAR reply.
			cstmt = conn.prepareCall( "{? = call ProcessXMLRequest(?,?)}");
			cstmt.setString( 2, request);
			cstmt.registerOutParameter( 1, Types.INTEGER);
			cstmt.registerOutParameter( 3, Types.VARCHAR);
			cstmt.execute();

			status = cstmt.getInt( 1);
			// Only status 0 sets reply. Any other status is logged and the method returns null.
			switch( status)
			{
				case 0:
					reply = cstmt.getString( 3);
					break;
				default:
					syslog.warn( "processXmlData: status="+status);
			}
		} catch( SQLException e)
		{
			// A dropped-connection error closes the whole shared cache, not only this connection, and
			// builds a fresh one.
			if( isFatal( e))
			{
				try
				{
					renewCache();
				} catch( SQLException ee) {}
			}

			throw( new DAOException( e));		
	        } finally
		{
			// Closing the statement and closing the connection sit in separate tries, so a failure
			// on the statement still returns the connection.
			try
			{
				if( cstmt != null)
				{
					cstmt.close();
					cstmt = null;
				}
			} catch( SQLException e){}
			try
			{
				if( conn != null) conn.close();
			} catch( SQLException e){}
	        }
		
		if( syslog.isDebugEnabled())
			syslog.debug( "processXmlData: -> Response="+reply);

		return reply;
	}

	/**
	 * Closes the shared cache and clears the static reference shared by all instances. The next
	 * constructor then builds a new cache.
	 */
	public void close()
	{
		// ds is cleared even if closing the cache fails.
		if( ds != null)
		{
			try
			{
				ds.close();
			} catch( SQLException e) {}
		}
		ds = null;
	}

	/**
	 * Classifies the error by message text only: it lowercases getMessage and looks for three
	 * substrings. A message containing "Connection reset by peer" gives true; any exception that
	 * is not an SQLException gives false.
	 */
	public boolean isFatal( Exception exc)
	{
		boolean flag = false;

		if( exc instanceof SQLException)
		{
			if( exc.getMessage().toLowerCase().indexOf( "broken pipe") != -1 ||
			    exc.getMessage().toLowerCase().indexOf( "connection reset by peer") != -1 ||
			    exc.getMessage().toLowerCase().indexOf( "no more data") != -1)
			{
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Closes the shared cache after a dropped-link error and builds a fresh one from the same
	 * settings, so that later requests do not get the closed cache.
	 */
	protected void renewCache() throws SQLException
	{
		// The new cache is fully set up in a local before it is assigned. Threads that read ds
		// therefore get either the old cache or the complete new one.
		synchronized (OraPooledAppMgr.lock)
		{
			try
			{
				ds.close();
			} catch( SQLException e) {}
			OracleConnectionCacheImpl fresh = new OracleConnectionCacheImpl();
			fresh.setURL(dbURL);
			fresh.setUser(dbUser);
			fresh.setPassword(dbPasswd);
			fresh.setMaxLimit(10);
			ds = fresh;
		}
	}

	/**
	 * If dbURL is already set, this only builds the cache when ds is null. Otherwise it loads
	 * appURL, appUser and appPassword from Cfg, ends the process if any of them is missing, and
	 * then builds the cache. Checking ds again inside the lock means only the first of several
	 * concurrent constructors creates it.
	 */
	public OraPooledAppMgr() throws SQLException
	{
		if(dbURL!=null)
		{
			synchronized (OraPooledAppMgr.lock)
			{
				if (ds == null)
				{
					ds =  new OracleConnectionCacheImpl();
					ds.setURL(dbURL);
					ds.setUser(dbUser);
					ds.setPassword(dbPasswd);
					ds.setMaxLimit(10);
					syslog.debug("active size="+ds.getActiveSize()+", cache size="+ds.getCacheSize()+", max limit="+ds.getMaxLimit()+", min limit="+ds.getMinLimit()+ ", schema="+ds.getCacheScheme());				

				}
			}
			return;
		}
		dbURL=Cfg.getProperty("appURL");
        	dbUser=Cfg.getProperty("appUser");
        	dbPasswd=Cfg.getProperty("appPassword");

        	if( (dbURL == null) || (dbUser == null) || (dbPasswd == null))
        	{
                	syslog.error("::PooledAppMgr:Invalid value(s): appURL | appUser | appPassword");
                	System.exit(-1);
        	}

		

		synchronized (OraPooledAppMgr.lock)
		{
			if (ds == null)
			{
				ds =  new OracleConnectionCacheImpl();
				ds.setURL(dbURL);
				ds.setUser(dbUser);
				ds.setPassword(dbPasswd);
				ds.setMaxLimit(10);
				syslog.debug("::OraPooledAppMgr:active size="+ds.getActiveSize()+", cache size="+ds.getCacheSize()+", max limit="+ds.getMaxLimit()+", min limit="+ds.getMinLimit()+ ", schema="+ds.getCacheScheme());				

			}
		}
	}

	
	/**
	 * Связываемся с пулем драйверов и закрепляем клиента
	 */
	private String newClientRequest( String request) throws SQLException
	{
		// Calls ProcessXMLRegister and returns its reply only for status 0. Statuses 1 (data not
		// found), 2 (object locked) and any others are logged and yield null. SQLExceptions
		// propagate to the caller after a possible cache renewal.
		String reply = null;
				
		if( syslog.isDebugEnabled())
			syslog.debug( "newClientRequest: <- "+request+":");
		Connection conn = null;
		CallableStatement cstmt = null;
		int status;

		try
		{
			conn = ds.getConnection();

			cstmt = conn.prepareCall( "{? = call ProcessXMLRegister(?,?)}");
			cstmt.setString( 2, request);
			cstmt.registerOutParameter( 1, Types.INTEGER);
			cstmt.registerOutParameter( 3, Types.VARCHAR);
			cstmt.execute();

			status = cstmt.getInt( 1);

			switch( status)
			{
				case 0:
					reply = cstmt.getString( 3);
					break;
				case 1:
					syslog.error( "newClientRequest:Data not found");
					break;
				case 2:
					syslog.error( "newClientRequest:Object locked");
					break;
				default:
					syslog.error( "newClientRequest:Unknown reply:"+status);
			}
		}catch( SQLException e)
		{
			if( isFatal( e))
			{
				renewCache();
			}
			throw( e);
		} finally
		{
			// The nested finally closes the connection even if closing the statement throws. Close
			// errors here propagate instead of being ignored.
			try
			{
				if( cstmt != null)
				{
					cstmt.close();
					cstmt = null;
				}
			} finally
			{
				if( conn != null) conn.close();
			}
		}
		if( syslog.isDebugEnabled())
			syslog.debug( "newClientRequest: -> "+reply);

		return reply;
	}

	public void saveRawData( String stan, String doc) throws DAOException
	{
		// Accepts the document and discards it, so callers can use this class where the interface
		// requires the method.
		return;
	}
	
	/**
	 * Variant that also passes extended info and returns { response, extended info }
	 */
        public String[] processXmlData(String request, String extInfo) throws DAOException
        {
                // The array is always returned; on a nonzero status both elements stay null.
                Connection conn = null;
                CallableStatement cstmt = null;
                String reply[] = new String[2];
                int status = 0;

                if( syslog.isDebugEnabled())
                        syslog.debug(  "processXmlData: <- Request="+request+", ExtInfo="+extInfo);
		try
                {
                        conn = ds.getConnection();
                        // Parameter 1 is the status, 2 the request, 3 the reply, 4 extInfo and 5
                        // the extended-info output.
                        cstmt = conn.prepareCall( "{? = call ProcessXMLRequest(?,?,?,?)}");
                        cstmt.setString( 2, request);
			cstmt.setString( 4, extInfo);
                        cstmt.registerOutParameter( 1, Types.INTEGER);
                        cstmt.registerOutParameter( 3, Types.VARCHAR);
			cstmt.registerOutParameter( 5, Types.VARCHAR);

                        cstmt.execute();
                        status = cstmt.getInt( 1);

                        switch( status)
                        {
			        case 0:
                                        reply[0] = cstmt.getString( 3);
					reply[1] = cstmt.getString(5);
                                        break;
                                default:
                                        syslog.error( "processXmlData:Unknown reply:"+status);
			}
		} catch( SQLException e)
                {
                        if( isFatal( e))
                        {
				try
				{
					renewCache();
				} catch( SQLException ee) {}
                        }

                        throw new DAOException( e);
		} finally
                {
			// Close failures are logged as warnings and do not replace the result.
			try
			{
				if( cstmt != null)
				{
					cstmt.close();
					cstmt = null;
				}
			} catch( SQLException e)
			{
				syslog.warn( "processXmlData:"+e);
			}
			try
			{
				if( conn != null) conn.close();
			} catch( SQLException e)
			{
				syslog.warn( "processXmlData:"+e);
			}
        	}

		if( syslog.isDebugEnabled())
			syslog.debug(  "processXmlData: -> Response="+reply[0]+", ExtInfo="+reply[1]);

                return reply;
        }

}
