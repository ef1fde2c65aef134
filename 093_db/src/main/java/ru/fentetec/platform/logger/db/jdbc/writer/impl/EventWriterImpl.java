/*
 * Writes one flush's events as a single JDBC batch. The appender's layout formats each event into
 * values, which are bound by position to the appender's SQL and added to the batch. The batch is
 * then executed and committed.
 */
package ru.fentetec.platform.logger.db.jdbc.writer.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.spi.LoggingEvent;

import ru.fentetec.platform.logger.db.DBEnhancedPatternLayout;
import ru.fentetec.platform.logger.db.jdbc.writer.EventWriter;

public final class EventWriterImpl extends EventWriter {
	String sql=null;
	DBEnhancedPatternLayout layout=null;
	@Override
	public void run() {
		sql=getAppender().getSql();
		// The cast runs before the try, so any other layout ends the thread with an uncaught
		// exception and nothing is written.
		layout=(DBEnhancedPatternLayout)getAppender().getLayout();
		Connection connection=null;
		PreparedStatement statement=null;
		try{
			connection=getConnection();
			statement=connection.prepareStatement(sql);
			ArrayList<String> values;
			for (Iterator<LoggingEvent> i = getEvents().iterator(); i.hasNext();) {
				LoggingEvent event = i.next();
				if (event == null) continue;
				values=new ArrayList<String>();
				formatEvent(event, values);
				addBatch(statement, values);
			}
			statement.executeBatch();
			connection.commit();
		}catch(Throwable e){
			e.printStackTrace();
		}finally{
			closeQuietly(statement);
			closeQuietly(connection);
		}
	}
	private void addBatch(PreparedStatement statement,ArrayList<String> values)throws SQLException{
		// An event with no values adds no row to the batch.
		if(values==null || values.size()==0) return;
		int i=1;
		for (Iterator<String> iter = values.iterator();iter.hasNext();i++) {
			String value=iter.next();
			// Parameters are numbered from 1 in list order; null or empty strings become SQL NULL.
			if(value==null || value.length()==0){
				statement.setNull(i,Types.CHAR);
			}else{
				// values are cut to 4000 characters
				if(value.length()>4000){
					value=value.substring(0,4000);
				}
				statement.setString(i, value);
			}
		}
		statement.addBatch();
	}
	private void formatEvent(LoggingEvent event,ArrayList<String> values) {
		layout.format(event, values);
	}
	private void closeQuietly(Statement statement) {
		if (statement == null) return;
		try {
			statement.close();
		} catch (SQLException e) {
		}
	}

	private void closeQuietly(Connection con) {
		if (con == null) return;
		try {
			con.close();
		} catch (SQLException e) {
		}
	}
}
