package ru.fentetec.platform.job.jmx;

import ru.fentetec.platform.job.JobScheduler;

/**
 * Holds no state: every call reads or writes static JobScheduler values, so all instances see the
 * same settings.
 */
public class JobManagement implements JobManagementMXBean {

	/**
	 * Возвращает JobServer
	 */
	@Override
	public int getJobServer() {
		return JobScheduler.getJobServer();
	}

	/**
	 * Возвращает JobMachine
	 */
	@Override
	public String getJobmachine() {
		return JobScheduler.getJobmachine();
	}

	/**
	 * Возвращает текущее кол-во активных задач
	 */
	@Override
	public int getActiveJobs() {
		return JobScheduler.getActiveJobs();
	}

	/**
	 * возвращает паттерны "наших" задач
	 */
	@Override
	public String getMasksJobs() {
		return JobScheduler.getMasksJobs();
	}
	
	/**
	 * Возвращает Максимальное кол-во задач запускаемых в одной итерации
	 */
	@Override
	public int getMaxRunInOnce() {
		return JobScheduler.getMaxRunInOnce();
	}
	
	
	/**
	 * Устанавливает Максимальное кол-во задач запускаемых в одной итерации
	 */
	@Override
	public void setMaxRunInOnce(int mrio){
		 // No range check here; any int, zero or negative included, goes straight to JobScheduler.
		 JobScheduler.setMaxRunInOnce(mrio);
	}
	

	@Override
	public int getMaxJobs() {
		return JobScheduler.getMaxJobs();
	}
	
	/**
	 * Устанавливает Максимальное кол-во задач запускаемых одновременно
	 */
	@Override
	public void setMaxJobs(int mj){
		JobScheduler.setMaxjobs(mj);
	}
	

}
