/*
 * Base for a thread that writes one batch of events: the appender hands it the events and itself
 * before start, and subclasses open connections from a DataSource found by JNDI under the static
 * alias shared by all writers.
 */
package ru.fentetec.platform.logger.db.jdbc.writer;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.apache.log4j.spi.LoggingEvent;

import ru.fentetec.platform.logger.db.jdbc.DBAppender;

public abstract class EventWriter extends Thread {
	private List<LoggingEvent>events=null;
	private static String alias=null;
	private static DataSource dataSource=null;
	private DBAppender appender=null;
	public void setEvents(List<LoggingEvent>events){
		this.events=events;
	}
	public void setAppender(DBAppender appender){
		this.appender=appender;
	}
	public static String getAlias(){
		return alias;
	}
	public static void setAlias(String aliasString){
		if(aliasString==null || aliasString.length()==0) return;
		// A null or empty name is ignored and the earlier alias is kept.
		alias=aliasString;
	}
	public List<LoggingEvent> getEvents(){
		return events;
	}
	public Connection getConnection() throws SQLException{
		DataSource ds=null;
		// With no cached DataSource the JNDI lookup is repeated on every call; a missing entry
		// raises a RuntimeException that names the alias, and naming errors are wrapped.
		if(dataSource==null){
			ds=getDataSource();
			if(ds==null){
				throw new  RuntimeException("JNDI connection pool '"+getAlias()+"' doesn't exist");
			}
		}else{
			ds=dataSource;
		}
		return ds.getConnection();
	}
	private static DataSource getDataSource(){
		try{
			InitialContext context=new InitialContext();
			return (DataSource)context.lookup(getAlias());
		}catch(NamingException e){
			throw new RuntimeException("Error initializing JNDI connection pool",e);
		}
	}
	public DBAppender getAppender(){
		return this.appender;
	}
}
