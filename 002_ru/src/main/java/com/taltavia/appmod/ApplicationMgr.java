package com.taltavia.appmod;

import com.taltavia.tools.Cfg;
import com.taltavia.tools.JDK11_unloading_fix;
import com.taltavia.xml.sax.RawErrorHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.Writer;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.driver.OracleCallableStatement;
import oracle.jdbc.driver.OracleDriver;
import oracle.sql.CLOB;

import org.apache.log4j.Category;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Обертка для взаимодействия с базой данных Oracle через
 * хранимые процедуры обработки XML-запросов.
 */
public class ApplicationMgr implements AppConstants, Application {
	
	/**
	 * Системный протокол.
	 */
	private static Category syslog = 
		Category.getInstance(ApplicationMgr.class.getName());

	/**
	 * Количество запросов на соединение с БД.
	 */
	private static int conn_count = 0;

	/**
	 * Объект синхронизации.
	 */
	protected static int[] lock = new int[ 1 ];

	/**
	 * Признак закрытого на данный момент соединения.
	 */
	private boolean closed = true;

	/**
	 * Параметры соединения с БД, запоминаемые при первом подключении.
	 */
	protected static String dbURL = null;

	protected static String dbUser = null;

	protected static String dbPasswd = null;

	/**
	 * Общее для всех экземпляров соединение с базой.
	 */
	protected static Connection conn = null;

	/**
	 * Освобождение соединения при сборке мусора, если
	 * close() не был вызван.
	 */
	protected void finalize() throws Throwable {
		// An instance releases its share only while still open. The count is read again under the
		// lock because another thread may have dropped the last share in between.
		if( !closed && conn_count != 0 ) {
			synchronized( lock ) {
				if( conn_count != 0 )
					if( --conn_count == 0 ) {
						try {
							conn.close();
						} catch( SQLException e ) {
syslog.error( "finalize:Can't close connection to DB:"+e, e );
						}
						conn = null;
					};
			}
		}
		super.finalize();
	}

	/**
	 * Закрытие соединения. Соединение с БД закрывается,
	 * когда его освобождает последний пользователь.
	 */
	public void close() {
		// closed guards the decrement, so a repeated close() leaves the count unchanged. The last
		// holder closes the physical connection; a close error is only logged and conn is cleared
		// anyway.
		synchronized( lock ) {
			if( !closed )
				if( --conn_count == 0 ) {
					try {
						conn.close();
					} catch( SQLException e ) {
syslog.error( "close:Can't close connection to DB:"+e, e );
					}
					conn = null;
				};
			closed = true;
		};
	}

	/**
	 * Точка входа в программу (ничего не делает).
	 */
	public static void main( String arg[] ) {
	}

	/**
	 * Конструктор со входными параметрами
	 * @param dbURL адрес сервера базы данных
	 * @param dbUser пользователь базы данных
	 * @param dbPasswd пароль
	 */
	public ApplicationMgr( String dbURL, String dbUser, String dbPasswd )
		throws SQLException {

		// Every instance shares one connection, and the lock serializes opening it and counting
		// its users.
		synchronized( lock ) {

			// Only the first open stores the parameters. Later instances reuse the open connection
			// whatever parameters they pass.
			if( conn == null ) {
				/* Регистрация драйвера JDBC-ORACLE! */
	            DriverManager.registerDriver( new OracleDriver() );
	            // setLoginTimeout is global to DriverManager, so the 20 seconds applies to every
	            // connection in the JVM.
	            DriverManager.setLoginTimeout( 20 );
				conn = DriverManager.getConnection(
					dbURL, dbUser, dbPasswd
				);
				// These are static fields, kept so that the no-arg constructor can reconnect
				// without reading the config.
				this.dbURL = dbURL;
				this.dbUser = dbUser;
				this.dbPasswd = dbPasswd;
new JDK11_unloading_fix( Connection.class );
			} else if( conn.isClosed() )
				conn = DriverManager.getConnection(
					dbURL, dbUser, dbPasswd
				);
			// The user is counted only after getConnection succeeds. On an exception the count and
			// closed stay unchanged.
			++conn_count;
		};

		closed = false;
	}

