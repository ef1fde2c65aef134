/*
 * Bridges the rtl service contract to server-side rtl routines and to the in-process session and
 * event services. The database-backed methods check_obj, get_info, lock_refresh, read and
 * lock_info share one pattern. Each saves the required session initialization level, raises the
 * current DAO connection to HEAVY_INITIALIZATION when needed, runs an anonymous begin…end block
 * through a statement, wraps any SQLException in CoreRuntimeException, and writes the saved level
 * back in finally. init_user checks a session against the stored user account, while send_event
 * and send_events build sender info from the current session and route events through StdioPipe or
 * EventManager. Many of the other operations throw NotImplemented.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import static ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel.HEAVY_INITIALIZATION;
import static ru.fentetec.platform.core.container.util.StatementTools.getDate;
import static ru.fentetec.platform.core.container.util.StatementTools.getNumber;
import static ru.fentetec.platform.core.container.util.StatementTools.getVarchar2;
import static ru.fentetec.platform.core.container.util.StatementTools.registerBoolean;
import static ru.fentetec.platform.core.container.util.StatementTools.registerDate;
import static ru.fentetec.platform.core.container.util.StatementTools.registerNumber;
import static ru.fentetec.platform.core.container.util.StatementTools.registerVarchar2;
import static ru.fentetec.platform.core.container.util.StatementTools.setNumber;
import static ru.fentetec.platform.core.container.util.StatementTools.setVarchar2;
import static ru.fentetec.platform.core.runtime.util.TypeUtils.char_bool;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.Set;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.EventManager;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.connection.session.SessionService.SessionInfo;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.TypeUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.postgre.runtime.pipe.StdioPipe;

/**
 * Holds no per-call state apart from the shared logger; each call takes its connection, session
 * and settings from OperationContext, ConnectionService and GlobalSettings.
 */
public class rtl implements ru.fentetec.platform.business.runtime.core.rtl.Service {

    private static final ILogger LOGGER = Logger.getLogger(rtl.class);

