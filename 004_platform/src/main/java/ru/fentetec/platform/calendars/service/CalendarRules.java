/*
 * Provides the calendar rules service without a date check of its own: each call to check_date
 * throws NotImplementedException that names the setting enable-java-calendar-check-date.
 */
package ru.fentetec.platform.calendars.service;

import org.apache.commons.lang.NotImplementedException;

import ru.fentetec.platform.business.runtime.core.calendar_rules;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class CalendarRules implements calendar_rules.Service {

    @Override
    public Varchar2 check_date(Number id, Date date) {
        throw new NotImplementedException("Need enabled enable-java-calendar-check-date");
    }

}
