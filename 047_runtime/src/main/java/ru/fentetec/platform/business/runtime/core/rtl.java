package ru.fentetec.platform.business.runtime.core;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.business.runtime.core.util.DbPackageCall;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.business.runtime.type.BaseRef;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SequinceIdService;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.security.MetamodelSecurity;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.packages.rtl.debug_rec;
import ru.fentetec.platform.core.packages.rtl.users_info;
import ru.fentetec.platform.core.packages.util.CorePackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Nullable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core.runtime.util.TypeUtils;
import ru.fentetec.platform.hibernate.SQLQuery;

/**
 * Run-time library of the business code: boolean conversions, settings, the session user, events,
 * locks, debug output and the routines of the database package rtl. The session and lock work of
 * the database is done by the Service; the other core packages reach this package through
 * core.util.rtlImpl.
 */
public class rtl extends CorePackage {

    private static final long serialVersionUID = 1L;

    public interface Service {
        Varchar2 get_rtl_users_props(Number p_id, Varchar2 p_name);
        Number rtl_nodes();
        Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, Boolean p_transform);
        void check_obj(Varchar2 p_object, Boolean p_get, Varchar2 p_class);
        void close(Number p_user_id, Boolean p_stop);

        /**
         * Fills p_user from the session p_user.ID; TRUE when the session and its user are valid.
         */
        Boolean init_user(users_info p_user);
        Varchar2 submit_job(Boolean p_submit, Boolean p_commit);
        void send_event(Number p_uid, Number p_code, Varchar2 p_event, Number p_node, Number p_sid);
        void send_events(Number p_code, Varchar2 p_event, Varchar2 p_user, Number p_uid);
        void check_privs(Number p_job);
        Boolean read_answer(Number p_wait, Boolean p_get);
        Boolean get_info(Varchar2 p_object, Varchar2 p_subject, Varchar2 l_info, Date l_time, Varchar2 l_user, Varchar2 u_ses, Varchar2 os_user,
                Varchar2 ora_user, Varchar2 username, Varchar2 u_info, Number p_wait);
        Boolean info_open();
        void get_diary_rtl(Varchar2 g_text, int audsid);
        Boolean info_active();
        void lock_params(Number p_retry, Number p_delay);
        void lock_object(Varchar2 p_object_id, Varchar2 p_info, Varchar2 p_class, Number p_wait);
        void lock_object_wait(Varchar2 p_object_id, Varchar2 p_info, Varchar2 p_class, Number p_wait);
        void lock_stop(Number p_instance, Number p_node, Number p_mode);
        void lock_refresh(Number p_instance, Number p_node);
        void read();
        void lock_run(Number p_job, Number p_instance);
        void lock_date(Date p_date, Boolean p_broken);

        /**
         * The last lock and its owner. Only some implementations support it.
         */
        default Boolean lock_info(locks_info l_info, users_info u_info) {
            throw new NotImplemented("rtl");
        }

