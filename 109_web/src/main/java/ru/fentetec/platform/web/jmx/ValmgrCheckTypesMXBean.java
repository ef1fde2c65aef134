/*
 * JMX interface for the single readable and writable string attribute CheckTypes.
 */
package ru.fentetec.platform.web.jmx;

public interface ValmgrCheckTypesMXBean {
	void setCheckTypes(String checktypes);

	@DisplayName("Типы при UPDATE/INSERT которых нужно писать в лог")
	String getCheckTypes();
}
