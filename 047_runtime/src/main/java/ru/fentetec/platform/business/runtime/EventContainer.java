/*
 * Holds a FIFO queue of Event records for one key, plus an expiry time that the EventCache sweep
 * checks through isAlive. Producers append with storeEvent. Each obtainEvent call pushes the
 * expiry forward by the timeout and takes the oldest event, so a container stays alive as long as
 * it is polled more often than its timeout.
 */
package ru.fentetec.platform.business.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.packages.rtl;
import ru.fentetec.platform.core.runtime.type.Date;

public class EventContainer {

	/**
	 * Milliseconds: 6 hours = 21,600,000 ms.
	 */
	private static final long DEFAULT_TIMEOUT = TimeUnit.HOURS.toMillis(6); //6 часов в мс 
	public static final String SETTINGS_LIVE_TIME = "event-container-life-time";

	/**
	 * Synchronized so that adds and removes from different threads do not corrupt the list.
	 */
	private final List<Event> eventList = Collections.synchronizedList(new ArrayList<>());
	private final long timeout;
	/**
	 * volatile so the sweeper thread sees the expiry written by obtainEvent.
	 */
	private volatile long lifeTime;

	public EventContainer() {
		this(getActualizationPeriod());
	}

	public EventContainer(long timeout) {
		this.timeout = timeout;
		// The clock starts at construction; storeEvent does not extend it.
		this.lifeTime = System.currentTimeMillis() + timeout;
	}

	private static long getActualizationPeriod() {
		long period = DEFAULT_TIMEOUT;
		try {
			int setingsLifeTime = 0;
			if (GlobalSettings.get().getContainerSettings().getProperty(SETTINGS_LIVE_TIME) == null) {
				return period;
			}
			setingsLifeTime = Integer.parseInt(GlobalSettings.get().getContainerSettings().getProperty(SETTINGS_LIVE_TIME));
			// The setting is in seconds: "600" becomes 600000 ms, while zero, negative or
			// unparseable values keep the 6-hour default.
			Long val = TimeUnit.SECONDS.toMillis(setingsLifeTime);
			if (val != null && val > 0) {
				period = val;
			}
		}
		catch (Exception e) {
			// при ошибочном значении используется время жизни по умолчанию
		}
		return period;
	}

	public static class Event {
		private Integer code;
		private String message;
		private Date date;
		private rtl.users_info userInfo;

		/**
		 * This constructor leaves date and userInfo null.
		 */
		public Event(Integer code, String message) {
			this.code = code;
			this.message = message;
		}

		public Event(Integer code, String message, Date date, rtl.users_info userInfo) {
			this(code, message);
			this.date = date;
			this.userInfo = userInfo;
		}

		public Integer getCode() {
			return code;
		}

		public String getMessage() {
			return message;
		}

		public Date getDate() {
			return date;
		}

		public rtl.users_info getUserInfo() {
			return userInfo;
		}
	}

	public void storeEvent(Event event) {
		eventList.add(event);
	}

	public Event obtainEvent() {
		lifeTime = System.currentTimeMillis() + timeout; // продлеваем жизнь

		// isEmpty and remove(0) are separate steps, so another thread may empty the list between
		// them; the catch below turns that case into null.
		if (eventList.isEmpty()) {
			return null;
		}
		try {
			return eventList.remove(0);
		}
		catch (IndexOutOfBoundsException e) {
			return null;
		}
	}

	public boolean isAlive() {
		// Compared against the wall clock, so it turns false once lifeTime passes without a newer
		// obtainEvent.
		return System.currentTimeMillis() < lifeTime;
	}

}
