/*
 * Reconciles SYSTEM_JOBS records with the queues that run them: Oracle DBMS_JOB entries, Scheduler
 * and Dbms_Scheduler jobs, and Runproc queries of type 'B'. The full EXECUTE method first walks
 * the stored records. It checks that each job is still in its queue, resubmits missing jobs when
 * adding is enabled, and, once a job is confirmed or resubmitted, removes other queue entries that
 * carry the same text. Then, for each enabled queue, it walks the queue entries whose text matches
 * the LIKE template from JOB_LIB.GET_JOB_QUERY. From each entry it cuts the record ID out of the
 * text and aligns job number, broken flag and first time, removing orphans and duplicates. The
 * scratch table JOBS, the seen-ID index OBJS and the locals N, I, Q and B are reused from section
 * to section, so the order of the sections matters. Work is committed or rolled back per job
 * through cache_mgr, and every outcome is reported to the stdio buffer; VALIDATE only presets the
 * flags.
 */
package ru.fentetec.platform.business.app.system_jobs;

import java.math.BigDecimal;
import java.sql.Timestamp;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.inst_info;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.runproc_pkg;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.business.runtime.util.QueryHelper;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;
import ru.fentetec.platform.hibernate.ScrollableResults;

/**
 * Business-method package for class SYSTEM_JOBS, as returned by getClassId; it holds a validation
 * step, the synchronization itself and several overloads that fill in omitted flags.
 */
@CompilerInfo(compiler = "plp2java", version = 1)
public class SYNCRONIZE_JOBS extends BusinessPackage implements IdentifierSelectingPackage {

    /**
     * Resolves the class name the same way as EXECUTE. When P_MESSAGE equals "DEFAULT" it sets all
     * five queue and add flags to TRUE through assign, so the caller's Boolean objects are changed
     * in place; for any other message the flags are left exactly as passed.
     */
    @Redirect(
            proc = "SYNCRONIZE_JOBS_VALIDATE"
    )
    public void SYNCRONIZE_JOBS_VALIDATE(
            SystemJobs.Ref THIS
            , Varchar2 PLP$CLASS
            , Varchar2 P_MESSAGE
            , Varchar2 P_INFO
            , ru.fentetec.platform.core.runtime.type.Boolean P_ORACLE
            , ru.fentetec.platform.core.runtime.type.Boolean P_RUNPROC
            , ru.fentetec.platform.core.runtime.type.Boolean P_SCHEDULER
            , ru.fentetec.platform.core.runtime.type.Boolean P_ADD
            , ru.fentetec.platform.core.runtime.type.Boolean P_DBMS_SCHEDULER
    ) {

        Varchar2 className;

        if (THIS != null && !THIS.isNull_booleanValue()) {
            // A PLP$CLASS that matches the pattern "$$$%" is replaced by its substr(5). A null
            // PLP$CLASS falls back to the class of the THIS reference.
            className = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS) : new Varchar2(THIS.getClassId());

            new SystemJobs.Ref(THIS);
        } else {
            // Without a THIS reference the fallback class name is SYSTEM_JOBS. A reference is then
            // built from the number that valmgr._static returns for that class name.
            className = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS) : new Varchar2("SYSTEM_JOBS");