	/**
	 * Конструктор без параметров. Чтение атрибутов из 
	 * конфигурации (appURL, appUser, appPassword).
	 */
	public ApplicationMgr() throws SQLException {

		// Once any constructor has stored the parameters, they are reused and the config is not
		// read.
		if( dbURL != null ) {
			synchronized( lock ) {
				if( conn == null ) {
					/* Регистрация драйвера JDBC-ORACLE! */
	            	DriverManager.registerDriver( new OracleDriver() );
	            	DriverManager.setLoginTimeout( 20 );
					conn = DriverManager.getConnection( dbURL, dbUser, dbPasswd );
				} else if( conn.isClosed() )
					conn = DriverManager.getConnection( dbURL, dbUser, dbPasswd );
				++conn_count;
			};
			closed = false;
			return;
		};

		dbURL = Cfg.getProperty( "appURL" );
		dbUser = Cfg.getProperty( "appUser" );
		dbPasswd = Cfg.getProperty( "appPassword" );
		// A missing property ends the JVM with code -1 instead of raising an exception.
		if( dbURL == null || dbUser == null || dbPasswd == null ) {
			syslog.error(
				"::ApplicationMgr:Invalid value(s): appURL | appUser | appPassword" );
			System.exit( -1 );
		};

		synchronized( lock ) {
			if( conn == null ) {
				/* Регистрация драйвера JDBC-ORACLE! */
	            DriverManager.registerDriver( new OracleDriver() );
	            DriverManager.setLoginTimeout( 20 );
				conn = DriverManager.getConnection(
					dbURL, dbUser, dbPasswd
				);
new JDK11_unloading_fix( Connection.class );
			} else if( conn.isClosed() )
				conn = DriverManager.getConnection(
					dbURL, dbUser, dbPasswd
				);
			++conn_count;
		};
		closed = false;
	}

	/**
	 * Версия класса.
	 */
	public static String classVersion() {
		String class_name = "$Id: ApplicationMgr.java,v 2.0 2002/12/27 10:57:32 developer Exp $";
		return class_name;
	}

	/**
	 * Обработка XML - запроса от клиента банка.
	 * @param doc XML-запрос клиента
	 * @return XML-отклик банка 
	 * @exception DAOException ошибка запроса
	 */
	public String processXmlData( String doc ) throws DAOException {
		String result = null;
		if( syslog.isDebugEnabled() ) {
			syslog.debug( "processXmlData: <- Request=" + doc + ":" );
		};

		CallableStatement cstmt = null;
		synchronized( lock ) {
		try {
			// Parameter 1 is the status, 2 the request and 3 the reply text.
			cstmt = conn.prepareCall( 
				"{? = call ProcessXMLRequest(?,?)}" );
			cstmt.setString( 2, doc );
			cstmt.registerOutParameter( 1, oracle.jdbc.driver.OracleTypes.INTEGER );
			cstmt.registerOutParameter( 3, java.sql.Types.VARCHAR );
			cstmt.executeQuery();
	
			int status = cstmt.getInt( 1 );
			// Only status 0 yields a reply. Codes 1, 2 and any others are logged and the method
			// returns null.
			switch( status ) {

			case 0:
				result = cstmt.getString( 3 );
				break;
	
			case 1:
				syslog.error( "ApplicationMgr::getXMLData:Data not found" );
				break;
	
			case 2:
				syslog.error( "ApplicationMgr::getXMLData:Object locked" );
				break;
	
			default:
				syslog.error( "ApplicationMgr::getXMLData:Unknown reply:" + status );
			};

			cstmt.close();
			cstmt = null;

		} catch( SQLException ex ) {
			throw new DAOException( ex );
		} finally {
			if( cstmt != null )
				try { cstmt.close(); } catch( SQLException e ) {};
		};
		};
	
		if( syslog.isDebugEnabled() )
			syslog.debug( "processXmlData: -> Response=" + result );

		return result;
	} 

