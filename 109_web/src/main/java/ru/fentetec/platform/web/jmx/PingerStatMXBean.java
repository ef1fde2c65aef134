/*
 * JMX interface for the pinger. It offers read-only results of the last ping, plus read-write
 * count, target host, interval, timeout and on/off switch. Display names sit on the getters only,
 * and each setter pairs with the getter of the same attribute.
 */
package ru.fentetec.platform.web.jmx;

public interface PingerStatMXBean {

	@DisplayName("номер последнего пинга")
	int getLastPingNumber();

	@DisplayName("Время последнего пинга")
	String getLastPingDate();

	@DisplayName("Статус последнего пинга")
	String getLastPingStatus();

	@DisplayName("время ответа на последний пинг")
	long getLastPingResponseTime();

	@DisplayName("Количество пингов")
	int getPingCount();

	void setPingCount(int pingCount);

	@DisplayName("Адрес пингуемого хоста")
	String getHostAddress();

	void setHostAddress(String hostAddress);

	@DisplayName("Интервал между пингами")
	int getPingInterval();

	void setPingInterval(int pingInterval);

	@DisplayName("Таймаут пинга")
	int getPingTimeout();

	void setPingTimeout(int pingTimeout);

	@DisplayName("Включение/Выключение пингера")
	boolean getEnabled();

	void setEnabled(boolean enabled);
}