            new SystemJobs.Ref(valmgr._static(className).toNumber());
        }

        // Only the exact value DEFAULT triggers the preset; in that case the five Boolean
        // parameters act as output parameters for the caller.
        if ((P_MESSAGE.eq(new Varchar2("DEFAULT"))).booleanValue()) {
            P_RUNPROC.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            P_ORACLE.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            P_SCHEDULER.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            P_DBMS_SCHEDULER.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            P_ADD.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }
    }

    /**
     * Overload for callers that pass only the Oracle and Runproc flags. The three omitted flags go
     * in as Boolean.NULL, which the full method turns into FALSE for P_SCHEDULER and
     * P_DBMS_SCHEDULER and into TRUE for P_ADD.
     */
    public void SYNCRONIZE_JOBS_EXECUTE(
            SystemJobs.Ref THIS
            , Varchar2 PLP$CLASS
            , ru.fentetec.platform.core.runtime.type.Boolean P_ORACLE
            , ru.fentetec.platform.core.runtime.type.Boolean P_RUNPROC
    ) {
        SYNCRONIZE_JOBS_EXECUTE(THIS, PLP$CLASS, P_ORACLE, P_RUNPROC, ru.fentetec.platform.core.runtime.type.Boolean.NULL, ru.fentetec.platform.core.runtime.type.Boolean.NULL, ru.fentetec.platform.core.runtime.type.Boolean.NULL);
    }

    /**
     * Adds P_SCHEDULER. P_ADD and P_DBMS_SCHEDULER pass as NULL, so resubmission of missing jobs
     * stays on and Dbms_Scheduler stays off.
     */
    public void SYNCRONIZE_JOBS_EXECUTE(
            SystemJobs.Ref THIS
            , Varchar2 PLP$CLASS
            , ru.fentetec.platform.core.runtime.type.Boolean P_ORACLE
            , ru.fentetec.platform.core.runtime.type.Boolean P_RUNPROC
            , ru.fentetec.platform.core.runtime.type.Boolean P_SCHEDULER
    ) {
        SYNCRONIZE_JOBS_EXECUTE(THIS, PLP$CLASS, P_ORACLE, P_RUNPROC, P_SCHEDULER, ru.fentetec.platform.core.runtime.type.Boolean.NULL, ru.fentetec.platform.core.runtime.type.Boolean.NULL);
    }

    /**
     * Adds P_ADD, so a caller can switch resubmission off. Only P_DBMS_SCHEDULER is passed as
     * NULL, which the full method treats as FALSE.
     */
    public void SYNCRONIZE_JOBS_EXECUTE(
            SystemJobs.Ref THIS
            , Varchar2 PLP$CLASS
            , ru.fentetec.platform.core.runtime.type.Boolean P_ORACLE
            , ru.fentetec.platform.core.runtime.type.Boolean P_RUNPROC
            , ru.fentetec.platform.core.runtime.type.Boolean P_SCHEDULER
            , ru.fentetec.platform.core.runtime.type.Boolean P_ADD
    ) {
        SYNCRONIZE_JOBS_EXECUTE(THIS, PLP$CLASS, P_ORACLE, P_RUNPROC, P_SCHEDULER, P_ADD, ru.fentetec.platform.core.runtime.type.Boolean.NULL);
    }

    /**
     * Takes all seven arguments plus a mask with one character per parameter, in declaration
     * order, starting at index 0 for THIS. Characters 4, 5 and 6 belong to P_SCHEDULER, P_ADD and
     * P_DBMS_SCHEDULER; a '0' there replaces that argument with NULL so that the full method
     * applies its default. Example: mask "1111101" passes P_ADD as NULL, which becomes TRUE. The
     * first four characters are not read, and a mask shorter than seven characters makes charAt
     * throw StringIndexOutOfBoundsException.
     */
    public void SYNCRONIZE_JOBS_EXECUTE$def$(
            SystemJobs.Ref THIS
            , Varchar2 PLP$CLASS
            , ru.fentetec.platform.core.runtime.type.Boolean P_ORACLE
            , ru.fentetec.platform.core.runtime.type.Boolean P_RUNPROC
            , ru.fentetec.platform.core.runtime.type.Boolean P_SCHEDULER
            , ru.fentetec.platform.core.runtime.type.Boolean P_ADD
            , ru.fentetec.platform.core.runtime.type.Boolean P_DBMS_SCHEDULER
            ,
            String defaultMask
    ) {
        SYNCRONIZE_JOBS_EXECUTE(THIS, PLP$CLASS, P_ORACLE, P_RUNPROC, (defaultMask.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.NULL : P_SCHEDULER, (defaultMask.charAt(5) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.NULL : P_ADD, (defaultMask.charAt(6) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.NULL : P_DBMS_SCHEDULER);
    }


    // Синхронизация заданий Runproc, Oracle, Scheduler
    @Redirect(
            proc = "SYNCRONIZE_JOBS_EXECUTE"
    )
    public void SYNCRONIZE_JOBS_EXECUTE(
            SystemJobs.Ref THIS
            , Varchar2 PLP$CLASS
            , ru.fentetec.platform.core.runtime.type.Boolean P_ORACLE
            , ru.fentetec.platform.core.runtime.type.Boolean P_RUNPROC
            , ru.fentetec.platform.core.runtime.type.Boolean P_SCHEDULER
            , ru.fentetec.platform.core.runtime.type.Boolean P_ADD
            , ru.fentetec.platform.core.runtime.type.Boolean P_DBMS_SCHEDULER
    ) {

        // Working variables shared by the text-job section and all three queue sections. N mostly
        // holds a queue-side job number: positive for Oracle jobs, an object ID for scheduler jobs
        // and negative for Runproc queries. Q holds the record's queue in the first section and
        // its node in the later ones. B is reused first as the 'any queue selected' test and later
        // as 'record must be updated'. Each section reassigns these before reading them.
        ru.fentetec.platform.core.runtime.type.Number N;
        ru.fentetec.platform.core.runtime.type.Number I;// Position % in text job
        ru.fentetec.platform.core.runtime.type.Number Q;
        ru.fentetec.platform.core.runtime.type.Boolean B;

        Varchar2 S;// Like template
        // STR holds S with its % replaced by a record ID, which is the exact text a queue entry
        // for that record carries. The scheduler section reuses STR for the record's short name.
        Varchar2 STR;
        Varchar2 TXT;// Text for "(ID text job ...)" in PRINT
        Varchar2 NAM;// Name of job for PRINT
        // JOB, TYP and OWN receive the scheduler object's name, type and owner from FIND_OBJECT.
        // The scheduler section later reuses JOB for the queue job name and TYP for the method
        // class.
        Varchar2 JOB;
        Varchar2 TYP;
        Varchar2 OWN;

        // NUM, DAT and BRK hold the job number (null read as 0), first time and execute flag of
        // the SYSTEM_JOBS record matched to the current queue entry.
        ru.fentetec.platform.core.runtime.type.Number NUM;
        Date DAT;// First time
        Varchar2 BRK;// 1, '1' if job execution must be abended

        Varchar2 JID;// System_jobs.Id for queue
        // OBJ is the record being worked on and is re-pointed in every loop. JOBS is a column-wise
        // row table used as scratch space; each section empties and refills only the columns it
        // needs.
        SystemJobs.Ref OBJ;
        SystemJobs.RowTable JOBS;


        // Table keyed by a Varchar2 record ID with Number(38,0) values. It serves as the set of
        // IDs already handled in the current queue section, with ONE as the stored value, so that
        // a later queue entry for the same ID can be recognised as a duplicate.
        final class T_IDX_STR extends IndexByTable<Varchar2, ru.fentetec.platform.core.runtime.type.Number> {
            public T_IDX_STR() {
                super(new IndexByTable.TableTraits(Null.toVarchar2()));
            }

            public T_IDX_STR(final T_IDX_STR rvalue) {
                super(new IndexByTable.TableTraits(Null.toVarchar2()));
                this.assign(rvalue);
            }

            /**
             * A new element starts as an empty Number(38,0).
             */
            @Override
            protected ru.fentetec.platform.core.runtime.type.Number createValue() {
                return new ru.fentetec.platform.core.runtime.type.Number(38, 0);
            }

            /**
             * A copy goes through the copy constructor, which assigns all entries of the source
             * table.
             */
            @Override
            public T_IDX_STR copy() {
                return new T_IDX_STR(this);
            }
        }

        // OBJS is emptied with delete() at the end of each queue section and is never filled in
        // the text-job section. Duplicate detection therefore works only within one queue.
        T_IDX_STR OBJS;// Idx of text_jobs
        // Read only in the scheduler section, where it receives the matched record's C_QUEUE and
        // selects the resubmission routine and the SET_BROKEN variant.
        ru.fentetec.platform.core.runtime.type.Number QUEUE;// Queue (client) #
        // J, high and low are rebuilt by every loop. low is always 1, and high is the count of the
        // JOBS column that the section has just filled.
        ru.fentetec.platform.core.runtime.type.Number J;            // general table index
        ru.fentetec.platform.core.runtime.type.Number high;// tmp high
        ru.fentetec.platform.core.runtime.type.Number low;// tmp low


        N = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        Q = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        B = new ru.fentetec.platform.core.runtime.type.Boolean();
        S = new Varchar2(128);
        STR = new Varchar2(128);
        TXT = new Varchar2(128);
        NAM = new Varchar2(128);
        JOB = new Varchar2(128);
        TYP = new Varchar2(128);
        OWN = new Varchar2(128);
        NUM = new ru.fentetec.platform.core.runtime.type.Number();
        DAT = new Date();
        BRK = new Varchar2(1);
        JID = new Varchar2(16);
        OBJ = new SystemJobs.Ref();
        JOBS = new SystemJobs.RowTable();
        OBJS = new T_IDX_STR();
        QUEUE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        // These stay null until the first loop creates them.
        J = null;
        high = null;
        low = null;

        Varchar2 caseValue;
        SystemJobs.Ref THIS2;

        ru.fentetec.platform.core.runtime.type.Boolean P_RUNPROC2;
        ru.fentetec.platform.core.runtime.type.Boolean P_ORACLE2;
        ru.fentetec.platform.core.runtime.type.Boolean P_SCHEDULER2;
        ru.fentetec.platform.core.runtime.type.Boolean P_DBMS_SCHEDULER2;
        ru.fentetec.platform.core.runtime.type.Boolean P_ADD2;

        // The flag parameters are taken into local variables, and only these locals receive the
        // nvl defaults and are read from here on.
        P_RUNPROC2 = new ru.fentetec.platform.core.runtime.type.Boolean(P_RUNPROC);
        P_ORACLE2 = new ru.fentetec.platform.core.runtime.type.Boolean(P_ORACLE);
        P_SCHEDULER2 = new ru.fentetec.platform.core.runtime.type.Boolean(P_SCHEDULER);
        P_DBMS_SCHEDULER2 = new ru.fentetec.platform.core.runtime.type.Boolean(P_DBMS_SCHEDULER);
        P_ADD2 = new ru.fentetec.platform.core.runtime.type.Boolean(P_ADD);
        Varchar2 className;

        // Same class-name resolution as in VALIDATE. THIS2 supplies the ID and class ID used to
        // tag the log entries.
        if (THIS != null && !THIS.isNull_booleanValue()) {
            className = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS) : new Varchar2(THIS.getClassId());

            THIS2 = new SystemJobs.Ref(THIS);
        } else {
            className = PLP$CLASS != null && !PLP$CLASS.isNull_booleanValue() ? PLP$CLASS.like("$$$%").booleanValue() ? new Varchar2(PLP$CLASS.substr(5)) : new Varchar2(PLP$CLASS) : new Varchar2("SYSTEM_JOBS");

            THIS2 = new SystemJobs.Ref(valmgr._static(className).toNumber());
        }

        // The log key is "<id>.<classId>". It is passed with kind 'L' to write_log_start here and
        // to write_log_finish at both normal returns; an exception that escapes the method skips
        // the finish entry.
        Varchar2 jobId = new Varchar2((Object) THIS2.getId());
        Varchar2 jobClassId = new Varchar2(THIS2.getClassId());

        write_log_start(new Varchar2("L"), jobId.concat(".").concat(jobClassId), new ru.fentetec.platform.core.runtime.type.Number());

        // Unset flags become FALSE, except P_ADD, which becomes TRUE. Example:
        // SYNCRONIZE_JOBS_EXECUTE(ref, cls, TRUE, NULL) synchronizes only Oracle jobs and still
        // resubmits missing ones.
        P_RUNPROC2.assign(standard.nvl(P_RUNPROC2, ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
        P_ORACLE2.assign(standard.nvl(P_ORACLE2, ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
        P_SCHEDULER2.assign(standard.nvl(P_SCHEDULER2, ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
        P_DBMS_SCHEDULER2.assign(standard.nvl(P_DBMS_SCHEDULER2, ru.fentetec.platform.core.runtime.type.Boolean.FALSE));
        P_ADD2.assign(standard.nvl(P_ADD2, ru.fentetec.platform.core.runtime.type.Boolean.TRUE));

        // B ends TRUE if any of the four queue flags is set; the ifs skip the remaining ORs once
        // one is TRUE. P_ADD alone selects nothing. With no queue flag set, the method reports
        // that synchronization was not performed, logs the finish and returns.
        B.assign(P_ORACLE2);
        if (!B.booleanValue()) {
            B.assign(B.or(P_RUNPROC2));
        }
        if (!B.booleanValue()) {
            B.assign(B.or(P_SCHEDULER2));
        }
        if (!B.booleanValue()) {
            B.assign(B.or(P_DBMS_SCHEDULER2));
        }
        if ((ru.fentetec.platform.core.runtime.type.Boolean.not(B)).booleanValue()) {
            ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(new Varchar2("Синхронизация не выполнена."));
            write_log_finish(new Varchar2("L"), jobId.concat(".").concat(jobClassId), new ru.fentetec.platform.core.runtime.type.Number());
            return;
        }
        ((stdio) (Object) Context.getPackage(stdio.class)).enable_buf(new ru.fentetec.platform.core.runtime.type.Number(2000000L));
        // S is the LIKE template that matches queue texts belonging to system jobs. Replacing its
        // % with a record ID gives the exact text of that record's job, and this is how queue
        // entries are tied back to SYSTEM_JOBS records.
        S.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).GET_JOB_QUERY(new Varchar2("%")));

// TEXT JOBS - синхронизация

        {
            // Text-job section. It loads every record with a non-zero C_JOB whose queue, read as 0
            // when null, differs from JOB_LIB.QUEUE_2MCA. Rows with C_JOB 0 never reach the loop
            // below.
            ScrollableResults systemJobs = null;
            try {
                systemJobs = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                        " a1.ID v$1, a1.C_JOB v$2, a1.C_METHOD_CLASS v$3, a1.C_SHORT_NAME v$4, a1.C_FIRST_TIME v$5, a1.C_NODE v$6, a1.C_EXECUTE v$7, a1.C_QUEUE v$8, a1.C_JOB_CLASS v$9, a1.C_REPEAT_ERROR v$10, a1.C_INTERVAL v$11\n" +
                        "from \"Z#SYSTEM_JOBS\" a1\n" +
                        "where a1.C_JOB <> 0 and NVL(a1.C_QUEUE,0) <> :plp$1$1").addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses()).setBigDecimal("plp$1$1", ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_2MCA.getValue()).setFetchSize(100));


                // Rows are stored at positions 1, 2, 3 and so on in every column, so the later
                // count of ID equals the number of rows loaded.
                ru.fentetec.platform.core.runtime.type.Number systemJobsPosition = new ru.fentetec.platform.core.runtime.type.Number(1L);

                // Each column this section writes is emptied first, so values left from an earlier
                // use of JOBS cannot mix with the new rows.
                JOBS.ID.delete();
                JOBS.C_JOB.delete();
                JOBS.C_METHOD_CLASS.delete();
                JOBS.C_SHORT_NAME.delete();
                JOBS.C_FIRST_TIME.delete();
                JOBS.C_NODE.delete();
                JOBS.C_EXECUTE.delete();
                JOBS.C_QUEUE.delete();
                JOBS.C_JOB_CLASS.delete();
                JOBS.C_REPEAT_ERROR.delete();
                JOBS.C_INTERVAL.delete();
                // Values arrive in SELECT order v$1 to v$11 and are cast by position. Changing the
                // SELECT list means changing these indexes and casts together.
                while (systemJobs.next()) {
                    Object[] row = systemJobs.get();

                    JOBS.ID.set(systemJobsPosition, new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[0]));
                    JOBS.C_JOB.set(systemJobsPosition, new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(((BigDecimal) row[1])));
                    JOBS.C_METHOD_CLASS.set(systemJobsPosition, new Varchar2(16, (String) row[2]));
                    JOBS.C_SHORT_NAME.set(systemJobsPosition, new Varchar2(16, (String) row[3]));
                    JOBS.C_FIRST_TIME.set(systemJobsPosition, new Date((Timestamp) row[4]));
                    JOBS.C_NODE.set(systemJobsPosition, new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(((BigDecimal) row[5])));
                    JOBS.C_EXECUTE.set(systemJobsPosition, new Varchar2(1, (String) row[6]));
                    JOBS.C_QUEUE.set(systemJobsPosition, new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(((BigDecimal) row[7])));
                    JOBS.C_JOB_CLASS.set(systemJobsPosition, new Varchar2((String) row[8]));
                    JOBS.C_REPEAT_ERROR.set(systemJobsPosition, new ru.fentetec.platform.core.runtime.type.Number().assign(((BigDecimal) row[9])));
                    JOBS.C_INTERVAL.set(systemJobsPosition, new Varchar2((String) row[10]));

                    systemJobsPosition.inc();
                }
            } finally {
                // The scrollable result is closed in finally even when loading fails part way.
                if (systemJobs != null) {
                    systemJobs.close();
                    systemJobs = null;
                }
            }
        }


        {
            // low is the constant 1, so its null check cannot fire. A null count raises
            // ValueErrorException before the loop starts.
            low = new ru.fentetec.platform.core.runtime.type.Number(1L);
            if (low.isNull_booleanValue()) {
                throw new ValueErrorException();
            }
            high = JOBS.ID.count();
            if (high.isNull_booleanValue()) {
                throw new ValueErrorException();
            }

            J = new ru.fentetec.platform.core.runtime.type.Number(low);


            // Each stored record is handled in its own try block. A locked record is reported and
            // skipped while the loop goes on; any other Throwable that reaches the outer handler
            // is rethrown and ends the whole method.
            while (J.le(high).booleanValue()) {


                try {
                    // OBJ is pointed at the record stored at position J.
                    OBJ.setId(JOBS.ID.get(J));

                    // The lock uses UPGRADE_NOWAIT and is taken before any check. A record held by
                    // another session therefore raises cannot_lock at once and is reported as
                    // blocked instead of making the loop wait.
                    OBJ.lock$(LockMode.UPGRADE_NOWAIT, true);

                    // For a record of class TEXT_JOBS, TXT becomes ID_PREFIX plus the ID plus a
                    // closing parenthesis; for any other class it is empty. Report lines therefore
                    // carry the ID suffix only for text jobs.
                    TXT.assign(((caseValue = OBJ.getClassId()).eq(TEXT_JOBS)).booleanValue() ? ID_PREFIX.concat(OBJ.getId().toVarchar2()).concat(CLOSE_PAREN) : EMPTY);

                    N.assign(JOBS.C_JOB.get(J));
                    Q.assign(JOBS.C_QUEUE.get(J));
                    I.assign(N);

                    // NAM is "<method class>.<short name> (<job number>)" and is used in every
                    // report line about this record.
                    NAM.assign(JOBS.C_METHOD_CLASS.get(J).concat(DOT).concat(JOBS.C_SHORT_NAME.get(J)).concat(new Varchar2(" (")).concat(N.toVarchar2()).concat(CLOSE_PAREN));


                    {


                        // STR is the exact queue text for this record. The duplicate searches
                        // below use it to find other queue entries with the same text.
                        STR.assign(standard.replace(S, new Varchar2("%"), OBJ.getId().toVarchar2()));
                        try {
                            if (N.gt(ZERO).booleanValue()) {
                                // A null queue counts as the Oracle queue and is written into Q.
                                // The resubmission branch below then chooses SUBMIT_ORACLE_JOB for
                                // it as well.
                                if (Q.isNull_booleanValue() || (Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_ORACLE)).booleanValue()) {
                                    // Если это задание Oracle с номером очереди Приложения или его номер очереди не определен
                                    Q.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_ORACLE);
                                    // rtl.check_privs(N) serves as the existence test here. If it
                                    // throws, the handler below reports the job as missing from
                                    // its queue.
                                    rtl.check_privs(N);
                                    I.assign(ZERO);
                                } else if (
                                        (Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_SCHEDULER)).booleanValue() || (Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_DBMS_SCHEDULER)).booleanValue()
                                ) {
                                    // Если задание Oracle в очереди Scheduler
                                    ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).FIND_OBJECT(N, JOB, TYP, OWN);
                                    // The scheduler object must exist, have type JOB and be owned
                                    // by SCHEMA_OWNER. Otherwise message.error records lock_error
                                    // with CHECK_PRIVS and N, and the exception taken from Context
                                    // is thrown, so the handler treats the job as missing.
                                    if ((JOB.isNull_booleanValue()
                                            || (TYP.ne(new Varchar2("JOB"))).booleanValue()
                                            || (OWN.ne(SCHEMA_OWNER)).booleanValue())) {

                                        ((message) (Object) Context.getPackage(message.class)).error(constant.lock_error
                                                , new Varchar2("CHECK_PRIVS")
                                                , N.toVarchar2());
                                        throw Context.getException();


                                    }
                                    // Reached only when the scheduler object has passed all three
                                    // tests.
                                    I.assign(ZERO);
                                }
                            } else if (Q.isNull_booleanValue() || (Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_RUNPROC)).booleanValue()) {
                                // Если это задание с номером очереди пакета runproc или его номер очереди не определен
                                Q.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_RUNPROC);
                                ((runproc_pkg) (Object) Context.getPackage(runproc_pkg.class)).checkquery(new Varchar2("B"), ru.fentetec.platform.core.runtime.type.Number.minus(N).toVarchar2());
                                // Reached when checkquery('B', -N) did not throw. For N = -42 the
                                // query checked is the one with ID "42".
                                I.assign(ZERO);
                            }
                        } catch (Exception ex) {
                            // Any Exception from the checks is caught here, not only a missing
                            // job. The exception is pushed so that SQLERRM can be read for the
                            // report line, and it is popped in finally.
                            CoreRuntimeException pushedEx = Context.pushException(ex);
                            try {


                                {
                                    ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(Context.SQLERRM().concat(rtl.lf$).concat(new Varchar2("Задание \"")).concat(NAM).concat(new Varchar2("\" отсутствует в очереди")).concat(TXT).concat(DOT));
                                    // Resubmission needs P_ADD and happens only for the queue that
                                    // equals Q and whose flag is set. Example: a missing Oracle
                                    // job with P_ORACLE FALSE is reported but not resubmitted, N
                                    // stays equal to I, and the duplicate cleanup below is
                                    // skipped.
                                    if (P_ADD2.booleanValue()) {

                                        if (N.gt(ZERO).booleanValue()) {
                                            if (P_ORACLE2.booleanValue() && Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_ORACLE).booleanValue()) {

                                                // SUBMIT_ORACLE_JOB receives the record ID, the
                                                // first time, whether C_EXECUTE is '1', and the
                                                // node; its result replaces N.
                                                N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SUBMIT_ORACLE_JOB(OBJ.getId()
                                                        , JOBS.C_FIRST_TIME.get(J)
                                                        , (JOBS.C_EXECUTE.get(J).eq(ONE_CHAR))
                                                        , JOBS.C_NODE.get(J)));

                                            } else if (P_SCHEDULER2.booleanValue() && Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_SCHEDULER).booleanValue()) {

                                                // The Scheduler variant also receives the method
                                                // class, short name, job class and the job name that
                                                // FIND_OBJECT left in JOB.
                                                N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SUBMIT_SCHEDULER_JOB(OBJ.getId(), JOBS.C_FIRST_TIME.get(J), (JOBS.C_EXECUTE.get(J).eq(ONE_CHAR)), JOBS.C_NODE.get(J), JOBS.C_METHOD_CLASS.get(J), JOBS.C_SHORT_NAME.get(J), JOB, JOBS.C_JOB_CLASS.get(J)));

                                            } else if (P_DBMS_SCHEDULER2.booleanValue() && Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_DBMS_SCHEDULER).booleanValue()) {

                                                // The Dbms_Scheduler variant also passes the
                                                // repeat-error value and the interval from the
                                                // loaded row.
                                                N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SUBMIT_DBMS_SCHEDULER_JOB(OBJ.getId(), JOBS.C_FIRST_TIME.get(J), (JOBS.C_EXECUTE.get(J).eq(ONE_CHAR)), JOBS.C_NODE.get(J), JOBS.C_METHOD_CLASS.get(J), JOBS.C_SHORT_NAME.get(J), JOB,
                                                        JOBS.C_REPEAT_ERROR.get(J),
                                                        JOBS.C_JOB_CLASS.get(J),
                                                        JOBS.C_INTERVAL.get(J)
                                                ));

                                            }

                                        } else {
                                            if (P_RUNPROC2.booleanValue() && Q.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_RUNPROC).booleanValue()) {

                                                // The Runproc submission takes the repeat-error
                                                // value from the record itself through OBJ rather
                                                // than from JOBS.
                                                N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SUBMIT_RUNPROC_JOB(OBJ.getId(), JOBS.C_FIRST_TIME.get(J), (JOBS.C_EXECUTE.get(J).eq(ONE_CHAR)), OBJ.getRepeatError()));

                                            }

                                        }
                                        // A changed N means a new queue entry was created. It is
                                        // reported and stored in the record with setJob, and the
                                        // cache_commit at the end of the iteration persists it.
                                        if (I.ne(N).booleanValue()) {
                                            ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(QUEUED_INFIX).concat(N.toVarchar2()).concat(TXT).concat(DOT));
                                            OBJ.setJob(N);
                                        }


                                    }

                                }
                            } finally {
                                // The exception pushed above is popped whether or not the handler
                                // body completes.
                                Context.popException(pushedEx);
                            }
                        }

                        if (I.ne(N).booleanValue()) {

                            if (N.gt(ZERO).booleanValue()) {

                                // For a positive N, both the Oracle cleanup and the scheduler
                                // cleanup can run. They depend only on the flags, not on Q.
                                if (P_ORACLE2.booleanValue()) {

                                    // Holder for one DBA_JOBS row, with job number and privilege
                                    // user. load ignores a null row, and assign treats a null
                                    // source as an empty row.
                                    class OracleJobRow implements Clonable<OracleJobRow> {

                                        public final ru.fentetec.platform.core.runtime.type.Number JOB;

                                        public final Varchar2 PRIV;

                                        public void load(Object[] row) {
                                            if (row == null) return;

                                            this.JOB.assign(((BigDecimal) row[0]));
                                            PRIV.assign((String) row[1]);
                                        }

                                        public void assign(OracleJobRow other) {
                                            OracleJobRow dummy = other == null ? new OracleJobRow() : other;
                                            this.JOB.assign(dummy.JOB);
                                            this.PRIV.assign(dummy.PRIV);

                                        }


                                        public OracleJobRow() {
                                            this.JOB = new ru.fentetec.platform.core.runtime.type.Number();
                                            this.PRIV = new Varchar2();
                                        }

                                        /**
                                         * Copy constructor: builds empty fields, then takes the
                                         * values of the source through assign.
                                         */
                                        public OracleJobRow(OracleJobRow other) {
                                            this.JOB = new ru.fentetec.platform.core.runtime.type.Number();
                                            this.PRIV = new Varchar2();

                                            this.assign(other);
                                        }

                                        @Override
                                        public OracleJobRow copy() {
                                            return new OracleJobRow(this);
                                        }
                                    }

                                    OracleJobRow oracleJob = new OracleJobRow();
                                    {
                                        ScrollableResults oracleJobs = null;
                                        try {
                                            // Finds other DBA_JOBS entries of the schema written
                                            // as a literal in the query, the same value as
                                            // SCHEMA_OWNER, whose WHAT equals STR. The job N that
                                            // was just confirmed or submitted is excluded.
                                            oracleJobs = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                                                    " a1.JOB as JOB, a1.PRIV_USER as PRIV\n" +
                                                    "from DBA_JOBS a1\n" +
                                                    "where a1.SCHEMA_USER = 'IBS' and a1.WHAT = :plp$2$1 and a1.JOB <> :plp$2$2").setString("plp$2$1", STR.getValue()).setBigDecimal("plp$2$2", N.getValue()));


                                            while (oracleJobs.next()) {
                                                Object[] row = oracleJobs.get();

                                                oracleJob.load(row);

                                                // Only entries whose PRIV_USER is SCHEMA_OWNER are
                                                // removed. The removal runs dbms_job.remove through
                                                // a dbms_sql cursor with the job number bound as :1.
                                                // Other entries are only reported, together with the
                                                // user who could remove them.
                                                if ((oracleJob.PRIV.eq(SCHEMA_OWNER)).booleanValue()) {

                                                    {
                                                        dbms_sql dbmsSql = ((dbms_sql) (Object) Context.getPackage(dbms_sql.class));

                                                        ru.fentetec.platform.core.runtime.type.Number cursor = dbmsSql.open_cursor();
                                                        try {
                                                            dbmsSql.parse(cursor, new Varchar2("begin dbms_job.remove(:1); end;"), dbms_sql.NATIVE);

                                                            dbmsSql.bind_variable(cursor, 1, oracleJob.JOB);

                                                            dbmsSql.execute(cursor);
                                                        } finally {
                                                            // The cursor is closed in finally only if it is
                                                            // still open, so a failed parse or execute does not
                                                            // leak it.
                                                            if (dbmsSql.is_open(cursor).booleanValue()) {
                                                                dbmsSql.close_cursor(cursor);
                                                            }
                                                        }
                                                    }


                                                    ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(oracleJob.JOB.toVarchar2()).concat(DUPLICATE_PREFIX).concat(NAM).concat(new Varchar2(") удалено из очереди заданий Oracle")).concat(TXT).concat(DOT));


                                                } else {


                                                    ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(oracleJob.JOB.toVarchar2()).concat(DUPLICATE_PREFIX).concat(NAM).concat(new Varchar2(") удалить из очереди заданий Oracle можно только из-под пользователя ")).concat(oracleJob.PRIV).concat(TXT).concat(DOT));


                                                }


                                            }
                                        } finally {
                                            if (oracleJobs != null) {
                                                oracleJobs.close();
                                                oracleJobs = null;
                                            }
                                        }

                                    }

                                }

                                if (P_SCHEDULER2.booleanValue() || P_DBMS_SCHEDULER2.booleanValue()) {

                                    // Holder for one DBA_SCHEDULER_JOBS row, with job name and
                                    // owner. It follows the same null rules as the Oracle row
                                    // holder.
                                    class SchedulerJobRow implements Clonable<SchedulerJobRow> {

                                        public final Varchar2 JOB;

                                        public final Varchar2 OWNER;

                                        public void load(Object[] row) {
                                            if (row == null) return;

                                            this.JOB.assign((String) row[0]);
                                            OWNER.assign((String) row[1]);
                                        }

                                        public void assign(SchedulerJobRow other) {
                                            SchedulerJobRow dummy = other == null ? new SchedulerJobRow() : other;
                                            this.JOB.assign(dummy.JOB);
                                            this.OWNER.assign(dummy.OWNER);

                                        }


                                        public SchedulerJobRow() {
                                            this.JOB = new Varchar2();
                                            this.OWNER = new Varchar2();
                                        }

                                        public SchedulerJobRow(SchedulerJobRow other) {
                                            this.JOB = new Varchar2();
                                            this.OWNER = new Varchar2();

                                            this.assign(other);
                                        }

                                        @Override
                                        public SchedulerJobRow copy() {
                                            return new SchedulerJobRow(this);
                                        }
                                    }

                                    SchedulerJobRow schedulerJob = new SchedulerJobRow();
                                    {
                                        ScrollableResults schedulerJobs = null;
                                        try {
                                            // Scheduler duplicates are PLSQL_BLOCK jobs whose
                                            // action equals STR. The job whose DBA_OBJECTS object
                                            // ID equals N is excluded, because for scheduler jobs
                                            // N holds that object ID.
                                            schedulerJobs = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                                                    " a1.JOB_NAME as JOB, a1.OWNER as OWNER\n" +
                                                    "from DBA_SCHEDULER_JOBS a1\n" +
                                                    "where a1.JOB_ACTION = :plp$3$1 and a1.JOB_TYPE = 'PLSQL_BLOCK' and " +
                                                    " exists (\n" +
                                                    "\tselect " +
                                                    " 1 as A$1\n" +
                                                    "\tfrom DBA_OBJECTS b1\n" +
                                                    "\twhere b1.OBJECT_NAME = a1.JOB_NAME and b1.OWNER = a1.OWNER and b1.OBJECT_ID <> :plp$3$2\n" +
                                                    ")").setString("plp$3$1", STR.getValue()).setBigDecimal("plp$3$2", N.getValue()));


                                            while (schedulerJobs.next()) {
                                                Object[] row = schedulerJobs.get();

                                                schedulerJob.load(row);

                                                // As in the Oracle cleanup, only jobs owned by
                                                // SCHEMA_OWNER are dropped, through
                                                // dbms_scheduler.drop_job with force => true; the
                                                // others are reported with their owner.
                                                if ((schedulerJob.OWNER.eq(SCHEMA_OWNER)).booleanValue()) {

                                                    {
                                                        dbms_sql dbmsSql = ((dbms_sql) (Object) Context.getPackage(dbms_sql.class));

                                                        ru.fentetec.platform.core.runtime.type.Number cursor = dbmsSql.open_cursor();
                                                        try {
                                                            dbmsSql.parse(cursor, new Varchar2("begin dbms_scheduler.drop_job(job_name => :1, force => true); end;"), dbms_sql.NATIVE);

                                                            dbmsSql.bind_variable(cursor, 1, schedulerJob.JOB);

                                                            dbmsSql.execute(cursor);
                                                        } finally {
                                                            if (dbmsSql.is_open(cursor).booleanValue()) {
                                                                dbmsSql.close_cursor(cursor);
                                                            }
                                                        }
                                                    }


                                                    ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(schedulerJob.JOB).concat(DUPLICATE_PREFIX).concat(NAM).concat(new Varchar2(") удалено из очереди заданий Dbms_Scheduler")));


                                                } else {


                                                    ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(schedulerJob.JOB).concat(DUPLICATE_PREFIX).concat(NAM).concat(new Varchar2(") удалить из очереди заданий Dbms_Scheduler можно только из-под пользователя ")).concat(schedulerJob.OWNER).concat(TXT).concat(DOT));


                                                }


                                            }
                                        } finally {
                                            if (schedulerJobs != null) {
                                                schedulerJobs.close();
                                                schedulerJobs = null;
                                            }
                                        }

                                    }

                                }

                            } else if (N.lt(ZERO).booleanValue() && P_RUNPROC2.booleanValue()) {
                                // Отрицательный номер

                                JID.assign(standard.to_char(ru.fentetec.platform.core.runtime.type.Number.minus(N)));


                                {

                                    // Holder for one QUERIES row ID, used to drop duplicate
                                    // Runproc queries.
                                    class QueryRow implements Clonable<QueryRow> {

                                        public final Varchar2 ID;

                                        public void load(Object[] row) {
                                            if (row == null) return;

                                            ID.assign((String) row[0]);
                                        }

                                        public void assign(QueryRow other) {
                                            QueryRow dummy = other == null ? new QueryRow() : other;
                                            this.ID.assign(dummy.ID);

                                        }


                                        public QueryRow() {
                                            this.ID = new Varchar2();
                                        }

                                        public QueryRow(QueryRow other) {
                                            this.ID = new Varchar2();

                                            this.assign(other);
                                        }

                                        @Override
                                        public QueryRow copy() {
                                            return new QueryRow(this);
                                        }
                                    }

                                    QueryRow query = new QueryRow();
                                    {
                                        ScrollableResults queries = null;
                                        try {
                                            // Runproc duplicates are type 'B' queries whose text
                                            // is STR, other than the one whose ID is JID. JID is
                                            // -N as text, so N = -42 gives "42". Each duplicate is
                                            // dropped by running runproc_pkg.DropQuery('B', id)
                                            // through dynamic SQL, with no owner check.
                                            queries = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                                                    " a1.ID as ID\n" +
                                                    "from QUERIES a1\n" +
                                                    "where a1.TEXT = :plp$4$1 and a1.ID <> :plp$4$2 and a1.TYPE = 'B'").setString("plp$4$1", STR.getValue()).setString("plp$4$2", JID.getValue()));


                                            while (queries.next()) {
                                                Object[] row = queries.get();

                                                query.load(row);


                                                {
                                                    dbms_sql dbmsSql = ((dbms_sql) (Object) Context.getPackage(dbms_sql.class));

                                                    ru.fentetec.platform.core.runtime.type.Number cursor = dbmsSql.open_cursor();
                                                    try {
                                                        dbmsSql.parse(cursor, new Varchar2("begin runproc_pkg.DropQuery('B',:1); end;"), dbms_sql.NATIVE);

                                                        dbmsSql.bind_variable(cursor, 1, query.ID);

                                                        dbmsSql.execute(cursor);
                                                    } finally {
                                                        if (dbmsSql.is_open(cursor).booleanValue()) {
                                                            dbmsSql.close_cursor(cursor);
                                                        }
                                                    }
                                                }


                                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(query.ID).concat(DUPLICATE_PREFIX).concat(NAM).concat(new Varchar2(") удалено из очереди заданий Runproc")).concat(TXT).concat(DOT));


                                            }
                                        } finally {
                                            if (queries != null) {
                                                queries.close();
                                                queries = null;
                                            }
                                        }

                                    }

                                }

                            }

                        }

                        ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();


                    }

                } catch (Throwable ex) {
                    // Only cannot_lock, matched by class or by error code, is handled here: the
                    // cache is rolled back and the job is reported as blocked. Anything else is
                    // rethrown, which ends the synchronization.
                    CoreRuntimeException pushedEx2 = Context.pushException(ex);
                    try {
                        if (
                                pushedEx2 instanceof ru.fentetec.platform.core.packages.rtl.cannot_lock || pushedEx2.equalsByCode(new ru.fentetec.platform.core.packages.rtl.cannot_lock())
                        ) {
                            {
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_rollback();
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(new Varchar2(" блокировано")).concat(TXT).concat(DOT));
                            }
                        } else {
                            throw pushedEx2;
                        }
                    } finally {
                        Context.popException(pushedEx2);
                    }
                }

                // J advances after a blocked job as well, so that job is skipped and the loop goes
                // on.
                J.inc();
            }
            // JOBS is emptied before the next section reuses it with other columns.
            JOBS.clear();

            I.assign(standard.instr(S, QUOTE).add(ONE));
        }


