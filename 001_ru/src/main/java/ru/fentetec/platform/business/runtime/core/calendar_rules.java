/*
 * Checks a date against calendar rules for an id, choosing per call between the calendar rules
 * factory and a Service looked up once at class load.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.calendar.CalendarRulesFactory;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class calendar_rules extends ru.fentetec.platform.core.runtime.type.Package {
	private static final long serialVersionUID = 235733430752033926L;
	/**
	 * Resolved during class initialization and used only when the Java calendar check setting is
	 * off.
	 */
	static final Service INSTANCE = ServiceUtils.lookup(Service.class);

	public interface Service {
		Varchar2 check_date(
			ru.fentetec.platform.core.runtime.type.Number id,
			Date date
		);
	}

	public static Varchar2 check_date(ru.fentetec.platform.core.runtime.type.Number id, Date date) {
		// Global settings are consulted on every call rather than cached here.
		if (GlobalSettings.get().getEnableJavaCalendarCheckDate()) {
			return CalendarRulesFactory.getInstance().getCalendarRules().CHECK_DATE(id, date);
		}
		return INSTANCE.check_date(id, date);
	}

	public void initialize() {
	}	
}
