/*
 * Provides helper routines for the diary-record operations. GETSID and GETACTIONSQL map a session
 * id to a SID and then to that session's action text. GETTHREADINFO and DELETETHREAD find live JVM
 * threads whose names carry "session=[<id>]" and dump their stacks or interrupt them.
 * GETCONFIGURATIONINFO reads DIARY5 rows through the audit connection and joins their TEXT values
 * into one report. Every routine shown here returns an empty or false value rather than throwing
 * on a null argument.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.AppAdm;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.SessionService;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.dbi.security.dao.AuditDAO;

@CompilerInfo(
        compiler = "plp2java",
        version = 1
)
public class LIB extends BusinessPackage {

    public LIB() {
    }

    @Redirect(proc = "GETSID")
    public Varchar2 GETSID(Varchar2 session_id) {
        // Delegates to ConnectionService.getSessionSid with the raw string value of the session
        // id.
        return new Varchar2(ConnectionService.getSessionSid(session_id.getValue()));
    }

    @Redirect(proc = "GETACTIONSQL")
    public Varchar2 GETACTIONSQL(Varchar2 sid) {
        // A null or empty SID, a missing session service for the current database, or a
        // non-integer SID each produce an empty Varchar2.
        if (sid != null && !sid.isNull_booleanValue() && !sid.isEmptyString()) {
            SessionService ss = AppAdm.getSessionService(OperationContext.get().getCurrentDatabase());
            if (ss == null) {
                return new Varchar2();
            } else {
                Integer id = 0;

                try {
                    // For example, "123" becomes 123, while "12a" throws NumberFormatException and
                    // ends in an empty result.
                    id = Integer.valueOf(sid.getValue());
                } catch (NumberFormatException e) {
                    return new Varchar2();
                }

                return new Varchar2(ss.getSessionAction(id));
            }
        } else {
            return new Varchar2();
        }
    }

    @Redirect(proc = "GETTHREADINFO")
    public Varchar2 GETTHREADINFO(Number session_id) {
        // The thread set is snapshotted before the null check; a stream that is never consumed has
        // no effect.
        Stream<Thread> threadStream = Thread.getAllStackTraces().keySet().stream();
        if (session_id != null && !session_id.isNull_booleanValue()) {
            try {
                // threads serving a session carry "session=[<id>]" in their name
                List<Thread> collect = threadStream.filter((t) -> {
                    return t.getName().contains("session=[" + session_id.getValue() + "]");
                }).collect(Collectors.toList());
                StringBuilder sb = new StringBuilder();

                // Each thread contributes its name followed by one tab-indented line per stack
                // frame and a trailing newline-tab separator.
                for (Thread thread : collect) {
                    sb.append("Thread " + thread.getName() + " : ");
                    StackTraceElement[] stackTrace = thread.getStackTrace();

                    for (StackTraceElement ste : stackTrace) {
                        sb.append("\n\t");
                        sb.append(ste.toString());
                    }

                    sb.append("\n\t");
                }

                if (sb.length() > 0) {
                    // Output is cut to 32000 characters, matching the size of the V_INFO buffers.
                    // When no thread matched, the builder is empty and the result is empty rather
                    // than a zero-length string.
                    return new Varchar2(sb.length() > 32000 ? sb.toString().substring(0, 32000) : sb.toString());
                } else {
                    return new Varchar2();
                }
            } catch (Exception e) {
                return new Varchar2();
            }
        } else {
            return new Varchar2();
        }
    }

    @Redirect(proc = "DELETETHREAD")
    public ru.fentetec.platform.core.runtime.type.Boolean DELETETHREAD(Number session_id) {
        ru.fentetec.platform.core.runtime.type.Boolean ISDEL = new ru.fentetec.platform.core.runtime.type.Boolean(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
        if (session_id != null && !session_id.isNull_booleanValue()) {
            Stream<Thread> threadStream = Thread.getAllStackTraces().keySet().stream();
            List<Thread> collect = threadStream.filter((t) -> {
                return t.getName().contains("session=[" + session_id.getValue() + "]");
            }).collect(Collectors.toList());

            for (Thread thread : collect) {
                // interrupt only sets the thread's interrupt flag, so whether the thread stops
                // depends on what it is running.
                thread.interrupt();
                // ISDEL becomes TRUE once at least one matching thread was interrupted, and stays
                // FALSE when none matched.
                ISDEL.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            }

            return ISDEL;
        } else {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
    }

    @Redirect(proc = "GETCONFIGURATIONINFO")
    public Varchar2 GETCONFIGURATIONINFO(Varchar2 SID) {
        long audsid = 0;

        try {
            try (PreparedStatement ps = AuditDAO.get().getCurrentConnection()
                    .prepareStatement(
                            "select AUDSID, USER_ID, CODE, TEXT from DIARY5 where ID=? order by ID asc")) {
                // The argument is treated as a numeric DIARY5 row ID, not a session SID. Only the
                // first row returned is read.
                ps.setLong(1, Long.parseLong(SID.getValue()));
                ResultSet rs = ps.executeQuery();
                rs.next();
                audsid = rs.getLong(1);
                String code = rs.getString(3);
                // an "OPENING <audsid>" record carries the session audsid in its code
                if (code.startsWith("OPENING")) {
                    audsid = Long.parseLong(code.replace("OPENING", "").trim());
                }

                // A REG_APPSRV row with no audsid short-circuits: every TEXT row with the same
                // USER_ID is returned, one per line.
                if (audsid == 0L && code.equals("REG_APPSRV")) {
                    String userId = rs.getString(2);
                    StringJoiner resultJoiner = new StringJoiner("\n");

                    String query2MCA = "select TEXT from DIARY5 where USER_ID=? order by ID asc";
                    try (PreparedStatement ps1 = AuditDAO.get().getCurrentConnection().prepareStatement(query2MCA)) {
                        ps1.setString(1, userId);
                        ResultSet rs1 = ps1.executeQuery();
                        while (rs1.next()) {
                            String text2mca = rs1.getString(1);
                            if (!text2mca.contains("Java version:")) {
                                // Text up to and including the first "|" is dropped, so "A | msg"
                                // becomes " msg" before trimming. A line without "| " gives index
                                // -1 + 1 = 0 and is kept whole, as are lines with "Java version:".
                                text2mca = text2mca.substring(text2mca.indexOf("| ") + 1);
                            }
                            resultJoiner.add(text2mca.trim());
                        }
                    } catch (SQLException e) {
                        return new Varchar2();
                    }

                    return new Varchar2(resultJoiner.toString());
                }

                // Any other row with no audsid simply returns its own TEXT column.
                if (audsid == 0L) {
                    String text = rs.getString(4);
                    return new Varchar2(text);
                }
            }
        } catch (SQLException e) {
            return new Varchar2();
        }

        // When the REG_CLIENT_APPSRV text has no "Host id:" marker, the literal string "null" is
        // used as the USER_ID in the next query.
        String hostId = "null";

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection()
                .prepareStatement(
                        "select TEXT from DIARY5 where AUDSID=? and CODE like 'REG_CLIENT_APPSRV' order by ID asc")) {
            ps.setLong(1, audsid);
            ResultSet rs = ps.executeQuery();
            rs.next();
            String text = rs.getString(1);
            int hostIdIndex = text.indexOf("Host id:");
            if (hostIdIndex >= 0) {
                // Everything after "Host id:" is taken, so "x Host id: H1" yields "H1".
                hostId = text.substring(hostIdIndex).replace("Host id:", "").trim();
            }
        } catch (SQLException e) {
            return new Varchar2();
        }

        StringJoiner resultJoiner = new StringJoiner("\n\n");

        String query2MCA = "select TEXT from DIARY5 where USER_ID=? order by ID asc";
        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(query2MCA)) {
            ps.setString(1, hostId);
            ResultSet rs = ps.executeQuery();
            StringJoiner joiner2mca = new StringJoiner("\n");
            while (rs.next()) {
                String text2mca = rs.getString(1);
                if (!text2mca.contains("Java version:")) {
                    text2mca = text2mca.substring(text2mca.indexOf("| ") + 1);
                }

                // Lines are added untrimmed and only the joined block's ends are trimmed, so later
                // lines keep the space left after the "|".
                joiner2mca.add(text2mca);
            }
            resultJoiner.add(joiner2mca.toString().trim());
        } catch (SQLException e) {
            return new Varchar2();
        }

        // Because AND binds tighter than OR, rows whose CODE equals "OPENING <audsid>" match
        // through the trailing OR regardless of the AUDSID parameter.
        String queryUser = "select TEXT from DIARY5 where AUDSID=? and (CODE like 'REG_CLIENT%' or CODE like 'REGISTERED' or CODE like 'CLOSING%' or CODE like 'REMOVED') or CODE like " +
                String.format("'OPENING %s' ", audsid) + "order by ID asc";

        try (PreparedStatement ps = AuditDAO.get().getCurrentConnection().prepareStatement(queryUser)) {
            ps.setLong(1, audsid);
            ResultSet rs = ps.executeQuery();
            while (rs.next()) {
                // Each session row becomes its own block, separated from the host block and from
                // the others by a blank line.
                resultJoiner.add(rs.getString(1).trim());
            }
        } catch (SQLException e) {
            return new Varchar2();
        }

        // The combined report is truncated to 35000 characters.
        return new Varchar2(StringUtils.truncate(resultJoiner.toString(), 35000));
    }

    public void initialize() {
    }

    public String getClassId() {
        return "SYS_DIARYS_DBI";
    }

    public String getShortName() {
        return "LIB";
    }
}
