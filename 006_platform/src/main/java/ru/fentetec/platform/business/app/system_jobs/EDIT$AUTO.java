/*
 * Edits the scheduling settings of a SYSTEM_JOBS record. EDIT$AUTO_VALIDATE drives an edit form.
 * On message DEFAULT it loads the record into its in/out parameters and splits the flags into the
 * V_START, V_FINISH and V_HIDE fields. On other messages it rebuilds the flags from those fields,
 * and on VALIDATE of V_ID_CLASS_JOB it looks up the job class. EDIT$AUTO_EXECUTE is reached
 * through overloads and a defaults-string variant that fill in omitted trailing arguments. It
 * locks the record, refreshes its method or PL/SQL binding, checks the existing queue job and the
 * interval through JOB_LIB, updates or drops the queue job, and stores the settings between start
 * and finish log entries.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.orm.SystemJobs;
import ru.fentetec.platform.business.orm.SystemJobs.Ref;
import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.LockMode;

 @CompilerInfo(compiler = "plp2java", version = 1)
public class EDIT$AUTO extends BusinessPackage implements IdentifierSelectingPackage {

     /**
      * Package state kept between EDIT$AUTO_VALIDATE calls: a DEFAULT call sets these three from
      * flag bits 1, 2 and 4, and later calls read them back, so the flags round-trip only when
      * DEFAULT has run first.
      */
     public final Boolean V_START = new Boolean();
     public final Boolean V_FINISH = new Boolean();
     public final Boolean V_HIDE = new Boolean();
     /**
      * Set only on DEFAULT, true when the record's queue equals JOB_LIB.QUEUE_DBMS_SCHEDULER.
      */
     public final Boolean V_IS_DBMS_SCHEDULER = new Boolean();
     /**
      * Read only by EDIT$AUTO_VALIDATE, which turns it into P_JOB_CLASS when P_INFO ends with this
      * field's name.
      */
     public final Ref V_ID_CLASS_JOB = new Ref();
 
    /**
     * Parameters are in/out holders: results go back through assign, never by return. P_MESSAGE
     * chooses between loading defaults ("DEFAULT") and reacting to a field change; P_INFO names
     * the changed fields on input and, after DEFAULT, lists the fields the form should track.
     */
    @Redirect(proc = "EDIT$AUTO_VALIDATE")
    public  void  EDIT$AUTO_VALIDATE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 P_MESSAGE  // DEFAULT, VALIDATE
           ,  Varchar2 P_INFO
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
           ,  Number P_FLAGS
           ,  Number P_SRV
           ,  Number P_ACTIVE_TIME
           ,  Varchar2 P_JOB_CLASS
           ,  Varchar2 MASK
     )  {
        SystemJobs.Ref REF = new SystemJobs.Ref(ID);
        
        Varchar2 V_CLASS_ID = null;
        // A CLASS_ID starting with "$$$" is replaced by the record's own class id; a null CLASS_ID
        // falls back to it as well, after the check below.
        if (CLASS_ID != null && !CLASS_ID.isNull_booleanValue()) {
            if ( CLASS_ID.like("$$$%").booleanValue()) {
                V_CLASS_ID = new Varchar2(REF.getClassId());
            } else {
                V_CLASS_ID = new Varchar2(CLASS_ID);
            }
        } else {
            // Error -20999 OBJECT_NOT_FOUND is raised only when both the reference and its class
            // id are null; a null reference with a known class id passes.
            if ( REF.isNull_booleanValue() && REF.getClassId().isNull_booleanValue() ) {
                Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            V_CLASS_ID = new Varchar2(REF.getClassId());
        }
        // Numeric parameters are copied into precision-38, scale-0 locals, worked on there, and
        // copied back to the parameters at the end.
        Number V_NODE = new Number(38, 0).assign(P_NODE);
        Number V_FLAGS = new Number(38, 0).assign(P_FLAGS);
        Number V_SRV = new Number(38, 0).assign(P_SRV);
        Number V_ACTIVE_TIME = new Number(38, 0).assign(P_ACTIVE_TIME);

        // On DEFAULT every form field is overwritten from the stored record, discarding what the
        // caller passed in.
        if ( P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue()) {
            NAME.assign(REF.getName());
            FirstTime.assign(REF.getFirstTime());
            EXECUTE.assign(REF.getExecute());
            CODE.assign(REF.getCode());
            MASK.assign(REF.getMask());
            V_NODE.assign(REF.getNode());
            V_FLAGS.assign(REF.getFlags());
            V_SRV.assign(REF.getSrv());
            V_ACTIVE_TIME.assign(REF.getActiveTime());
            P_JOB_CLASS.assign(REF.getJobClass());
        }

        if ( P_MESSAGE.eq(new Varchar2("DEFAULT")).booleanValue() ) {

            V_IS_DBMS_SCHEDULER.assign(REF.getQueue().eq(Context.getPackage(JOB_LIB.class).QUEUE_DBMS_SCHEDULER));

            // A scheduler-queue job with no job class gets "DEFAULT_JOB_CLASS"; other queues keep
            // a null class.
            if ( V_IS_DBMS_SCHEDULER.booleanValue() && P_JOB_CLASS.isNull_booleanValue()) {
                P_JOB_CLASS.assign( new Varchar2("DEFAULT_JOB_CLASS") );

            }

            // A record without a first run time shows the current time instead.
            FirstTime.assign(standard.coalesce(new Date[]{FirstTime, standard.sysdate()}));

            INTERVAL.assign(REF.getInterval());
            CLEAR.assign(Boolean.FALSE);
            // Null flags become 0 so the bit tests give false rather than null; for example, flags
            // 5 gives V_START true, V_FINISH false and V_HIDE true.
            V_FLAGS.assign(standard.coalesce(new Number[]{V_FLAGS, ZERO}));
            V_START.assign(standard.bitand(V_FLAGS, new Number(1L)).gt(ZERO));
            V_FINISH.assign(standard.bitand(V_FLAGS, new Number(2L)).gt(ZERO));
            V_HIDE.assign(standard.bitand(V_FLAGS, new Number(4L)).gt(ZERO));
            // Tells the form to report changes of V_START and V_FINISH back through VALIDATE
            // calls; V_HIDE is not listed.
            P_INFO.assign(new Varchar2("%VAR%.V_START,%VAR%.V_FINISH"));
            
        } else {
            // bits 1, 2 and 4 come from V_START, V_FINISH and V_HIDE; bits 8..128 are kept as they were
            V_FLAGS.assign( Context.getPackage(rtl.class).bool_num(V_START, new Number(1L), ZERO, ZERO).add(Context.getPackage(rtl.class).bool_num(V_FINISH, new Number(2L), ZERO, ZERO)).add(Context.getPackage(rtl.class).bool_num(V_HIDE, new Number(4L), ZERO, ZERO)).add(
                    standard.bitand(V_FLAGS, (((new Number(8L).add(new Number(16L))).add(new Number(32L))).add(new Number(64L))).add(new Number(128L))) ) );

            // The LIKE pattern matches when P_INFO ends with "V_ID_CLASS_JOB", i.e. that field is
            // the one just changed; only then is the job class re-read.
            if ( P_MESSAGE.eq(new Varchar2("VALIDATE")).booleanValue() && P_INFO.like(new Varchar2("%V_ID_CLASS_JOB")).booleanValue()) {

                P_JOB_CLASS.assign( Context.getPackage(JOB_LIB.class).GETSCHEDULERJOBCLASS(V_ID_CLASS_JOB) );

            }
        }
        
        // Write-back step: after DEFAULT these carry the stored values, otherwise the rebuilt
        // flags and the inputs unchanged.
        P_ACTIVE_TIME.assign(V_ACTIVE_TIME);
        P_SRV.assign(V_SRV);
        P_FLAGS.assign(V_FLAGS);
        P_NODE.assign(V_NODE);

    }

    /**
     * Each shorter overload forwards to the full EDIT$AUTO_EXECUTE, filling every omitted trailing
     * argument with Boolean.NULL, EMPTY or NULL_NUMBER by type.
     */
    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
     )  {
        // CLEAR defaults to Boolean.NULL here, not to FALSE.
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, Boolean.NULL, EMPTY, NULL_NUMBER, NULL_NUMBER, NULL_NUMBER, NULL_NUMBER, EMPTY, EMPTY);
     }

    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
     )  {
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, CLEAR, EMPTY, NULL_NUMBER, NULL_NUMBER, NULL_NUMBER, NULL_NUMBER, EMPTY, EMPTY);

     }

    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
     )  {
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, CLEAR, CODE, NULL_NUMBER, NULL_NUMBER, NULL_NUMBER, NULL_NUMBER, EMPTY, EMPTY);

     }

    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
     )  {
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, CLEAR, CODE, P_NODE, NULL_NUMBER, NULL_NUMBER, NULL_NUMBER, EMPTY, EMPTY);

     }

    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
           ,  Number P_FLAGS
     )  {
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, CLEAR, CODE, P_NODE, P_FLAGS, NULL_NUMBER, NULL_NUMBER, EMPTY, EMPTY);

     }

    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
           ,  Number P_FLAGS
           ,  Number P_SRV
     )  {
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, CLEAR, CODE, P_NODE, P_FLAGS, P_SRV, NULL_NUMBER, EMPTY, EMPTY);

     }

    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
           ,  Number P_FLAGS
           ,  Number P_SRV
           ,  Number P_ACTIVE_TIME
     )  {
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, CLEAR, CODE, P_NODE, P_FLAGS, P_SRV, P_ACTIVE_TIME, EMPTY, EMPTY);

     }

    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
           ,  Number P_FLAGS
           ,  Number P_SRV
           ,  Number P_ACTIVE_TIME
           ,  Varchar2 P_JOB_CLASS
     )  {
        // Only MASK is filled in here; this is the longest overload short of the full one.
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, CLEAR, CODE, P_NODE, P_FLAGS, P_SRV, P_ACTIVE_TIME, P_JOB_CLASS, EMPTY);

     }

    // a '0' at an argument's position in DEFAULTS means the argument was omitted and takes its default
    public  void  EDIT$AUTO_EXECUTE$def$ ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
           ,  Number P_FLAGS
           ,  Number P_SRV
           ,  Number P_ACTIVE_TIME
           ,  Varchar2 P_JOB_CLASS
           ,  Varchar2 MASK
           ,  String DEFAULTS
     )  {
        // DEFAULTS holds one character per argument, with CLEAR at index 6 and MASK at 13; indexes
        // 0 to 5 are never read, so ID through EXECUTE are always passed. It must be at least 14
        // characters long or charAt throws. Example: "11111111000000" keeps CLEAR and CODE and
        // defaults the other six.
        EDIT$AUTO_EXECUTE(ID, CLASS_ID, NAME, FirstTime, INTERVAL, EXECUTE, 
                ( DEFAULTS.charAt(6)== '0' ? Boolean.NULL : CLEAR),
                ( DEFAULTS.charAt(7)== '0' ? EMPTY : CODE),
                ( DEFAULTS.charAt(8)== '0' ? NULL_NUMBER : P_NODE),
                ( DEFAULTS.charAt(9)== '0' ? NULL_NUMBER : P_FLAGS),
                ( DEFAULTS.charAt(10)== '0' ? NULL_NUMBER : P_SRV),
                ( DEFAULTS.charAt(11)== '0' ? NULL_NUMBER : P_ACTIVE_TIME),
                ( DEFAULTS.charAt(12)== '0' ? EMPTY : P_JOB_CLASS),
                ( DEFAULTS.charAt(13)== '0' ? EMPTY : MASK));
     }

    /**
     * Applies the edited schedule to the record and its queue job. JOB_LIB failures in the check
     * and reschedule steps are caught and reported as buffered messages, and the job number is
     * reset to 0. Only an invalid interval aborts the call, via app_error BAD_INTERVAL.
     */
    @Redirect(proc = "EDIT$AUTO_EXECUTE")
    public  void  EDIT$AUTO_EXECUTE ( Ref ID
           ,  Varchar2 CLASS_ID
           ,  Varchar2 NAME
           ,  Date FirstTime
           ,  Varchar2 INTERVAL
           ,  Boolean EXECUTE
           ,  Boolean CLEAR
           ,  Varchar2 CODE
           ,  Number P_NODE
           ,  Number P_FLAGS
           ,  Number P_SRV
           ,  Number P_ACTIVE_TIME
           ,  Varchar2 P_JOB_CLASS
           ,  Varchar2 MASK
     )  {
 
        SystemJobs.Ref REF = new SystemJobs.Ref(ID);
        Varchar2 V_CLASS_ID = null;
        // Same class-id resolution and not-found check as in EDIT$AUTO_VALIDATE.
        if (CLASS_ID != null && !CLASS_ID.isNull_booleanValue()) {
            if ( CLASS_ID.like("$$$%").booleanValue()) {
                V_CLASS_ID = new Varchar2(REF.getClassId());
            } else {
                V_CLASS_ID = new Varchar2(CLASS_ID);
            }
        } else {
            if ( REF.isNull_booleanValue() && REF.getClassId().isNull_booleanValue() ) {
                Context.getPackage(message.class).err(Integer.valueOf(-20999), "CLS", "OBJECT_NOT_FOUND", "", "SYSTEM_JOBS");
            }
            V_CLASS_ID  = new Varchar2(REF.getClassId());
        }
        // Id and class id are captured before any change so both log entries carry the same
        // "id.classId" key.
        Varchar2 V_REF_ID  = new Varchar2((Object) REF.getId());
        Varchar2 V_REF_CLASS_ID  = new Varchar2(REF.getClassId());
        // Takes an upgrade lock without waiting, so a record already locked elsewhere fails the
        // call instead of blocking.
        if ( ! REF.isNull_booleanValue() ) {
            REF.lock$(LockMode.UPGRADE_NOWAIT);  //LOCK
        }

        write_log_start(new Varchar2("L"), V_REF_ID.concat(".").concat(V_REF_CLASS_ID), new Number());
        Boolean V_EXECUTE = new Boolean(EXECUTE);
        Date V_FirstTime  = new Date(FirstTime);
        Number V_ACTIVE_TIME = new Number(38, 0).assign(P_ACTIVE_TIME);
        Number V_NODE = new Number(38, 0).assign(P_NODE);
        Number V_FLAGS = new Number(38, 0).assign(P_FLAGS);
        Number V_SRV = new Number(38, 0).assign(P_SRV);
        Number N = new Number();
        Number Q = new Number(38, 0);
        Boolean B = new Boolean();
        Date DAT = new Date();
        // Buffers for JOB_LIB output: interval error text up to 2000 chars, method parameter up to
        // 30, queue job name up to 128.
        Varchar2 V_INTER = new Varchar2(2000);
        Varchar2 V_PAR = new Varchar2(30);
        Varchar2 V_NAME = new Varchar2(128);
        TextJobs.Ref V_TXT = new TextJobs.Ref();
        Varchar2 V_RESULT_4 = null;
        Varchar2 V_PARAM_3 = null;
        Varchar2 V_RESULT_2 = null;
        Varchar2 V_PARAM_1 = null;
        // Text jobs are re-parsed: PARSE_PLSQL receives the job's PL/SQL text and the stored error
        // text, and both the possibly updated error text and the returned status are saved on the
        // text job.
        if ( V_CLASS_ID.eq(new Varchar2("TEXT_JOBS")).booleanValue() ) {
            V_TXT.setId(REF.getId());
            V_PARAM_1  = new Varchar2(V_TXT.getErrPlsql());
            V_RESULT_2  = Context.getPackage(JOB_LIB.class).PARSE_PLSQL(Context.getPackage(JOB_LIB.class).GET_PLSQL_TEXT(V_TXT.get$Instance()), V_PARAM_1);
            V_TXT.setErrPlsql(V_PARAM_1);
            V_TXT.setStatus(V_RESULT_2);
        } else {
            // Other jobs re-resolve their method: METHOD_ID may adjust method class, short name
            // and name, which are written back, and its result goes into V_PAR for CHECKDBJOB.
            V_PARAM_1  = new Varchar2(REF.getMethodClass());
            V_RESULT_2  = new Varchar2(REF.getShortName());
            V_PARAM_3  = new Varchar2(REF.getName());
            V_RESULT_4  = Context.getPackage(JOB_LIB.class).METHOD_ID(V_PARAM_1, V_RESULT_2, V_PARAM_3, V_PAR, Boolean.NULL);
            REF.setMethodClass(V_PARAM_1);
            REF.setShortName(V_RESULT_2);
            REF.setName(V_PARAM_3);
            V_PAR.assign(V_RESULT_4);
        }
        
        // N is the queue job number with null read as 0; B is true when the queue is not an MCA2
        // queue, and only then are CHECKDBJOB, SET_BROKEN and SETDBJOBSRV called.
        N.assign( standard.coalesce( new Number[]{REF.getJob(), ZERO} ) );
        Q.assign( REF.getQueue() );
        B.assign( Boolean.not(Context.getPackage(JOB_LIB.class).IS_QUEUE_MCA2(Q)) );
        // Only a record that already has a job number is checked against the queue.
        if ( N.ne(ZERO).booleanValue() ) {
            try {
                if ( B.booleanValue() )  {
                    Context.getPackage(JOB_LIB.class).CHECKDBJOB(N, Q, V_INTER, V_PAR, V_NAME);
                }
                Context.getPackage(stdio.class).put_line_buf(TASK_PREFIX
                        .concat(REF.getName())
                        .concat(new Varchar2("\" уже находится в очереди ("))
                        .concat(N.toVarchar2())
                        .concat(CLOSE_PAREN_DOT)
                        .concat(rtl.lf$) );
                // A job that has started, not stopped, has execute off and is still reported
                // active by JOB_LIB gets the "applies at next run" note; otherwise the stored info
                // text is shown.
                if ( Boolean.not(REF.getStartTime().isNull()).booleanValue()
                        && REF.getStopTime().isNull_booleanValue()
                        && Boolean.not(REF.getExecute()).booleanValue()
                        && Context.getPackage(JOB_LIB.class).JOB_ACTIVE(REF.get$Instance()).ne(ZERO).booleanValue() ) {
                    Context.getPackage(stdio.class).put_line_buf(new Varchar2("Задание активно - параметры вступят в силу при очередном запуске."));
                } else {
                    Context.getPackage(stdio.class).put_line_buf(new Varchar2("Информация :")
                            .concat(rtl.lf$)
                            .concat(REF.getInfo()));
                }
            } catch ( Exception exception) {
                // Any failure of the check is reported with SQLERRM as the job being absent from
                // the queue, and N becomes 0. From then on the reschedule step is skipped and the
                // run-time fields are cleared below.
                CoreRuntimeException coreException = Context.pushException(exception);
                try {
                    Context.getPackage(stdio.class).put_line_buf(Context.SQLERRM()
                            .concat(rtl.lf$)
                            .concat(TASK_PREFIX)
                            .concat(REF.getName())
                            .concat(new Varchar2("\" отсустствует в очереди ("))
                            .concat(N.toVarchar2())
                            .concat(CLOSE_PAREN_DOT) );
                    N.assign( ZERO );
                } finally {
                    Context.popException(coreException);
                }
            }
        }

        // The scheduler queue checks the new interval from the current time; other queues also
        // pass the stored first, start and stop times.
        if ( Q.eq(Context.getPackage(JOB_LIB.class).QUEUE_DBMS_SCHEDULER).booleanValue() ) {
            V_INTER.assign(Context.getPackage(JOB_LIB.class).CHECK_SCHEDULERINTERVAL(INTERVAL, new Date(), DAT));
        } else {
            V_INTER.assign(Context.getPackage(JOB_LIB.class).CHECK_INTERVAL(INTERVAL, REF.getFirstTime(), REF.getStartTime(), REF.getStopTime(), DAT));
        }

        // A non-null check result is the error text. The throw comes after the binding updates
        // above but before any schedule field is written.
        if ( Boolean.not(V_INTER.isNull()).booleanValue() ) {
            Context.getPackage(message.class).app_error(new Varchar2("BAD_INTERVAL"), V_INTER);
            throw Context.getException();
        }

        // Null EXECUTE is stored as false and a null first time as the current time.
        V_EXECUTE.assign( standard.coalesce(new Boolean[]{V_EXECUTE, Boolean.FALSE}) );
        V_FirstTime.assign( standard.coalesce(new Date[]{V_FirstTime, standard.sysdate()}) );
        // Reschedules the existing non-MCA2 job with the new execute state, first time and job
        // name from CHECKDBJOB.
        if ( N.ne(ZERO).booleanValue() && B.booleanValue() ) {
            try {
                Context.getPackage(JOB_LIB.class).SET_BROKEN(N, V_EXECUTE, V_FirstTime, new SystemJobs.Ref(), Q, V_NAME );
                } catch ( Exception exception) {
                    CoreRuntimeException coreException = Context.pushException(exception);
                try {
                    Context.getPackage(stdio.class).put_line_buf(Context.SQLERRM()
                        .concat(rtl.lf$)
                        .concat(TASK_PREFIX)
                        .concat(REF.getName())
                        .concat(new Varchar2("\" удалено из очереди ("))
                        .concat(N.toVarchar2())
                        .concat(CLOSE_PAREN_DOT) );
                    // If rescheduling fails the job is deleted from the queue and N set to 0; the
                    // message is printed before DELETEDBJOB runs, and a failure of DELETEDBJOB
                    // itself propagates.
                    Context.getPackage(JOB_LIB.class).DELETEDBJOB(N, Q, REF.getName());
                    N.assign( ZERO );
                } finally {
                    Context.popException(coreException);
                }
            }
        }
        
       // Without a queue job the start, stop and submit data are cleared. With one on a non-MCA2
       // null queue, the sign of N picks the queue: N = 7 gives QUEUE_ORACLE, N = -3 gives
       // QUEUE_RUNPROC.
       if (N.eq(ZERO).booleanValue()) {
           REF.setStartTime(( Date) null);
           REF.setStopTime(( Date) null);
           REF.setSubmitTime(( Date) null);
           REF.setSubmitUser(( Varchar2) null);
       } else if (B.booleanValue() && Q.isNull_booleanValue() ) {
          if (N.gt(ZERO).booleanValue()) {
              REF.setQueue(Context.getPackage(JOB_LIB.class).QUEUE_ORACLE);
          }
          else {
              REF.setQueue(Context.getPackage(JOB_LIB.class).QUEUE_RUNPROC);
          }
       }       
       // CLEAR resets the info text and the total, success and failure counters to 0.
       if ( CLEAR.booleanValue() ) {
            REF.setInfo(( Varchar2) null);
            REF.setTotal(ZERO);
            REF.setSuccess(ZERO);
            REF.setFailures(ZERO);
        }
        // The edited settings are written back regardless of what happened in the queue steps.
        REF.setActiveTime(V_ACTIVE_TIME);
        REF.setFirstTime(V_FirstTime);
        REF.setInterval(INTERVAL);
        REF.setExecute(V_EXECUTE);
        REF.setCode(CODE);
        REF.setMask(MASK);
        REF.setNode(V_NODE);
        REF.setFlags(V_FLAGS);
        REF.setSrv(V_SRV);
        REF.setJobClass(P_JOB_CLASS);
        // The job number is replaced only when one is already stored, so a record without a job
        // never gains one here; a reset N stores 0.
        if ( Boolean.not(REF.getJob().isNull()).booleanValue() ) {
           REF.setJob(N);    
        }  
        // A negative server number on a non-MCA2 job with a stored job number makes JOB_LIB set
        // the job's server from V_NODE.
        if ( Boolean.not(REF.getJob().isNull()).booleanValue() && B.booleanValue() && V_SRV.lt(ZERO).booleanValue() ) {
          Context.getPackage(JOB_LIB.class).SETDBJOBSRV(REF, V_NODE);          
         }
        // Reached only when no exception escaped the steps above.
        write_log_finish(new Varchar2("L"), V_REF_ID.concat(".").concat(V_REF_CLASS_ID), new Number());
    }

    /**
     * No selection fields are initialised, since initializeConditionSelectedFields does nothing.
     */
    public void initialize() {
        initializeConditionSelectedFields();
    }

     @Override
    public void initializeConditionSelectedFields() {
         // nothing selected
    }

    @Override
    public String getClassId() {
        return "SYSTEM_JOBS";
    }

    @Override
    public String getShortName() {
        return "EDIT#AUTO";
    }

      /**
       * Shared defaults passed by the EDIT$AUTO_EXECUTE overloads for omitted numeric arguments.
       */
      static final  Number NULL_NUMBER = new  Number();
      static final  Number ZERO = new  Number(0L);

      /**
       * Pieces of the buffered queue messages, which read "Задание \"name\"… (N)."
       */
      static final  Varchar2  CLOSE_PAREN_DOT = new  Varchar2(").") ;
      static final  Varchar2  TASK_PREFIX = new  Varchar2("Задание \"") ;
      /**
       * Shared default for omitted text arguments (CODE, P_JOB_CLASS, MASK) in the overloads.
       */
      static final  Varchar2  EMPTY = new  Varchar2() ;


    
}
