/*
 * Holds the session factory that CalendarsDAO reads through the package-visible static field,
 * takes the database unit from CalendarsDAO, and registers the two calendar entities, Calendars
 * and CalendarValue, when the factory is built.
 */
package ru.fentetec.platform.calendars.dao;

import ru.fentetec.platform.calendars.dao.model.CalendarValue;
import ru.fentetec.platform.calendars.dao.model.Calendars;
import ru.fentetec.platform.core.dao.AbstractSessionFactoryHolder;
import ru.fentetec.platform.core.dao.DatabaseUnit;
import ru.fentetec.platform.hibernate.SessionFactory;

public class CalendarsSessionFactoryHolder extends AbstractSessionFactoryHolder {
    static SessionFactory sessionFactory;

    protected SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    protected void setSessionFactory(SessionFactory sf) {
        sessionFactory = sf;
    }

    protected DatabaseUnit getDatabaseUnit() {
        CalendarsDAO dao = CalendarsDAO.get();
        // A null DAO yields a null unit instead of a NullPointerException.
        return dao == null ? null : dao.getDatabaseUnit();
    }

    protected void doBuildSessionFactory(Configuration configuration) {
        configuration.addAnnotatedClass(Calendars.class);
        configuration.addAnnotatedClass(CalendarValue.class);
    }
}
