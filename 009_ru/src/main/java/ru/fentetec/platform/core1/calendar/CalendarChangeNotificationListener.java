/*
 * Reacts to Oracle database change notifications by dropping cached calendar data. Each event
 * clears the calendar_mgr cache. It also clears the rules held by CalendarRulesFactory when the
 * name of any changed table contains CALENDARS.
 */
package ru.fentetec.platform.core1.calendar;

import oracle.jdbc.dcn.DatabaseChangeEvent;
import oracle.jdbc.dcn.DatabaseChangeListener;
import oracle.jdbc.dcn.TableChangeDescription;

import ru.fentetec.platform.business.runtime.calendar.CalendarRulesFactory;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.cachemanager.CacheManager;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

/**
 * Реализация DatabaseChangeListener-а для отслеживания изменений в базе, связанных с календарем.
 */
public class CalendarChangeNotificationListener implements DatabaseChangeListener {

	private static final ILogger LOGGER = Logger.getLogger(CalendarChangeNotificationListener.class);

	private static final String CALENDARS = "CALENDARS";

	@Override
	public void onDatabaseChangeNotification(DatabaseChangeEvent e) {
		if (LOGGER.isTraceEnabled()) {
			LOGGER.trace("Change of calendar service in DB, info: \n" + e.toString());
		}
		// Set when at least one changed table matches; a null description array leaves it false,
		// so only the cache is cleared.
		boolean updateAll = false;
		TableChangeDescription[] descriptions = e.getTableChangeDescription();
		if (descriptions != null) {
			for (TableChangeDescription chngDesc : descriptions) {
				// The check is a substring match, so a name such as OWNER.CALENDARS_X also counts.
				if (chngDesc.getTableName().contains(CALENDARS)) {
					updateAll = true;
				}
			}
		}
		// Нет данных, какие именно сервисы изменились. Поэтому чистим все.
		CacheManager.clearCache(calendar_mgr.class);
		if (updateAll) {
			CalendarRulesFactory.getInstance().clearRules();
		}
	}
}