        /**
         * A setting of the installation: the system settings value of that name.
         */
        default String get_setting(String p_name) {
            return GlobalSettings.get().getSystemSettingsValue(p_name);
        }
    }

    /**
     * Looked up on first use.
     */
    private static class ServiceHolder {
        static final Service INSTANCE = ServiceUtils.lookup(Service.class);
    }

    private static class AuditHolder {
        static final IAuditService INSTANCE = ServiceUtils.lookup(IAuditService.class);
    }

    /*--------------------------------------------------
     * Types
     *--------------------------------------------------*/

    /**
     * A lock: object and subject locked by the user session USER_ID/USER_SID at TIME.
     */
    public static class locks_info implements Clonable<locks_info>, Serializable {
        private static final long serialVersionUID = 1L;

        public final Number USER_ID = new Number();
        public final Number ID = new Number();
        public final Number USER_SID = new Number();
        public final Varchar2 OBJECT = new Varchar2();
        public final Varchar2 SUBJECT = new Varchar2();
        public final Varchar2 INFO = new Varchar2();
        public final Varchar2 EINFO = new Varchar2();
        public final Date TIME = new Date();

        public locks_info() {
        }

        public locks_info(locks_info other) {
            assign(other);
        }

        /**
         * A null source clears every field.
         */
        public void assign(locks_info other) {
            locks_info src = other != null ? other : new locks_info();
            USER_ID.assign(src.USER_ID);
            ID.assign(src.ID);
            USER_SID.assign(src.USER_SID);
            OBJECT.assign(src.OBJECT);
            SUBJECT.assign(src.SUBJECT);
            INFO.assign(src.INFO);
            EINFO.assign(src.EINFO);
            TIME.assign(src.TIME);
        }

        @Override
        public locks_info copy() {
            return new locks_info(this);
        }

        /**
         * PL/SQL statements that give record variable p_var the values of this record, e.g.
         * "v.user_id := 5; v.object := 'A''B'; ... v.time := null;".
         */
        public String toStringForParam(String p_var) {
            return p_var + ".user_id := " + literal(USER_ID) + "; "
                    + p_var + ".id := " + literal(ID) + "; "
                    + p_var + ".user_sid := " + literal(USER_SID) + "; "
                    + p_var + ".object := " + literal(OBJECT) + "; "
                    + p_var + ".subject := " + literal(SUBJECT) + "; "
                    + p_var + ".info := " + literal(INFO) + "; "
                    + p_var + ".einfo := " + literal(EINFO) + "; "
                    + p_var + ".time := " + (TIME.isNull_booleanValue() ? "null"
                            : "to_date('" + TIME.to_char(DATE_FORMAT).getValue() + "', '" + DATE_FORMAT + "')") + ";";
        }

        private static String literal(Number value) {
            return value.isNull_booleanValue() ? "null" : value.getValue().toPlainString();
        }

        private static String literal(Varchar2 value) {
            return value.isNull_booleanValue() ? "null" : "'" + value.getValue().replace("'", "''") + "'";
        }
    }

    private static final String DATE_FORMAT = "DD/MM/YYYY HH24:MI:SS";

    public static class locks_tbl extends IndexByTable<Number, locks_info> {
        private static final long serialVersionUID = 1L;

        public locks_tbl() {
            super(new TableTraits<>(Null.toNumber(), locks_info.class));
        }

        @Override
        protected locks_info createValue() {
            return new locks_info();
        }

        @Override
        public locks_tbl copy() {
            locks_tbl tbl = new locks_tbl();
            tbl.assign(this);
            return tbl;
        }
    }

    public static class users_tbl extends IndexByTable<Number, users_info> {
        private static final long serialVersionUID = 1L;

        public users_tbl() {
            super(new TableTraits<>(Null.toNumber(), users_info.class));
        }

        @Override
        protected users_info createValue() {
            return new users_info();
        }

        @Override
        public users_tbl copy() {
            users_tbl tbl = new users_tbl();
            tbl.assign(this);
            return tbl;
        }
    }

    /**
     * An object given by its id and class.
     */
    public static class object_rec implements Clonable<object_rec>, Serializable {
        private static final long serialVersionUID = 1L;

        public final Varchar2 id = new Varchar2();
        public final Varchar2 class_id = new Varchar2();

        public void assign(object_rec other) {
            object_rec src = other != null ? other : new object_rec();
            id.assign(src.id);
            class_id.assign(src.class_id);
        }

        @Override
        public object_rec copy() {
            object_rec rec = new object_rec();
            rec.assign(this);
            return rec;
        }
    }

    /**
     * Strings of up to 40 characters keyed by number.
     */
    public static class string40_table extends IndexByTable<Number, Varchar2> {
        private static final long serialVersionUID = 1L;

        public string40_table() {
            super(new TableTraits<>(Null.toNumber(), Varchar2.class));
        }

        @Override
        protected Varchar2 createValue() {
            return new Varchar2(40);
        }

        @Override
        public string40_table copy() {
            string40_table tbl = new string40_table();
            tbl.assign(this);
            return tbl;
        }
    }

    /*--------------------------------------------------
     * Constants and session values
     *--------------------------------------------------*/

    /**
     * Line feed, and the line break of texts for the client (carriage return and line feed).
     */
    public static final Varchar2 lf$ = standard.chr(new Number(10));
    public static final Varchar2 nl$ = standard.chr(new Number(13)).concat(lf$);

    /**
     * Id of the session that last ran rtl0(), as number and as text. Callers that share it run
     * rtl0() and read it under one lock.
     */
    public static final Number uid$ = new Number();
    public static final Varchar2 session_id = new Varchar2();

    /**
     * Takes the current operation's session id into uid$ and session_id.
     */
    public static void rtl0() {
        Long id = OperationContext.get().getSessionId();
        uid$.assign(id == null ? null : new BigDecimal(id));
        session_id.assign(id == null ? null : id.toString());
    }

    public rtl() {
        super(new CorePackageProviderImpl());
    }

    /*--------------------------------------------------
     * Conversions
     *--------------------------------------------------*/

    /**
     * "1", "0", or null for a null value.
     */
    public static Varchar2 bool_char(Boolean p_bool) {
        return TypeUtils.bool_char(p_bool);
    }

    /**
     * p_true or p_false; a null value gives null.
     */
    public static Varchar2 bool_char(Boolean p_bool, Varchar2 p_true, Varchar2 p_false) {
        return bool_char(p_bool, p_true, p_false, Null.toVarchar2());
    }

    public static Varchar2 bool_char(Boolean p_bool, Varchar2 p_true, Varchar2 p_false, Varchar2 p_null) {
        if (p_bool == null || p_bool.isNull_booleanValue()) {
            return p_null;
        }
        return p_bool.booleanValue() ? p_true : p_false;
    }

    /**
     * 1, 0, or null for a null value.
     */
    public static Number bool_num(Boolean p_bool) {
        return bool_num(p_bool, new Number(1), new Number(0), Null.toNumber());
    }

    public static Number bool_num(Boolean p_bool, Number p_true, Number p_false, Number p_null) {
        if (p_bool == null || p_bool.isNull_booleanValue()) {
            return p_null;
        }
        return p_bool.booleanValue() ? p_true : p_false;
    }

    /**
     * "1" gives TRUE, null gives null, anything else FALSE.
     */
    public static Boolean char_bool(Varchar2 p_char) {
        return TypeUtils.char_bool(p_char);
    }

    /*--------------------------------------------------
     * Session user and settings
     *--------------------------------------------------*/

    private final Map<String, Varchar2> settings = new HashMap<>();

    public User getUser() {
        return SessionContext.get().getAuthenticatedUser();
    }

    /**
     * Name of the session user.
     */
    public Varchar2 usr() {
        return new Varchar2(getUser().getUserName());
    }

    /**
     * Id of the current session (the ID of its users_info).
     */
    public Number userid() {
        Long id = OperationContext.get().getSessionId();
        return id == null ? Null.toNumber() : new Number(id);
    }

    public Boolean init_user(users_info p_user) {
        return ServiceHolder.INSTANCE.init_user(p_user);
    }

    /**
     * The current session's user: u_info.ID is set to the session id and the rest filled by
     * init_user.
     */
    public Boolean get_user_info(users_info u_info) {
        u_info.ID.assign(userid());
        return init_user(u_info);
    }

    /**
     * The user of session u_idx (the current one when null); u_sid is kept as the database session
     * id. With p_init FALSE the record only gets the ids.
     */
    public Boolean get_user_info(users_info u_info, Number u_idx, Number u_sid, Boolean p_init) {
        u_info.ID.assign(u_idx == null || u_idx.isNull_booleanValue() ? userid() : u_idx);
        if (p_init != null && !p_init.isNull_booleanValue() && !p_init.booleanValue()) {
            u_info.SID.assign(u_sid);
            return Boolean.TRUE;
        }
        Boolean result = init_user(u_info);
        if (u_sid != null && !u_sid.isNull_booleanValue()) {
            u_info.SID.assign(u_sid);
        }
        return result;
    }

    /**
     * All open sessions of the database, keyed 1..n; TRUE when there is any.
     */
    public Boolean get_user_list(users_tbl p_list) {
        p_list.delete();
        SessionService sessions = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
        Set<SessionService.SessionInfo> infos = sessions.getSessionInfo("");
        int i = 0;
        for (SessionService.SessionInfo s : infos) {
            users_info u = new users_info();
            u.ID.assign(s.id == null ? null : new BigDecimal(s.id));
            u.SID.assign(s.sid);
            u.INSTANCE.assign(s.instance);
            u.SES_ID.assign(s.sesId);
            u.USERNAME.assign(s.userName);
            u.ORA_USER.assign(s.oraUser);
            u.OS_USER.assign(s.osUser);
            u.INFO.assign(s.info);
            p_list.set(new Number(++i), u);
        }
        return new Boolean(i > 0);
    }

    /**
     * The setting read through get_setting once per package instance (session).
     */
    public Varchar2 setting(Varchar2 p_name) {
        String name = p_name == null ? null : p_name.getValue();
        Varchar2 value = settings.get(name);
        if (value == null) {
            value = get_setting(p_name);
            settings.put(name, value);
        }
        return new Varchar2(value);
    }

    public Number num_set(Varchar2 p_name) {
        return setting(p_name).toNumber();
    }

    /**
     * The setting as the Service reports it, without the session cache.
     */
    public Varchar2 get_setting(Varchar2 p_name) {
        return new Varchar2(ServiceHolder.INSTANCE.get_setting(p_name == null ? null : p_name.getValue()));
    }

    /*--------------------------------------------------
     * Events and locks
     *--------------------------------------------------*/

    /**
     * Sends event p_code with text p_event to session p_uid.
     */
    public void send_event(Number p_uid, Number p_code, Varchar2 p_event) {
        ServiceHolder.INSTANCE.send_event(p_uid, p_code, p_event, Null.toNumber(), Null.toNumber());
    }

    public void send_event(Number p_uid, Number p_code) {
        send_event(p_uid, p_code, Null.toVarchar2());
    }

    /**
     * Sends the event to every session of user p_user.
     */
    public static void send_events(Number p_code, Varchar2 p_event, Varchar2 p_user) {
        ServiceHolder.INSTANCE.send_events(p_code, p_event, p_user, Null.toNumber());
    }

    public static void check_privs(Number p_job) {
        ServiceHolder.INSTANCE.check_privs(p_job);
    }

    public void read(Number p_wait) {
        ServiceHolder.INSTANCE.read();
    }

    public Boolean info_open() {
        return ServiceHolder.INSTANCE.info_open();
    }

    public static void lock_run(Number p_job, Number p_instance) {
        ServiceHolder.INSTANCE.lock_run(p_job, p_instance);
    }

    public static void lock_date(Date p_date, Boolean p_broken) {
        ServiceHolder.INSTANCE.lock_date(p_date, p_broken);
    }

    /**
     * Releases the locks of the current session; with p_all also those held for other objects of
     * the session. The PostgreSQL lock service clears them itself with p_clear FALSE; on Oracle
     * p_clear TRUE goes to the PL/SQL rtl.lock_clear.
     */
    public static void lock_clear(Boolean p_all) {
        LockManager.getService().lock_clear(p_all, Null.toNumber(), DbPackageCall.oracle() ? Boolean.TRUE : Boolean.FALSE);
    }

    /**
     * The Service, for the callers that reach the database rtl directly (e.g. rtl.read()).
     */
    public static Service getProxyService() {
        return ServiceHolder.INSTANCE;
    }

    /*--------------------------------------------------
     * Debug output
     *--------------------------------------------------*/

    /**
     * Debug settings of the session: level, directory, buffer size, pipe and pipe size.
     */
    private final debug_rec debug = new debug_rec();

    /**
     * Debug lines not yet taken by get_debug_text.
     */
    private final StringBuilder debugText = new StringBuilder();

    public void set_debug(Number p_level) {
        set_debug(p_level, Null.toVarchar2());
    }

    public void set_debug(Number p_level, Varchar2 p_dir) {
        debug.DLEVEL.assign(p_level);
        debug.DDIR.assign(p_dir);
    }

    public void set_debug_pipe(Varchar2 p_pipe) {
        debug.PIPE_NAME.assign(p_pipe);
    }

    public void get_debug_info(Number p_level, Number p_buf_size, Varchar2 p_pipe_name, Number p_pipe_size) {
        p_level.assign(debug.DLEVEL);
        p_buf_size.assign(debug.BUF_SIZE);
        p_pipe_name.assign(debug.PIPE_NAME);
        p_pipe_size.assign(debug.PIPE_SIZE);
    }

    public void get_debug_all(debug_rec p_info) {
        p_info.assign(debug);
    }

    public void set_debug_all(debug_rec p_info) {
        debug.assign(p_info);
    }

    public void debug(Varchar2 p_text, Number p_level) {
        debug(p_text, p_level, Boolean.FALSE, Null.toVarchar2());
    }

    /**
     * Keeps the line for get_debug_text when p_level is within the session's debug level (a null
     * level counts as 0); with p_put_time the time of day goes in front. With a debug pipe set the
     * line is also sent there.
     */
    public void debug(Varchar2 p_text, Number p_level, Boolean p_put_time, Varchar2 p_dir) {
        if (!debugOn(p_level)) {
            return;
        }
        Varchar2 line = debugLine(p_text, p_put_time);
        debugText.append(line.isNull_booleanValue() ? "" : line.getValue()).append('\n');
        if (!debug.PIPE_NAME.isNull_booleanValue()) {
            debug_pipe(line);
        }
    }

    /**
     * Like debug, but the line goes to the diary (topic D) of the session.
     */
    public void debug_log(Varchar2 p_text, Number p_level, Boolean p_put_time, Varchar2 p_dir) {
        if (debugOn(p_level)) {
            write_log(new Varchar2("D"), debugLine(p_text, p_put_time), Null.toNumber(), p_dir, Null.toVarchar2(), Null.toNumber());
        }
    }

    /**
     * Sends the line to the session's debug pipe.
     */
    public void debug_pipe(Varchar2 p_text) {
        stdio.put_line_pipe(p_text, debug.PIPE_NAME, Number.ZERO(), debug.PIPE_SIZE, Boolean.TRUE);
    }

    /**
     * The debug lines kept since the last call.
     */
    public Varchar2 get_debug_text() {
        Varchar2 text = new Varchar2(debugText.length() == 0 ? null : debugText.toString());
        debugText.setLength(0);
        return text;
    }

    private boolean debugOn(Number p_level) {
        Number level = p_level == null || p_level.isNull_booleanValue() ? Number.ZERO() : p_level;
        return !debug.DLEVEL.isNull_booleanValue() && level.le(debug.DLEVEL).booleanValue();
    }

    private static Varchar2 debugLine(Varchar2 p_text, Boolean p_put_time) {
        if (p_put_time != null && p_put_time.booleanValue()) {
            return standard.sysdate().to_char("HH24:MI:SS").concat(" ").concat(p_text);
        }
        return p_text;
    }

    /*--------------------------------------------------
     * Diary
     *--------------------------------------------------*/

    /**
     * A diary record of the session: topic, text, object id, event code, user description and
     * level.
     */
    public static void write_log(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user, Number p_audsid) {
        AuditHolder.INSTANCE.writeLog(str(p_topic), str(p_text), num(p_id), str(p_code), str(p_user), num(p_audsid), true);
    }

    public static void writelog(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code, Varchar2 p_user, Number p_audsid) {
        write_log(p_topic, p_text, p_id, p_code, p_user, p_audsid);
    }

    public static void writelog(Varchar2 p_topic, Varchar2 p_text, Number p_id, Varchar2 p_code) {
        writelog(p_topic, p_text, p_id, p_code, Null.toVarchar2(), Null.toNumber());
    }

    public static void writelog(Varchar2 p_topic, Varchar2 p_text, Number p_id) {
        writelog(p_topic, p_text, p_id, Null.toVarchar2());
    }

    public static void writelog(Varchar2 p_topic, Varchar2 p_text) {
        writelog(p_topic, p_text, Null.toNumber());
    }

    /**
     * The state p_state of object p_id of class p_class goes to the state history, with the
     * session and its user.
     */
    public void log_state(Varchar2 p_id, Varchar2 p_state, Varchar2 p_class) {
        AuditHolder.INSTANCE.log_state(str(p_id), str(p_state), num(userid()), str(usr()), str(p_class));
    }

    /**
     * Records in the diary that the object was read (class logging).
     */
    public static void write2log(BaseRef<?, ?> p_obj) {
        DbPackageCall.exec("begin rtl.write2log(?, ?); end;", new Varchar2(idText(p_obj)), p_obj.getClassId());
    }

    private static String str(Varchar2 value) {
        return value == null ? null : value.getValue();
    }

    private static BigDecimal num(Number value) {
        return value == null ? null : value.getValue();
    }

    private static String idText(BaseRef<?, ?> p_obj) {
        Object id = p_obj.getId();
        return id == null || ((Nullable) id).isNull_booleanValue() ? null : id.toString();
    }

    /*--------------------------------------------------
     * Objects, sequences and dynamic SQL (database package rtl)
     *--------------------------------------------------*/

    public Date getdate() {
        return standard.sysdate();
    }

    /**
     * A random integer from 0 to p_range - 1.
     */
    public Number random(Number p_range) {
        return new Number(Math.floor(Math.random() * p_range.getValue().doubleValue()));
    }

    public static Varchar2 calculate(Varchar2 p_expression) {
        return calculate(p_expression, Null.toVarchar2(), Null.toBoolean());
    }

    public static Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type, Boolean p_transform) {
        return ServiceHolder.INSTANCE.calculate(p_expression, p_type, p_transform);
    }

    /**
     * p_str with every occurrence of p_search, in any case, replaced by p_replace; the text between
     * the matches keeps its case and a replacement is not searched again. An empty p_str gives null,
     * an empty p_search p_str itself.
     */
    public static Varchar2 safe_replace(Varchar2 p_str, Varchar2 p_search, Varchar2 p_replace) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := rtl.safe_replace(?, ?, ?); end;", new Varchar2(), p_str, p_search, p_replace);
        }
        // elsewhere as the DBI rtl of the compiler (dbi.compiler.integrator.impl.rtlImpl) does it
        String source = str(p_str);
        String search = str(p_search);
        if (source == null || source.isEmpty()) {
            return Null.toVarchar2();
        }
        if (search == null || search.isEmpty()) {
            return new Varchar2(source);
        }
        return new Varchar2(Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(source)
                .replaceAll(Matcher.quoteReplacement(p_replace == null || p_replace.isNull_booleanValue() ? "" : p_replace.getValue())));
    }

    /**
     * The id of method p_method_name of the class (or object) into p_method_id.
     */
    public static void sn2id(Varchar2 p_class_id, Varchar2 p_object_id, Varchar2 p_method_name, Varchar2 p_method_id) {
        DbPackageCall.exec("begin rtl.sn2id(?, ?, ?, ?); end;", p_class_id, p_object_id, p_method_name, DbPackageCall.inOut(p_method_id));
    }

    /**
     * Runs a block with up to five bind variables (name, value pairs); returns its result code.
     */
    public static Number execute_sql(Varchar2 p_sql_block, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2, Varchar2 p_value2,
            Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4, Varchar2 p_var5, Varchar2 p_value5) {
        return DbPackageCall.call("begin ? := rtl.execute_sql(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;", new Number(), p_sql_block, p_var1,
                p_value1, p_var2, p_value2, p_var3, p_value3, p_var4, p_value4, p_var5, p_value5);
    }

    public static Number execute_sql(Varchar2 p_sql_block, Varchar2 p_var1, Varchar2 p_value1, Varchar2 p_var2, Varchar2 p_value2,
            Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4) {
        return execute_sql(p_sql_block, p_var1, p_value1, p_var2, p_value2, p_var3, p_value3, p_var4, p_value4, null, null);
    }

    public static Number execute_sql(Varchar2 p_sql_block) {
        return execute_sql(p_sql_block, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * Like execute_sql, but the value of the first (unnumbered) variable comes back in p_value.
     */
    public static Number exec_sql_out(Varchar2 p_sql_block, Varchar2 p_var, Varchar2 p_value, Varchar2 p_var1, Varchar2 p_value1,
            Varchar2 p_var2, Varchar2 p_value2, Varchar2 p_var3, Varchar2 p_value3, Varchar2 p_var4, Varchar2 p_value4) {
        return DbPackageCall.call("begin ? := rtl.exec_sql_out(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?); end;", new Number(), p_sql_block, p_var,
                DbPackageCall.inOut(p_value), p_var1, p_value1, p_var2, p_value2, p_var3, p_value3, p_var4, p_value4);
    }

    public static Number exec_sql_out(Varchar2 p_sql_block, Varchar2 p_var, Varchar2 p_value, Varchar2 p_var1, Varchar2 p_value1) {
        return exec_sql_out(p_sql_block, p_var, p_value, p_var1, p_value1, null, null, null, null, null, null);
    }

    /**
     * The class of object p_object_id, searched from class p_class down.
     */
    public static Varchar2 object_class(Varchar2 p_object_id, Varchar2 p_class) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := rtl.object_class(?, ?); end;", new Varchar2(), p_object_id, p_class);
        }
        // elsewhere the object read as one of class p_class knows its own class; null when absent
        Object obj = valmgr.getObject(p_object_id, p_class);
        if (obj == null) {
            return Null.toVarchar2();
        }
        return obj instanceof IBaseInstance ? ((IBaseInstance) obj).getClassId() : new Varchar2(p_class);
    }

    public static Varchar2 get_class(Varchar2 p_object_id, Varchar2 p_class, Varchar2 p_info) {
        return DbPackageCall.call("begin ? := rtl.get_class(?, ?, ?); end;", new Varchar2(), p_object_id, p_class, p_info);
    }

    /**
     * The value of attribute p_qual of object p_object_id as text.
     */
    public static Varchar2 get_value(Varchar2 p_object_id, Varchar2 p_qual, Varchar2 p_class) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := rtl.get_value(?, ?, ?); end;", new Varchar2(), p_object_id, p_qual, p_class);
        }
        // elsewhere read by the value manager on the object; null when it does not exist
        Object obj = valmgr.getObject(p_object_id, p_class);
        return obj == null ? Null.toVarchar2() : valmgr.get_value(obj, p_qual, p_class);
    }

    /**
     * Sets attribute p_qual of object p_object_id from its text p_value.
     */
    public void set_value(Varchar2 p_object_id, Varchar2 p_qual, Varchar2 p_value, Varchar2 p_class) {
        if (DbPackageCall.oracle()) {
            DbPackageCall.exec("begin rtl.set_value(?, ?, ?, ?); end;", p_object_id, p_qual, p_value, p_class);
            return;
        }
        // elsewhere set by the value manager on the object read (as get_value reads it), which
        // its session writes; nothing when it does not exist
        Object obj = valmgr.getObject(p_object_id, p_class);
        if (obj != null) {
            valmgr.setAttributeByQual(obj, p_qual, p_value);
        }
    }

    /**
     * Moves the object to state p_state by method p_method; with p_check the access is checked.
     */
    public Boolean change_state(BaseRef<?, ?> p_obj, Varchar2 p_state, Varchar2 p_method, Boolean p_check) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := valmgr.bool2char(rtl.change_state(?, ?, ?, ?, valmgr.char2bool(?))); end;", new Boolean(),
                    new Varchar2(idText(p_obj)), p_obj.getClassId(), p_state, p_method, p_check);
        }
        if (p_check != null && p_check.booleanValue() && p_method != null && !p_method.isNull_booleanValue()) {
            // elsewhere the user needs the rights of the method (of its source method when it replaces
            // one), found by its short name on the object's class or a parent, as MethodChecker checks
            MetaClass metaClass = MetamodelDataAccess.getInstance().getClassById(p_obj.getClassId().getValue());
            MetaMethod method = null;
            for (MetaClass c = metaClass; c != null && method == null; c = c.getParentClass()) {
                method = MetamodelDataAccess.getInstance().getMethodByShortName(p_method.getValue(), c.getId());
            }
            if (method == null || !MetamodelSecurity.getInstance().checkMethodAccessible(
                    method.getSourceMethod() == null ? method : method.getSourceMethod(), metaClass)) {
                throw new CoreRuntimeException("Нет прав на выполнение операции " + p_obj.getClassId().getValue() + "."
                        + p_method.getValue());
            }
        }
        return change_state(new Varchar2(idText(p_obj)), p_obj.getClassId(), p_state);
    }

    /**
     * Off Oracle: the object read through its class takes the state, which the diary records;
     * FALSE when there is no such object.
     */
    static Boolean change_state(Varchar2 p_object_id, Varchar2 p_class, Varchar2 p_state) {
        Object obj = p_object_id.isNull_booleanValue() ? null : valmgr.getObject(p_object_id, p_class);
        if (!(obj instanceof IBaseInstance)) {
            return Boolean.FALSE;
        }
        ((IBaseInstance) obj).setStateId(p_state);
        Packages.rtl().log_state(p_object_id, p_state, p_class);
        return Boolean.TRUE;
    }

    /**
     * The next value of the object id sequence (seq_id off Oracle).
     */
    public static Number next_value() {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := rtl.next_value; end;", new Number());
        }
        return new Number(SequinceIdService.getSeqId());
    }

    /**
     * The next value of sequence p_sequence.
     */
    public static Number next_value(Varchar2 p_sequence) {
        if (DbPackageCall.oracle()) {
            return DbPackageCall.call("begin ? := rtl.next_value(?); end;", new Number(), p_sequence);
        }
        return new Number(SequinceIdService.getSeqId(p_sequence.getValue()));
    }

    /**
     * The single value returned by query p_query (e.g. a sequence's next value) on the DAO of an
     * object; null when it returns no row.
     */
    public static Number next_value(String p_query, BusinessDAO p_dao) {
        SQLQuery query = p_dao.createSQLQuery(p_query);
        Object value = query.uniqueResult();
        return value == null ? Null.toNumber() : new Number(new BigDecimal(value.toString()));
    }

    @Override
    public void initialize() {
        settings.clear();
        debugText.setLength(0);
    }
}
