/*
 * Implements two method-service interfaces for the PostgreSQL runtime. Every public operation
 * except kill_session and method_signature throws NotImplemented. kill_session ends a session in
 * one of two ways: it kills the database backend directly when given a "sess_id,sid" pair, or it
 * sends a close event to a known session id. Either way it then writes an audit record built from
 * the session's registered details. method_signature delegates to the core method package while
 * CursorProvider is pointed at the metamodel connection.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.postgresql.core.BaseConnection;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.compiler.core.methodImpl;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.audit.IAuditService;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.container.util.JDBCUtil;
import ru.fentetec.platform.core.packages.util.CorePackageProvider;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.core1.dao.MetaModelDAO;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.postgre.runtime.service.dao.SystemDAO;

public class method implements ru.fentetec.platform.business.runtime.core.method.Service1,
        ru.fentetec.platform.business.runtime.core.method.Service2 {

    private static final ILogger LOGGER = Logger.getLogger(method.class);
    /**
     * Resolved once during class initialization and shared by every instance of this service.
     */
    private static final IAuditService AUDIT_SERVICE = (IAuditService) ServiceUtils.lookup(IAuditService.class);

    public Number generate_view(Varchar2 p_text, Varchar2 p_err_text, Varchar2 p_crit_id) {
        // Each stub throws NotImplemented with the same "method" argument, so a caller reaching
        // any of these operations gets an exception rather than a no-op.
        throw new NotImplemented("method");
    }

    public Number drop_method(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type,
        Boolean p_recompile) {
        throw new NotImplemented("method");
    }

    public void set_source(Varchar2 p_name, Varchar2 p_section, Varchar2 p_text, Boolean p_last) {
        throw new NotImplemented("method");
    }

    public Varchar2 make_pack_name(Varchar2 p_class_id, Varchar2 p_short_name, Varchar2 p_id) {
        throw new NotImplemented("method");
    }

    public void set_property(Varchar2 p_method_id, Varchar2 p_property, Varchar2 p_value) {
        throw new NotImplemented("method");
    }

    public void compile_dependence(Varchar2 p_class_id, Varchar2 p_qual, Varchar2 p_type, Boolean p_compile, Boolean p_error, Varchar2 p_new_qual, Boolean p_update_src, Boolean p_commit) {
        throw new NotImplemented("method");
    }

    public void compile_methods(RefCursor p_cursor, Varchar2 p_pipe, Boolean p_compile, Boolean p_sort, Boolean p_mode) {
        throw new NotImplemented("method");
    }

    public Number generate(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type,
        Boolean p_recompile, Varchar2 p_short_name, Boolean p_update_src) {
        throw new NotImplemented("method");
    }

    public Varchar2 meth_errors(Varchar2 p_method_id, Boolean p_warn, Boolean p_title) {
        throw new NotImplemented("method");
    }

    public Varchar2 get_sql_text(Number p_sid) {
        throw new NotImplemented("method");
    }

    /*
     * Передаем в p_session - для корректных сессий(корректных - для которых есть сессии в metamodel) session_id
     * Передаем в p_session - для "битых" сессий(некорректных) - sess_id,sid
     */
    public void kill_session(Varchar2 p_session) {
        // A null or empty argument returns before anything is killed or audited.
        if (p_session.isNull_booleanValue() || p_session.isEmptyString()) {
            return;
        }
        String session = p_session.getValue();
        // Zero acts as "not parsed" for both ids: the audit step skips the session lookup when
        // sessionId is 0, and it appends no sid suffix when sid is 0.
        Long sessionId = 0L;
        int sid = 0;
        String MsgCode = "";
        String DebugMsg = "";
        //Для "битых сессий" в строке p_session заведомо будет запятая(",") - в БД ту сессию мы не найдем - поэтому грубо убиваем сессию в БД
        //Для корректных сессий, в которых есть сессии в пакете системных сессий будет session_id
        try {
            // Example: "123,4567" gives sessionId 123 and sid 4567. An input such as ",4567"
            // leaves sessionId at 0, so the audit falls back to the plain text form.
            if (session.contains(",")) {

                MsgCode = "KILL_SES_BD";
                try {
                    // String.split drops trailing empty parts, so "123," yields a one-element
                    // array. Reading arr[1] then throws, the catch below logs it, and the audit
                    // step still runs with sid 0.
                    String[] arr = session.split(",");
                    if (!StringUtils.isEmpty(arr[0])) {
                        sessionId = Long.valueOf(arr[0]);
                    }

                    String sql = "";
                    PreparedStatement ps = null;
                    // A missing sid returns at once, so no kill is attempted and no audit record
                    // is written.
                    if (StringUtils.isEmpty(arr[1])) {
                        LOGGER.error("error call kill_session_bd - sid is null");
                        return;
                    } else {
                        // A non-numeric sid throws NumberFormatException here, which the enclosing
                        // catch logs. Control then continues on to the audit.
                        sid = Integer.valueOf(arr[1]);
                    }
                    int serial = 0;

                    DebugMsg = MsgCode + " " + sid;

                    // kill_session_bd =>
                    Connection cn = SystemDAO.get().getCurrentConnection();
                    // A PostgreSQL driver connection treats sid as a backend pid. Otherwise the
                    // v$session branch is used, because ALTER SYSTEM KILL SESSION needs the sid
                    // together with its serial#.
                    if (cn.isWrapperFor(BaseConnection.class)) {
                        sql = "select pg_terminate_backend(pid) from pg_stat_activity where pid = ?";
                        try {
                            ps = cn.prepareStatement(sql);
                            ps.setInt(1, sid);
                            // The boolean returned by pg_terminate_backend is not read. If no row
                            // has that pid, the query simply returns nothing and the audit is
                            // still written.
                            ps.execute();
                        } catch (SQLException e) {
                            LOGGER.error("error call kill_session_bd - " + e.getMessage());
                        } finally {
                            JDBCUtil.closeQuietly(ps);
                        }
                    } else {
                        CallableStatement st = null;
                        try {
                            sql = "begin select serial# into ? from v$session where sid = ?; end;";
                            st = cn.prepareCall(JDBCUtil.replaceOwner(sql));
                            st.registerOutParameter(1, Types.NUMERIC);
                            st.setInt(2, sid);
                            st.executeUpdate();

                            serial = st.getInt(1);

                            // Example: sid 4567 with serial# 12 produces ALTER SYSTEM KILL SESSION
                            // '4567,12'.
                            ps = cn.prepareStatement("ALTER SYSTEM KILL SESSION \'" + sid + "," + serial + "\'");
                            ps.execute();
                        } catch (Exception e) {
                            LOGGER.error("error call kill_session_bd - " + e.getMessage());
                        } finally {
                            // If close() throws SQLException, it escapes this finally block and is
                            // logged by the catch that follows.
                            if (st != null) {
                                st.close();
                            }
                            if (ps != null) {
                                ps.close();
                            }
                        }
                    }

                } catch (Exception e) {
                    LOGGER.error("error call kill_session_bd - " + e.getMessage());
                }
            } else {
                // Without a comma, the whole string must be a session id. Long.parseLong throws on
                // anything else, and the outermost catch swallows that error, so no audit record
                // is written.
                MsgCode = "KILLING";
                DebugMsg = MsgCode + " " + session;
                if (StringUtils.isEmpty(session)) {
                    LOGGER.error("error call kill_session_bd - session is null");
                    return;
                }
                sessionId = Long.parseLong(session);
                //Закрываем сессию - посылаем в сессию событие с типом 9 - закрытие
                rtl rtl = (rtl) Context.getPackage(rtl.class);
                // This only delivers an event to the session; no database backend is terminated on
                // this path.
                rtl.send_event(new Number(sessionId), new Number(9L), new Varchar2(
                    "Сессия закрывается принудительно!"));
            }

            SessionService sessionService = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
            SessionService.SessionInfo sessionInfo = null;
            // The registered session is looked up only when a non-zero id was parsed. Otherwise
            // sessionInfo stays null and the fallback text is used.
            if (sessionId != null && sessionId != 0) {
                sessionInfo = sessionService.getSessionInfo(sessionId);
            }

            LOGGER.debug(DebugMsg);
            String userName = "";
            String text = "";
            String sInfo = "";
            boolean autonomous = true;
            if (sessionInfo != null) {
                userName = sessionInfo.userName != null ? sessionInfo.userName : "";
                String oraUser = sessionInfo.oraUser != null ? sessionInfo.oraUser : "";
                String osUser = sessionInfo.osUser != null ? sessionInfo.osUser : "";
                sInfo = sessionInfo.info != null ? sessionInfo.info : "";
                // Example: user "u", database user "o", OS user "s", info "i", id 123 and sid 4567
                // give "u (o - s - i) o.s.123 sid-4567". Any null part becomes an empty string.
                text = userName + " (" + oraUser + " - " + osUser + " - " + sInfo + ")";

                text += " " + oraUser + "." + osUser + "." + sessionInfo.id;

                if (sid != 0) {
                    text += " sid-" + sid;
                }

                AUDIT_SERVICE.writeLog("I", text, null, MsgCode, sInfo, null, autonomous);

            } else {
                // Example: ",4567" produces "SessionId - 0  sid - 4567".
                text = "SessionId - " + sessionId + "  sid - " + sid;
                AUDIT_SERVICE.writeLog("I", text, null, MsgCode, sInfo, null, autonomous);
            }
        } catch (Exception e) {
            //Глушим ошибку
            LOGGER.error("error call kill_session - " + e.getMessage());
        }
    }

    public void compile_referencing(Varchar2 p_method_id, Number p_in_text_type, Number p_out_text_type,
        Boolean p_self, Boolean p_compile, Varchar2 p_old_sname, Varchar2 p_new_sname, Boolean p_update_src,
        Boolean p_commit) {
        throw new NotImplemented("method");
    }

    public Varchar2 method_signature(Varchar2 p_method_id, Varchar2 p_flags, Varchar2 p_result, Boolean p_parname,
        Boolean p_upclass) {
        // Wrapped so that any cursors the core package opens during the call run on the metamodel
        // connection.
        return getWithMetamodel(() -> _method().method_signature(p_method_id, p_flags, p_result, p_parname, p_upclass));
    }

    public Boolean check_stop_flag(Varchar2 _p_pipe) {
        throw new NotImplemented("method");
    }

    /**
     * The package is fetched from this provider afresh on every _method() call; nothing is cached
     * here.
     */
    private CorePackageProvider corePackageProvider = new CorePackageProviderImpl();

    private ru.fentetec.platform.core.packages.method _method() {
        return (ru.fentetec.platform.core.packages.method) corePackageProvider.get(methodImpl.class);
    }

    /**
     * The connection is set before the supplier runs and reset to null in finally, even when the
     * supplier throws, so later calls don't inherit it. A nested call would clear the connection
     * as soon as the inner call finishes.
     */
    private <T> T getWithMetamodel(Supplier<T> whatToDo) {
        try {
            CursorProvider.setConnection(MetaModelDAO.get().getCurrentConnection());
            return whatToDo.get();
        } finally {
            CursorProvider.setConnection(null);
        }
    }
}
