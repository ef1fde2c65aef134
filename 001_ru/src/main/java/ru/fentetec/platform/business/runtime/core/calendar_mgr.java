/*
 * Manages named calendars: a calendar record holds an id, status, rule text and a per-day
 * exception map, and answers whether a date belongs to the calendar. Storage and rule parsing go
 * through a Service implementation looked up on first use of ServiceHolder, while records are
 * cached per calendar name in CacheManager under this class. get_info fills a caller's record from
 * that cache, loading it through upd_cache on a miss. set_exception, update_cache, edit_calendar
 * and delete_calendar refresh or clear the cache after changing data, so later get_info calls see
 * the change.
 */
package ru.fentetec.platform.business.runtime.core;

import java.sql.Timestamp;
import java.util.ServiceLoader;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.EventManager;
import ru.fentetec.platform.business.runtime.calendar.CalendarCacheUpdaterService;
import ru.fentetec.platform.business.runtime.calendar.CalendarRulesDataAccess;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.cachemanager.Cache;
import ru.fentetec.platform.cachemanager.CacheManager;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class calendar_mgr extends ru.fentetec.platform.core.runtime.type.Package {
    private static final long serialVersionUID = 3361956781787315956L;
    /**
     * Set once in the static initializer; it stays null when no provider reports itself suitable
     * or the lookup throws, and that null changes how get_info decides whether to process events.
     */
    private static CalendarCacheUpdaterService calendarCacheUpdaterService;

    static {
        try {
            ServiceLoader<CalendarCacheUpdaterService> loader = ServiceLoader.load(CalendarCacheUpdaterService.class);
            // Takes the first provider whose isSuitableFor returns true; each provider is
            // instantiated inside the filter to be tested.
            calendarCacheUpdaterService = loader.stream()
                    .filter(x -> x.get().isSuitableFor())
                    .findFirst()
                    .orElse(null).get();
        } catch (Exception ignored) {
            calendarCacheUpdaterService = null;
        }
    }

    /**
     * Holder idiom: the Service lookup runs on first access to INSTANCE, not when calendar_mgr
     * itself is loaded.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    /**
     * Mutable record for one calendar; values maps a day timestamp to a marker string, where '-'
     * means the day is excluded and any other stored value means it is included.
     */
    public static final class calendar_rec_t {
        public Number ID;
        public Boolean HAS_EXCEPTIONS;
        public Number STATUS;
        public Varchar2 NAME;
        public Varchar2 RULE;
        public Cache<Timestamp, Varchar2> values;

        public calendar_rec_t() {
            values = new Cache<>();
            // Starts every field as a typed null, so the field-wise assign calls in the other
            // constructor have objects to write into.
            this.assign(null);
        }

        public calendar_rec_t(final Number _ID, final Boolean _HAS_EXCEPTIONS,
                              final Number _STATUS, final Varchar2 _NAME,
                              final Varchar2 _RULE) {
            this();
            ID.assign(_ID);
            HAS_EXCEPTIONS.assign(_HAS_EXCEPTIONS);
            STATUS.assign(_STATUS);
            NAME.assign(_NAME);
            RULE.assign(_RULE);
            // Loads the exception map for NAME from the Service, replacing the empty map created
            // by this().
            upd_value();
        }

        /**
         * Copies field values into this record's own field objects; a null argument instead resets
         * each field to a fresh typed null and empties the exception map.
         */
        public final void assign(final calendar_rec_t other) {
            if (other != null) {
                ID.assign(other.ID);
                HAS_EXCEPTIONS.assign(other.HAS_EXCEPTIONS);
                STATUS.assign(other.STATUS);
                NAME.assign(other.NAME);
                RULE.assign(other.RULE);
                // The values are replaced by a copy of other's entries; keys absent from other are
                // not kept.
                Cache<Timestamp, Varchar2> copy = new Cache<>();
                copy.putAll(other.values);
                this.values = copy;
            } else {
                ID = Null.toNumber();
                HAS_EXCEPTIONS = Null.toBoolean();
                STATUS = Null.toNumber();
                NAME = Null.toVarchar2();
                RULE = Null.toVarchar2();
                values.clear();
            }
        }

        public final void upd_value() {
            // Replaces the map reference rather than merging, so entries from an earlier load are
            // dropped.
            values = ServiceHolder.INSTANCE.getValues(NAME);
        }

        /**
         * Precedence: a stored exception for the day wins when RULEONLY is '0' and HAS_EXCEPTIONS
         * is set; otherwise a VALID calendar asks calendar_rules; otherwise the RULE text is
         * parsed directly. Example: with values holding that day as '-' and RULEONLY '0', the
         * result is '0'; with RULEONLY '1' the map is skipped entirely.
         */
        public Varchar2 check_date(final Date _D, final Varchar2 RULEONLY) {
            Varchar2 RES = new Varchar2(1);

            // Truncates to the start of the day so the lookup matches the day keys stored in
            // values.
            Date TD = new Date(standard.trunc(_D));
            if (RULEONLY.eq("0").booleanValue() && HAS_EXCEPTIONS.booleanValue()
                    && values.containsKey(TD.getValue())) {
                RES.assign(values.get(TD.getValue()));
                if (RES.eq("-").booleanValue()) {
                    return new Varchar2("0");
                } else {
                    return new Varchar2("1");
                }
            } else if (STATUS.eq(st_valid).booleanValue()) {
                try {
                    RES.assign(calendar_rules.check_date(ID, TD));
                    if (ru.fentetec.platform.core.runtime.type.Boolean.not(RES.isNull()).booleanValue()) {
                        // A null result from calendar_rules falls through to direct parsing of
                        // RULE below.
                        return RES;
                    }
                } catch (CoreRuntimeException ex) {
                    // Only invalid_package_state, matched by type or by error code, is swallowed
                    // so control reaches direct parsing; any other error is rethrown after the
                    // exception context is popped.
                    Context.pushException(ex);
                    try {
                        if (!(ex instanceof ru.fentetec.platform.core.packages.rtl.invalid_package_state) &&
                                !ex.equalsByCode(new ru.fentetec.platform.core.packages.rtl.invalid_package_state()))
                            throw ex;
                    } finally {
                        Context.popException(ex);
                    }
                }

            } else if (STATUS.eq(st_invalid).booleanValue()) {
                // An INVALID calendar fails with a parser error instead of falling back to the
                // rule text; NOT COMPILED or null status still reaches direct parsing.
                throw new CoreRuntimeException("PARSER_ERROR", -6550);
            }

            //сюда попадаем и после ошибки invalid_package_state: разбираем правило напрямую

            if (RULE.isNull_booleanValue()) {
                // A calendar without rule text matches no date.
                return new Varchar2("0");
            } else {
                // parseRule writes its answer into RES rather than returning it.
                ServiceHolder.INSTANCE.parseRule(RULE, TD, RES);
                return RES;
            }
        }
    }

    /**
     * Backend contract for storage, rule checking and exception data; a single implementation is
     * obtained through ServiceUtils.lookup.
     */
    public interface Service {
        Number checkRule(Varchar2 rule, Varchar2 braise);

        void getInfo(Varchar2 calendarName, calendar_rec_t info);

        void setException(Varchar2 calendarName, Date date, Varchar2 type);

        Varchar2 hasValue(Varchar2 calendarName, Date date, Varchar2 value);

        void insertValue(Varchar2 calendarName, Date date, Varchar2 value);

        Cache<Timestamp, Varchar2> getValues(Varchar2 calendarName);

        void parseRule(Varchar2 rule, Date th, Varchar2 res);

        calendar_rec_t getCalendar(Varchar2 name) throws NoDataFoundException;

        void createCalendar(Varchar2 calendarName, Varchar2 rule, Varchar2 calendarDesc);

        boolean editCalendar(Varchar2 calendarName, Varchar2 rule, Varchar2 calendarDesc);

        void deleteCalendar(Varchar2 calendarName);

        Varchar2 getDates(Varchar2 calendarName, Date afterDate, Number elementCount);

        void buildCalendarRulesBody();
    }

    public static final Number check_rule(final Varchar2 p_rule, final Varchar2 braise) {
        return ServiceHolder.INSTANCE.checkRule(p_rule, braise);
    }

    public static Number check_rule(final Varchar2 rule) {
        // Passes null for braise, leaving its handling to the Service.
        return check_rule(rule, null);
    }

    /**
     * A null or empty name raises NoDataFoundException. Pending events are processed first, except
     * when no cache updater service was found and the Java calendar check is enabled in global
     * settings.
     */
    public final void get_info(Varchar2 p_calendar_name, calendar_rec_t p_info) {
        if (p_calendar_name != null && !p_calendar_name.isNull_booleanValue()) {
            if (calendarCacheUpdaterService == null) {
                if (!GlobalSettings.get().getEnableJavaCalendarCheckDate()) {
                    new EventManager().processEvents(false);
                }
            } else {
                new EventManager().processEvents(false);
            }
            if (!CacheManager.containsKeyCache(getClass(), p_calendar_name)) {
                upd_cache(p_calendar_name);
            }

            // The cached record is copied into p_info through assign, with its exception map put
            // into a new Cache.
            p_info.assign((calendar_rec_t) CacheManager.getCacheItem(getClass(), p_calendar_name));
        } else {
            throw new NoDataFoundException();
        }
    }

    public static final Number st_not_compiled = new Number(1);
    public static final Number st_valid = new Number(2);
    public static final Number st_invalid = new Number(3);

    /**
     * Maps 'NOT COMPILED', 'VALID' and 'INVALID' to 1, 2 and 3; any other text, an empty value or
     * null yields a null Number.
     */
    public static final Number status_str_to_num(final Varchar2 p_status) {
        if (p_status != null && !p_status.isNull_booleanValue()) {
            if (p_status.eq("NOT COMPILED").booleanValue()) {
                return st_not_compiled;
            } else if (p_status.eq("VALID").booleanValue()) {
                return st_valid;
            } else if (p_status.eq("INVALID").booleanValue()) {
                return st_invalid;
            }
            return Null.toNumber();
        } else {
            return Null.toNumber();
        }
    }

    /**
     * Reloads one calendar and its exception map into the cache. If the calendar no longer exists,
     * its stale entry is removed, and NoDataFoundException is rethrown only when there was no
     * entry to remove.
     */
    private final void upd_cache(Varchar2 p_calendar_name) {
        try {
            calendar_rec_t calendar = ServiceHolder.INSTANCE.getCalendar(p_calendar_name);
            calendar.upd_value();
            CacheManager.putCacheItem(getClass(), p_calendar_name, calendar);
        } catch (NoDataFoundException e) {
            if (CacheManager.removeCacheItem(getClass(), p_calendar_name) == null) {
                throw e;
            }
        }
    }


    public final void set_exception(Varchar2 p_calendar_name, Date p_date, Varchar2 p_type) {
        ServiceHolder.INSTANCE.setException(p_calendar_name, p_date, p_type);
        // Reloads the cache entry so the new exception is seen by later get_info calls.
        upd_cache(p_calendar_name);
    }

    public Varchar2 has_value(Varchar2 p_calendar_name, Date p_value, Varchar2 p_type) {
        // Queries the data access layer directly, bypassing both the Service and the cache.
        if (CalendarRulesDataAccess.getInstance().hasValue(
                p_calendar_name.getValue(), p_value.getValue(), p_type.getValue())) {
            return new Varchar2("1");

        } else {
            return new Varchar2("0");
        }
    }

    public static void insert_value(Varchar2 p_calendar_name, Date p_value, Varchar2 p_type) {
        ServiceHolder.INSTANCE.insertValue(p_calendar_name, p_value, p_type);
    }

    /**
     * A named calendar is reloaded only if it is already cached; a null or empty name clears every
     * cached calendar of this class. Afterwards a method bound to Z$RUNTIME_CALENDAR.UPDATE_CACHE,
     * if found, is invoked with the same name inside a DAO block, and its failures are ignored or
     * printed, never reaching the caller.
     */
    public final void update_cache(Varchar2 p_calendar_name) {

        if (p_calendar_name != null && !p_calendar_name.isNull_booleanValue()) {
            if (CacheManager.containsKeyCache(getClass(), p_calendar_name)) {
                upd_cache(p_calendar_name);
            }
        } else {
            CacheManager.clearCache(getClass());
        }


        try {
            Varchar2 funcName = new Varchar2();
            final MetaMethod method = MethodAdapter.getMethodByFunctionName("Z$RUNTIME_CALENDAR.UPDATE_CACHE", funcName);
            if (method != null) {
                OperationContext.get().doWithDAO(new ProcedureBlock() {

                    @Override
                    public void invoke() {

                        Class<?>[] classes = new Class[]{p_calendar_name.getClass()};
                        Object[] params = new Object[]{p_calendar_name};
                        try {
                            MethodAdapter.invokeMethod(method, funcName.upper().getValue(), classes, params);
                        } catch (Exception e) {
                            //ignore
                        }

                    }

                }, DataSourceService.getClassDAO(method.getOwnerClass().getId()));
            }

        } catch (Exception ignore) {
            ignore.printStackTrace();
        }

    }

    /**
     * Static form that delegates to the record's own check_date.
     */
    public static Varchar2 check_date(calendar_rec_t CALENDAR, Date D, Varchar2 RULEONLY) {
        return CALENDAR.check_date(D, RULEONLY);
    }

    public void create_calendar(
            Varchar2 p_calendar_name,
            Varchar2 p_rule,
            Varchar2 p_description) {
        ServiceHolder.INSTANCE.createCalendar(p_calendar_name, p_rule, p_description);
    }

    public void edit_calendar(
            Varchar2 p_calendar_name,
            Varchar2 p_rule,
            Varchar2 p_description) {
        boolean ruleChanged = ServiceHolder.INSTANCE.editCalendar(p_calendar_name, p_rule, p_description);
        if (ruleChanged) {
            // Cached records are cleared only when the Service reports that the rule changed.
            CacheManager.clearCache(calendar_mgr.class);
        }
    }

    public void delete_calendar(Varchar2 p_calendar_name) {
        ServiceHolder.INSTANCE.deleteCalendar(p_calendar_name);
        // The whole cache of this class is cleared, not just the deleted calendar's entry.
        CacheManager.clearCache(calendar_mgr.class);
    }

    public Varchar2 get_dates(Varchar2 p_calendar_name, Date p_date, Number p_period) {
        return ServiceHolder.INSTANCE.getDates(p_calendar_name, p_date, p_period);
    }

    public static void build_calendar_rules_body() {
        ServiceHolder.INSTANCE.buildCalendarRulesBody();
    }

    @Override
    public void initialize() {
    }

}
