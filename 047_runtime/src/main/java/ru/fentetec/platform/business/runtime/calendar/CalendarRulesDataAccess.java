/*
 * Declares access to the calendar list, the calendar values, a per-table value lookup and
 * change-notification listeners. The single implementation is obtained through ServiceUtils.
 */
package ru.fentetec.platform.business.runtime.calendar;

import java.util.Date;
import java.util.List;

import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.orm.CalendarValue;
import ru.fentetec.platform.core.container.orm.Calendars;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public interface CalendarRulesDataAccess {

    /**
     * Looked up once, when the interface is initialized; getInstance hands back this same object.
     */
    CalendarRulesDataAccess INSTANCE = ServiceUtils.lookup(CalendarRulesDataAccess.class);

    static CalendarRulesDataAccess getInstance() {
        return INSTANCE;
    }

    List<Calendars> getCalendars();

    List<CalendarValue> getCalendarValue();

    boolean hasValue(String table, Date date, String value);

    void registerNotificationListeners() throws DataAccessException;

    void unregisterNotificationListeners() throws DataAccessException;

}
