/*
 * Reads calendar definitions and values through cached HQL queries on SystemDAO. It also hooks
 * Oracle database change notifications for the CALENDARS and CALENDAR_VALUE tables. The query
 * methods run in whatever session SystemDAO currently holds. The notification methods take that
 * session's JDBC connection and act only when it unwraps to an OracleConnection; otherwise they do
 * nothing. Unregistering drops notifications for the whole connection, not per listener.
 */
package ru.fentetec.platform.core1.dao;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;

import oracle.jdbc.OracleConnection;

import ru.fentetec.platform.business.runtime.calendar.CalendarRulesDataAccess;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.dao.DataAccessException;
import ru.fentetec.platform.core.container.orm.CalendarValue;
import ru.fentetec.platform.core.container.orm.Calendars;
import ru.fentetec.platform.core1.calendar.CalendarChangeNotificationListener;
import ru.fentetec.platform.dbchangenotification.DBChangeNotification;
import ru.fentetec.platform.hibernate.Query;

public class CalendarRulesDataAccessImpl implements CalendarRulesDataAccess
{
	@Override
	public List<Calendars> getCalendars()
	{
		// Only rows whose status is 'VALID' are returned. setCacheable lets repeated calls be
		// answered from the query cache.
		return SystemDAO.get().createQuery("FROM ru.fentetec.platform.core.container.orm.Calendars WHERE status = 'VALID'").setCacheable(true).list();
	}

	@Override
	public List<CalendarValue> getCalendarValue()
	{
		return SystemDAO.get().createQuery("FROM ru.fentetec.platform.core.container.orm.CalendarValue").setCacheable(true).list();
	}

	@Override
	public boolean hasValue(String calendarName, Date value, String type)
	{
		// Each filter is skipped when its parameter is null, so passing all three as null matches
		// any value. rownum <= 1 stops at the first match because only existence is needed.
		Query query = SystemDAO.get().createQuery("select cv from ru.fentetec.platform.core.container.orm.CalendarValue cv where "
				+ "(:C_NAME is null or cv.calendars.name = :C_NAME) and (:C_VALUE is null or value = :C_VALUE) and "
				+ "(:C_TYPE is null or type = :C_TYPE) and rownum <= 1");
		query.setString("C_NAME", calendarName);
		// The value is bound as a timestamp, so its time of day is compared too, not just the
		// date.
		query.setTimestamp("C_VALUE", value);
		query.setString("C_TYPE", type);
		return !query.list().isEmpty();
	}

	@Override
	public void registerNotificationListeners() throws DataAccessException
	{
		// Each table gets its own listener instance and its own registration.
		final CalendarChangeNotificationListener lCalendar = new CalendarChangeNotificationListener();
		final CalendarChangeNotificationListener lCalendarValue = new CalendarChangeNotificationListener();
		Connection connection = SystemDAO.get().getCurrentConnection();
		ConnectionService.unwrap(connection, OracleConnection.class).ifPresent(c -> {
			try
			{
				DBChangeNotification.registerNotification("CALENDARS", c, lCalendar);
				DBChangeNotification.registerNotification("CALENDAR_VALUE", c, lCalendarValue);
			}
			catch (SQLException e)
			{
				// SQLException is checked and cannot leave the Consumer lambda, so it is wrapped
				// in DataAccessException. That exception is unchecked and passes out through
				// ifPresent to the caller.
				throw new DataAccessException("Unable to register calendar notification listeners", e);
			}
		});
	}

	@Override
	public void unregisterNotificationListeners() throws DataAccessException
	{
		Connection connection = SystemDAO.get().getCurrentConnection();
		ConnectionService.unwrap(connection, OracleConnection.class).ifPresent(c -> {
			try
			{
				DBChangeNotification.unregisterDatabaseChangeNotification(c);
			}
			catch (SQLException e)
			{
				throw new DataAccessException("Unable to unregister calendar notification listeners", e);
			}
		});
	}

}
