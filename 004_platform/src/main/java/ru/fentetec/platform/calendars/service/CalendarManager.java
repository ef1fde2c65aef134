/*
 * Implements the calendar service on top of CalendarsDAO: a calendar is a stored row with a name,
 * rule text, description and status, and its per-date entries are rows holding a name, a date and
 * a type string. A rule is a boolean expression in which ':d' stands for the date; it is wrapped
 * into dynamic code that DynamicPLPImpl compiles or runs. Creating a calendar, or editing its
 * rule, sets the status to NOT COMPILED. Date checks go to the CALENDAR package from Context,
 * while getDates uses a lazily built CALENDAR object of its own.
 */
package ru.fentetec.platform.calendars.service;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

import ru.fentetec.platform.business.app.runtime.CALENDAR;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.calendar_mgr;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLP;
import ru.fentetec.platform.business.runtime.dynamic.DynamicPLPImpl;
import ru.fentetec.platform.cachemanager.Cache;
import ru.fentetec.platform.calendars.dao.CalendarsDAO;
import ru.fentetec.platform.calendars.dao.model.CalendarValue;
import ru.fentetec.platform.calendars.dao.model.Calendars;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class CalendarManager implements calendar_mgr.Service {

    private static final String STATUS_NOT_COMPILED = "NOT COMPILED";
    private static volatile CALENDAR instance;

    @Override
    public Number checkRule(Varchar2 rule, Varchar2 braise) {
        // ':d' becomes 0 so the rule can be compiled without a date; for example ':d > 5' yields
        // 'if 0 > 5 then null; end if;'. Any exception while compiling means the rule is rejected
        // and 1 is returned, otherwise 0.
        Varchar2 plplus = new Varchar2("if " + rule.replace(new Varchar2(":d"), new Varchar2("0")) + " then null; end if;");
        DynamicPLPImpl dplp = new DynamicPLPImpl();
        try {
            dplp.get_dplp(plplus, "E");
        } catch (Exception e) {
            return new Number(1);
        }
        return new Number(0);
    }

    @Override
    public void getInfo(Varchar2 calendarName, calendar_mgr.calendar_rec_t info) {
    }

    @Override
    public void setException(Varchar2 calendar, Date date, Varchar2 type) {
        // An existing '+' or '-' entry for the date is removed first, so a repeated call never
        // leaves two entries for the same date.
        deleteCalendarValue(calendar, date);

        // An entry is stored only when it changes the answer: '+' when checkDate does not return
        // '1', any other type when it does. For example, '+' on a date already reported as '1'
        // stores nothing, and '-' on that date is stored.
        if (checkDate(calendar, date).getValue().equals("1") != type.getValue().equals("+"))
            insertValue(calendar, date, type);
    }

    private Varchar2 checkDate(Varchar2 calendar, Date date) {
        return Context.getPackage(CALENDAR.class).CHECK_DATE(calendar, date, new Varchar2("1"));
    }

    @Override
    public Varchar2 hasValue(Varchar2 calendarName, Date value, Varchar2 type) {
        return null;
    }

    @Override
    public void insertValue(Varchar2 calendar, Date date, Varchar2 type) {
        // Saved without checking for an existing entry of the same name and date.
        CalendarValue cv = new CalendarValue();
        cv.setName(calendar.getValue());
        cv.setDate(date.getValue());
        cv.setType(type.getValue());
        CalendarsDAO.get().save(cv);
    }

    @Override
    public Cache<Timestamp, Varchar2> getValues(Varchar2 calendarName) {
        // Gives an empty cache when the calendar has no entries or does not exist, because the
        // name alone is queried.
        List<CalendarValue> values = loadValues(calendarName.getValue());
        Cache<Timestamp, Varchar2> result = new Cache<>();
        for (CalendarValue value : values) {
            result.put(new Timestamp(value.getDate().getTime()), new Varchar2(value.getType()));
        }
        return result;
    }

    @Override
    public void parseRule(Varchar2 rule, Date date, Varchar2 res) {
        // The rule argument is changed in place, so the caller sees the substituted text
        // afterwards; ':d' now reads the first string parameter.
        rule.assign(rule.replace(new Varchar2(":d"), new Varchar2("to_date(str_params(0))")));

        // The wrapped code returns '1' when the rule holds for the date and '0' otherwise.
        Varchar2 plplus = new Varchar2("if " + rule + " then return '1'; end if; return '0'; ");

        DynamicPLPImpl dplp = new DynamicPLPImpl();
        constant.StringTable st = new constant.StringTable();
        // The date goes in as text at index 0, the slot str_params(0) reads.
        st.set(new Number("0"), date.to_char("dd/MM/yyyy"));
        try {
            DynamicPLP dp = dplp.get_dplp(plplus, "C_T");
            res.assign(dp.EXECUTE_AND_FETCH_VARCHAR2_TBL(st, null, null));
        } catch (Exception e) {
            // A failure to compile or run is reported as '0', the same as a rule that does not
            // hold.
            res.assign("0");
        }
    }

    @Override
    public calendar_mgr.calendar_rec_t getCalendar(Varchar2 calendarName) throws NoDataFoundException {
        // Throws NoDataFoundException when no calendar has this name.
        Calendars calendar = loadCalendar(calendarName.getValue());
        calendar_mgr.calendar_rec_t result = new calendar_mgr.calendar_rec_t();
        result.ID = new Number(calendar.getId());
        result.NAME = new Varchar2(calendar.getName());
        result.RULE = new Varchar2(calendar.getRule());
        result.STATUS = calendar_mgr.status_str_to_num(new Varchar2(calendar.getStatus()));
        // Any stored entry counts, whatever its type.
        result.HAS_EXCEPTIONS = Boolean.valueOf(hasExceptions(calendarName.getValue()));
        return result;
    }

    private boolean hasExceptions(String calendarName) {
        // One row is enough to decide, so at most one is fetched.
        List<CalendarValue> values = CalendarsDAO.get().createQuery("FROM CalendarValue WHERE name = :name").setParameter("name", calendarName).setMaxResults(1).list();
        return !values.isEmpty();
    }

    @Override
    public void createCalendar(Varchar2 name, Varchar2 rule, Varchar2 description) {
        Calendars calendar = new Calendars();
        calendar.setName(name.getValue());
        calendar.setDescription(description.getValue());
        calendar.setRule(rule.getValue());
        calendar.setStatus(STATUS_NOT_COMPILED);
        CalendarsDAO.get().save(calendar);
    }

    @Override
    public boolean editCalendar(Varchar2 name, Varchar2 rule, Varchar2 description) {
        boolean ruleChange = false;
        Calendars calendar = loadCalendar(name.getValue());
        calendar.setDescription(description.getValue());

        // The condition reduces to: the stored rule is null or differs from the new one. Only then
        // is the rule replaced, the status reset and true returned; the description is updated and
        // saved in every case.
        Optional<String> calendarRule = Optional.ofNullable(calendar.getRule());
        if (calendarRule.isPresent() && !calendarRule.get().equals(rule.getValue())
                || !calendarRule.isPresent()) {
            calendar.setRule(rule.getValue());
            calendar.setStatus(STATUS_NOT_COMPILED);
            ruleChange = true;
        }

        CalendarsDAO.get().save(calendar);
        return ruleChange;
    }

    public void deleteCalendarValue(Varchar2 name, Date date) {
        CalendarValue value = loadValue(name.getValue(), date);
        // Only '+' and '-' entries are removed, and only the first row found for the name and date
        // is considered.
        if (value != null && (value.getType().equals("+") || value.getType().equals("-")))
            CalendarsDAO.get().delete(value);
    }

    @Override
    public void deleteCalendar(Varchar2 name) {
        // A missing calendar throws before anything is deleted; otherwise the calendar row goes
        // first, then every entry stored under its name.
        Calendars calendar = loadCalendar(name.getValue());
        CalendarsDAO.get().delete(calendar);

        List<CalendarValue> values = loadValues(name.getValue());
        for (CalendarValue value : values) {
            CalendarsDAO.get().delete(value);
        }
    }

    @Override
    public Varchar2 getDates(Varchar2 calendarName, Date date, Number period) {
        return getCalendar().GET_DATES(calendarName, date, period);
    }

    @Override
    public void buildCalendarRulesBody() {
        throw new UnsupportedOperationException();
    }

    /**
     * Double-checked locking: the volatile field is assigned only after initialize() returns, so
     * other threads never see a half-initialised object and initialize() runs once.
     */
    private CALENDAR getCalendar() {
        if (instance == null) {
            synchronized (CalendarManager.class) {
                if (instance == null) {
                    CALENDAR calendar = new CALENDAR();
                    calendar.initialize();
                    instance = calendar;
                }
            }
        }

        return instance;
    }

    private Calendars loadCalendar(String name) {
        List<Calendars> calendars = CalendarsDAO.get().createQuery("FROM Calendars WHERE name = :name").setParameter("name", name).list();

        // Duplicate names are not rejected; the first row the query returns is used, in no
        // specified order.
        if (calendars.isEmpty())
            throw new NoDataFoundException();

        return calendars.get(0);
    }

    private CalendarValue loadValue(String name, Date date) {
        // Matches the entity's value property against the date bound with setDate.
        List<CalendarValue> values = CalendarsDAO.get()
                .createQuery("FROM CalendarValue WHERE name = :name and value = :value")
                .setParameter("name", name)
                .setDate("value", date.getValue()).list();

        if (values.isEmpty())
            return null;

        return values.get(0);
    }

    private List<CalendarValue> loadValues(String name) {
        return CalendarsDAO.get().createQuery("FROM CalendarValue WHERE name = :name").setParameter("name", name).list();
    }
}