//************* ORACLE jobs ************
        if (P_ORACLE2.booleanValue()) {


            {
                // Oracle section. It loads the DBA_JOBS entries of the schema returned by
                // inst_info.owner() whose WHAT matches S; BROKEN 'Y' becomes '1' and any other
                // value, null included, becomes '0'. Sorting by WHAT, with entries whose PRIV_USER
                // equals the schema literal first, lets an entry this code can change claim a
                // group of identical texts in OBJS before the others.
                ScrollableResults oracleJobs = null;
                try {
                    oracleJobs = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                            " a1.JOB v$1, a1.WHAT v$2, a1.NEXT_DATE v$3, case when a1.BROKEN is NULL then (case when ('0' = '1') then '1' else '0' end) else (case a1.BROKEN when 'Y' then '1' else '0' end) end v$4, a1.PRIV_USER v$5, a1.INSTANCE v$6\n" +
                            "from DBA_JOBS a1\n" +
                            "where a1.SCHEMA_USER = :plp$5$1 and a1.WHAT like :plp$5$2\n" +
                            "order by a1.WHAT,case when a1.PRIV_USER is NULL then (case when ('0' = '1') then 0 else 1 end) else (case a1.PRIV_USER when 'IBS' then 0 else 1 end) end").setString("plp$5$1", ((inst_info) (Object) Context.getPackage(inst_info.class)).owner().getValue()).setString("plp$5$2", S.getValue()).setFetchSize(100));


                    ru.fentetec.platform.core.runtime.type.Number oracleJobsPosition = new ru.fentetec.platform.core.runtime.type.Number(1L);

                    // Only these six columns are refilled for this section.
                    JOBS.C_JOB.delete();
                    JOBS.C_INFO.delete();
                    JOBS.C_FIRST_TIME.delete();
                    JOBS.C_EXECUTE.delete();
                    JOBS.C_SUBMIT_USER.delete();
                    JOBS.C_NODE.delete();
                    while (oracleJobs.next()) {
                        Object[] row = oracleJobs.get();

                        JOBS.C_JOB.set(oracleJobsPosition, new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[0]));
                        JOBS.C_INFO.set(oracleJobsPosition, new Varchar2(2000, (String) row[1]));
                        JOBS.C_FIRST_TIME.set(oracleJobsPosition, new Date((Timestamp) row[2]));
                        JOBS.C_EXECUTE.set(oracleJobsPosition, new Varchar2(1, (String) row[3]));
                        JOBS.C_SUBMIT_USER.set(oracleJobsPosition, new Varchar2(128, (String) row[4]));
                        JOBS.C_NODE.set(oracleJobsPosition, new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[5]));

                        oracleJobsPosition.inc();
                    }
                } finally {
                    if (oracleJobs != null) {
                        oracleJobs.close();
                        oracleJobs = null;
                    }
                }
            }


            {
                low = new ru.fentetec.platform.core.runtime.type.Number(1L);
                if (low.isNull_booleanValue()) {
                    throw new ValueErrorException();
                }
                high = JOBS.C_JOB.count();
                if (high.isNull_booleanValue()) {
                    throw new ValueErrorException();
                }
                for (J = new ru.fentetec.platform.core.runtime.type.Number(low); J.le(high).booleanValue(); J.inc()) {

                    // Получим номер задания
                    N.assign(standard.instr(JOBS.C_INFO.get(J), QUOTE, ru.fentetec.platform.core.runtime.type.Number.minus(ONE)));
                    JID.assign(standard.substr(JOBS.C_INFO.get(J), I, N.subtract(I)));
                    N.assign(JOBS.C_JOB.get(J));

                    ScrollableResults systemJob = null;
                    try {
                        try {
                            // Matches the record by ID, limited to records with no queue and a
                            // C_JOB that is not negative, or records on the Oracle queue. No row
                            // raises no_data_found, which the handler turns into removal of the
                            // orphan entry; a second row raises too_many_rows, which is rethrown.
                            // A fetch size of 2 is enough to tell the two cases apart.
                            systemJob = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                                    " a1.ID v$1, NVL(a1.C_JOB,0) v$2, a1.C_FIRST_TIME v$3, a1.C_EXECUTE v$4, a1.C_NODE v$5, a1.C_METHOD_CLASS||'.'||a1.C_SHORT_NAME||' ('||TO_CHAR(a1.C_JOB)||')' v$6\n" +
                                    "from \"Z#SYSTEM_JOBS\" a1\n" +
                                    "where a1.ID = TO_NUMBER(:plp$6$1) and (a1.C_QUEUE is NULL and NVL(a1.C_JOB,0) >= 0 or a1.C_QUEUE = :plp$6$2)").addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses()).setString("plp$6$1", JID.getValue()).setBigDecimal("plp$6$2", ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_ORACLE.getValue()).setFetchSize(2));

                            if (!systemJob.next()) {
                                throw new ru.fentetec.platform.core.packages.rtl.no_data_found();
                            }
                            Object[] row = systemJob.get();

                            // NUM is the stored job number with null read as 0, Q the stored node
                            // and NAM the display name built in SQL.
                            OBJ.assign(new SystemJobs.Ref(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[0])));
                            NUM.assign(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[1]));
                            DAT.assign((Timestamp) row[2]);
                            BRK.assign((String) row[3]);
                            Q.assign((BigDecimal) row[4]);
                            NAM.assign((String) row[5]);

                            if (systemJob.next()) {
                                throw new ru.fentetec.platform.core.packages.rtl.too_many_rows();
                            }
                        } finally {
                            if (systemJob != null) {
                                systemJob.close();
                                systemJob = null;
                            }
                        }

                        TXT.assign(((caseValue = OBJ.getClassId()).eq(TEXT_JOBS)).booleanValue() ? ID_PREFIX.concat(OBJ.getId().toVarchar2()).concat(CLOSE_PAREN) : EMPTY);
                        // A missing first time or execute flag in the record is taken from the
                        // queue entry, so only values that are actually stored can differ below.
                        if (DAT.isNull_booleanValue()) {
                            DAT.assign(JOBS.C_FIRST_TIME.get(J));
                        }
                        if (BRK.isNull_booleanValue()) {
                            BRK.assign(JOBS.C_EXECUTE.get(J));
                        }
                        // B marks that the record must take over the queue's job number and node.
                        B.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                        // Only entries submitted by SCHEMA_OWNER may be changed or removed by this
                        // code.
                        if ((JOBS.C_SUBMIT_USER.get(J).eq(SCHEMA_OWNER)).booleanValue()) {
                            // Если задание может быть удалено
                            if (N.ne(NUM).booleanValue()) {
                                // If the record already points to another positive job and its ID
                                // was seen earlier in this section, this entry is a duplicate, and
                                // no_data_found sends it to removal. Example: entries 15 and 31
                                // share one text and the record holds 15; if 15 is read first it
                                // matches and marks the ID, then 31 finds the ID in OBJS and is
                                // removed.
                                if (NUM.gt(ZERO).booleanValue() && OBJS.exists(JID).booleanValue()) {
                                    // IS$DUPLICATE
                                    throw new ru.fentetec.platform.core.packages.rtl.no_data_found();
                                }
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX_DATIVE.concat(NAM).concat(new Varchar2(" присвоен номер очереди заданий Oracle: ")).concat(N.toVarchar2()).concat(TXT).concat(DOT));
                                // Q takes the queue entry's instance, so the record's node follows
                                // the queue.
                                Q.assign(JOBS.C_NODE.get(J));
                                B.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                            }
                            // IS$BROKEN

                            if (BRK.ne(JOBS.C_EXECUTE.get(J)).booleanValue() || (BRK.eq(ZERO_CHAR)).booleanValue() && DAT.ne(JOBS.C_FIRST_TIME.get(J)).booleanValue()) {
                                ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SET_BROKEN(N, (BRK.eq(ONE_CHAR)), DAT, NULL_REF, ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_ORACLE);
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(SYNCED_SUFFIX));
                                // The preceding check calls JOB_LIB.SET_BROKEN with the queue job
                                // number, the record's flag and first time and the Oracle queue
                                // when the flags differ, or when the job is not broken and the
                                // dates differ. The commit is skipped when B is set, because the
                                // record update below commits.
                                if ((ru.fentetec.platform.core.runtime.type.Boolean.not(B)).booleanValue()) {
                                    ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                                }
                            }
                        } else {
                            ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(N.toVarchar2()).concat(DUPLICATE_PREFIX).concat(NAM).concat(new Varchar2(") удалить можно только из-под пользователя ")).concat(JOBS.C_SUBMIT_USER.get(J)).concat(TXT).concat(DOT));

                            // For an entry this code may not change, a new owned job is submitted
                            // from the record's ID, first time, flag and node. This is skipped
                            // when adding is off or when the ID was already handled in this
                            // section.
                            if (P_ADD2.booleanValue() && (ru.fentetec.platform.core.runtime.type.Boolean.not(OBJS.exists(JID))).booleanValue()) {

                                N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SUBMIT_ORACLE_JOB(JID.toNumber(), DAT, (BRK.eq(ONE_CHAR)), Q));

                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(QUEUED_INFIX).concat(N.toVarchar2()).concat(TXT).concat(DOT));
                                B.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                            }

                        }
                        // The record is updated with job number, node and the Oracle queue, then
                        // committed. The lock does not wait, so a busy record goes to the
                        // cannot_lock branch.
                        if (B.booleanValue()) {
                            OBJ.lock$(LockMode.UPGRADE_NOWAIT);
                            OBJ.setJob(N);
                            OBJ.setNode(Q);
                            OBJ.setQueue(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_ORACLE);
                            ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                        }
                    } catch (Throwable ex) {
                        CoreRuntimeException pushedEx = Context.pushException(ex);
                        try {
                            // no_data_found covers both a queue entry with no matching record and
                            // a detected duplicate. The entry is removed with dbms_job.remove and
                            // committed when its submit user is SCHEMA_OWNER; otherwise it is only
                            // reported. cannot_lock rolls back and reports, and anything else is
                            // rethrown.
                            if (!(pushedEx instanceof ru.fentetec.platform.core.packages.rtl.no_data_found)
                                    && !pushedEx.equalsByCode(new ru.fentetec.platform.core.packages.rtl.no_data_found())) {
                                if (!(pushedEx instanceof ru.fentetec.platform.core.packages.rtl.cannot_lock)
                                        && !pushedEx.equalsByCode(new ru.fentetec.platform.core.packages.rtl.cannot_lock())) {
                                    throw pushedEx;
                                }
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_rollback();
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(new Varchar2(" блокировано, синхронизация с очередью заданий Oracle (")).concat(N.toVarchar2()).concat(IMPOSSIBLE_SUFFIX));
                            } else if (JOBS.C_SUBMIT_USER.get(J).eq(SCHEMA_OWNER).booleanValue()) {
                                dbms_sql dbmsSql = ((dbms_sql) (Object) Context.getPackage(dbms_sql.class));

                                ru.fentetec.platform.core.runtime.type.Number cursor = dbmsSql.open_cursor();
                                try {
                                    dbmsSql.parse(cursor, new Varchar2("begin dbms_job.remove(:1); end;"), dbms_sql.NATIVE);

                                    dbmsSql.bind_variable(cursor, 1, N);

                                    dbmsSql.execute(cursor);
                                } finally {
                                    if (dbmsSql.is_open(cursor).booleanValue()) {
                                        dbmsSql.close_cursor(cursor);
                                    }
                                }
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(N.toVarchar2()).concat(new Varchar2(" удалено из очереди заданий Oracle")));
                            } else {
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(N.toVarchar2()).concat(new Varchar2(" удалить из очереди заданий Oracle можно только из-под пользователя ")).concat(JOBS.C_SUBMIT_USER.get(J)));
                            }
                        } finally {
                            Context.popException(pushedEx);
                        }
                    }
                    // The ID is marked as handled after every entry the handler absorbed, removed
                    // or blocked ones included. A later entry with the same ID is then treated as
                    // a duplicate or not resubmitted again.
                    OBJS.set(JID, ONE);
                }
            }
            // The scratch table and the seen-ID index are both reset before the next section.
            JOBS.clear();
            OBJS.delete();
        }