	/**
	 * Выполнение XML - запроса клиента банка. Префикс пространства
	 * имен n1 удаляется перед проверкой и передачей в базу.
	 * @param requ тело запроса клиента.
	 * @return XML - строку - ответ системы
	 * @exception DAOException ошибка на уровне DAO
	 * @exception SAXException ошибки XML - разбора
	 */
	public String runRequest( Element requ )
	throws DAOException, SAXException {
		String reply = null;
		String req = XmlUtils.toString( requ );
		if( syslog.isDebugEnabled() )
			syslog.debug( "runRequest: <- " + req );
 
		String replyName = null;
		try {
			// The prefix and its declaration are removed so the request matches the unprefixed
			// request.dtd. The declaration text contains no "n1:", so it survives the first
			// removal.
			req = AppUtils.remove(
				req, "n1:"
			);
	
			req = AppUtils.remove(
				req, " xmlns:n1=\"http://www.ftc.ru/rbs\""
			);
	
			// Разбор входящей строки на предмет целостности
			//
			String xmlHead = "<?xml version= \"1.0\" encoding='UTF-8'?><!DOCTYPE Request SYSTEM 'request.dtd'>";
			// The prepended header gives the fragment a DOCTYPE, which makes the validating parser
			// check it against request.dtd.
			DOMParser domp = new DOMParser();
			domp.setFeature( "http://xml.org/sax/features/validation", true );
			domp.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			domp.setErrorHandler( new RawErrorHandler() );
			try {
				InputSource is = new InputSource( new StringReader( 
					xmlHead + req ) );
				// Полный путь к DTD для проверки запроса
				String systemId = 
					"file:." + 
					File.separator +
					Cfg.getProperty( "dtd_dir", "dtd" ) + 
					File.separator +
					"request.dtd";
				// The DTD path is relative to the working directory, for example
				// file:./dtd/request.dtd when dtd_dir is unset on Unix.
				is.setSystemId( systemId );
	
				// A SAXException from validation reaches the caller; only an IOException is caught
				// below.
				domp.parse( is );
			} catch( IOException e ) {
				// A read error is reported as a DAOException without calling the database.
				throw new DAOException( "I/O:" + e.getMessage() );
			};
	
			// The stripped request is sent without the XML header.
			reply = processXmlData( req );
	
			if( reply == null )
				throw new DAOException( "Empty data from Application System" );
		} catch( DAOException e ) {
// Every DAOException, including an empty reply, is replaced by one generic message, and the cause
// is only logged.
syslog.error( "runRequest:" + e );
			throw new DAOException( "Connect to application system failed" );
		};	

		if( syslog.isDebugEnabled() )
			syslog.debug( "runRequest: -> " + reply );
		return reply;
	}
 


	/**
	 *	Обработка XML-заявки на регистрацию пользователя.
	 * @param str XML-строка-запрос клиента.
	 * @return XML-строка-ответ банка.
	 * @exception DAOException ошибка на уровне DAO.
	 */
	public String processXmlNewClientRequest( String str )
	throws DAOException {

		String result = null;
		String doc = str;
		if( syslog.isDebugEnabled() )
			syslog.debug( "processNewClientRequest: <- " + doc );

		// Удаление префикса пространства имен
		//
		doc = AppUtils.remove(
			doc, "n1:" 
		); 

		// Удаление объявления пространства имен
		//
		doc = AppUtils.remove(
			doc, " xmlns:n1=\"http://www.ftc.ru/rbs\""
		); 

		// Unlike runRequest, this path does no DTD validation.
		try { result = newClientRequest( doc ); }
		catch( SQLException ex ) {
			throw new DAOException( ex );
		};

		// A null result means the procedure returned a nonzero status.
		if( result == null )
			throw new DAOException( "Empty data from Application System" );
		return result;
	}

	/**
	 * Процедура регистрации пользователя.
	 * @param requ XML - документ запроса на регистрацию
	 */
	private String newClientRequest( String requ )
	throws SQLException {

		String reply = null;

		if( syslog.isDebugEnabled() )
			syslog.debug( "newClientRequest: <- " + requ );

		synchronized( lock ) {
		CallableStatement cstmt = conn.prepareCall( 
			"{? = call ProcessXMLRegister(?,?)}" );
		try {
		cstmt.setString( 2, requ );
		cstmt.registerOutParameter( 1, oracle.jdbc.driver.OracleTypes.INTEGER );
		cstmt.registerOutParameter( 3, java.sql.Types.VARCHAR );
		cstmt.executeQuery();

		int status = cstmt.getInt( 1 );
		switch( status ) {

		case 0:
			reply = cstmt.getString( 3 );
			break;

		case 1:
			syslog.error( "newClientRequest:Data not found" );
			break;

		case 2:
			syslog.error( "newClientRequest:Object locked" );
			break;

		default: syslog.error( "newClientRequest:Unknown reply:" + status );
		};
		if( syslog.isDebugEnabled() )
			syslog.debug( "newClientRequest: -> " + reply );
		cstmt.close();
		cstmt = null;
		} finally {
			if( cstmt != null )
				try { cstmt.close(); } catch( SQLException e ) {};
		};
		};

		return reply;
	}

