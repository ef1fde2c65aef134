/*
 * JMX interface for the four connection close delays. Its MXBean name suffix lets the platform
 * server accept the implementing class, which works in whole seconds.
 */
package ru.fentetec.platform.web.jmx;

public interface ConnectionServiceSettingsMXBean {
	int getHeavySessionDelayTime();

	void setHeavySessionDelayTime(int heavySessionDelayTime);

	int getMediumSessionDelayTime();

	void setMediumSessionDelayTime(int mediumSessionDelayTime);

	int getLightSessionDelayTime();

	void setLightSessionDelayTime(int lightSessionDelayTime);

	int getUserContextDelayTime();

	void setUserContextDelayTime(int userContextDelayTime);
}
