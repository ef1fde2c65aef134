/*
 * Feeds the shared calendar runtime with data read through CalendarsDAO, copying this module's
 * entity objects into the container ORM classes of the same simple names. Only calendars with
 * status VALID are returned. Every calendar value is returned and linked to its calendar by name
 * through a second query for the VALID calendars, so values of calendars with any other status
 * carry a null calendar. hasValue answers existence questions in which each filter can be switched
 * off.
 */
package ru.fentetec.platform.calendars.service;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.calendar.CalendarRulesDataAccess;
import ru.fentetec.platform.calendars.dao.CalendarsDAO;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.orm.CalendarValue;
import ru.fentetec.platform.core.container.orm.Calendars;

public class CalendarRulesDataAccessImpl implements CalendarRulesDataAccess {
    @SuppressWarnings("unchecked")
    @Override
    public List<Calendars> getCalendars() {
        // The status is compared with the literal 'VALID', so calendars still NOT COMPILED are
        // left out.
        List<ru.fentetec.platform.calendars.dao.model.Calendars> values = CalendarsDAO.get().createQuery("FROM ru.fentetec.platform.calendars.dao.model.Calendars WHERE status = 'VALID'").list();
        return values.stream().map(CalendarRulesDataAccessImpl::castCalendar).collect(Collectors.toList());
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<CalendarValue> getCalendarValue() {
        List<ru.fentetec.platform.calendars.dao.model.CalendarValue> values = CalendarsDAO.get().createQuery("FROM ru.fentetec.platform.calendars.dao.model.CalendarValue").list();
        // Collectors.toMap without a merge function throws IllegalStateException when two VALID
        // calendars share a name.
        Map<String, Calendars> calendars = getCalendars().stream().collect(Collectors.toMap(Calendars::getName, Function.identity()));
        return values.stream()
                .map(CalendarRulesDataAccessImpl::castCalendarValue)
                .peek(x-> x.setCalendars(calendars.get(x.getCalendarName())))
                .collect(Collectors.toList());
    }

    @Override
    public boolean hasValue(String calendarName, Date value, String type) {
        // A null argument disables that filter. For example, a name alone matches any entry of
        // that calendar. One row is enough to decide. The date is cast: PostgreSQL's driver sends
        // a timestamp untyped, which ":value is null" alone cannot type.
        List<CalendarValue> values = CalendarsDAO.get().createQuery("FROM ru.fentetec.platform.calendars.dao.model.CalendarValue " +
                "WHERE (:name is null OR name = :name) " +
                "AND (cast(:value as timestamp) is null OR value = :value) " +
                "AND (:type is null OR type = :type)")
                .setParameter("name", calendarName)
                .setParameter("value", value)
                .setParameter("type", type)
                .setMaxResults(1)
                .list();
        return !values.isEmpty();
    }

    @Override
    public void registerNotificationListeners() throws DataAccessException {
    }

    @Override
    public void unregisterNotificationListeners() throws DataAccessException {
    }

    private static Calendars castCalendar(ru.fentetec.platform.calendars.dao.model.Calendars calendar) {
        Calendars result = new Calendars();
        // The entity id becomes the unique id; the other fields are copied one to one.
        result.setUniqueId(calendar.getId());
        result.setName(calendar.getName());
        result.setDescription(calendar.getDescription());
        result.setRule(calendar.getRule());
        result.setStatus(calendar.getStatus());
        return result;
    }

    private static CalendarValue castCalendarValue(ru.fentetec.platform.calendars.dao.model.CalendarValue value) {
        CalendarValue result = new CalendarValue();
        result.setCalendarName(value.getName());
        result.setType(value.getType());
        // The stored date is copied into value; the calendar link is left unset here and added by
        // getCalendarValue.
        result.setValue(value.getDate());
        return result;
    }
}
