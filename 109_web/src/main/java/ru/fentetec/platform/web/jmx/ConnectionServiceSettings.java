/*
 * Exposes over JMX, in seconds, the connection close delays for heavy, medium and light sessions
 * and for user contexts. It converts to and from the milliseconds held by the shared delay
 * settings.
 */
package ru.fentetec.platform.web.jmx;

import ru.fentetec.platform.core.container.connection.ConnectionCloseDelaySettings;

public class ConnectionServiceSettings implements ConnectionServiceSettingsMXBean {

	public ConnectionServiceSettings() {
	}

	@Override
	public int getHeavySessionDelayTime() {
		// Converts milliseconds to seconds by truncation, so 2500 ms reads as 2.
		return (int) (ConnectionCloseDelaySettings.getHeavySessionDelayTime() * .001);
	}

	@Override
	public void setHeavySessionDelayTime(int heavySessionDelayTime) {
		// Converts seconds to milliseconds with an int product, so inputs above 2147483 seconds
		// wrap around.
		ConnectionCloseDelaySettings.setHeavySessionDelayTime(heavySessionDelayTime * 1000);
	}

	@Override
	public int getLightSessionDelayTime() {
		return (int) (ConnectionCloseDelaySettings.getLightSessionDelayTime() * .001);
	}

	@Override
	public void setLightSessionDelayTime(int lightSessionDelayTime) {
		ConnectionCloseDelaySettings.setLightSessionDelayTime(lightSessionDelayTime * 1000);
	}

	@Override
	public int getMediumSessionDelayTime() {
		return (int) (ConnectionCloseDelaySettings.getMediumSessionDelayTime() * .001);
	}

	@Override
	public void setMediumSessionDelayTime(int mediumSessionDelayTime) {
		ConnectionCloseDelaySettings.setMediumSessionDelayTime(mediumSessionDelayTime * 1000);
	}

	@Override
	public int getUserContextDelayTime() {
		return (int) (ConnectionCloseDelaySettings.getUserContextDelayTime() * .001);
	}

	@Override
	public void setUserContextDelayTime(int userContextDelayTime) {
		ConnectionCloseDelaySettings.setUserContextDelayTime(userContextDelayTime * 1000);
	}

}
