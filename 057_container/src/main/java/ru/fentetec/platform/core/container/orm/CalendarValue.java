package ru.fentetec.platform.core.container.orm;

import java.util.Date;
import java.util.Objects;

/**
 * A date marked in a calendar (table CALENDAR_VALUE) with its type. The calendar name and the date
 * form the key. Equality and hash cover name, date and type, so reloading unchanged values gives
 * the same hashes.
 */
public class CalendarValue extends CoreObject {

	private static final long serialVersionUID = 1L;

	private String calendarName;

	private Date value;

	private String type;

	private Calendars calendars;

	public String getCalendarName() {
		return calendarName;
	}

	public void setCalendarName(String calendarName) {
		this.calendarName = calendarName;
	}

	public void setValue(Date value) {
		this.value = value;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCalendars(Calendars calendars) {
		this.calendars = calendars;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof CalendarValue)) {
			return false;
		}
		CalendarValue other = (CalendarValue) obj;
		return Objects.equals(calendarName, other.calendarName) && Objects.equals(value, other.value)
				&& Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(calendarName, value, type);
	}
}
