/*
 * Keeps a diary period as two session context values, DIARY_BEGIN and DIARY_END, and converts
 * dates between time zones. SET_DATES writes the bounds as text in one of two formats. GET_DATE
 * and GET_DATES read them back, trying both formats. CHECK_DATES fills in a missing end and
 * repairs a begin that is null or not before the end. GET_TIME_SHIFT turns a zone name into a
 * minute offset and caches the database and session zones in V_DBZONE and V_SESZONE, and
 * SET_SESSION_TIME_ZONE resets the session cache. The two format fields hold nothing until
 * initialize runs, so it must come before any read or write of the dates.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.orm.SysDiarysDbi;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class CRIT_DIARY_DBI extends BusinessPackage {


    /**
     * Format with time of day. It is used for writing when P_TIME is true and is tried first when
     * reading.
     */
    public final Varchar2 V_TIME_FORMAT = new Varchar2(30);

    /**
     * Date-only format. It is used for writing when P_TIME is false and is tried second when
     * reading.
     */
    public final Varchar2 V_DATE_FORMAT = new Varchar2(30);

    /**
     * Database zone name. It is fetched on first use in GET_TIME_SHIFT and then reused by this
     * package instance.
     */
    final Varchar2 V_DBZONE = new Varchar2(30);

    /**
     * Cached session zone name. SET_SESSION_TIME_ZONE clears or replaces it, so GET_TIME_SHIFT
     * does not keep an old value after the session zone changes.
     */
    final Varchar2 V_SESZONE = new Varchar2(30);

    /**
     * Returns a zone's offset in minutes, with the sign of its offset string. The name is trimmed
     * and upper-cased, so "dbtimezone" matches DBTIMEZONE_NAME, and a null name also resolves to
     * the database zone.
     */
    @Redirect(proc = "GET_TIME_SHIFT")
    public Number GET_TIME_SHIFT(Varchar2 P_ZONE) {
        Varchar2 V_ZONE = new Varchar2(128);
        Number V_SHIFT = new Number(38, 0);
        try {
            V_ZONE.assign(standard.upper(standard.trim(P_ZONE)));
            if (V_ZONE.isNull().booleanValue() || V_ZONE.eq(DBTIMEZONE_NAME).booleanValue()) {
                if (V_DBZONE.isNull().booleanValue()) {
                    V_DBZONE.assign(standard.dbtimezone());
                }
                V_ZONE.assign(V_DBZONE);
            } else if (V_ZONE.eq(SESSIONTIMEZONE_NAME).booleanValue()) {
                if (V_SESZONE.isNull().booleanValue()) {
                    V_SESZONE.assign(standard.sessiontimezone());
                }
                V_ZONE.assign(V_SESZONE);
            }
            // tz_offset replaces the name with its "+HH:MI" text, and every later step parses that
            // text.
            V_ZONE.assign(standard.tz_offset(V_ZONE));
            // offset string is "+HH:MI" / "-HH:MI"; convert it to minutes
            V_SHIFT.assign(standard.to_number(standard.substr(V_ZONE, TWO, TWO)).multiply(new Number(60L)).add(standard.to_number(standard.substr(V_ZONE, new Number(5L), TWO))));
            // Example: "-05:30" gives 5*60+30 = 330, and the leading minus turns it into -330.
            if (standard.substr(V_ZONE, ONE, ONE).eq(new Varchar2("-")).booleanValue()) {
                V_SHIFT.assign(Number.minus(V_SHIFT));
            }
            return V_SHIFT;
        }
        catch (final CoreRuntimeException ex1) {
            // Only an error matching code -1882 is turned into an offset of 0; any other error is
            // rethrown. In both cases the exception is pushed on Context while it is handled and
            // popped in finally.
            Context.pushException(ex1);
            try {
                class E_BAD_ZONE extends CoreRuntimeException {
                    public E_BAD_ZONE() {
                        super("E_BAD_ZONE", -1882);
                    }
                }
                // The code comparison also matches a runtime error that carries the same code
                // under another class.
                if (ex1 instanceof E_BAD_ZONE || ex1.equalsByCode(new E_BAD_ZONE())) {
                    return new Number(0L);
                }
                else {
                    throw ex1;
                }
            }
            finally {
                Context.popException(ex1);
            }
        }
    }

    /**
     * The short overloads pass EMPTY for the zones they omit.
     */
    public Date SHIFT_DATE(final Date P_DATE) {
        return SHIFT_DATE(P_DATE, EMPTY, EMPTY);
    }
    public Date SHIFT_DATE(final Date P_DATE, final Varchar2 P_FROM_TIMEZONE) {
        return SHIFT_DATE(P_DATE, P_FROM_TIMEZONE, EMPTY);
    }
    /**
     * A '0' in defaults at position 1 or 2 replaces the from or the to zone with EMPTY. The date
     * is always used as passed.
     */
    public Date SHIFT_DATE$def$(final Date P_DATE, final Varchar2 P_FROM_TIMEZONE, final Varchar2 P_TO_TIMEZONE, final String defaults) {
        return SHIFT_DATE(P_DATE, defaults.charAt(1) == '0' ? EMPTY : P_FROM_TIMEZONE, defaults.charAt(2) == '0' ? EMPTY : P_TO_TIMEZONE);
    }

    /**
     * Shifts P_DATE by the offset of P_TO_TIMEZONE minus that of P_FROM_TIMEZONE. Date arithmetic
     * counts days, so minutes are divided by 1440: from +180 to 0 subtracts 180/1440 = 0.125 day,
     * three hours.
     */
    @Redirect(proc = "SHIFT_DATE")
    public Date SHIFT_DATE(final Date P_DATE, final Varchar2 P_FROM_TIMEZONE, final Varchar2 P_TO_TIMEZONE) {
        Number V_DIFF = new Number(38, 0);
        V_DIFF.assign(GET_TIME_SHIFT(P_TO_TIMEZONE).subtract(GET_TIME_SHIFT(P_FROM_TIMEZONE)));
        // A zero difference returns the caller's own P_DATE object, not a new value.
        if (V_DIFF.ne(new Number(0L)).booleanValue()) {
            return P_DATE.add(V_DIFF.divide(new Number(1440.0)));
        }
        else {
            return P_DATE;
        }
    }

    /**
     * Reads one attribute from the IBS_USER context and parses it with the time format, then with
     * the date-only format, so values written by SET_DATES in either mode read back. A null
     * attribute, or text that neither format parses, yields new Date() instead of an error.
     */
    @Redirect(proc = "GET_DATE")
    public Date GET_DATE(Varchar2 P_ATTR_NAME) {
        Varchar2 V_VAL = new Varchar2(128);
        Date V_DATE = new Date();
        V_VAL.assign(Context.sys_context(new Varchar2("IBS_USER"), P_ATTR_NAME));
        if (Boolean.not(V_VAL.isNull()).booleanValue()) {
            try {
                V_DATE.assign(standard.to_date(V_VAL, V_TIME_FORMAT));
                return V_DATE;
            }
            catch (CoreRuntimeException ex2) {
                // The parse failure is registered on Context and released at once, and then the
                // date-only format is tried.
                Context.pushException(ex2);
                Context.popException(ex2);
                try {
                    V_DATE.assign(standard.to_date(V_VAL, V_DATE_FORMAT));
                    return V_DATE;
                }
                catch (final CoreRuntimeException ex3) {
                    // The second failure is swallowed as well, and control falls through to the
                    // fallback value.
                    Context.pushException(ex3);
                    Context.popException(ex3);
                }
            }
        }
        return new Date();
    }

    /**
     * Fills the caller's two Date objects in place through assign, from DIARY_BEGIN and DIARY_END.
     */
    @Redirect(proc = "GET_DATES")
    public void GET_DATES(Date P_BEGDATE, Date P_ENDDATE) {
        P_BEGDATE.assign(GET_DATE(new Varchar2("DIARY_BEGIN")));
        P_ENDDATE.assign(GET_DATE(new Varchar2("DIARY_END")));
        if (Boolean.FALSE.booleanValue()) {
            P_BEGDATE.assign(SHIFT_DATE(P_BEGDATE, DBTIMEZONE_NAME, SESSIONTIMEZONE_NAME));
            P_ENDDATE.assign(SHIFT_DATE(P_ENDDATE, DBTIMEZONE_NAME, SESSIONTIMEZONE_NAME));
        }
    }
    /**
     * The short form stores the bounds with time of day.
     */
    public void SET_DATES(final Date P_BEGDATE, final Date P_ENDDATE) {
        SET_DATES(P_BEGDATE, P_ENDDATE, Boolean.TRUE);
    }
    /**
     * A '0' at position 2 of defaults means P_TIME was omitted, and TRUE is used.
     */
    public void SET_DATES$def$(final Date P_BEGDATE, final Date P_ENDDATE, final Boolean P_TIME, final String defaults) {
        SET_DATES(P_BEGDATE, P_ENDDATE, defaults.charAt(2) == '0' ? Boolean.TRUE : P_TIME);
    }

    /**
     * Works on copies, so the caller's dates are not altered here.
     */
    @Redirect(proc = "SET_DATES")
    public void SET_DATES(final Date P_BEGDATE, final Date P_ENDDATE, final Boolean P_TIME) {

        final Date begDateCopy = new Date(P_BEGDATE);
        final Date endDateCopy = new Date(P_ENDDATE);

        Varchar2 V_FORMAT = new Varchar2(30);
        if (Boolean.FALSE.booleanValue()) {
            begDateCopy.assign(SHIFT_DATE(begDateCopy, SESSIONTIMEZONE_NAME, DBTIMEZONE_NAME));
            endDateCopy.assign(SHIFT_DATE(endDateCopy, SESSIONTIMEZONE_NAME, DBTIMEZONE_NAME));
        }
        if (P_TIME.booleanValue()) {
            V_FORMAT.assign(V_TIME_FORMAT);
        }
        else {
            V_FORMAT.assign(V_DATE_FORMAT);
        }
        // GET_DATE parses the text written here. With P_TIME false the time of day is not stored.
        Context.getPackage(executor.class).set_context(new Varchar2("DIARY_BEGIN"), standard.to_char(begDateCopy, V_FORMAT));
        Context.getPackage(executor.class).set_context(new Varchar2("DIARY_END"), standard.to_char(endDateCopy, V_FORMAT));

    }

    /**
     * The short form passes P_TODAY as Boolean.NULL.
     */
    public void CHECK_DATES(final Date P_BEGDATE, final Date P_ENDDATE) {
        CHECK_DATES(P_BEGDATE, P_ENDDATE, Boolean.NULL);
    }
    public void CHECK_DATES$def$(final Date P_BEGDATE, final Date P_ENDDATE, final Boolean P_TODAY, final String defaults) {
        CHECK_DATES(P_BEGDATE, P_ENDDATE, defaults.charAt(2) == '0' ? Boolean.NULL : P_TODAY);
    }

    /**
     * Normalises the period in place. A null end becomes today truncated to midnight, moved one
     * day on if P_TODAY is true. Example: with end null, sysdate at 14:30 and P_TODAY true, the
     * end becomes tomorrow 00:00, and a null begin then becomes today 00:00.
     */
    @Redirect(proc = "CHECK_DATES")
    public void CHECK_DATES(Date P_BEGDATE, Date P_ENDDATE, Boolean P_TODAY) {
        if (P_ENDDATE.isNull().booleanValue()) {
            P_ENDDATE.assign(standard.sysdate());
            if (Boolean.FALSE.booleanValue()) {
                P_ENDDATE.assign(SHIFT_DATE(P_ENDDATE, DBTIMEZONE_NAME, SESSIONTIMEZONE_NAME));
            }
            P_ENDDATE.assign(standard.trunc(P_ENDDATE));
            if (P_TODAY.booleanValue()) {
                P_ENDDATE.assign(P_ENDDATE.add(ONE));
            }
        }
        // Equal bounds are replaced too, so after this step a non-null begin lies strictly before
        // the end.
        if (P_BEGDATE.isNull().booleanValue() || P_BEGDATE.ge(P_ENDDATE).booleanValue()) {
            P_BEGDATE.assign(P_ENDDATE.subtract(ONE));
        }
    }

    /**
     * Changes the session zone with ALTER SESSION and caches the new name. The cache is cleared
     * first, so a null P_ZONE leaves the session as it is but makes GET_TIME_SHIFT ask the
     * database for the session zone again.
     */
    @Redirect(proc = "SET_SESSION_TIME_ZONE")
    public void SET_SESSION_TIME_ZONE(Varchar2 P_ZONE) {
        Varchar2 V_SQL = new Varchar2(128);
        Number I = new Number(38, 0);
        V_SESZONE.assign((Varchar2) null);
        if (Boolean.not(P_ZONE.isNull()).booleanValue()) {
            // quotes in the zone are doubled so the value stays inside the SQL literal
            V_SQL.assign(new Varchar2("ALTER SESSION SET TIME_ZONE='").concat(standard.replace(P_ZONE, new Varchar2("'"), new Varchar2("''"))).concat(new Varchar2("'")));
            I.assign(Context.getPackage(rtl.class).execute_sql(V_SQL));
            V_SESZONE.assign(P_ZONE);
            // The statement is echoed to the stdio buffer only after execute_sql returns. If
            // execute_sql throws, the cache stays cleared.
            Context.getPackage(stdio.class).put_line_buf(V_SQL);
        }
    }
    /**
     * Validation entry: for P_MESSAGE "DEFAULT" it loads the stored period into the out dates and
     * names both dates in P_INFO. CHECK_DATES then normalises them in every case.
     */
    @Redirect(proc = "CRIT_DIARY_DBI_VALIDATE")
    public void CRIT_DIARY_DBI_VALIDATE(SysDiarysDbi.Ref _thisRef, Varchar2 _thisClassName, Varchar2 P_MESSAGE, Varchar2 P_INFO, Date P_BEGDATE, Date P_ENDDATE) {
        if (_thisRef != null && !_thisRef.isNull_booleanValue()) {
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2(_thisRef.getClassId());
            new SysDiarysDbi.Ref(_thisRef);
        }
        else {
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2("SYS_DIARYS_DBI");
            new SysDiarysDbi.Ref(valmgr._static(thisClassName).toNumber());
        }


        if (P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
            GET_DATES(P_BEGDATE, P_ENDDATE);
            // P_INFO lists the parameters that were filled from the stored period.
            P_INFO.assign(new Varchar2("P_BEGDATE,P_ENDDATE"));
        }
        CHECK_DATES(P_BEGDATE, P_ENDDATE);
    }

    /**
     * Execution entry: resolves the object reference and logs start and finish under "id.classId".
     * In between it normalises copies of the given dates and stores them with time of day, leaving
     * the caller's dates unchanged.
     */
    @Redirect(proc = "CRIT_DIARY_DBI_EXECUTE")
    public void CRIT_DIARY_DBI_EXECUTE(SysDiarysDbi.Ref _thisRef, Varchar2 _thisClassName, Date P_BEGDATE, Date P_ENDDATE) {
        SysDiarysDbi.Ref thisRef;
        if (_thisRef != null && !_thisRef.isNull_booleanValue()) {
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2(_thisRef.getClassId());
            thisRef = new SysDiarysDbi.Ref(_thisRef);
        }
        else {
            // Without a ref, a static instance is looked up by class name. A name starting with
            // $$$ is cut with substr(5) first, and SYS_DIARYS_DBI is the fallback.
            Varchar2 thisClassName = (_thisClassName != null && !_thisClassName.isNull_booleanValue()) ? (_thisClassName.like("$$$%").booleanValue() ? new Varchar2(_thisClassName.substr(5)) : new Varchar2(_thisClassName)) : new Varchar2("SYS_DIARYS_DBI");
            thisRef = new SysDiarysDbi.Ref(valmgr._static(thisClassName).toNumber());
        }


        final Varchar2 thisId = new Varchar2((Object) thisRef.getId());
        final Varchar2 thisClassId = new Varchar2(thisRef.getClassId());
        write_log_start(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
        final Date begDateCopy = new Date(P_BEGDATE);
        final Date endDateCopy = new Date(P_ENDDATE);
        CHECK_DATES(begDateCopy, endDateCopy);
        SET_DATES(begDateCopy, endDateCopy);
        write_log_finish(new Varchar2("L"), thisId.concat(".").concat(thisClassId), new Number());
    }


    /**
     * Both formats are set only here, so changing one changes both what SET_DATES writes and what
     * GET_DATE accepts. Text stored under an old format then stops parsing.
     */
    public void initialize() {
        V_TIME_FORMAT.assign(new Varchar2("YYYY-MM-DD HH24:MI:SS"));
        V_DATE_FORMAT.assign(new Varchar2("DD/MM/YYYY"));
    }
    public String getClassId() {
        return "SYS_DIARYS_DBI";
    }
    public String getShortName() {
        return "CRIT_DIARY_DBI";
    }


    static final Number ONE = new Number(1L);
    static final Number TWO = new Number(2L);
    /**
     * These names are compared against the upper-cased input in GET_TIME_SHIFT.
     */
    static final Varchar2 DBTIMEZONE_NAME = new Varchar2("DBTIMEZONE");
    static final Varchar2 SESSIONTIMEZONE_NAME = new Varchar2("SESSIONTIMEZONE");
    /**
     * Zone value the overloads pass for omitted zones.
     */
    static final Varchar2 EMPTY = new Varchar2();
}
