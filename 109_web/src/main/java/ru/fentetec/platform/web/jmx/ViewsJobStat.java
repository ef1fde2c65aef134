/*
 * Exposes the view queue's tuning values over JMX: ping timeout, ping lives, heavy-view row and
 * time limits and the job limit, plus the current job count. Each call delegates to the ViewQueue
 * fetched at call time. The methods synchronize on this bean, which orders JMX calls made through
 * it but not other callers of ViewQueue.
 */
package ru.fentetec.platform.web.jmx;

import ru.fentetec.platform.web.view.ViewQueue;

public class ViewsJobStat implements ViewsJobStatMXBean {


	@Override
	public synchronized void setPingTimeOut(int pingTimeOut) {
		ViewQueue.get().setViewPingTimeout(pingTimeOut);
	}

	@Override
	public synchronized int getPingTimeOut() {
		return ViewQueue.get().getViewPingTimeout();
	}

	@Override
	public synchronized void setPingLives(int pingLives) {
		ViewQueue.get().setViewPingLives(pingLives);
	}

	@Override
	public synchronized int getPingLives() {
		return ViewQueue.get().getViewPingLives();
	}

	@Override
	public synchronized void setViewHeavyRows(int viewHeavyRows) {
		ViewQueue.get().setViewHeavyRows(viewHeavyRows);
	}

	@Override
	public synchronized int getViewHeavyRows() {
		return ViewQueue.get().getViewHeavyRows();
	}

	@Override
	public synchronized void setJobLimit(int jobLimit) {
		ViewQueue.get().setViewJobLimit(jobLimit);

	}

	@Override
	public synchronized int getJobLimit() {
		return ViewQueue.get().getViewJobLimit();
	}

	@Override
	public synchronized int getJobCount() {
		// The only read-only attribute here, with no matching setter.
		return ViewQueue.get().getJobCount();
	}

	@Override
	public synchronized int getViewHeavyTime() {
		return ViewQueue.get().getViewHeavyTime();
	}

	@Override
	public synchronized void setViewHeavyTime(int viewHeavyTime) {
		ViewQueue.get().setViewHeavyTime(viewHeavyTime);
	}
}
