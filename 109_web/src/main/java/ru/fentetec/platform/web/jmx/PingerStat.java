/*
 * Forwards each JMX read and write for the pinger to the shared Pinger instance, fetched again on
 * every call. Writes change the live pinger, and reads reflect its current state.
 */
package ru.fentetec.platform.web.jmx;

import ru.fentetec.platform.web.util.Pinger;

public class PingerStat implements PingerStatMXBean {

	@Override
	public int getLastPingNumber() {
		return Pinger.get().getLastPingNumber();
	}

	@Override
	public String getLastPingDate() {
		return Pinger.get().getLastPingDate();
	}

	@Override
	public String getLastPingStatus() {
		return Pinger.get().getLastPingStatus();
	}

	@Override
	public long getLastPingResponseTime() {
		// Exposed as the response time, but read from the pinger's last-response value.
		return Pinger.get().getLastPingResp();
	}

	@Override
	public void setPingCount(int pingCount) {
		// A write here sets the pinger's maximum ping count.
		Pinger.get().setMaxPingCount(pingCount);

	}

	@Override
	public int getPingCount() {
		return Pinger.get().getMaxPingCount();
	}

	@Override
	public void setHostAddress(String hostAddress) {
		Pinger.get().setHostAddr(hostAddress);
	}

	@Override
	public String getHostAddress() {
		return Pinger.get().getHostAddr();
	}

	@Override
	public void setPingInterval(int pingInterval) {
		Pinger.get().setInterval(pingInterval);
	}

	@Override
	public int getPingInterval() {
		return Pinger.get().getInterval();
	}

	@Override
	public void setPingTimeout(int pingTimeout) {
		Pinger.get().setTimeout(pingTimeout);
	}

	@Override
	public int getPingTimeout() {
		return Pinger.get().getTimeout();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling and disabling map to the pinger's active flag.
		Pinger.get().setActive(enabled);
	}

	@Override
	public boolean getEnabled() {
		return Pinger.get().isActive();
	}

}
