/*
 * JMX view of job scheduling: read-only scheduler figures plus two settable job limits.
 */
package ru.fentetec.platform.job.jmx;

public interface JobManagementMXBean {
	int getJobServer();

	String getJobmachine();

	int getActiveJobs();

	String getMasksJobs();
	
	int getMaxRunInOnce();
	
	void setMaxRunInOnce(int mrio);
	
	public int getMaxJobs();
	
	public void setMaxJobs(int mj);
}
