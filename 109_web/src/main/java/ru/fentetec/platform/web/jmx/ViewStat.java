/*
 * Holds a snapshot of one view's statistics for JMX: identity, owner, query, date, queue position,
 * status and running time. The no-arg constructor leaves the fields null or zero until init fills
 * them all at once. The getters only read, so the object changes only when init is called again.
 */
package ru.fentetec.platform.web.jmx;

import java.util.Date;

public class ViewStat implements ViewStatMXBean{
	private String classId = null;
	private String name = null;
	private int position = 0;
	private String query = null;
	private Date viewDate = null;
	private String userName = null;
	private String shortName = null;
	private int status = 0;
	private int runningTime = 0;

	public ViewStat() {
	}

	/**
	 * Package-private, so only code in this package can fill a snapshot, and each call overwrites
	 * every field.
	 */
	void init(
			String classId,
			String name,
			int position,
			String query,
			Date viewDate,
			String userName,
			String shortName,
			int status,
			int runningTime
	) {
		this.classId = classId;
		this.name = name;
		this.position = position;
		this.query = query;
		this.viewDate = viewDate;
		this.userName = userName;
		this.shortName = shortName;
		this.status = status;
		this.runningTime = runningTime;
	}

	@Override
	public String getClassId() {
		return classId;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public int getPosition() {
		return position;
	}

	@Override
	public String getQuery() {
		return query;
	}

	@Override
	public int getRunningTime() {
		return runningTime;
	}

	@Override
	public String getShortName() {
		return shortName;
	}

	@Override
	public int getStatus() {
		return status;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public Date getViewDate() {
		return viewDate;
	}

	@Override
	public String toString() {
		// Builds a one-line description from the short name, name, user and date. viewDate is
		// dereferenced, so init must have set a non-null date first.
		return "Представление " + shortName + " \"" + name + "\" by " + userName + " от " + viewDate.toString();
	}
}
