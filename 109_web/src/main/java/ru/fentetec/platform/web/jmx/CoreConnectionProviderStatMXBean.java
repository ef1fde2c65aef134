/*
 * JMX interface for the connection cache counters, with a DisplayName text on each getter.
 */
package ru.fentetec.platform.web.jmx;

public interface CoreConnectionProviderStatMXBean {
	@DisplayName("кол-во выполненных Init")
	int getInitCount();

	@DisplayName("кол-во попаданий в кешируемые коннекты (без init)")
	int getHitCount();

	@DisplayName("кол-во проиниченных коннектов в кеше")
	int getConnsCount();

}