	/**
	 * Метод сохранения пакета с истекшим временем подписи.
	 * Используется при обработке ошибок и безусловно сохраняется
	 * в базе.
	 * @param stan системный номер транзакции.
	 * @param raws документ, переданный клиентом.
	 * @exception DAOException ошибка на уровне DAO.
	 */
	public void saveRawData( String stan, String raws ) 
	throws DAOException {
		if( syslog.isDebugEnabled() )
			syslog.debug( "saveRawData <- " + raws + ":" );
		CallableStatement cstmt = null;
		CLOB inClob = null;
		// The shared connection is held under lock for the whole transaction, so that no other
		// request runs inside it.
		synchronized( lock ) {
		try {
			// Auto-commit is off so that the temporary CLOB and saveXMLRequest form one
			// transaction. finally turns auto-commit back on for every outcome.
			conn.setAutoCommit( false );

			// Создать временный CLOB.
			//
			cstmt = conn.prepareCall(
				"{call DBMS_LOB.createTemporary(?,true)}" );
			((OracleCallableStatement)cstmt).
				setClob( 1, (Clob)null );
			// Parameter 1 is IN OUT: a null CLOB goes in and the temporary LOB comes back. true
			// asks for a cached LOB.
			cstmt.registerOutParameter( 1, java.sql.Types.CLOB );
			cstmt.executeQuery();
			inClob = (CLOB)((OracleCallableStatement)
				cstmt).getClob( 1 );
			Writer w = new BufferedWriter(
				inClob.getCharacterOutputStream() );
			w.write( raws );
			w.flush();
			// The writer is closed before the CLOB is passed on, so that all characters are in the
			// LOB.
			w.close();
			cstmt.close();

			cstmt = conn.prepareCall( 
				"{? = call saveXMLRequest(?,?)}" );
			cstmt.setString( 2, stan );
			((OracleCallableStatement)cstmt).
				setClob( 3, inClob );
			cstmt.registerOutParameter( 1, 
				oracle.jdbc.driver.OracleTypes.INTEGER );
			cstmt.executeQuery();

			int status = cstmt.getInt( 1 );
			if( status != 0 ) {
				syslog.error( "saveRawData: status = " + status );
				// A nonzero status is turned into an SQLException so that it takes the same
				// rollback path.
				throw new SQLException( "Can't save raw data" );
			};
			conn.commit();
		} catch( SQLException e ) {
syslog.error( "saveRawData:" + e );
			// A rollback failure is ignored so that the original error is the one reported.
			try { conn.rollback(); } catch( SQLException ee ) {};
			throw new DAOException( e );
		} catch( IOException e ) {
syslog.error( "saveEawData:" + e, e );
			try { conn.rollback(); } catch( SQLException ee ) {};
			throw new DAOException( "I/O:" + e.getMessage() );
		} finally {
			try { conn.setAutoCommit( true ); } 
			catch( SQLException e ) {};
			try { if( cstmt != null ) cstmt.close(); }
			catch( SQLException e ) {};
			try { if( inClob != null ) inClob.freeTemporary(); }
			catch( SQLException e ) {};
		};
		};
		syslog.debug( "saveRawData ->." );
	}

	/**
	 *	Обработка XML-данных с дополнительной информацией.
	 * @param doc XML-запрос клиента.
	 * @param extInfo дополнительная информация к запросу.
	 * @return XML-отклик банка и дополнительная информация ответа.
	 * @exception DAOException ошибка на уровне DAO.
	 */
	public String[] processXmlData( String doc, String extInfo )
	throws DAOException {

		// Both slots stay null unless the status is 0.
		String result[] = new String[2];
		if( syslog.isDebugEnabled() ) {
			syslog.debug( "processXmlData <- Request=" + doc +
				", ExtInfo=" + extInfo );
		};

		CallableStatement cstmt = null;
		synchronized( lock ) {
		try {
			cstmt = conn.prepareCall( 
				"{? = call ProcessXMLRequest(?,?,?,?)}" );
			cstmt.setString( 2, doc );
			cstmt.setString( 4, extInfo );
			cstmt.registerOutParameter( 1, 
				oracle.jdbc.driver.OracleTypes.INTEGER );
			cstmt.registerOutParameter( 3, 
				java.sql.Types.VARCHAR );
			cstmt.registerOutParameter( 5, 
				java.sql.Types.VARCHAR );
			cstmt.executeQuery();
	
			int status = cstmt.getInt( 1 );
			switch( status ) {

			case 0:
				result[ 0 ] = cstmt.getString( 3 );
				result[ 1 ] = cstmt.getString( 5 );
				break;
	
			case 1:
				syslog.error( "processXmlData:Data not found" );
				break;
	
			case 2:
				syslog.error( "processXmlData:Object locked" );
				break;
	
			default:
				syslog.error( 
					"processXmlData:Unknown reply:" + status );
			};

			cstmt.close();
			cstmt = null;

		} catch( SQLException ex ) {
			throw new DAOException( ex );
		} finally {
			if( cstmt != null )
				try { cstmt.close(); } catch( SQLException e ) {};
		};
		};
	
		if( syslog.isDebugEnabled() )
			syslog.debug( "processXmlData -> Response=" + result[ 0 ] + 
				", ExtInfo=" + result[ 1 ] );

		return result;
	} 
}
