package ru.fentetec.platform.business.runtime.calendar;

import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Calendar rules compiled at runtime by CalendarRulesFactory from the stored rule texts.
 */
public interface CalendarRules {

    /**
     * '1' when the date is a working day of the calendar, '0' when it is not, NULL for an unknown
     * calendar or an invalid rule.
     */
    Varchar2 CHECK_DATE(Number id, Date d);
}
