/*
 * JMX management interface for the view job queue. It exposes the ping interval, ping count,
 * heavy-view row and second thresholds, and the concurrency limit as settable attributes, with the
 * current job count read-only.
 */
package ru.fentetec.platform.web.jmx;

public interface ViewsJobStatMXBean {

	void setPingTimeOut(int seconds);
	
	@DisplayName("интервал между пингами")
	int getPingTimeOut();
	
	@DisplayName("кол-во представлений в очереди")
	int getJobCount();
	
	void setPingLives(int seconds);
	
	@DisplayName("кол-во пингов")
	int getPingLives();
	
	void setViewHeavyRows(int rows);
	
	@DisplayName("кол-во строк в определении тяжелого представления")
	int getViewHeavyRows();
	
	void setViewHeavyTime(int seconds);
	
	@DisplayName("кол-во секунд в определении тяжелого представления")
	int getViewHeavyTime();
	
	void setJobLimit(int pieces);
	
	@DisplayName("кол-во одновременно выполняющихся представлений")
	int getJobLimit();
	
}
