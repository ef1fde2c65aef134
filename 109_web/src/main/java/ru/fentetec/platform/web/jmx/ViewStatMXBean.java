/*
 * Read-only JMX interface over a view snapshot; it has no setters, so consoles cannot change the
 * values.
 */
package ru.fentetec.platform.web.jmx;

import java.util.Date;

public interface ViewStatMXBean {
	String getShortName();
	String getName();
	String getUserName();
	String getClassId();

	int getRunningTime();
	int getStatus();
	int getPosition();
	String getQuery();
	Date getViewDate();
}
