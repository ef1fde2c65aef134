/*
 * A background thread that keeps calling the appender's flush on a timer, waiting out whatever
 * remains of the flush interval after the last flush, plus 10 ms.
 */
package ru.fentetec.platform.logger.db;

import ru.fentetec.platform.logger.db.jdbc.DBAppender;

public final class FlushEventService extends Thread {
	DBAppender appender=null;
	public FlushEventService(DBAppender appender){
		this.appender=appender;
	}
	@Override
	public void run() {
		sleepThread(3000);
		while(true){
			try{
				long delta=System.currentTimeMillis()-appender.getLastFlushTimeMillis();
				 if(delta >= appender.getFlushTimeMillis()){
					 appender.flushBuffer();
					 delta=appender.getFlushTimeMillis();
				 }else{
					 // For example, with an interval of 5000 and the last flush 2000 ms ago, it
					 // waits 3010 ms and then flushes.
					 delta=appender.getFlushTimeMillis()-delta;
				 }
				 sleepThread(10+delta);
			}catch(Throwable e){
				e.printStackTrace();
			}
		}
	}
	private void sleepThread(long timeout){
		try{
			Object obj=new Object();
			synchronized(obj){
				obj.wait(timeout);
			}
		}catch(InterruptedException e){
			
		}
	}
}