    /**
     * Ignores both arguments and returns a newly constructed Varchar2.
     */
    @Override
    public Varchar2 get_rtl_users_props(ru.fentetec.platform.core.runtime.type.Number p_id, Varchar2 p_name) {
        return new Varchar2();
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Number rtl_nodes() {
        throw new NotImplemented("rtl");
    }

    @Override
    public Varchar2 calculate(Varchar2 p_expression, Varchar2 p_type,
            ru.fentetec.platform.core.runtime.type.Boolean p_transform) {
        throw new NotImplemented("rtl");
    }

    @Override
    public void check_obj(Varchar2 p_object, ru.fentetec.platform.core.runtime.type.Boolean p_get, Varchar2 p_class) {
        PreparedStatement ps = null;
        // p_get travels as a character flag: bool_char converts it here and valmgr.char2bool turns
        // it back into a boolean on the server, so all three parameters are bound as strings.
        final String sql = "begin rtl.check_obj(?, valmgr.char2bool(?), ?); end;";
        // The level is read before any change so that finally can write the same value back.
        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
        Connection connection = OperationContext.get().getDAO().getCurrentConnection();
        // Raises the connection to HEAVY_INITIALIZATION before the rtl call unless the required
        // level already is that level.
        if (initializationLevel != HEAVY_INITIALIZATION) {
            ConnectionService.setInitializationLevel(connection, HEAVY_INITIALIZATION);
        }
        try(CallableStatement cs = connection.prepareCall(sql)) {
            setVarchar2(cs, 1, p_object);
            setVarchar2(cs, 2, TypeUtils.bool_char(p_get));
            setVarchar2(cs, 3, p_class);
            cs.executeUpdate();
        } catch (SQLException e) {
            // The SQL failure surfaces as an unchecked CoreRuntimeException with the original
            // cause attached.
            throw new CoreRuntimeException("rtl.check_obj call", e);
        } finally {
            // Runs on both success and failure, writing the saved required level back to
            // ConnectionService.
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
        }
    }

    @Override
    public void close(ru.fentetec.platform.core.runtime.type.Number p_user_id,
            ru.fentetec.platform.core.runtime.type.Boolean p_stop) {
        throw new NotImplemented("rtl");
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean init_user(
            ru.fentetec.platform.core.packages.rtl.users_info p_user) {
        // Every exception thrown inside the checks below is caught and reported as FALSE instead
        // of propagating.
        try {
            // Copies the caller-supplied INSTANCE now, because the session data assigned below
            // overwrites p_user.INSTANCE and the two values are compared afterwards.
            final ru.fentetec.platform.core.runtime.type.Number p_instance = new ru.fentetec.platform.core.runtime.type.Number(
                    p_user.INSTANCE);
            final SessionService ss = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
            final SessionInfo s = ss.getSessionInfo(p_user.ID.getLongValue());
            // A session id unknown to the session service means the user cannot be initialized.
            if (s == null) {
                return Boolean.FALSE;
            }
            // Fills p_user in place from the session record, so the caller still sees these fields
            // when a later check returns FALSE; SID is reset to a null number.
            p_user.ORA_USER.assign(s.oraUser);
            p_user.OS_USER.assign(s.osUser);
            p_user.USERNAME.assign(s.userName);
            p_user.INFO.assign(s.info);
            p_user.INSTANCE.assign(s.instance);
            p_user.SES_ID.assign(s.sesId);
            p_user.SID.assign(Null.toNumber());

            // A null requested instance accepts any session instance; otherwise a mismatch, e.g.
            // requested 2 against session instance 1, rejects the user.
            if (!p_instance.isNull_booleanValue() && !p_user.INSTANCE.eq(p_instance).booleanValue()) {
                return Boolean.FALSE;
            }

            // The account is looked up by the session's ORA_USER; an unknown account rejects the
            // call.
            final User user = UserDataAccess.getInstance().getUser(p_user.ORA_USER.getValue());
            if (user == null) {
                return Boolean.FALSE;
            }

            // Accepts only accounts with no lock status, or with status TO_LOCK and a lock date
            // still after sysdate; TO_LOCK with yesterday's lock date, or any other non-null
            // status, returns FALSE.
            final String lockStatus = user.getLockStatus();
            if (lockStatus != null && (!lockStatus.equals("TO_LOCK")
                    || !user.getDateLock().after(standard.sysdate().getValue()))) {
                return Boolean.FALSE;
            }

            // The stricter checks run when the session's OS_USER differs from the account's user
            // name, or when INFO does not match the pattern formed from "$REPORT$_%\" followed by
            // OS_USER; a session passing both tests skips them.
            if (p_user.OS_USER.ne(user.getUserName()).or(Boolean.not(p_user.INFO.like("$REPORT$_%\\" + p_user.OS_USER)))
                    .booleanValue()) {
                // instr returning 0 or less means the account's properties string does not contain
                // "|SESSION".
                final Boolean sessionMissing = new Varchar2(user.getProperties()).instr("|SESSION").le(0);
                final Boolean osUserMismatch = p_user.OS_USER
                        .ne(new Varchar2(user.getOsUser()).substr(1, 30));
                final Boolean infoMismatch = p_user.INFO
                        .ne(new Varchar2(user.getOsDomain()).concat("\\").concat(user.getOsUser()).substr(1, 128));
                // Any one of the three failures rejects the session, so it passes only with
                // "|SESSION" present and both OS user and INFO matching.
                if (sessionMissing.or(osUserMismatch).or(infoMismatch).booleanValue()) {
                    return Boolean.FALSE;
                }
            }
        } catch (final Exception e) {
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    @Override
    public Varchar2 submit_job(ru.fentetec.platform.core.runtime.type.Boolean p_submit,
            ru.fentetec.platform.core.runtime.type.Boolean p_commit) {
        throw new NotImplemented("rtl");
    }

    /**
     * Builds a new users_info that describes session sessionId as an event sender, or returns null
     * when the session service has no such session. When the session has no OS user, ORA_USER
     * takes the session's user name and OS_USER takes the JVM's user.name system property;
     * otherwise both come from the session record.
     */
    private ru.fentetec.platform.core.packages.rtl.users_info getUserInfoDbi4Event(final Long sessionId) {
        final ru.fentetec.platform.core.packages.rtl.users_info p_user = new ru.fentetec.platform.core.packages.rtl.users_info();
        final SessionService ss = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
        final SessionInfo s = ss.getSessionInfo(sessionId);
        if (s == null) {
            return null;
        }
        p_user.ID.assign(sessionId);
        if (s.osUser == null) {
            p_user.ORA_USER.assign(s.userName);
        } else {
            p_user.ORA_USER.assign(s.oraUser);
        }
        if (s.osUser == null) {
            p_user.OS_USER.assign(System.getProperty("user.name"));
        } else {
            p_user.OS_USER.assign(s.osUser);
        }
        p_user.USERNAME.assign(s.userName);
        p_user.INFO.assign(s.info);
        p_user.INSTANCE.assign(s.instance);
        p_user.SES_ID.assign(s.sesId);
        p_user.SID.assign(Null.toNumber());
        return p_user;
    }

    /**
     * Delivers one event to p_uid. When StdioPipe is initialized, it passes p_node, sysdate,
     * p_uid, the sender's ID and SID, a constant Number 1, the code, the text and TRUE. Otherwise
     * EventManager receives the uid as a long, the code as an int, the event text, sysdate and the
     * whole sender record.
     */
    private void send_event(final ru.fentetec.platform.core.runtime.type.Number p_uid, final ru.fentetec.platform.core.runtime.type.Number p_code, final Varchar2 p_event,
                            final ru.fentetec.platform.core.runtime.type.Number p_node, final ru.fentetec.platform.core.runtime.type.Number p_sid, ru.fentetec.platform.core.packages.rtl.users_info usersInfo) {

        final StdioPipe stdioPipe = Context.getPackage(StdioPipe.class);
        if (stdioPipe.isInitialized()) {
            final ru.fentetec.platform.core.runtime.type.Number one = new ru.fentetec.platform.core.runtime.type.Number(1);
            stdioPipe.sendevent(p_node, standard.sysdate(), p_uid, usersInfo.ID, usersInfo.SID, one, p_code,
                    p_event, Boolean.TRUE);
        } else {
            EventManager.sendEvent(p_uid.getLongValue(), p_code.getIntValue(), p_event.toString(), standard.sysdate(),
                    usersInfo);
        }
    }

    @Override
    public void send_event(final ru.fentetec.platform.core.runtime.type.Number p_uid, final ru.fentetec.platform.core.runtime.type.Number p_code, final Varchar2 p_event,
                           final ru.fentetec.platform.core.runtime.type.Number p_node, final ru.fentetec.platform.core.runtime.type.Number p_sid) {

        // The sender is the session of the current operation, not p_uid; if that session cannot be
        // found, the event is dropped with an error log rather than an exception.
        final Long curentSessionId = OperationContext.get().getSessionId();
        final ru.fentetec.platform.core.packages.rtl.users_info usersInfo = getUserInfoDbi4Event(curentSessionId);
        if (usersInfo == null) {
            LOGGER.error("send_event: p_code -" + p_code + " p_event -" + p_event + ". UsersInfo is null for curentSessionId -" + curentSessionId);
            return;
        }
        send_event(p_uid, p_code, p_event, p_node, p_sid, usersInfo);
    }

    @Override
    public void send_events(final ru.fentetec.platform.core.runtime.type.Number p_code, final Varchar2 p_event, final Varchar2 p_user,
                            final ru.fentetec.platform.core.runtime.type.Number p_uid) {

        // A non-null p_uid addresses one recipient directly and p_user is not consulted; node and
        // sid are passed as null.
        if (!p_uid.isNull_booleanValue()) {
            send_event(p_uid, p_code, p_event, null, null); // try to send event via PIPE
        } else {
            // Without p_uid, the event goes to each session returned for p_user upper-cased, e.g.
            // "admin" is looked up as "ADMIN"; a null p_user is passed as an empty string.
            final Long curentSessionId = OperationContext.get().getSessionId();
            final ru.fentetec.platform.core.packages.rtl.users_info usersInfo = getUserInfoDbi4Event(curentSessionId);
            if (usersInfo == null) {
                LOGGER.error("send_events: p_code -" + p_code + " p_event -" + p_event + ". UsersInfo is null for curentSessionId -" + curentSessionId);
                return;
            }

            final SessionService ss = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
            Set<SessionInfo> sessionsInfo = new HashSet<SessionInfo>();
            sessionsInfo = ss.getSessionInfo((p_user == null || p_user.isNull_booleanValue()) ? "" : p_user.toString().toUpperCase());
            // Each recipient is addressed by its session id, and all recipients share the sender
            // record built once above.
            for (final SessionInfo sessionInfo : sessionsInfo) {
                send_event(new ru.fentetec.platform.core.runtime.type.Number(sessionInfo.id), p_code, p_event, null, null, usersInfo);
            }
        }
    }

    @Override
    public void check_privs(ru.fentetec.platform.core.runtime.type.Number p_job) {
        throw new NotImplemented("rtl");
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean read_answer(ru.fentetec.platform.core.runtime.type.Number p_wait,
            ru.fentetec.platform.core.runtime.type.Boolean p_get) {
        throw new NotImplemented("rtl");
    }

    @Override
    public ru.fentetec.platform.core.runtime.type.Boolean get_info(Varchar2 p_object, Varchar2 p_subject,
                                                              Varchar2 l_info, Date l_time, Varchar2 l_user, Varchar2 u_ses, Varchar2 os_user, Varchar2 ora_user, Varchar2 username, Varchar2 u_info,
                                                              ru.fentetec.platform.core.runtime.type.Number p_wait) {
        ru.fentetec.platform.core.runtime.type.Boolean result = new ru.fentetec.platform.core.runtime.type.Boolean();
        // Placeholder 1 receives the function result as a character flag, which char_bool converts
        // back; 2 and 3 are in/out, 4 to 11 are out only, and 12 passes p_wait in.
        final String sql = "begin ? := valmgr.bool2char(rtl.get_info(?,?,?,?,?,?,?,?,?,?,?)); end;";
        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
        Connection connection = OperationContext.get().getDAO().getCurrentConnection();
        if (initializationLevel != HEAVY_INITIALIZATION) {
            ConnectionService.setInitializationLevel(connection, HEAVY_INITIALIZATION);
        }
        try(CallableStatement cs = connection.prepareCall(sql)) {
            // Registration indexes must follow the placeholder order in sql; shifting one would
            // send every later out value into the wrong argument.
            registerBoolean(cs, 1);
            setVarchar2(cs, 2, p_object);
            registerVarchar2(cs, 2);
            setVarchar2(cs, 3, p_subject);
            registerVarchar2(cs, 3);
            registerVarchar2(cs, 4);
            registerDate(cs, 5);
            registerVarchar2(cs, 6);
            registerVarchar2(cs, 7);
            registerVarchar2(cs, 8);
            registerVarchar2(cs, 9);
            registerVarchar2(cs, 10);
            registerVarchar2(cs, 11);
            setNumber(cs, 12, p_wait);
            cs.executeUpdate();
            // Results are written into the caller's argument objects, so p_object, p_subject and
            // the l_*, u_* arguments act as output holders.
            Varchar2 res = new Varchar2();
            getVarchar2(cs, 1, res);
            getVarchar2(cs, 2, p_object);
            getVarchar2(cs, 3, p_subject);
            getVarchar2(cs, 4, l_info);
            getDate(cs, 5, l_time);
            getVarchar2(cs, 6, l_user);
            getVarchar2(cs, 7, u_ses);
            getVarchar2(cs, 8, os_user);
            getVarchar2(cs, 9, ora_user);
            getVarchar2(cs, 10, username);
            getVarchar2(cs, 11, u_info);
            result.assign(char_bool(res));
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.get_info call", e);
        } finally {
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
        }
        return result;
    }

    @Override
    public Boolean info_open() {
        throw new NotImplemented("rtl");
    }

    @Override
    public void get_diary_rtl(Varchar2 g_text, int audsid) {
        throw new NotImplemented("rtl");
    }

    @Override
    public Boolean info_active() {
        throw new NotImplemented("rtl");
    }

    @Override
    public void lock_params(ru.fentetec.platform.core.runtime.type.Number p_retry, ru.fentetec.platform.core.runtime.type.Number p_delay) {
        throw new NotImplemented("rtl");
    }

    @Override
    public void lock_object(Varchar2 p_object_id, Varchar2 p_info, Varchar2 p_class,
            ru.fentetec.platform.core.runtime.type.Number p_wait) {
        throw new NotImplemented("rtl");
    }

    @Override
    public void lock_object_wait(Varchar2 p_object_id, Varchar2 p_info, Varchar2 p_class, ru.fentetec.platform.core.runtime.type.Number p_wait) {
        throw new NotImplemented("rtl");
    }

    @Override
    public void lock_stop(ru.fentetec.platform.core.runtime.type.Number p_instance, ru.fentetec.platform.core.runtime.type.Number p_node,
            ru.fentetec.platform.core.runtime.type.Number p_mode) {
        throw new NotImplemented("rtl");
    }

    @Override
    public void lock_refresh(ru.fentetec.platform.core.runtime.type.Number p_instance, ru.fentetec.platform.core.runtime.type.Number p_node) {
        // With the lock-get-support container setting off, the call does nothing, not even the
        // initialization-level switch.
        if (GlobalSettings.get().isContainerSettingEnabled("lock-get-support")) {
            InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
            Connection connection = OperationContext.get().getDAO().getCurrentConnection();
            if (initializationLevel != HEAVY_INITIALIZATION) {
                ConnectionService.setInitializationLevel(connection, HEAVY_INITIALIZATION);
            }
            final String sql = "begin rtl.lock_refresh(?, ?); end;";
            try (CallableStatement ps = connection.prepareCall(sql)) {
                // Instance and node are bound as numbers in that order, matching the two
                // placeholders of rtl.lock_refresh.
                setNumber(ps, 1, p_instance);
                setNumber(ps, 2, p_node);
                ps.executeUpdate();
            } catch (SQLException e) {
                throw new CoreRuntimeException("rtl.read call", e);
            } finally {
                ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
            }
        }
    }

    @Override
    public void read() {
        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
        Connection connection = OperationContext.get().getDAO().getCurrentConnection();
        if (initializationLevel != HEAVY_INITIALIZATION) {
            ConnectionService.setInitializationLevel(connection, HEAVY_INITIALIZATION);
        }
        final String sql = "begin rtl.read(); end;";
        // A plain PreparedStatement suffices because the block binds no parameters and reads no
        // out values.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            ps.executeUpdate();
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.read call", e);
        } finally {
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
        }
    }

    @Override
    public void lock_run(ru.fentetec.platform.core.runtime.type.Number p_job, ru.fentetec.platform.core.runtime.type.Number p_instance) {
        throw new NotImplemented("rtl");
    }

    @Override
    public void lock_date(Date p_date, ru.fentetec.platform.core.runtime.type.Boolean p_broken) {
        throw new NotImplemented("rtl");
    }

    @Override
    public Boolean lock_info(ru.fentetec.platform.business.runtime.core.rtl.locks_info l_info,
            ru.fentetec.platform.core.packages.rtl.users_info u_info) {
        ru.fentetec.platform.core.runtime.type.Boolean result = new ru.fentetec.platform.core.runtime.type.Boolean();
        // A single round trip: the block refreshes lock data with rtl.read(), calls rtl.lock_info
        // into local records, then copies their fields into seventeen placeholders, the first
        // being the boolean result as a character flag.
        final String sql = "declare  li rtl.locks_info;  ui rtl.users_info; begin rtl.read(); ? := valmgr.bool2char(rtl.lock_info(li,ui)); ? := li.USER_ID; ? := li.ID; ? := li.USER_SID; ? := li.OBJECT; ? := li.SUBJECT; ? := li.INFO; ? := li.EINFO; ? := li.TIME; ? := ui.ID; ? := ui.INSTANCE; ? := ui.SID; ? := ui.SES_ID; ? := ui.OS_USER; ? := ui.ORA_USER; ? := ui.USERNAME; ? := ui.INFO; end;";
        InitSessionLevel initializationLevel = ConnectionService.get().getRequiredInitializationLevel();
        Connection connection = OperationContext.get().getDAO().getCurrentConnection();
        if (initializationLevel != HEAVY_INITIALIZATION) {
            ConnectionService.setInitializationLevel(connection, HEAVY_INITIALIZATION);
        }
        try(CallableStatement cs = connection.prepareCall(sql)) {
            // Types and indexes mirror the assignment order in sql: 2 to 9 are locks_info fields,
            // with TIME as a date, and 10 to 17 are users_info fields.
            registerBoolean(cs, 1);
            registerNumber(cs, 2);
            registerNumber(cs, 3);
            registerNumber(cs, 4);
            registerVarchar2(cs, 5);
            registerVarchar2(cs, 6);
            registerVarchar2(cs, 7);
            registerVarchar2(cs, 8);
            registerDate(cs, 9);
            registerNumber(cs, 10);
            registerNumber(cs, 11);
            registerNumber(cs, 12);
            registerVarchar2(cs, 13);
            registerVarchar2(cs, 14);
            registerVarchar2(cs, 15);
            registerVarchar2(cs, 16);
            registerVarchar2(cs, 17);
            cs.executeUpdate();
            // Fields of l_info and u_info are overwritten in place; the return value is only the
            // converted result flag.
            Varchar2 res = new Varchar2();
            getVarchar2(cs, 1, res);
            getNumber(cs, 2, l_info.USER_ID);
            getNumber(cs, 3, l_info.ID);
            getNumber(cs, 4, l_info.USER_SID);
            getVarchar2(cs, 5, l_info.OBJECT);
            getVarchar2(cs, 6, l_info.SUBJECT);
            getVarchar2(cs, 7, l_info.INFO);
            getVarchar2(cs, 8, l_info.EINFO);
            getDate(cs, 9, l_info.TIME);
            getNumber(cs, 10, u_info.ID);
            getNumber(cs, 11, u_info.INSTANCE);
            getNumber(cs, 12, u_info.SID);
            getVarchar2(cs, 13, u_info.SES_ID);
            getVarchar2(cs, 14, u_info.OS_USER);
            getVarchar2(cs, 15, u_info.ORA_USER);
            getVarchar2(cs, 16, u_info.USERNAME);
            getVarchar2(cs, 17, u_info.INFO);
            result.assign(char_bool(res));
        } catch (SQLException e) {
            throw new CoreRuntimeException("rtl.lock_info call", e);
        } finally {
            ConnectionService.get().setRequiredInitializationLevel(initializationLevel);
        }
        return result;
    }

    @Override
    public String get_setting(String p_name) {
        // APPLICATION.DBI is answered with "1" here regardless of any stored setting; every other
        // name falls back to the interface's default get_setting.
        if ("APPLICATION.DBI".equals(p_name)) {
            return "1";
        }
        return ru.fentetec.platform.business.runtime.core.rtl.Service.super.get_setting(p_name);
    }
}
