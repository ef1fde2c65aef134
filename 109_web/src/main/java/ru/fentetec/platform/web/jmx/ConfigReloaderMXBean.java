/*
 * JMX management interface with one operation that resets the Log4j configuration and returns a
 * String.
 */
package ru.fentetec.platform.web.jmx;

public interface ConfigReloaderMXBean {
	String resetLog4j();
}
