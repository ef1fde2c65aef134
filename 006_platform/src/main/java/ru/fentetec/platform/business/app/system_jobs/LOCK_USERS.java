/*
 * Finds users of type U who have not logged on within their account profile's lock time, and marks
 * them for locking. The execute method first reads each profile with a positive ACCOUNT_LOCK_TIME
 * and collects that profile's users into two tables filled from index 1: the username and a cutoff
 * date. It then walks those tables and looks in DIARY_LOCK_INFO for a REGISTERED entry after each
 * cutoff. A user with no such entry gets lock status TO_LOCK through secadmin.edituser. Progress
 * lines go to a pipe only when a pipe name is given, and write_log_start and write_log_finish
 * bracket the run.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;
import java.sql.Timestamp;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.inst_info;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.secadmin;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.RefCursor;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.ScrollableResults;

@CompilerInfo(compiler = "plp2java", version = 1)
public class LOCK_USERS extends BusinessPackage {

    /**
     * Resolves the class id and job reference by the same rules as LOCK_USERS_EXECUTE and does
     * nothing more; P_MESSAGE, P_INFO and P_PIPE are not read.
     */
    @Redirect(proc = "LOCK_USERS_VALIDATE")
    public void LOCK_USERS_VALIDATE(SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS, ru.fentetec.platform.core.runtime.type.Varchar2 P_MESSAGE, ru.fentetec.platform.core.runtime.type.Varchar2 P_INFO, ru.fentetec.platform.core.runtime.type.Varchar2 P_PIPE) {
        ru.fentetec.platform.core.runtime.type.Varchar2 _class = null;
        SystemJobs.Ref _this = null;
        if (THIS != null && !THIS.isNull_booleanValue()) {
            // With a job reference given, an explicit class wins, and a class value matching the
            // pattern $$$% is cut with substr(5); with no class given, the reference's own class
            // id is used.
            _class = (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(((PLP$CLASS).like("$$$%").booleanValue() ? (PLP$CLASS).substr(5) : PLP$CLASS)) : new ru.fentetec.platform.core.runtime.type.Varchar2(THIS.getClassId()));
            _this = new SystemJobs.Ref(THIS);
        } else {
            _class = (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(((PLP$CLASS).like("$$$%").booleanValue() ? (PLP$CLASS).substr(5) : PLP$CLASS)) : new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM_JOBS"));
            // Without a job reference, the class defaults to SYSTEM_JOBS, and the reference is
            // built from the number that valmgr._static returns for the resolved class.
            _this = new SystemJobs.Ref(valmgr._static(_class).toNumber());
        }
    }

    /**
     * Runs the job with EMPTY in place of a pipe name.
     */
    public void LOCK_USERS_EXECUTE(SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS) {
        LOCK_USERS_EXECUTE(THIS, PLP$CLASS, EMPTY);
    }

    /**
     * Only the character at index 2 of defaultValues is read: '0' replaces P_PIPE with EMPTY, and
     * any other character keeps the given value. A string shorter than three characters throws
     * StringIndexOutOfBoundsException.
     */
    public void LOCK_USERS_EXECUTE$def$(SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS, ru.fentetec.platform.core.runtime.type.Varchar2 P_PIPE, String defaultValues) {
        P_PIPE = (defaultValues.charAt(2) == '0' ? EMPTY : P_PIPE);
        LOCK_USERS_EXECUTE(THIS, PLP$CLASS, P_PIPE);
    }

    /**
     * THIS and PLP$CLASS resolve as in LOCK_USERS_VALIDATE; P_PIPE, when not null, turns on
     * progress output and is passed as both pipe arguments of stdio.setup_pipes.
     */
    @Redirect(proc = "LOCK_USERS_EXECUTE")
    public void LOCK_USERS_EXECUTE(SystemJobs.Ref THIS, ru.fentetec.platform.core.runtime.type.Varchar2 PLP$CLASS, ru.fentetec.platform.core.runtime.type.Varchar2 P_PIPE) {
        ru.fentetec.platform.core.runtime.type.Varchar2 _class = null;
        SystemJobs.Ref _this = null;
        if (THIS != null && !THIS.isNull_booleanValue()) {
            _class = (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(((PLP$CLASS).like("$$$%").booleanValue() ? (PLP$CLASS).substr(5) : PLP$CLASS)) : new ru.fentetec.platform.core.runtime.type.Varchar2(THIS.getClassId()));
            _this = new SystemJobs.Ref(THIS);
        } else {
            _class = (PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? new ru.fentetec.platform.core.runtime.type.Varchar2(((PLP$CLASS).like("$$$%").booleanValue() ? (PLP$CLASS).substr(5) : PLP$CLASS)) : new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM_JOBS"));
            _this = new SystemJobs.Ref(valmgr._static(_class).toNumber());
        }
        // The log key is the job id and class id joined by a dot. For example, id 42 of class
        // SYSTEM_JOBS gives "42.SYSTEM_JOBS", and the same key closes the log at the end.
        ru.fentetec.platform.core.runtime.type.Varchar2 _id = new ru.fentetec.platform.core.runtime.type.Varchar2((Object) (_this).getId());
        ru.fentetec.platform.core.runtime.type.Varchar2 _classid = new ru.fentetec.platform.core.runtime.type.Varchar2((_this).getClassId());
        write_log_start(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), (_id).concat(new ru.fentetec.platform.core.runtime.type.Varchar2(".")).concat(_classid), new ru.fentetec.platform.core.runtime.type.Number());
        // V_USERS and V_TIMES are filled together at indexes 1 to I: entry J holds a candidate's
        // username and the cutoff date after which a login counts for that user.
        constant.StringTable V_USERS = new constant.StringTable();
        ru.fentetec.platform.core.packages.constant.DateTable V_TIMES = new ru.fentetec.platform.core.packages.constant.DateTable();

        // V_STR is reused three ways: as the profile marker searched in USERS.PROPERTIES, then as
        // the fragment searched in DIARY_LOCK_INFO.TEXT, then as the login message sent to the
        // pipe.
        ru.fentetec.platform.core.runtime.type.Varchar2 V_STR = new ru.fentetec.platform.core.runtime.type.Varchar2(2000);
        ru.fentetec.platform.core.runtime.type.Boolean V_PIPE = new ru.fentetec.platform.core.runtime.type.Boolean();
        final class USER_REC implements Clonable<USER_REC> {

            public USER_REC() {
            }

            USER_REC(final USER_REC dummy) {
                assign(dummy);
            }

            final ru.fentetec.platform.core.runtime.type.Varchar2 USERNAME = new ru.fentetec.platform.core.runtime.type.Varchar2(128);
            final ru.fentetec.platform.core.runtime.type.Varchar2 NAME = new ru.fentetec.platform.core.runtime.type.Varchar2(128);

            /**
             * A null source is replaced by a fresh empty record, so assigning null clears both
             * fields.
             */
            public void assign(USER_REC _from) {
                USER_REC dummy = (_from != null ? _from : new USER_REC());

                USERNAME.assign(dummy.USERNAME);
                NAME.assign(dummy.NAME);
            }

            @Override
            public USER_REC copy() {
                return new USER_REC(this);
            }
        }

        ;
        // V_USER receives each row fetched from cursor C before the exclusion check.
        USER_REC V_USER = new USER_REC();
        RefCursor C = new RefCursor();
        // D is set once to sysdate below, so every cutoff and the lock date passed to edituser
        // come from one timestamp.
        ru.fentetec.platform.core.runtime.type.Date D = new ru.fentetec.platform.core.runtime.type.Date();
        ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        ru.fentetec.platform.core.runtime.type.Number N = new ru.fentetec.platform.core.runtime.type.Number();
        ru.fentetec.platform.core.runtime.type.Boolean B = new ru.fentetec.platform.core.runtime.type.Boolean();

        // GET_NUM turns a profile VALUE into a Number(38,0). Any Throwable from the conversion is
        // pushed onto the Context exception stack and popped again, and ZERO is returned instead,
        // so the N > 0 test then skips that profile.
        final class NumConverter {
            @Redirect(proc = "GET_NUM")
            ru.fentetec.platform.core.runtime.type.Number GET_NUM(ru.fentetec.platform.core.runtime.type.Varchar2 P_STR) {
                ru.fentetec.platform.core.runtime.type.Number result = null;
                try {
                    result = ((new ru.fentetec.platform.core.runtime.type.Number(38, 0)).assign((P_STR).toNumber()));
                    return result;
                } catch (java.lang.Throwable exception) {
                    CoreRuntimeException entryStackSize = Context.pushException(exception);
                    try {
                        return ZERO;
                    } finally {
                        Context.popException(entryStackSize);
                    }
                }

            }

        }
        NumConverter numConverter = new NumConverter();
        ru.fentetec.platform.core.runtime.type.Number loopBound = null;
        (I).assign(ZERO);
        (D).assign(standard.sysdate());
        (V_PIPE).assign((ru.fentetec.platform.core.runtime.type.Boolean.not((P_PIPE).isNull())));
        // Pipe output is enabled only when P_PIPE is not null; setup_pipes receives the same name
        // twice and minus one as its third argument.
        if ((V_PIPE).booleanValue()) {
            Context.getPackage(stdio.class).setup_pipes(P_PIPE, P_PIPE, (ru.fentetec.platform.core.runtime.type.Number.minus(new ru.fentetec.platform.core.runtime.type.Number(1L))));
        }
        // Holds the PROFILE and VALUE columns of one PROFILES row; load ignores a null row and
        // casts both columns to String.
        final class ProfileRow implements Clonable<ProfileRow> {

            public ProfileRow() {
            }

            ProfileRow(final ProfileRow dummy) {
                assign(dummy);
            }

            final ru.fentetec.platform.core.runtime.type.Varchar2 PROFILE = new ru.fentetec.platform.core.runtime.type.Varchar2();
            final ru.fentetec.platform.core.runtime.type.Varchar2 VALUE = new ru.fentetec.platform.core.runtime.type.Varchar2();

            public void load(Object[] row) {
                if (row == null) return;
                PROFILE.assign((String) row[0]);
                VALUE.assign((String) row[1]);
            }

            public void assign(ProfileRow _from) {
                ProfileRow dummy = (_from != null ? _from : new ProfileRow());
                PROFILE.assign(dummy.PROFILE);
                VALUE.assign(dummy.VALUE);
            }

            @Override
            public ProfileRow copy() {
                return new ProfileRow(this);
            }
        }

        ;
        ProfileRow profileRow = new ProfileRow();
        // Reads every profile's ACCOUNT_LOCK_TIME setting; the finally block closes this cursor
        // even when a later step throws.
        ScrollableResults profileCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.PROFILE as PROFILE, a1.VALUE as VALUE\nfrom PROFILES a1\nwhere a1.RESOURCE_NAME = 'ACCOUNT_LOCK_TIME'"));

        try {
            while (profileCursor.next()) {
                profileRow.load(profileCursor.get());
                (N).assign((numConverter.GET_NUM((profileRow).VALUE)));
                // Profiles whose lock time is zero, negative or unconvertible are skipped. For a
                // profile named CLERK, V_STR becomes "|PROFILE CLERK|", the marker then searched
                // in USERS.PROPERTIES.
                if ((N).gt(ZERO).booleanValue()) {
                    (V_STR).assign((new ru.fentetec.platform.core.runtime.type.Varchar2("|PROFILE ")).concat((profileRow).PROFILE).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("|")));
                    if ((V_PIPE).booleanValue()) {
                        Context.getPackage(stdio.class).put_line_pipe((standard.to_char(standard.sysdate(), TIME_FORMAT)).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("Found profile ")).concat((profileRow).PROFILE).concat(new ru.fentetec.platform.core.runtime.type.Varchar2(" with timeout limit ")).concat((N).toVarchar2()));
                    }
                    // The DEFAULT profile also takes users whose PROPERTIES contain no |PROFILE
                    // marker at all, while other profiles take only users carrying their own
                    // marker. Both queries require TYPE 'U', a lock status of TO_LOCK, EXPIRED or
                    // null, and no |INIT_SESSION or |OPEN_SESSION marker.
                    if (((profileRow).PROFILE).eq(new ru.fentetec.platform.core.runtime.type.Varchar2("DEFAULT")).booleanValue()) {
                        // The marker is bound from V_STR's value at the moment open is called,
                        // which is just after it was set for this profile.
                        final class DefaultProfileUsersCursor {
                            public ScrollableResults open() {
                                return QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.USERNAME as A$1, a1.NAME as A$2\nfrom USERS a1\nwhere a1.TYPE = 'U' and NVL(a1.LOCK_STATUS,'EXPIRED') in ('TO_LOCK','EXPIRED') and (INSTR(a1.PROPERTIES,:plp$2$1) > 0 or INSTR(a1.PROPERTIES,'|PROFILE') = 0) and INSTR(a1.PROPERTIES,'|INIT_SESSION') = 0 and INSTR(a1.PROPERTIES,'|OPEN_SESSION') = 0")
                                        .setString("plp$2$1", V_STR.getValue()));
                            }
                        }
                        ;
                        (C).assign((new DefaultProfileUsersCursor()).open());
                    } else {
                        final class ProfileUsersCursor {
                            public ScrollableResults open() {
                                return QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.USERNAME as A$1, a1.NAME as A$2\nfrom USERS a1\nwhere a1.TYPE = 'U' and NVL(a1.LOCK_STATUS,'EXPIRED') in ('TO_LOCK','EXPIRED') and INSTR(a1.PROPERTIES,:plp$3$1) > 0 and INSTR(a1.PROPERTIES,'|INIT_SESSION') = 0 and INSTR(a1.PROPERTIES,'|OPEN_SESSION') = 0").setString("plp$3$1", V_STR.getValue()));
                            }
                        }
                        ;
                        (C).assign((new ProfileUsersCursor()).open());
                    }


                    // Fetches until C reports not found; a fetched row is loaded into V_USER
                    // before the not-found test ends the loop.
                    while (true) {
                        if ((C).next()) {
                            Object[] row = C.get();
                            V_USER.USERNAME.assign((String) row[0]);
                            V_USER.NAME.assign((String) row[1]);
                        }
                        if ((C).isNotFound().booleanValue())
                            break;
                        // The schema owner from inst_info and the SYS, SYSTEM, AUD and AUDM
                        // accounts are never collected. Each kept user takes the next index and
                        // the cutoff D minus N; for example, the third user found under a lock
                        // time of 30 gets index 3 and cutoff D - 30. A user matched under more
                        // than one profile is stored once per match.
                        if ((ru.fentetec.platform.core.runtime.type.Boolean.not((V_USER.USERNAME).in(new ru.fentetec.platform.core.runtime.type.Varchar2[]{Context.getPackage(inst_info.class).owner(), new ru.fentetec.platform.core.runtime.type.Varchar2("SYS"), new ru.fentetec.platform.core.runtime.type.Varchar2("SYSTEM"), new ru.fentetec.platform.core.runtime.type.Varchar2("AUD"), new ru.fentetec.platform.core.runtime.type.Varchar2("AUDM")}))).booleanValue()) {
                            (I).assign(((I).add(new ru.fentetec.platform.core.runtime.type.Number(1L))));
                            (V_USERS).set((I), (V_USER.USERNAME));
                            (V_TIMES).set((I), ((D).subtract(N)));
                            if ((V_PIPE).booleanValue()) {
                                Context.getPackage(stdio.class).put_line_pipe((standard.to_char(standard.sysdate(), TIME_FORMAT)).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("Found user ")).concat((V_USER.USERNAME)).concat(new ru.fentetec.platform.core.runtime.type.Varchar2(" to check last logon")));
                            }
                        }
                    }

                }
            }
        } finally {
            if (profileCursor != null) {
                profileCursor.close();
                profileCursor = null;
            }
        }

        // Holds one DIARY_LOCK_INFO row; load casts the columns to String, Timestamp, BigDecimal
        // and String in select order and ignores a null row.
        final class DiaryRow implements Clonable<DiaryRow> {

            public DiaryRow() {
            }

            DiaryRow(final DiaryRow dummy) {
                assign(dummy);
            }

            final ru.fentetec.platform.core.runtime.type.Varchar2 TEXT = new ru.fentetec.platform.core.runtime.type.Varchar2();
            final ru.fentetec.platform.core.runtime.type.Date TIME = new ru.fentetec.platform.core.runtime.type.Date();
            final ru.fentetec.platform.core.runtime.type.Number AUDSID = new ru.fentetec.platform.core.runtime.type.Number();
            final ru.fentetec.platform.core.runtime.type.Varchar2 USER_ID = new ru.fentetec.platform.core.runtime.type.Varchar2();

            public void load(Object[] row) {
                if (row == null) return;
                TEXT.assign((String) row[0]);
                TIME.assign((Timestamp) row[1]);
                AUDSID.assign((BigDecimal) row[2]);
                USER_ID.assign((String) row[3]);
            }

            public void assign(DiaryRow _from) {
                DiaryRow dummy = (_from != null ? _from : new DiaryRow());
                TEXT.assign(dummy.TEXT);
                TIME.assign(dummy.TIME);
                AUDSID.assign(dummy.AUDSID);
                USER_ID.assign(dummy.USER_ID);
            }

            @Override
            public DiaryRow copy() {
                return new DiaryRow(this);
            }
        }

        ;
        loopBound = new ru.fentetec.platform.core.runtime.type.Number(1L);
        // A null bound raises ValueErrorException before the loop starts.
        if ((loopBound).isNull_booleanValue())
            throw new ValueErrorException();
        if ((I).isNull_booleanValue())
            throw new ValueErrorException();
        ru.fentetec.platform.core.runtime.type.Number J = new ru.fentetec.platform.core.runtime.type.Number(loopBound);
        while (true) {
            if (!(J).le(I).booleanValue())
                break;
            (B).assign((ru.fentetec.platform.core.runtime.type.Boolean.TRUE));
            (V_STR).assign((new ru.fentetec.platform.core.runtime.type.Varchar2(" (")).concat((V_USERS).get((J)).concat(new ru.fentetec.platform.core.runtime.type.Varchar2(" - "))));
            // For user BOB the search fragment is " (BOB - ", so only diary texts containing that
            // exact fragment match.
            DiaryRow diaryRow = new DiaryRow();
            // Only REGISTERED entries newer than this candidate's own cutoff count as a login.
            ScrollableResults diaryCursor = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select  a1.TEXT as TEXT, a1.TIME as TIME, a1.AUDSID as AUDSID, a1.USER_ID as USER_ID\nfrom DIARY_LOCK_INFO a1\nwhere a1.TIME > :plp$4$1 and a1.CODE = 'REGISTERED' and INSTR(a1.TEXT,:plp$4$2) > 0").setTime("plp$4$1", (V_TIMES).get((J)).getValue()).setString("plp$4$2", V_STR.getValue()));

            try {
                // Only the first matching row is read. Any match clears B, and V_STR is rebuilt as
                // a message with the login time down to nanoseconds, then the USER_ID, AUDSID and
                // diary text on a second line after rtl.lf$.
                if (diaryCursor.next()) {
                    diaryRow.load(diaryCursor.get());
                    (B).assign((ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
                    (V_STR).assign((new ru.fentetec.platform.core.runtime.type.Varchar2("User ")).concat((V_USERS).get((J))).concat(new ru.fentetec.platform.core.runtime.type.Varchar2(" login ")).concat(standard.to_char((diaryRow).TIME, new ru.fentetec.platform.core.runtime.type.Varchar2("YYYY-MM-DD HH24:MI:SS.FF9"))).concat(rtl.lf$).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("----> ")).concat((diaryRow).USER_ID).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("(")).concat((diaryRow).AUDSID.toVarchar2()).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("): ")).concat((diaryRow).TEXT));
                }
            } finally {
                if (diaryCursor != null) {
                    diaryCursor.close();
                    diaryCursor = null;
                }
            }
            // With no registered login after the cutoff, edituser sets lock status TO_LOCK for the
            // user, with date D. Apart from the username, the status and D, every edituser
            // argument is EMPTY or null.
            if ((B).booleanValue()) {
                Context.getPackage(secadmin.class).edituser((V_USERS).get((J)), EMPTY, (ru.fentetec.platform.core.runtime.type.Varchar2) null, (ru.fentetec.platform.core.runtime.type.Varchar2) null, (ru.fentetec.platform.core.runtime.type.Varchar2) null, new ru.fentetec.platform.core.runtime.type.Varchar2("TO_LOCK"), D, (ru.fentetec.platform.core.runtime.type.Date) null, (ru.fentetec.platform.core.runtime.type.Varchar2) null, (ru.fentetec.platform.core.runtime.type.Varchar2) null, (ru.fentetec.platform.core.runtime.type.Boolean) null);
                if ((V_PIPE).booleanValue()) {
                    Context.getPackage(stdio.class).put_line_pipe((standard.to_char(standard.sysdate(), TIME_FORMAT)).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("User ")).concat((V_USERS).get((J))).concat(new ru.fentetec.platform.core.runtime.type.Varchar2(" is about to be locked")).concat(rtl.lf$).concat(new ru.fentetec.platform.core.runtime.type.Varchar2("====> set lock_status='TO_LOCK'")));
                }
            } else {
                // A user with a recent login is left unchanged, and the login message built above
                // goes to the pipe.
                if ((V_PIPE).booleanValue()) {
                    Context.getPackage(stdio.class).put_line_pipe((standard.to_char(standard.sysdate(), TIME_FORMAT)).concat((V_STR)));
                }
            }

            (J).inc();
        }
        // Reached only when no step above throws; it uses the same log key as the start.
        write_log_finish(new ru.fentetec.platform.core.runtime.type.Varchar2("L"), (_id).concat(new ru.fentetec.platform.core.runtime.type.Varchar2(".")).concat(_classid), new ru.fentetec.platform.core.runtime.type.Number());
    }

    @Override
    public void initialize() {
    }

    /**
     * Fixed as SYSTEM_JOBS, the same value used as the default class when no job reference is
     * passed.
     */
    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    public String getShortName() {
        return "LOCK_USERS";
    }

    /**
     * ZERO serves as the candidate counter's start, the threshold that a lock time must exceed,
     * and GET_NUM's fallback.
     */
    final static ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
    /**
     * Prefixes every pipe line with the current time and " - ", e.g. "14:05:09 - Found user BOB to
     * check last logon".
     */
    final static ru.fentetec.platform.core.runtime.type.Varchar2 TIME_FORMAT = new ru.fentetec.platform.core.runtime.type.Varchar2("HH24:MI:SS - ");
    /**
     * Passed where no pipe name is given and as the second argument of edituser.
     */
    final static ru.fentetec.platform.core.runtime.type.Varchar2 EMPTY = new ru.fentetec.platform.core.runtime.type.Varchar2();
}