//************** ....ORACLE jobs *****

//************* SCHEDULER jobs *********
        if (P_SCHEDULER2.booleanValue() || P_DBMS_SCHEDULER2.booleanValue()) {

            {
                ScrollableResults schedulerJobs = null;
                try {
                    // Scheduler section. It loads scheduler jobs of any owner whose JOB_ACTION
                    // matches S. ENABLED 'FALSE' maps to broken '1' and any other value to '0',
                    // and the owner-first ordering mirrors the Oracle section.
                    schedulerJobs = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                            " a1.JOB_NAME v$1, a1.JOB_ACTION v$2, a1.NEXT_RUN_DATE v$3, case when a1.ENABLED is NULL then (case when ('0' = '1') then '1' else '0' end) else (case a1.ENABLED when 'FALSE' then '1' else '0' end) end v$4, a1.OWNER v$5\n" +
                            "from DBA_SCHEDULER_JOBS a1\n" +
                            "where a1.JOB_ACTION like :plp$7$1\n" +
                            "order by a1.JOB_ACTION,case when a1.OWNER is NULL then (case when ('0' = '1') then 0 else 1 end) else (case a1.OWNER when 'IBS' then 0 else 1 end) end").setString("plp$7$1", S.getValue()).setFetchSize(100));


                    ru.fentetec.platform.core.runtime.type.Number schedulerJobsPosition = new ru.fentetec.platform.core.runtime.type.Number(1L);

                    // Only these five columns are refilled; the job class, repeat error and
                    // interval are written per row inside the loop.
                    JOBS.C_NAME.delete();
                    JOBS.C_INFO.delete();
                    JOBS.C_FIRST_TIME.delete();
                    JOBS.C_EXECUTE.delete();
                    JOBS.C_SUBMIT_USER.delete();
                    while (schedulerJobs.next()) {
                        Object[] row = schedulerJobs.get();

                        JOBS.C_NAME.set(schedulerJobsPosition, new Varchar2(128, (String) row[0]));
                        JOBS.C_INFO.set(schedulerJobsPosition, new Varchar2(2000, (String) row[1]));
                        JOBS.C_FIRST_TIME.set(schedulerJobsPosition, new Date((Timestamp) row[2]));
                        JOBS.C_EXECUTE.set(schedulerJobsPosition, new Varchar2(1, (String) row[3]));
                        JOBS.C_SUBMIT_USER.set(schedulerJobsPosition, new Varchar2(128, (String) row[4]));

                        schedulerJobsPosition.inc();
                    }
                } finally {
                    if (schedulerJobs != null) {
                        schedulerJobs.close();
                        schedulerJobs = null;
                    }
                }
            }

            {
                low = new ru.fentetec.platform.core.runtime.type.Number(1L);
                if (low.isNull_booleanValue()) {
                    throw new ValueErrorException();
                }
                high = JOBS.C_NAME.count();
                if (high.isNull_booleanValue()) {
                    throw new ValueErrorException();
                }


                for (J = new ru.fentetec.platform.core.runtime.type.Number(low); J.le(high).booleanValue(); J.inc()) {

                    // Получим номер задания
                    N.assign(standard.instr(JOBS.C_INFO.get(J), QUOTE, ru.fentetec.platform.core.runtime.type.Number.minus(ONE)));
                    // The ID is cut out of the action text exactly as in the Oracle section.
                    JID.assign(standard.substr(JOBS.C_INFO.get(J), I, N.subtract(I)));
                    JOB.assign(JOBS.C_NAME.get(J));
                    // For scheduler entries N is the object ID that GET_OBJECT_ID returns for the
                    // job name, which is the number compared with the record's C_JOB.
                    N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).GET_OBJECT_ID(JOB));

                    ScrollableResults systemJob = null;
                    try {
                        try {
                            // A record qualifies only if its queue is Scheduler with P_SCHEDULER
                            // set or Dbms_Scheduler with P_DBMS_SCHEDULER set. The flags are bound
                            // as characters from rtl.bool_char and compared with '1' inside the
                            // SQL.
                            systemJob = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                                    " a1.ID v$1, NVL(a1.C_JOB,0) v$2, a1.C_FIRST_TIME v$3, a1.C_EXECUTE v$4, a1.C_NODE v$5, a1.C_METHOD_CLASS v$6, a1.C_SHORT_NAME v$7, a1.C_QUEUE v$8, a1.C_JOB_CLASS v$9, a1.C_REPEAT_ERROR v$10, a1.C_INTERVAL v$11\n" +
                                    "from \"Z#SYSTEM_JOBS\" a1\n" +
                                    "where a1.ID = TO_NUMBER(:plp$8$1) and (((:plp$8$2 = '1') and a1.C_QUEUE = :plp$8$3) or ((:plp$8$4 = '1') and a1.C_QUEUE = :plp$8$5))").addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses()).setString("plp$8$1", JID.getValue()).setString("plp$8$2", rtl.bool_char(P_SCHEDULER2).getValue()).setBigDecimal("plp$8$3", ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_SCHEDULER.getValue()).setString("plp$8$4", rtl.bool_char(P_DBMS_SCHEDULER2).getValue()).setBigDecimal("plp$8$5", ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_DBMS_SCHEDULER.getValue()).setFetchSize(2));

                            if (!systemJob.next()) {
                                throw new ru.fentetec.platform.core.packages.rtl.no_data_found();
                            }
                            Object[] row = systemJob.get();

                            // Besides the usual fields, the record's method class and short name
                            // go to TYP and STR and its queue to QUEUE. Job class, repeat error
                            // and interval are stored in JOBS at position J for a possible
                            // resubmission.
                            OBJ.assign(new SystemJobs.Ref(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[0])));
                            NUM.assign(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[1]));
                            DAT.assign((Timestamp) row[2]);
                            BRK.assign((String) row[3]);
                            Q.assign((BigDecimal) row[4]);
                            TYP.assign((String) row[5]);
                            STR.assign((String) row[6]);
                            QUEUE.assign((BigDecimal) row[7]);
                            JOBS.C_JOB_CLASS.set(J, new Varchar2((String) row[8]));
                            JOBS.C_REPEAT_ERROR.set(J, new ru.fentetec.platform.core.runtime.type.Number().assign(((BigDecimal) row[9])));
                            JOBS.C_INTERVAL.set(J, new Varchar2((String) row[10]));

                            if (systemJob.next()) {
                                throw new ru.fentetec.platform.core.packages.rtl.too_many_rows();
                            }
                        } finally {
                            if (systemJob != null) {
                                systemJob.close();
                                systemJob = null;
                            }
                        }
                        // NAM is built here from the short name in STR, because this query returns
                        // the name parts separately.
                        NAM.assign(TYP.concat(DOT).concat(STR).concat(new Varchar2(" (")).concat(NUM.toVarchar2()).concat(CLOSE_PAREN));
                        TXT.assign(((caseValue = OBJ.getClassId()).eq(TEXT_JOBS)).booleanValue() ? ID_PREFIX.concat(OBJ.getId().toVarchar2()).concat(CLOSE_PAREN) : EMPTY);
                        if (DAT.isNull_booleanValue()) {
                            DAT.assign(JOBS.C_FIRST_TIME.get(J));
                        }
                        if (BRK.isNull_booleanValue()) {
                            BRK.assign(JOBS.C_EXECUTE.get(J));
                        }
                        B.assign(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                        // Same rule as the Oracle section: only jobs owned by SCHEMA_OWNER may be
                        // changed or dropped.
                        if (JOBS.C_SUBMIT_USER.get(J).eq(SCHEMA_OWNER).booleanValue()) {
                            // Если задание может быть удалено
                            if (N.ne(NUM).booleanValue()) {
                                // Same duplicate rule as the Oracle section: a record already
                                // holding another positive number, with its ID seen before, sends
                                // this job to the drop branch.
                                if (NUM.gt(ZERO).booleanValue() && OBJS.exists(JID).booleanValue()) {
                                    throw new ru.fentetec.platform.core.packages.rtl.no_data_found();
                                }
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX_DATIVE.concat(NAM).concat(new Varchar2(" присвоен номер очереди заданий Dbms_Scheduler: ")).concat(N.toVarchar2()).concat(SEPARATOR).concat(JOB).concat(TXT).concat(DOT));
                                // Unlike the Oracle section, Q is not replaced, so a resubmission
                                // below keeps the record's node.
                                B.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                            }
                            // IS$BROKEN

                            if (BRK.ne(JOBS.C_EXECUTE.get(J)).booleanValue() || (BRK.eq(ZERO_CHAR)).booleanValue() && DAT.ne(JOBS.C_FIRST_TIME.get(J)).booleanValue()) {
                                ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SET_BROKEN(N, (BRK.eq(ONE_CHAR)), DAT, NULL_REF, QUEUE, JOB);
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(SYNCED_SUFFIX).concat(TXT).concat(DOT));
                                // When B is set, the record update below commits instead.
                                if ((ru.fentetec.platform.core.runtime.type.Boolean.not(B)).booleanValue()) {
                                    ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                                }
                            }
                        } else {
                            ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(N.toVarchar2()).concat(SEPARATOR).concat(JOB).concat(DUPLICATE_PREFIX).concat(NAM).concat(new Varchar2(") удалить можно только из-под пользователя ")).concat(JOBS.C_SUBMIT_USER.get(J)).concat(TXT).concat(DOT));


                            if (P_ADD2.booleanValue() && (ru.fentetec.platform.core.runtime.type.Boolean.not(OBJS.exists(JID))).booleanValue()) {
                                // The submit routine is chosen by the record's queue: Scheduler
                                // uses SUBMIT_SCHEDULER_JOB, and the only other queue the query
                                // admits, Dbms_Scheduler, uses SUBMIT_DBMS_SCHEDULER_JOB.
                                if ((QUEUE.eq(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_SCHEDULER)).booleanValue()) {
                                    N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SUBMIT_SCHEDULER_JOB(JID.toNumber(),
                                            JOBS.C_FIRST_TIME.get(J),
                                            (JOBS.C_EXECUTE.get(J).eq(ONE_CHAR)),
                                            Q, TYP, STR, JOB, JOBS.C_JOB_CLASS.get(J)));
                                } else {
                                    N.assign(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SUBMIT_DBMS_SCHEDULER_JOB(JID.toNumber(),
                                            JOBS.C_FIRST_TIME.get(J),
                                            (JOBS.C_EXECUTE.get(J).eq(ONE_CHAR)),
                                            Q, TYP, STR, JOB,
                                            JOBS.C_REPEAT_ERROR.get(J),
                                            JOBS.C_JOB_CLASS.get(J),
                                            JOBS.C_INTERVAL.get(J)
                                    ));
                                }

                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(QUEUED_INFIX).concat(N.toVarchar2()).concat(SEPARATOR).concat(JOB).concat(TXT).concat(DOT));
                                B.assign(ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                            }
                        }
                        // Only the job number is stored; the record's queue and node are left as
                        // they are.
                        if (B.booleanValue()) {
                            OBJ.lock$(LockMode.UPGRADE_NOWAIT);
                            OBJ.setJob(N);
                            ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                        }

                    } catch (Throwable ex) {
                        CoreRuntimeException pushedEx = Context.pushException(ex);
                        try {
                            // Same handling as the Oracle section, except that an owned entry is
                            // dropped by its name JOB with dbms_scheduler.drop_job and force =>
                            // true.
                            if (!(pushedEx instanceof ru.fentetec.platform.core.packages.rtl.no_data_found)
                                    && !pushedEx.equalsByCode(new ru.fentetec.platform.core.packages.rtl.no_data_found())) {
                                if (!(pushedEx instanceof ru.fentetec.platform.core.packages.rtl.cannot_lock)
                                        && !pushedEx.equalsByCode(new ru.fentetec.platform.core.packages.rtl.cannot_lock())) {
                                    throw pushedEx;
                                }
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_rollback();
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(new Varchar2(" блокировано, синхронизация с очередью заданий Dbms_Scheduler (")).concat(N.toVarchar2()).concat(SEPARATOR).concat(JOB).concat(IMPOSSIBLE_SUFFIX));
                            } else if (JOBS.C_SUBMIT_USER.get(J).eq(SCHEMA_OWNER).booleanValue()) {
                                dbms_sql dbmsSql = ((dbms_sql) (Object) Context.getPackage(dbms_sql.class));

                                ru.fentetec.platform.core.runtime.type.Number cursor = dbmsSql.open_cursor();
                                try {
                                    dbmsSql.parse(cursor, new Varchar2("begin dbms_scheduler.drop_job(job_name => :1, force => true); end;"), dbms_sql.NATIVE);

                                    dbmsSql.bind_variable(cursor, 1, JOB);

                                    dbmsSql.execute(cursor);
                                } finally {
                                    if (dbmsSql.is_open(cursor).booleanValue()) {
                                        dbmsSql.close_cursor(cursor);
                                    }
                                }
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(N.toVarchar2()).concat(SEPARATOR).concat(JOB).concat(new Varchar2(" удалено из очереди заданий Dbms_Scheduler")));
                            } else {
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(N.toVarchar2()).concat(SEPARATOR).concat(JOB).concat(new Varchar2(" удалить из очереди заданий Dbms_Scheduler можно только из-под пользователя ")).concat(JOBS.C_SUBMIT_USER.get(J)));
                            }
                        } finally {
                            Context.popException(pushedEx);
                        }
                    }

                    // Marks the ID as handled, which drives duplicate detection for later jobs
                    // with the same action text.
                    OBJS.set(JID, ONE);
                }
            }
            // Resets the scratch table and the seen-ID index before the Runproc section.
            JOBS.clear();
            OBJS.delete();
        }

