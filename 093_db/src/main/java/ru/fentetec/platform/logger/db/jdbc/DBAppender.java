/*
 * Events collect in the JDBC appender's buffer until flushBuffer runs, either from the timer
 * thread started in the constructor or from the base append once its buffer fills. Each flush
 * hands a copy of the events to a fresh EventWriter thread that writes them. The writer class
 * comes from a configured name or defaults to EventWriterImpl.
 */
package ru.fentetec.platform.logger.db.jdbc;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.jdbc.JDBCAppender;
import org.apache.log4j.spi.LoggingEvent;

import ru.fentetec.platform.logger.db.FlushEventService;
import ru.fentetec.platform.logger.db.jdbc.writer.EventWriter;
import ru.fentetec.platform.logger.db.jdbc.writer.impl.EventWriterImpl;

public class DBAppender extends JDBCAppender {
	private String sql="";
	private long flushTimeMillis=5000;
	private String writer=null;
	private Class<? extends EventWriter> classWriter=null;
	/**
	 * FlushEventService compares against this value; it is reset after every flush, even one that
	 * found no events.
	 */
	private long lastFlushTimeMillis=System.currentTimeMillis();
	public DBAppender(){
		new FlushEventService(this).start();
	}
	@SuppressWarnings("unchecked")
	public void flushBuffer(){
		List<LoggingEvent> events=new ArrayList<LoggingEvent>();
		// The buffer is copied and cleared under the appender lock, and the writing happens outside the
		// lock.
		synchronized(this){
			events.addAll(buffer);
			buffer.clear();
		}
		if(events!=null && events.size()>0){
			EventWriter ew=null;
			// Resolved once and cached; if the name cannot be loaded, this flush fails and drops
			// its copied events, and the load is tried again next time because classWriter stays
			// null.
			if(classWriter==null){
				if(writer==null){
					classWriter=EventWriterImpl.class;
				}else{
					try {
						classWriter=(Class<? extends EventWriter>) Class.forName(writer);
					} catch (Exception e) {
						throw new RuntimeException("EventWriter implementation exception",e);
					}
				}
			}
			try {
				// Needs a public no-argument constructor; each flush makes a new writer thread, so
				// flushes can overlap.
				ew=classWriter.newInstance();
			} catch (Exception e) {
				throw new RuntimeException("EventWriter newInstance exception",e);
			}
			ew.setAppender(this);
			ew.setEvents(events);
			ew.start();
		}
		lastFlushTimeMillis=System.currentTimeMillis();
	}
	public void setSql(final String sql) {
		if (sql == null || sql.length()==0) return ;
		this.sql=sql;
	}
	public String getSql(){
		return this.sql;
	}
	public long getLastFlushTimeMillis() {
		return lastFlushTimeMillis;
	}
	public String getAlias() {
		return EventWriter.getAlias();
	}
	public void setAlias(String alias) {
		// Stored statically in EventWriter, so all appenders share the last alias set.
		EventWriter.setAlias(alias);
	}
	public void setFlushTimeMillis(long flushTimeMillis) {
		if(flushTimeMillis<=0) return;
		this.flushTimeMillis=flushTimeMillis;
	}
	public long getFlushTimeMillis() {
		return flushTimeMillis;
	}
	public String getWriter() {
		return writer;
	}
	public void setWriter(String writer) {
		this.writer=writer;
	}
}