//************* RUNPROC jobs *********
        if (P_RUNPROC2.booleanValue()) {

            {
                ScrollableResults runprocJobs = null;
                try {
                    // Runproc section. It loads type 'B' queries whose TEXT matches S. The query
                    // ID, converted to a number, becomes C_JOB and CREATED becomes the first time.
                    // CODE BROKEN or EXECUTED maps to '1', and any other value, null included, to
                    // '0'.
                    runprocJobs = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                            " TO_NUMBER(a1.ID) v$1, a1.TEXT v$2, a1.CREATED v$3, case when a1.CODE is NULL then (case when ('0' = '1') then '1' when ('0' = '1') then '1' else '0' end) else (case a1.CODE when 'BROKEN' then '1' when 'EXECUTED' then '1' else '0' end) end v$4\n" +
                            "from QUERIES a1\n" +
                            "where a1.TYPE = 'B' and a1.TEXT like :plp$9$1").setString("plp$9$1", S.getValue()).setFetchSize(100));


                    ru.fentetec.platform.core.runtime.type.Number runprocJobsPosition = new ru.fentetec.platform.core.runtime.type.Number(1L);

                    JOBS.C_JOB.delete();
                    JOBS.C_INFO.delete();
                    JOBS.C_FIRST_TIME.delete();
                    JOBS.C_EXECUTE.delete();
                    while (runprocJobs.next()) {
                        Object[] row = runprocJobs.get();

                        JOBS.C_JOB.set(runprocJobsPosition, new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(((BigDecimal) row[0])));
                        JOBS.C_INFO.set(runprocJobsPosition, new Varchar2(2000, (String) row[1]));
                        JOBS.C_FIRST_TIME.set(runprocJobsPosition, new Date((Timestamp) row[2]));
                        JOBS.C_EXECUTE.set(runprocJobsPosition, new Varchar2(1, (String) row[3]));

                        runprocJobsPosition.inc();
                    }
                } finally {
                    if (runprocJobs != null) {
                        runprocJobs.close();
                        runprocJobs = null;
                    }
                }
            }

            {
                low = new ru.fentetec.platform.core.runtime.type.Number(1L);
                if (low.isNull_booleanValue()) {
                    throw new ValueErrorException();
                }
                high = JOBS.C_JOB.count();
                if (high.isNull_booleanValue()) {
                    throw new ValueErrorException();
                }

                for (J = new ru.fentetec.platform.core.runtime.type.Number(low); J.le(high).booleanValue(); J.inc()) {


                    // Получим номер задания
                    N.assign(standard.instr(JOBS.C_INFO.get(J), QUOTE, ru.fentetec.platform.core.runtime.type.Number.minus(ONE)));
                    JID.assign(standard.substr(JOBS.C_INFO.get(J), I, N.subtract(I)));
                    // Runproc jobs are kept with negative numbers, so query ID 42 gives N = -42.
                    N.assign(ru.fentetec.platform.core.runtime.type.Number.minus(JOBS.C_JOB.get(J)));

                    ScrollableResults systemJob = null;
                    try {
                        try {
                            // Records qualify with no queue and a C_JOB that is not positive, or
                            // with the Runproc queue.
                            systemJob = QueryHelper.scroll(QueryHelper.createExtendedSQLQuery("select " +
                                    " a1.ID v$1, NVL(a1.C_JOB,0) v$2, a1.C_FIRST_TIME v$3, a1.C_EXECUTE v$4, a1.C_METHOD_CLASS||'.'||a1.C_SHORT_NAME||' ('||TO_CHAR(a1.C_JOB)||')' v$5\n" +
                                    "from \"Z#SYSTEM_JOBS\" a1\n" +
                                    "where a1.ID = TO_NUMBER(:plp$10$1) and (a1.C_QUEUE is NULL and NVL(a1.C_JOB,0) <= 0 or a1.C_QUEUE = :plp$10$2)").addSynchronizedEntityClasses(SystemJobs.Ref.get$$EntityClasses()).setString("plp$10$1", JID.getValue()).setBigDecimal("plp$10$2", ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_RUNPROC.getValue()).setFetchSize(2));

                            if (!systemJob.next()) {
                                throw new ru.fentetec.platform.core.packages.rtl.no_data_found();
                            }
                            Object[] row = systemJob.get();

                            OBJ.assign(new SystemJobs.Ref(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[0])));
                            NUM.assign(new ru.fentetec.platform.core.runtime.type.Number((BigDecimal) row[1]));
                            DAT.assign((Timestamp) row[2]);
                            BRK.assign((String) row[3]);
                            NAM.assign((String) row[4]);

                            if (systemJob.next()) {
                                throw new ru.fentetec.platform.core.packages.rtl.too_many_rows();
                            }
                        } finally {
                            if (systemJob != null) {
                                systemJob.close();
                                systemJob = null;
                            }
                        }

                        TXT.assign(((caseValue = OBJ.getClassId()).eq(TEXT_JOBS)).booleanValue() ? ID_PREFIX.concat(OBJ.getId().toVarchar2()).concat(CLOSE_PAREN) : EMPTY);
                        if (DAT.isNull_booleanValue()) {
                            DAT.assign(JOBS.C_FIRST_TIME.get(J));
                        }
                        if (BRK.isNull_booleanValue()) {
                            BRK.assign(JOBS.C_EXECUTE.get(J));
                        }
                        // B is TRUE when the record's number, with null read as 0, differs from N.
                        // Example: a stored 0 and query 42 give B TRUE, and the record takes -42.
                        B.assign(N.ne(NUM));
                        if (B.booleanValue()) {
                            // A record already holding another negative number whose ID was seen
                            // in this section makes this query a duplicate; the handler drops it.
                            // No owner check applies to Runproc.
                            if (NUM.lt(ZERO).booleanValue() && OBJS.exists(JID).booleanValue()) {
                                throw new ru.fentetec.platform.core.packages.rtl.no_data_found();
                            }
                            ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX_DATIVE.concat(NAM).concat(new Varchar2(" присвоен номер очереди заданий Runproc: ")).concat(N.toVarchar2()).concat(TXT).concat(DOT));
                        }
                        if (BRK.ne(JOBS.C_EXECUTE.get(J)).booleanValue() || (BRK.eq(ZERO_CHAR)).booleanValue() && DAT.ne(JOBS.C_FIRST_TIME.get(J)).booleanValue()) {
                            ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).SET_BROKEN(N, (BRK.eq(ONE_CHAR)), DAT, NULL_REF, ((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_RUNPROC);
                            ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(SYNCED_SUFFIX).concat(TXT).concat(DOT));
                            // When B is set, the record update below commits instead.
                            if ((ru.fentetec.platform.core.runtime.type.Boolean.not(B)).booleanValue()) {
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                            }
                        }
                        // The record takes the new negative number and is moved to the Runproc
                        // queue.
                        if (B.booleanValue()) {
                            OBJ.lock$(LockMode.UPGRADE_NOWAIT);
                            OBJ.setJob(N);
                            OBJ.setQueue(((JOB_LIB) (Object) Context.getPackage(JOB_LIB.class)).QUEUE_RUNPROC);
                            ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                        }


                    } catch (Throwable ex) {
                        CoreRuntimeException pushedEx = Context.pushException(ex);
                        try {
                            // no_data_found drops the query, whose ID is -N, with dropquery and
                            // commits. It does this for every such query, since Runproc has no
                            // owner check.
                            if (!(pushedEx instanceof ru.fentetec.platform.core.packages.rtl.no_data_found)
                                    && !pushedEx.equalsByCode(new ru.fentetec.platform.core.packages.rtl.no_data_found())) {
                                if (!(pushedEx instanceof ru.fentetec.platform.core.packages.rtl.cannot_lock)
                                        && !pushedEx.equalsByCode(new ru.fentetec.platform.core.packages.rtl.cannot_lock())) {
                                    throw pushedEx;
                                }
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_rollback();
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(NAM).concat(new Varchar2(" блокировано, синхронизация с очередью заданий Runproc (")).concat(JOBS.C_JOB.get(J).toVarchar2()).concat(IMPOSSIBLE_SUFFIX));
                            } else {
                                ((runproc_pkg) (Object) Context.getPackage(runproc_pkg.class)).dropquery(new Varchar2("B"), ru.fentetec.platform.core.runtime.type.Number.minus(N).toVarchar2());
                                ((cache_mgr) (Object) Context.getPackage(cache_mgr.class)).cache_commit();
                                ((stdio) (Object) Context.getPackage(stdio.class)).put_line_buf(JOB_PREFIX.concat(JOBS.C_JOB.get(J).toVarchar2()).concat(new Varchar2(" удалено из очереди заданий Runproc")));
                            }
                        } finally {
                            Context.popException(pushedEx);
                        }
                    }
                    // Marks the ID as handled for duplicate detection within this section.
                    OBJS.set(JID, ONE);
                }
            }
            JOBS.clear();
            OBJS.delete();

            // After the Runproc changes, a REFRESH command is sent, but only when
            // runproc_pkg.test_server() reports TRUE.
            if (((runproc_pkg) (Object) Context.getPackage(runproc_pkg.class)).test_server().booleanValue()) {
                ((runproc_pkg) (Object) Context.getPackage(runproc_pkg.class)).put_command(new Varchar2("REFRESH"));
            }
        }

        // Reached only when every section finished without a rethrown exception.
        write_log_finish(new Varchar2("L"), jobId.concat(".").concat(jobClassId), new ru.fentetec.platform.core.runtime.type.Number());

    }

    /**
     * Package initialization; it only calls the condition-field initializer, which has an empty
     * body here.
     */
    public void initialize() {

        initializeConditionSelectedFields();


    }

    public void initializeConditionSelectedFields() {

    }

    /**
     * Returns the constant class ID SYSTEM_JOBS.
     */
    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    /**
     * Returns the constant short name of this package.
     */
    public String getShortName() {
        return "SYNCRONIZE_JOBS";
    }

    /**
     * ZERO is the bound that splits Oracle and scheduler numbers (positive) from Runproc numbers
     * (negative).
     */
    static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
    /**
     * ONE is the value stored in OBJS for each handled ID and is also added to the quote position
     * to compute I.
     */
    static final ru.fentetec.platform.core.runtime.type.Number ONE =
            new ru.fentetec.platform.core.runtime.type.Number(1L);
    /**
     * ID_PREFIX is followed by the record ID and CLOSE_PAREN to form TXT for TEXT_JOBS records.
     */
    static final Varchar2 ID_PREFIX = new Varchar2(" (ID текстового задания ");
    /**
     * Introduces the name of the original job in lines about duplicate entries; the following text
     * closes the parenthesis.
     */
    static final Varchar2 DUPLICATE_PREFIX = new Varchar2(" (дубликат ");
    /**
     * Separates a scheduler object number from its job name in report lines.
     */
    static final Varchar2 SEPARATOR = new Varchar2(" - ");
    static final Varchar2 QUEUED_INFIX = new Varchar2(" поставлено в очередь ");
    static final Varchar2 SYNCED_SUFFIX = new Varchar2(" синхронизировано с типом SYSTEM_JOBS");
    /**
     * QUOTE delimits the record ID inside queue texts; the first quote of S and the last quote of
     * each text bound the ID.
     */
    static final Varchar2 QUOTE = new Varchar2("'");
    static final Varchar2 IMPOSSIBLE_SUFFIX = new Varchar2(") невозможна.");
    static final Varchar2 CLOSE_PAREN = new Varchar2(")");
    static final Varchar2
            DOT = new Varchar2(".");
    /**
     * ZERO_CHAR and ONE_CHAR are the execute-flag values, where '1' marks a broken or executed job
     * in all three queue mappings.
     */
    static final Varchar2 ZERO_CHAR = new Varchar2("0");
    static final Varchar2 ONE_CHAR = new Varchar2("1");
    /**
     * SCHEMA_OWNER is compared with PRIV_USER, OWNER and C_SUBMIT_USER to decide whether an entry
     * may be changed or removed. The duplicate query for Oracle jobs and the owner-first ordering
     * repeat the same value as SQL literals.
     */
    static final Varchar2 SCHEMA_OWNER = new Varchar2("IBS");
    /**
     * Class ID that selects the ID suffix in TXT.
     */
    static final Varchar2
            TEXT_JOBS = new Varchar2("TEXT_JOBS");
    /**
     * JOB_PREFIX and JOB_PREFIX_DATIVE are two grammatical forms of the same word: one starts most
     * lines, the other starts the lines that report a newly assigned number.
     */
    static final Varchar2 JOB_PREFIX = new Varchar2("Задание ");
    static final Varchar2 JOB_PREFIX_DATIVE =
            new Varchar2("Заданию ");
    /**
     * Empty per-instance record reference passed to SET_BROKEN in all three queue sections.
     */
    final SystemJobs.Ref NULL_REF = new SystemJobs.Ref();
    /**
     * TXT takes this value for records that are not text jobs.
     */
    static final Varchar2 EMPTY = new Varchar2();


}
