/*
 * Runs long-lived worker loops that move messages between database queues and Kafka. CONSUMER
 * polls Kafka records and hands each one to a configured PL/SQL module. PRODUCER dequeues messages
 * from an outgoing queue and publishes them to Kafka. Both workers read their settings and
 * key/value properties with dynamic SQL, send optional heartbeats, and stop on a STOP message from
 * a control queue or when their active period runs out. Logging goes through DEBUG, filtered by
 * the worker's info level, and message journalling goes through WRITEINMSG/WRITEOUTMSG. Package
 * fields hold headers for the module being called and one cached producer connection for
 * SENDONEMSG.
 */
package ru.fentetec.platform.business.app.kafka_cluster;

import ru.fentetec.platform.business.app.runtime.KAFKA_LIB;
import ru.fentetec.platform.business.app.runtime.OPENTRACING_LIB;
import ru.fentetec.platform.business.app.runtime.PLP;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.opt_mgr;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.ProcedureBlock;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class LIB_ADAPTER_2 extends BusinessPackage {
    
    /**
     * Settings of one consumer worker, filled by READCONSUMERSETTINGS from select columns 1 to 8
     * in field order. Changing a field's meaning or order means changing that query's column list
     * and its define_column/column_value calls to match.
     */
    public static class SETTINGSCONS implements Clonable<SETTINGSCONS> 
    {
        /**
         * Control period in seconds. CONSUMER uses it to pace the control-queue check and the
         * statistics line, and passes it multiplied by 1000 to KAFKA_LIB.GET.
         */
        public final ru.fentetec.platform.core.runtime.type.Number ICTRLPERIOD = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        public final Varchar2 VBROKERLIST = new Varchar2(2000);
        public final Varchar2 VTOPIC = new Varchar2(2000);
        public final Varchar2 VGROUP = new Varchar2(128);
        /**
         * Built by the query as "::[" || CLASS_ID || "].[" || SHORT_NAME || "]." || C_MODULE.
         * PLPCALL puts this text verbatim into the anonymous block it runs.
         */
        public final Varchar2 VMODULE = new Varchar2(2000);
        /**
         * Holds C_QUEUE_TYPE#0 minus one. A value of 1 makes the consumer pass the message body as
         * a CLOB. Any other value passes it as a string.
         */
        public final ru.fentetec.platform.core.runtime.type.Number IQUEUETYPE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        /**
         * Holds C_INFO_LEVEL minus one. DEBUG writes a message only when this worker level is
         * greater than or equal to the message's level.
         */
        public final ru.fentetec.platform.core.runtime.type.Number IINFOLEVEL = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        /**
         * One-character flag. When it is "1", the consumer passes its id as the journalling
         * target, so PLPCALL records each inbound message through WRITEINMSG.
         */
        public final Varchar2 SAVEMSG = new Varchar2(1);
        
        /**
         * Copies every field from other. A null argument is replaced by a fresh record, so
         * assign(null) resets all fields to their initial empty values instead of failing.
         */
        public void assign(SETTINGSCONS other) {
            SETTINGSCONS dummy = other==null?new SETTINGSCONS():other;
            
            ICTRLPERIOD.assign( dummy.ICTRLPERIOD);
            VBROKERLIST.assign( dummy.VBROKERLIST);
            VTOPIC.assign( dummy.VTOPIC);
            VGROUP.assign( dummy.VGROUP);
            VMODULE.assign( dummy.VMODULE);
            IQUEUETYPE.assign( dummy.IQUEUETYPE);
            IINFOLEVEL.assign( dummy.IINFOLEVEL);
            SAVEMSG.assign( dummy.SAVEMSG);
        }
        public SETTINGSCONS(){}
        /**
         * Delegates to assign, so a null argument yields a record with every field at its initial
         * value.
         */
        public SETTINGSCONS(SETTINGSCONS other) {
            assign( other);
        }
        @Override public SETTINGSCONS copy() {
            return new SETTINGSCONS(this);
        }

    }    

    /**
     * Settings of one producer worker, filled by READPRODUCERSETTINGS from select columns 1 to 9
     * in field order. The query, the define_column calls and these fields must stay aligned.
     */
    public static class SETTINGSPROD implements Clonable<SETTINGSPROD> 
    {
        /**
         * PRODUCER stores this value unconverted as its time offset in seconds. It serves both as
         * the AQ wait argument of every dequeue and as the control/statistics interval.
         */
        public final ru.fentetec.platform.core.runtime.type.Number ICTRLPERIOD = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        public final Varchar2 VBROKERLIST = new Varchar2(2000);
        public final Varchar2 VTOPIC = new Varchar2(128);
        /**
         * Abonent code used to build queue names. VABCODE || "_OUT" is the queue that is dequeued.
         * VABCODE || "_AG" is the fallback subscriber in INITGETAQ.
         */
        public final Varchar2 VABCODE = new Varchar2(128);
        /**
         * One-character flag. It is converted with char_bool and passed to KAFKA_LIB.PUT for each
         * message.
         */
        public final Varchar2 BSYNC = new Varchar2(1);
        public final ru.fentetec.platform.core.runtime.type.Number IQUEUETYPE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        public final ru.fentetec.platform.core.runtime.type.Number IINFOLEVEL = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        public final Varchar2 SAVEMSG = new Varchar2(1);
        /**
         * Subscriber name for CLOB and RAW dequeues. When it is null, INITGETAQ uses VABCODE ||
         * "_AG" instead. The JMS branch of INITGETAQ does not read it.
         */
        public final Varchar2 SUBSCRIBERAQ = new Varchar2(1000);
        
        /**
         * Same null rule as SETTINGSCONS.assign: a null source resets every field, including
         * SUBSCRIBERAQ.
         */
        public void assign(SETTINGSPROD other) {
            SETTINGSPROD dummy = other==null?new SETTINGSPROD():other;
            
            ICTRLPERIOD.assign( dummy.ICTRLPERIOD);
            VBROKERLIST.assign( dummy.VBROKERLIST);
            VTOPIC.assign( dummy.VTOPIC);
            VABCODE.assign( dummy.VABCODE);
            BSYNC.assign( dummy.BSYNC);
            IQUEUETYPE.assign( dummy.IQUEUETYPE);
            IINFOLEVEL.assign( dummy.IINFOLEVEL);
            SAVEMSG.assign( dummy.SAVEMSG);
            SUBSCRIBERAQ.assign( dummy.SUBSCRIBERAQ);
        }
        public SETTINGSPROD(){}
        public SETTINGSPROD(SETTINGSPROD other) {
            assign( other);
        }
        @Override public SETTINGSPROD copy() {
            return new SETTINGSPROD(this);
        }

    }    

    /**
     * Set to "|" by initialize. In RAW queue messages GETMSGFROMQUEUE splits the text at its first
     * occurrence: the left part becomes the key and the right part becomes the body.
     */
    public final Varchar2 CVMSGDELIMITER = new Varchar2(1);
    public final Varchar2 CVOK = new Varchar2(128);
    /**
     * Header table shared across calls. PLPCALL clears it on the first header of each message and
     * adds one header per call. GETHEADERS returns this same object to the invoked module.
     * SENDONEMSG overwrites it with the producer's type-2 properties.
     */
    public final constant.string_table_s TCACHEDHEADERS = new constant.string_table_s();

    /**
     * Raised by CONSUMER and PRODUCER when the KAFKA_ADAPTER option is not enabled. Their handlers
     * recognise it by instance or by error code, log it and raise an application error, instead of
     * returning a status.
     */
    final static class LICENSE_ERROR extends CoreRuntimeException {

        public LICENSE_ERROR() {
            super("LICENSE_ERROR");
        }
    }

    /**
     * Type-1 properties of the producer cached by SENDONEMSG, passed to KAFKA_LIB.INIT_PUT.
     * CLOSECONNECT clears the table so the next send reloads it.
     */
    final constant.string_table_s TCACHEDPROPS = new constant.string_table_s();
    /**
     * Copy of the cached producer's type-2 properties. SENDONEMSG puts it on every message it
     * sends. PLPCALL never modifies it, unlike TCACHEDHEADERS.
     */
    final constant.string_table_s TCACHEDPRODHEADERS = new constant.string_table_s();
    /**
     * Id of the producer whose connection SENDONEMSG opened last. A null value forces SENDONEMSG
     * to reload properties and call INIT_PUT again.
     */
    final Varchar2 REFCACHEDPROD = new Varchar2(128);
    /**
     * Topic cached with REFCACHEDPROD. SENDONEMSG writes it into each message on a cache hit,
     * overriding the caller's topic.
     */
    final Varchar2 VCACHEDTOPIC = new Varchar2(128);
    /**
     * Broker list cached with REFCACHEDPROD, read from the worker's cluster row.
     */
    final Varchar2 VCACHEDBROCKERS = new Varchar2(2000);
    /**
     * Message type cached with REFCACHEDPROD. It holds C_QUEUE_TYPE#0 minus one, as returned by
     * SENDONEMSG's query.
     */
    final ru.fentetec.platform.core.runtime.type.Number ICACHEDTYPE = new ru.fentetec.platform.core.runtime.type.Number(38, 0);

    /**
     * Loads the key/value rows of Z#KAFKA_PROPS for worker VCOLLID and property type ILOADVAR.
     * Callers pass 1 for connection properties and 2 for header properties. A row with a null
     * value is stored as an empty string, so the key still exists in the result. If a key is
     * fetched twice, the later row's value wins. No matching rows give an empty table.
     */
    @Redirect( proc="LOADPROPS")
    public constant.string_table_s LOADPROPS(final Varchar2 VCOLLID, final ru.fentetec.platform.core.runtime.type.Number ILOADVAR)
    {
        
        // The NUMBER(38,0) copy is what gets bound to :IVAR, not the caller's object.
        final ru.fentetec.platform.core.runtime.type.Number iLoadVarCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ILOADVAR);
        
        
        
        constant.string_table_s TRET = new constant.string_table_s();
        Varchar2 VKEY = new Varchar2(2000);
        Varchar2 VVAL = new Varchar2(4000);
        ru.fentetec.platform.core.runtime.type.Number ICUR = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number();

        ICUR.assign( Context.getPackage(dbms_sql.class).open_cursor());
        // :V_CALL filters by worker and :IVAR by property type. Both are bound by name just below,
        // before execute.
        Context.getPackage(dbms_sql.class).parse(ICUR, new Varchar2(" ").concat("select  " +
            "a1.C_KEY KEY, a1.C_VALUE VAL from Z#KAFKA_PROPS a1 " +
            "where a1.C_WORKER = :V_CALL and a1.C_PROP_TYPE#0 = :IVAR"), dbms_sql.NATIVE);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":V_CALL"), VCOLLID);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":IVAR"), iLoadVarCopy);
        // Keys are defined with up to 2000 characters and values with up to 4000, matching the
        // sizes of VKEY and VVAL.
        Context.getPackage(dbms_sql.class).define_column(ICUR, ONE, VKEY, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(ICUR, TWO, VVAL, SIZE_4000);
        I.assign( Context.getPackage(dbms_sql.class).execute(ICUR));
        // fetch_rows returns the number of rows fetched, so the loop ends on the first call that
        // returns 0. Each pass reads exactly one property.
        while (standard.gt( Context.getPackage(dbms_sql.class).fetch_rows(ICUR), ZERO).booleanValue())
        {
            Context.getPackage(dbms_sql.class).column_value(ICUR, ONE, VKEY);
            Context.getPackage(dbms_sql.class).column_value(ICUR, TWO, VVAL);
            // Storing an empty string instead of skipping the row lets callers use exists(key) to
            // detect a property that is configured but blank.
            if (VVAL.isNull_booleanValue())
            {
                TRET.set(VKEY, new Varchar2(""));
            }
            else
            {
                TRET.set(VKEY, VVAL);
            }
        }
        Context.getPackage(dbms_sql.class).close_cursor(ICUR);
        return TRET;
    }

    /**
     * Returns the package-level table itself. A module started by PLPCALL therefore sees exactly
     * the headers collected for the current message.
     */
    @Redirect( proc="GETHEADERS")
    public constant.string_table_s GETHEADERS()
    {
        
        
        return TCACHEDHEADERS;
    }

    /**
     * Dequeues the first message for subscriber VCONSNAME from CTRLQUEUENAME || "_OUT". The call
     * uses REMOVE mode, FIRST_MESSAGE navigation, immediate get TRUE and wait 0, and returns the
     * message text. With no pending message, VMSG keeps its initial empty value, so callers'
     * comparisons with "STOP" fail and the loop goes on. Any CoreRuntimeException yields the
     * literal "ERROR", which both workers treat as fatal at start-up.
     */
    @Redirect( proc="GETCONTROL")
    Varchar2 GETCONTROL(final Varchar2 VCONSNAME)
    {
        
        
        Varchar2 VMSG = new Varchar2(32000);
        Raw RRET = new Raw();
        try
        {
        
        Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
        // The argument order mirrors INITGETAQ's call into the same library: message type,
        // subscriber, get mode, navigation, immediate get, wait time.
        ru.fentetec.platform.business.app.runtime.AQ_LIB.INIT_GET(EMPTY_STRING, VCONSNAME, REMOVE_MODE, FIRST_MESSAGE, 
            ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ZERO);
        Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
        RRET.assign( ru.fentetec.platform.business.app.runtime.AQ_LIB.GET(standard.concat( Context.getPackage(LIB_VARS.class).CTRLQUEUENAME, new Varchar2("_OUT")),
            EMPTY_STRING, VMSG));
        return VMSG;
        }
        catch (final CoreRuntimeException err)
        {
            // pushException makes err the current exception while the handler runs. This is the
            // state that Context.SQLERRM and utils.error_stack read elsewhere. The finally pops it
            // even though the handler returns.
            Context.pushException(err);
            try{
                return new Varchar2("ERROR");
            }finally{
                Context.popException(err);
            }
        }
        
        
    }

    /**
     * Enqueues VMSG, the caller's formatted timestamp, on HBQUEUENAME_OUT, passing VJOBNAME ||
     * ";;;" and 7200 to INIT_PUT. Returns TRUE after a successful PUT. Returns FALSE on any
     * CoreRuntimeException, and the worker then turns heartbeats off for the rest of its run.
     */
    @Redirect( proc="SENDHB")
    public ru.fentetec.platform.core.runtime.type.Boolean SENDHB(final Varchar2 VJOBNAME, final Varchar2 VMSG)
    {
        
        
        Raw RMSGID = new Raw();
        try
        {
        Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
        // In the defaults string "111111010", a '0' tells the $def$ variant to use the callee's
        // default. Positions 6 and 8 are '0', so the two null arguments at those positions are
        // replaced by INIT_PUT's defaults.
        ru.fentetec.platform.business.app.runtime.AQ_LIB.INIT_PUT$def$(EMPTY_STRING, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, EMPTY_STRING, ONE, ZERO, new ru.fentetec.platform.core.runtime.type.Number(7200L), null, 
            standard.concat( VJOBNAME, new Varchar2(";;;")), null, "111111010");
        Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
        RMSGID.assign( ru.fentetec.platform.business.app.runtime.AQ_LIB.PUT(standard.concat( Context.getPackage(LIB_VARS.class).HBQUEUENAME, new Varchar2("_OUT")),
            EMPTY_STRING, VMSG));
        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        catch (final CoreRuntimeException err)
        {
            Context.pushException(err);
            try{
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            }finally{
                Context.popException(err);
            }
        }
        
        
    }

    /**
     * Empties the heartbeat queue for subscriber VJOBNAME before a worker starts, so stale
     * heartbeats from an earlier run are gone. Returns FALSE if dequeueing raises, and the worker
     * then runs without heartbeats.
     */
    @Redirect( proc="DELALLHB")
    public ru.fentetec.platform.core.runtime.type.Boolean DELALLHB(final Varchar2 VJOBNAME)
    {
        
        
        Varchar2 VMSG = new Varchar2(32000);
        
        Raw RRET = new Raw();
        ru.fentetec.platform.core.runtime.type.Boolean BLOOP = new ru.fentetec.platform.core.runtime.type.Boolean(true);
        try
        {
        
        Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
        ru.fentetec.platform.business.app.runtime.AQ_LIB.INIT_GET(EMPTY_STRING, VJOBNAME, REMOVE_MODE, FIRST_MESSAGE, 
            ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ZERO);
        // Each GET removes one message. A null message id means the queue is empty. Example: with
        // three waiting heartbeats GET is called four times, and the fourth call ends the loop.
        while (BLOOP.booleanValue())
        {
            Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
            RRET.assign( ru.fentetec.platform.business.app.runtime.AQ_LIB.GET(standard.concat( Context.getPackage(LIB_VARS.class).HBQUEUENAME, new Varchar2("_OUT")),
                EMPTY_STRING, VMSG));
            BLOOP.assign( ru.fentetec.platform.core.runtime.type.Boolean.not(RRET.isNull()));
        }
        return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        catch (final CoreRuntimeException err)
        {
            Context.pushException(err);
            try{
                return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            }finally{
                Context.popException(err);
            }
        }
        
        
    }

    /**
     * Turns one of five LIB_VARS log-level constants into the status label written by DEBUG. Any
     * value matching none of them, including an unknown level, is labelled "INFO". The checks run
     * in the order shown, so if two constants had the same value the earlier label would win.
     */
    @Redirect( proc="GETINFOLEVELNAME")
    public Varchar2 GETINFOLEVELNAME(final ru.fentetec.platform.core.runtime.type.Number P_LEVEL)
    {
        
        
        final ru.fentetec.platform.core.runtime.type.Number pLevelCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(P_LEVEL);
        Varchar2 RET_VAL = new Varchar2(16);
        if (pLevelCopy.eq( Context.getPackage(LIB_VARS.class).LOGJOBERROR).booleanValue())
        {
            RET_VAL.assign( new Varchar2("ERROR"));
        }
        else if (pLevelCopy.eq( Context.getPackage(LIB_VARS.class).LOGMSGERROR).booleanValue())
        {
            RET_VAL.assign( new Varchar2("MSG_ERROR"));
        }
        else if (pLevelCopy.eq( Context.getPackage(LIB_VARS.class).LOGJOBINFO).booleanValue())
        {
            RET_VAL.assign( new Varchar2("INFO"));
        }
        else if (pLevelCopy.eq( Context.getPackage(LIB_VARS.class).LOGMSGINFO).booleanValue())
        {
            RET_VAL.assign( new Varchar2("PROCESS"));
        }
        else if (pLevelCopy.eq( Context.getPackage(LIB_VARS.class).LOGDEBUG).booleanValue())
        {
            RET_VAL.assign( new Varchar2("DEBUG"));
        }
        else
        {
            RET_VAL.assign( new Varchar2("INFO"));
        }
        return RET_VAL;
    }

    /**
     * Four-argument overload: worker level 0. A message is then written only when its own level is
     * 0 or lower.
     */
    void DEBUG(final Varchar2 VMSG, final Varchar2 WORKER, final ru.fentetec.platform.core.runtime.type.Number NUMSP, final ru.fentetec.platform.core.runtime.type.Number ILEVEL)
    {
        DEBUG(VMSG, WORKER, NUMSP, ILEVEL, ZERO);
    }

    /**
     * Each character of defaults maps to one parameter by position, and '0' selects that
     * parameter's default. Index 1 gives an empty WORKER, index 2 a null NUMSP, and index 4 a
     * worker level of 0. VMSG and ILEVEL are always used as passed.
     */
    void DEBUG$def$(final Varchar2 VMSG, final Varchar2 WORKER, final ru.fentetec.platform.core.runtime.type.Number NUMSP, final ru.fentetec.platform.core.runtime.type.Number ILEVEL, final ru.fentetec.platform.core.runtime.type.Number IWORKERLEVEL, String defaults)
    {
        DEBUG(VMSG, defaults.charAt(1)=='0'?EMPTY_STRING:WORKER, defaults.charAt(2)=='0'?new ru.fentetec.platform.core.runtime.type.Number():NUMSP, ILEVEL, defaults.charAt(4)=='0'?ZERO:IWORKERLEVEL);
    }
    /**
     * Writes one log entry by running the writeLog block through rtl.execute_sql with named binds,
     * only when the worker level is at least the message level. Example: with worker level 2, a
     * level-3 message is dropped and a level-1 message is written. The text is cut to its first
     * 4000 characters, and the status is the label from GETINFOLEVELNAME.
     */
    @Redirect( proc="DEBUG")
    void DEBUG(final Varchar2 VMSG, final Varchar2 WORKER, final ru.fentetec.platform.core.runtime.type.Number NUMSP, final ru.fentetec.platform.core.runtime.type.Number ILEVEL, final ru.fentetec.platform.core.runtime.type.Number IWORKERLEVEL)
    {
        
        
        final ru.fentetec.platform.core.runtime.type.Number iWorkerLevelCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(IWORKERLEVEL);
        final ru.fentetec.platform.core.runtime.type.Number iLevelCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ILEVEL);
        final ru.fentetec.platform.core.runtime.type.Number numSpCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(NUMSP);
        ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number();
        // Both sides are NUMBER(38,0) copies of the arguments, so this comparison decides alone
        // whether anything is logged.
        if (iWorkerLevelCopy.ge(iLevelCopy).booleanValue())
        {
            I.assign( Context.getPackage(rtl.class).execute_sql(new Varchar2("begin Z$KAFKA_CLUSTER_LIB_ADAPTER_2.writeLog(:numSP , :status , :msg , :worker); end;"),
                new Varchar2("numSP"), numSpCopy.toVarchar2(), new Varchar2("status"), GETINFOLEVELNAME(iLevelCopy), new Varchar2("msg"),
                standard.substr(VMSG, ONE, SIZE_4000), new Varchar2("worker"), WORKER));
        }
    }

    @Redirect( proc="WRITELOG")
    public void WRITELOG(final ru.fentetec.platform.core.runtime.type.Number NUMSP, final Varchar2 STATUS, final Varchar2 MSG, final Varchar2 WORKER)
    {
        OperationContext.get().doAutonomousBlock(new ProcedureBlock(){ public void invoke() {
        // PRAGMA AUTONOMOUS_TRANSACTION
        boolean bCommit1 = true;
        
        try
        {
        Context.getPackage(cache_mgr.class).cache_commit();
        }catch(Exception err){
            // Clearing the flag before rethrowing makes the finally roll back instead of
            // committing.
            bCommit1 = false;
            throw new CoreRuntimeException(err);
        }finally{
            if(bCommit1){
                Context.getPackage(cache_mgr.class).cache_commit();
                ;
            }else
                Context.getPackage(cache_mgr.class).cache_rollback();
        }
        
        }});
    }

    /**
     * Overload without headers: uses the shared empty header table.
     */
    void WRITEINMSGNONAUTONOMOUS(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG)
    {
        WRITEINMSGNONAUTONOMOUS(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, EMPTY_HEADERS);
    }

    /**
     * Index 7 of defaults controls HEADERS. A '0' there substitutes EMPTY_HEADERS.
     */
    void WRITEINMSGNONAUTONOMOUS$def$(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, String defaults)
    {
        WRITEINMSGNONAUTONOMOUS(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, defaults.charAt(7)=='0'?EMPTY_HEADERS:HEADERS);
    }
    /**
     * Journals one inbound message by running writeInMsg in the caller's transaction, and only
     * when SAVEMSG converts to true. A CoreRuntimeException is caught and not rethrown, so a
     * journalling failure never reaches the caller. The cursor is closed on both paths.
     */
    @Redirect( proc="WRITEINMSGNONAUTONOMOUS")
    void WRITEINMSGNONAUTONOMOUS(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS)
    {
        
        ru.fentetec.platform.core.runtime.type.Number ICUR = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        ru.fentetec.platform.core.runtime.type.Number IRET = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        try
        {
        // A null SAVEMSG is treated as "0", so journalling is off unless the flag is set, e.g. to
        // "1".
        if (ru.fentetec.platform.core.runtime.type.Boolean.not( Context.getPackage(rtl.class).char_bool(standard.nvl(SAVEMSG, new Varchar2("0")))).booleanValue())
        {
            return;
        }
        ICUR.assign( Context.getPackage(dbms_sql.class).open_cursor());
        // The block text is a begin line, the writeInMsg call and an end line. Its last argument
        // is the fixed literal '1', while the other six arguments are bound by name below.
        Context.getPackage(dbms_sql.class).parse(ICUR, BEGIN_BLOCK.concat( Context.getPackage(rtl.class).nl$)
            .concat("\tZ$KAFKA_CLUSTER_LIB_ADAPTER_2.writeInMsg(:consumer, :msg_str, :msg_clob, :time_start , :time_finish , :result, '1' );")
            .concat( Context.getPackage(rtl.class).nl$).concat("end;"), dbms_sql.NATIVE);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":consumer"), CONSUMER);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":msg_str"), MSGSTR);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":msg_clob"), MSGCLOB);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":time_start"), TIMESTART);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":time_finish"), TIMEFINISH);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":result"), RESULT);
        IRET.assign( Context.getPackage(dbms_sql.class).execute(ICUR));
        Context.getPackage(dbms_sql.class).close_cursor(ICUR);
        }
        catch (final CoreRuntimeException err)
        {
            // is_open guards against closing a cursor that failed to open or was already closed
            // before the error.
            if (Context.getPackage(dbms_sql.class).is_open(ICUR).booleanValue())
            {
                Context.getPackage(dbms_sql.class).close_cursor(ICUR);
            }
            Context.pushException(err);
            Context.popException(err);
        }
        
    }

    /**
     * Overload without headers for the autonomous variant.
     */
    void WRITEINMSGAUTONOMOUS(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG)
    {
        WRITEINMSGAUTONOMOUS(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, EMPTY_HEADERS);
    }

    /**
     * Index 7 of defaults controls HEADERS, as in the non-autonomous variant.
     */
    void WRITEINMSGAUTONOMOUS$def$(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, String defaults)
    {
        WRITEINMSGAUTONOMOUS(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, defaults.charAt(7)=='0'?EMPTY_HEADERS:HEADERS);
    }
    /**
     * Runs WRITEINMSGNONAUTONOMOUS in an autonomous block, so the journal row is committed whether
     * or not the caller later commits or rolls back. Success and failure are handled with the same
     * commit/rollback finally as WRITELOG.
     */
    @Redirect( proc="WRITEINMSGAUTONOMOUS")
    void WRITEINMSGAUTONOMOUS(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS)
    {
        OperationContext.get().doAutonomousBlock(new ProcedureBlock(){ public void invoke() {
        // PRAGMA AUTONOMOUS_TRANSACTION
        boolean bCommit1 = true;
        
        try
        {
        // CoreRuntimeExceptions are already swallowed inside this call. The surrounding catch
        // therefore sees other exception types or a failing commit.
        WRITEINMSGNONAUTONOMOUS(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, HEADERS);
        Context.getPackage(cache_mgr.class).cache_commit();
        }catch(Exception err){
            // The flag makes the finally roll back the autonomous work instead of committing it.
            bCommit1 = false;
            throw new CoreRuntimeException(err);
        }finally{
            if(bCommit1){
                Context.getPackage(cache_mgr.class).cache_commit();
                ;
            }else
                Context.getPackage(cache_mgr.class).cache_rollback();
        }
        
        }});
    }

    /**
     * Overload: no headers and autonomous commit.
     */
    public void WRITEINMSG(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG)
    {
        WRITEINMSG(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, EMPTY_HEADERS, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Overload: caller's headers with autonomous commit.
     */
    public void WRITEINMSG(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS)
    {
        WRITEINMSG(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, HEADERS, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Index 7 of defaults selects default headers. Index 8 selects the default autonomous flag,
     * TRUE.
     */
    public void WRITEINMSG$def$(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, final ru.fentetec.platform.core.runtime.type.Boolean AUTONOMUSCOMMIT, String defaults)
    {
        WRITEINMSG(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, defaults.charAt(7)=='0'?EMPTY_HEADERS:HEADERS, defaults.charAt(8)=='0'?ru.fentetec.platform.core.runtime.type.Boolean.TRUE:AUTONOMUSCOMMIT);
    }
    /**
     * Chooses between the two journalling paths. A null AUTONOMUSCOMMIT counts as TRUE, so only an
     * explicit FALSE writes within the caller's transaction.
     */
    @Redirect( proc="WRITEINMSG")
    public void WRITEINMSG(final Varchar2 CONSUMER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, final ru.fentetec.platform.core.runtime.type.Boolean AUTONOMUSCOMMIT)
    {
        
        
        if (standard.nvl(AUTONOMUSCOMMIT, ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue())
        {
            WRITEINMSGAUTONOMOUS(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, HEADERS);
        }
        else
        {
            WRITEINMSGNONAUTONOMOUS(CONSUMER, MSGSTR, MSGCLOB, TIMESTART, TIMEFINISH, RESULT, SAVEMSG, HEADERS);
        }
    }

    /**
     * Overload without headers for the outbound journal.
     */
    void WRITEOUTMSGNONAUTONOMOUS(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG)
    {
        WRITEOUTMSGNONAUTONOMOUS(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, EMPTY_HEADERS);
    }

    /**
     * Index 9 of defaults controls HEADERS. A '0' there substitutes EMPTY_HEADERS.
     */
    void WRITEOUTMSGNONAUTONOMOUS$def$(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, String defaults)
    {
        WRITEOUTMSGNONAUTONOMOUS(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, defaults.charAt(9)=='0'?EMPTY_HEADERS:HEADERS);
    }
    /**
     * Journals one outbound message through writeOutMsg in the caller's transaction, when SAVEMSG
     * converts to true. PRODUCER is bound to the :consumer placeholder, and MSGID and STATUS are
     * bound in addition to the inbound set. Errors are swallowed after the cursor is closed, as on
     * the inbound side.
     */
    @Redirect( proc="WRITEOUTMSGNONAUTONOMOUS")
    void WRITEOUTMSGNONAUTONOMOUS(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS)
    {
        
        ru.fentetec.platform.core.runtime.type.Number ICUR = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        ru.fentetec.platform.core.runtime.type.Number IRET = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        try
        {
        // As in the inbound writer, a null flag means "0" and nothing is written.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not( Context.getPackage(rtl.class).char_bool(standard.nvl(SAVEMSG, new Varchar2("0")))).booleanValue())
        {
            return;
        }
        ICUR.assign( Context.getPackage(dbms_sql.class).open_cursor());
        Context.getPackage(dbms_sql.class).parse(ICUR, BEGIN_BLOCK.concat( Context.getPackage(rtl.class).nl$)
            .concat("\tZ$KAFKA_CLUSTER_LIB_ADAPTER_2.writeOutMsg(:consumer, :msg_str, :msg_clob, :msgId, :time_start , :time_finish , :status, :result, '1' );")
            .concat( Context.getPackage(rtl.class).nl$).concat("end;"), dbms_sql.NATIVE);
        // dbms_sql binds by placeholder name, so the order of these calls does not have to follow
        // the order of the placeholders in the block.
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":status"), STATUS);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":consumer"), PRODUCER);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":msg_str"), MSGSTR);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":msg_clob"), MSGCLOB);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":msgId"), MSGID);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":time_start"), TIMESTART);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":time_finish"), TIMEFINISH);
        Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":result"), RESULT);
        IRET.assign( Context.getPackage(dbms_sql.class).execute(ICUR));
        Context.getPackage(dbms_sql.class).close_cursor(ICUR);
        }
        catch (final CoreRuntimeException err)
        {
            // Closes the cursor only if the failure left it open, then consumes the exception.
            if (Context.getPackage(dbms_sql.class).is_open(ICUR).booleanValue())
            {
                Context.getPackage(dbms_sql.class).close_cursor(ICUR);
            }
            Context.pushException(err);
            Context.popException(err);
        }
        
    }

    /**
     * Overload without headers for the autonomous outbound writer.
     */
    void WRITEOUTMSGAUTONOMOUS(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG)
    {
        WRITEOUTMSGAUTONOMOUS(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, EMPTY_HEADERS);
    }

    /**
     * Index 9 of defaults controls HEADERS.
     */
    void WRITEOUTMSGAUTONOMOUS$def$(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, String defaults)
    {
        WRITEOUTMSGAUTONOMOUS(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, defaults.charAt(9)=='0'?EMPTY_HEADERS:HEADERS);
    }
    /**
     * Autonomous wrapper around WRITEOUTMSGNONAUTONOMOUS, with the same commit-or-rollback finally
     * as WRITEINMSGAUTONOMOUS. The outbound journal row therefore does not depend on the caller's
     * transaction outcome.
     */
    @Redirect( proc="WRITEOUTMSGAUTONOMOUS")
    void WRITEOUTMSGAUTONOMOUS(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS)
    {
        OperationContext.get().doAutonomousBlock(new ProcedureBlock(){ public void invoke() {
        // PRAGMA AUTONOMOUS_TRANSACTION
        boolean bCommit1 = true;
        
        try
        {
        // Errors of type CoreRuntimeException are already consumed inside. Anything reaching the
        // catch sets the flag so the finally rolls back.
        WRITEOUTMSGNONAUTONOMOUS(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, HEADERS);
        Context.getPackage(cache_mgr.class).cache_commit();
        }catch(Exception err){
            bCommit1 = false;
            throw new CoreRuntimeException(err);
        }finally{
            if(bCommit1){
                Context.getPackage(cache_mgr.class).cache_commit();
                ;
            }else
                Context.getPackage(cache_mgr.class).cache_rollback();
        }
        
        }});
    }

    /**
     * Overload: no headers and autonomous commit.
     */
    public void WRITEOUTMSG(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG)
    {
        WRITEOUTMSG(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, EMPTY_HEADERS, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Overload: caller's headers with autonomous commit.
     */
    public void WRITEOUTMSG(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS)
    {
        WRITEOUTMSG(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, HEADERS, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
    }

    /**
     * Index 9 of defaults selects default headers. Index 10 selects the default commit mode, TRUE.
     */
    public void WRITEOUTMSG$def$(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, final ru.fentetec.platform.core.runtime.type.Boolean AUTONOMOUSCOMMIT, String defaults)
    {
        WRITEOUTMSG(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, defaults.charAt(9)=='0'?EMPTY_HEADERS:HEADERS, defaults.charAt(10)=='0'?ru.fentetec.platform.core.runtime.type.Boolean.TRUE:AUTONOMOUSCOMMIT);
    }
    /**
     * Dispatches the outbound journal write. A null AUTONOMOUSCOMMIT is treated as TRUE.
     */
    @Redirect( proc="WRITEOUTMSG")
    public void WRITEOUTMSG(final Varchar2 PRODUCER, final Varchar2 MSGSTR, final Clob MSGCLOB, final Varchar2 MSGID, final Date TIMESTART, final Date TIMEFINISH, final Varchar2 STATUS, final Varchar2 RESULT, final Varchar2 SAVEMSG, final constant.string_table_s HEADERS, final ru.fentetec.platform.core.runtime.type.Boolean AUTONOMOUSCOMMIT)
    {
        
        
        if (standard.nvl(AUTONOMOUSCOMMIT, ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue())
        {
            WRITEOUTMSGAUTONOMOUS(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, HEADERS);
        }
        else
        {
            WRITEOUTMSGNONAUTONOMOUS(PRODUCER, MSGSTR, MSGCLOB, MSGID, TIMESTART, TIMEFINISH, STATUS, RESULT, SAVEMSG, HEADERS);
        }
    }

    /**
     * Asks getQueueType for the type of queue QUEUENAME and returns the text placed in the :qType
     * out bind, up to 100 characters. PRODUCER passes VABCODE || "_OUT" and then validates the
     * answer with CHECKQUEUETYPE.
     */
    @Redirect( proc="GETQUEUETYPE")
    public Varchar2 GETQUEUETYPE(final Varchar2 QUEUENAME)
    {
        
        
        Varchar2 QUEUETYPE = new Varchar2(100);
        ru.fentetec.platform.core.runtime.type.Number result=null;
        result = Context.getPackage(rtl.class).exec_sql_out(new Varchar2("begin :qType := Z$KAFKA_CLUSTER_LIB_ADAPTER_2.getQueueType(:qName); end;"),
            new Varchar2("qType"), QUEUETYPE
            , new Varchar2("qName"), QUEUENAME);
        return QUEUETYPE;
    }

    /**
     * Reads one consumer's settings with a single query. The query joins consumer and worker by
     * id, and adds the cluster and METHODS rows with outer joins. Queue type and info level are
     * shifted down by one, and the module name gets its "::[class].[short name]." prefix. With no
     * matching row the record comes back with every field at its initial value. Only the first
     * fetched row is used.
     */
    @Redirect( proc="READCONSUMERSETTINGS")
    public SETTINGSCONS READCONSUMERSETTINGS(final Varchar2 P_CONS)
    {
        
        
        ru.fentetec.platform.core.runtime.type.Number CURSORID = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        SETTINGSCONS VCONS = new SETTINGSCONS();
        ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        CURSORID.assign( Context.getPackage(dbms_sql.class).open_cursor());
        // Example: CLASS_ID X, SHORT_NAME Y and C_MODULE M give "::[X].[Y].M". Because of the
        // outer joins, a missing cluster leaves the period and broker list null.
        Context.getPackage(dbms_sql.class).parse(CURSORID, new Varchar2("select  a3.C_PERIOD_CONTROL, a3.C_BROKER_LIST, a2.C_TOPIC, a1.C_GROUP_ID, '::[' || a4.CLASS_ID||'].['|| a4.SHORT_NAME || '].' ||a1.C_MODULE, a2.C_QUEUE_TYPE#0-1, a2.C_INFO_LEVEL-1, a2.C_SAVE_MSG")
            .concat( Context.getPackage(rtl.class).nl$).concat("from METHODS a4, ").concat("Z#KAFKA_CLUSTER").concat(" a3, ")
            .concat("Z#KAFKA_WORKER").concat(" a2, ").concat("Z#KAFKA_CONSUMER").concat(" a1").concat( Context.getPackage(rtl.class).nl$)
            .concat("where a1.id=a2.id and a2.C_CLUSTER=a3.id(+) and a1.C_OPER=a4.id(+)").concat( Context.getPackage(rtl.class).nl$)
            .concat("and (a1.ID = :REFCONS)"), dbms_sql.NATIVE);
        Context.getPackage(dbms_sql.class).bind_variable(CURSORID, new Varchar2(":REFCONS"), P_CONS);
        // Column positions 1 to 8 follow the select list. SAVEMSG is defined with size 1, matching
        // its one-character field.
        Context.getPackage(dbms_sql.class).define_column(CURSORID, ONE, VCONS.ICTRLPERIOD);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, TWO, VCONS.VBROKERLIST, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, THREE, VCONS.VTOPIC, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, FOUR, VCONS.VGROUP, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, FIVE, VCONS.VMODULE, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, SIX, VCONS.IQUEUETYPE);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, SEVEN, VCONS.IINFOLEVEL);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, EIGHT, VCONS.SAVEMSG, ONE);
        I.assign( Context.getPackage(dbms_sql.class).execute(CURSORID));
        // A single fetch is enough because the filter is on the consumer id. Without a row no
        // column_value call runs.
        if (standard.gt( Context.getPackage(dbms_sql.class).fetch_rows(CURSORID), ZERO).booleanValue())
        {
            Context.getPackage(dbms_sql.class).column_value(CURSORID, ONE, VCONS.ICTRLPERIOD);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, TWO, VCONS.VBROKERLIST);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, THREE, VCONS.VTOPIC);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, FOUR, VCONS.VGROUP);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, FIVE, VCONS.VMODULE);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, SIX, VCONS.IQUEUETYPE);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, SEVEN, VCONS.IINFOLEVEL);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, EIGHT, VCONS.SAVEMSG);
        }
        Context.getPackage(dbms_sql.class).close_cursor(CURSORID);
        return VCONS;
    }

    /**
     * Overload: database-side dispatch (BJAVAWORK FALSE) and a 3600-second active period.
     */
    public ru.fentetec.platform.core.runtime.type.Number CONSUMER(final Varchar2 REFCONS, final Varchar2 VID, final Varchar2 VCTRLAQNAME)
    {
        return CONSUMER(REFCONS, VID, VCTRLAQNAME, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, SECONDS_PER_HOUR);
    }

    /**
     * Overload: caller's dispatch mode and a 3600-second active period.
     */
    public ru.fentetec.platform.core.runtime.type.Number CONSUMER(final Varchar2 REFCONS, final Varchar2 VID, final Varchar2 VCTRLAQNAME, final ru.fentetec.platform.core.runtime.type.Boolean BJAVAWORK)
    {
        return CONSUMER(REFCONS, VID, VCTRLAQNAME, BJAVAWORK, SECONDS_PER_HOUR);
    }

    /**
     * Index 3 of defaults controls BJAVAWORK (default FALSE). Index 4 controls the active period
     * (default 3600).
     */
    public ru.fentetec.platform.core.runtime.type.Number CONSUMER$def$(final Varchar2 REFCONS, final Varchar2 VID, final Varchar2 VCTRLAQNAME, final ru.fentetec.platform.core.runtime.type.Boolean BJAVAWORK, final ru.fentetec.platform.core.runtime.type.Number ACTIVEPERIOD, String defaults)
    {
        return CONSUMER(REFCONS, VID, VCTRLAQNAME, defaults.charAt(3)=='0'?ru.fentetec.platform.core.runtime.type.Boolean.FALSE:BJAVAWORK, defaults.charAt(4)=='0'?SECONDS_PER_HOUR:ACTIVEPERIOD);
    }
    /**
     * Runs one consumer worker. It checks the licence, reads settings and properties, sets up
     * heartbeats and checks the control queue once, then opens Kafka. The loop polls a batch,
     * hands each record to the module, and commits once per batch. After each control period it
     * logs statistics and reads the control queue. It returns 1 after a STOP or a failed control
     * read, and 0 when the active period ends or after a general error. A licence error is raised
     * instead.
     */
    @Redirect( proc="CONSUMER")
    public ru.fentetec.platform.core.runtime.type.Number CONSUMER(final Varchar2 REFCONS, final Varchar2 VID, final Varchar2 VCTRLAQNAME, final ru.fentetec.platform.core.runtime.type.Boolean BJAVAWORK, final ru.fentetec.platform.core.runtime.type.Number ACTIVEPERIOD)
    {
        
        
        // Seconds after PROCESSSTARTTIME at which the loop stops by itself. It is converted to
        // days before being compared with sysdate.
        final ru.fentetec.platform.core.runtime.type.Number activePeriodCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ACTIVEPERIOD);
        
        
        // Batch returned by one KAFKA_LIB.GET call. It is walked with first/next, so any index
        // gaps are skipped.
        KAFKA_LIB.KAFKA_RECORDS TMSG = new KAFKA_LIB.KAFKA_RECORDS();
        Varchar2 VCONTROL = new Varchar2(128);
        Varchar2 VCONSNAME = new Varchar2(128);
        ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        ru.fentetec.platform.core.runtime.type.Number ICUR = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        ru.fentetec.platform.core.runtime.type.Number IRET = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        Date DCURTIME = new Date();
        // Control period expressed in days, so it can be subtracted from sysdate.
        ru.fentetec.platform.core.runtime.type.Number ITIMEOFFSET = new ru.fentetec.platform.core.runtime.type.Number();
        Date ITMPMILS = new Date();
        // Time spent handling records and Kafka time, accumulated as day fractions since the last
        // statistics line. The statistics line turns them into milliseconds.
        ru.fentetec.platform.core.runtime.type.Number IMILSPLP = new ru.fentetec.platform.core.runtime.type.Number(0L);
        ru.fentetec.platform.core.runtime.type.Number IMILSKAFKA = new ru.fentetec.platform.core.runtime.type.Number(0L);
        ru.fentetec.platform.core.runtime.type.Number IMSGS = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ZERO);
        SETTINGSCONS RCONS = new SETTINGSCONS();
        constant.string_table_s TPROPS = new constant.string_table_s();
        // Parallel 1-based tables of header names, header values and positions. They are bound as
        // arrays to the prepared plpcall block and rebuilt for every record.
        ru.fentetec.platform.business.runtime.core.constant.StringTable THEADIND = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
        ru.fentetec.platform.business.runtime.core.constant.StringTable THEADVAL = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
        ru.fentetec.platform.business.runtime.core.constant.NumberTable TIND = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
        Date TIMESTART = new Date();
        // Return value. It stays 0 unless a STOP signal ends the loop, which sets it to 1.
        ru.fentetec.platform.core.runtime.type.Number DELETEJOB = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ZERO);
        Date PROCESSSTARTTIME = new Date();
        Varchar2 CURSPANHEADER = new Varchar2(100);
        Varchar2 CONSUMERAQ = new Varchar2(2000);
        Varchar2 CONSUMERDIR = new Varchar2(2000);
        // Heartbeat state: whether heartbeats are enabled, when the last one was sent, and the
        // interval in seconds. PROPNAMEHB is the name of the property that configures the
        // interval.
        ru.fentetec.platform.core.runtime.type.Boolean ENABLEDHB = new ru.fentetec.platform.core.runtime.type.Boolean();
        Date LASTHBTIME = new Date();
        ru.fentetec.platform.core.runtime.type.Number INTERVALHB = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        Varchar2 PROPNAMEHB = new Varchar2(32, Context.getPackage(LIB_VARS.class).HB_INTERVAL_PROP_NAME);

        Varchar2 caseValue = new Varchar2();
        try
        {
            // A null answer from option_enabled is treated as FALSE, so the worker refuses to run
            // unless the option is positively enabled.
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(standard.nvl(((opt_mgr)Context.getPackage(opt_mgr.class)).option_enabled(new Varchar2("KAFKA_ADAPTER")), ru.fentetec.platform.core.runtime.type.Boolean.FALSE)).booleanValue())
            {
                throw new LICENSE_ERROR();
            }
            RCONS.assign( READCONSUMERSETTINGS(REFCONS));

            PROCESSSTARTTIME.assign( standard.sysdate());
            DCURTIME.assign( standard.sysdate());
            LASTHBTIME.assign( standard.sysdate());
            // Converts the control period from seconds to days. Example: 30 s gives 30/24/60/60 ≈
            // 0.000347 days. The periodic check later compares sysdate minus this value with
            // DCURTIME.
            ITIMEOFFSET.assign( standard.divide(standard.divide(RCONS.ICTRLPERIOD, HOURS_PER_DAY), SIXTY));
            ITIMEOFFSET.assign( standard.divide(ITIMEOFFSET, SIXTY));
            // Subscriber name for the control and heartbeat queues. Example: REFCONS 101 and VID 3
            // give "c101_3".
            VCONSNAME.assign( standard.concat( standard.concat( standard.concat( new Varchar2("c"), REFCONS), new Varchar2("_")), VID));
            DEBUG(new Varchar2("start consumer"), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RCONS.IINFOLEVEL);

            // Type-1 properties configure the heartbeat, tracing and the Kafka client. Two of them
            // are removed below before the rest reach INIT_GET.
            TPROPS.assign( LOADPROPS(REFCONS, ONE));
            // The heartbeat interval property is read as seconds. A value of -1 disables
            // heartbeats, a positive value enables them, and 0, other negatives and non-numeric
            // text log an error and disable them. If the property is absent, heartbeats are on
            // every 10 seconds. Example: "30" enables heartbeats every 30 s, while "abc" fails in
            // to_number and is handled by the catch below.
            if (TPROPS.exists(PROPNAMEHB).booleanValue())
            {
                 try {
                    INTERVALHB.assign( standard.to_number(TPROPS.get(PROPNAMEHB)));

                    if (INTERVALHB.eq( MINUS_ONE).booleanValue())
                    {
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                    else if (INTERVALHB.gt( ZERO).booleanValue())
                    {
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                    }
                    else
                    {
                       DEBUG(standard.concat(standard.concat(PROPNAMEHB, new Varchar2(" property has invalid value: ")), TPROPS.get(PROPNAMEHB)), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RCONS.IINFOLEVEL);
                       ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                 }
                 catch (final CoreRuntimeException err)
                 {
                    // The parse failure is logged with the property's raw text and heartbeats are
                    // turned off. The worker does not stop.
                    Context.pushException(err);
                    try
                    {
                        DEBUG(standard.concat(standard.concat(PROPNAMEHB, new Varchar2(" property has invalid value: ")), TPROPS.get(PROPNAMEHB)), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RCONS.IINFOLEVEL);
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                    finally
                    {
                        Context.popException(err);
                    }
                 }
            }
            else
            {
                // Default interval when no property is set.
                INTERVALHB.assign( TEN);
                DEBUG(standard.concat(new Varchar2("using default value for "), PROPNAMEHB), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
                ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            }

            DEBUG(standard.concat( new Varchar2("worker heartbeat enabled: "), Context.getPackage(rtl.class).bool_char(ENABLEDHB, new Varchar2("true"), new Varchar2("false"))), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
            if (ENABLEDHB.booleanValue())
            {
                DEBUG(standard.concat(standard.concat(PROPNAMEHB, new Varchar2(": ")), standard.to_char(INTERVALHB)), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
            }

            // The short-circuit calls DELALLHB only while heartbeats are enabled. A failure to
            // empty the queue turns heartbeats off rather than stopping the worker.
            if (ENABLEDHB.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(DELALLHB(VCONSNAME)).booleanValue())
            {
                DEBUG(new Varchar2("failed to read from worker heartbeat queue"), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RCONS.IINFOLEVEL);
                ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            }

            // Reads the control queue once before Kafka is opened, so a pending STOP or an
            // unreadable control queue ends the run with 1 without connecting.
            VCONTROL.assign( GETCONTROL(VCONSNAME));
            if (VCONTROL.eq("STOP").booleanValue())
            {
                DEBUG(STOP_SIGNAL_MSG, REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RCONS.IINFOLEVEL);
                return ONE;
            }
            else if (VCONTROL.eq("ERROR").booleanValue())
            {
                DEBUG(new Varchar2("failed to read from control queue"), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RCONS.IINFOLEVEL);
                return ONE;
            }

            // Tracing is set up only when interceptor.classes mentions TracingConsumerInterceptor.
            // Otherwise the subsystem is marked unused for the later span calls.
            if (TPROPS.exists(INTERCEPTOR_CLASSES).booleanValue() && TPROPS.get(INTERCEPTOR_CLASSES).like("%io.opentracing.contrib.kafka.TracingConsumerInterceptor%").booleanValue())
            {
                Context.getPackage(OPENTRACING_LIB.class).INITTRACINGSUBSYSTEM(new Varchar2("Kafka exchange"));
            }
            else
            {
                Context.getPackage(OPENTRACING_LIB.class).SETTRACINGSUBSYSTEMUNUSED();
            }

            // CONSUMER_AQ and CONSUMER_DIR are taken out of the properties before INIT_GET, so
            // they are not passed to Kafka. Their values are later added as headers to every
            // record.
            if (TPROPS.exists( Context.getPackage(LIB_VARS.class).CONSUMER_AQ).booleanValue())
            {
                CONSUMERAQ.assign( TPROPS.get( Context.getPackage(LIB_VARS.class).CONSUMER_AQ));
                TPROPS.delete( Context.getPackage(LIB_VARS.class).CONSUMER_AQ);
            }

            if (TPROPS.exists( Context.getPackage(LIB_VARS.class).CONSUMER_DIR).booleanValue())
            {
                CONSUMERDIR.assign( TPROPS.get( Context.getPackage(LIB_VARS.class).CONSUMER_DIR));
                TPROPS.delete( Context.getPackage(LIB_VARS.class).CONSUMER_DIR);
            }

            Context.getPackage(KAFKA_LIB.class).INIT_GET(RCONS.VBROKERLIST, RCONS.VTOPIC, RCONS.VGROUP, TPROPS, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            // Without Java dispatch, the plpcall block is parsed once and reused for every record.
            // Queue type 1 leaves the message slot null and binds the CLOB. Example with
            // IQUEUETYPE 1: "plpcall(:vModule , :vTopic , null , :vClob , :vKey , ...)".
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(BJAVAWORK).booleanValue())
            {
                ICUR.assign( Context.getPackage(dbms_sql.class).open_cursor());
                Context.getPackage(dbms_sql.class).parse(ICUR, BEGIN_BLOCK.concat( Context.getPackage(rtl.class).nl$)
                    .concat("\tZ$KAFKA_CLUSTER_LIB_ADAPTER_2.plpcall(:vModule , :vTopic , ")
                    .concat( Context.getPackage(rtl.class).bool_char(RCONS.IQUEUETYPE.eq(ONE), new Varchar2("null , :vClob"), new Varchar2(":vMsg , null")))
                    .concat(" , :vKey , :tabCur , :iCnt , :tabHeadName , :tabHeadVal , :iVar, :cons);")
                    .concat( Context.getPackage(rtl.class).nl$).concat("end;"), dbms_sql.NATIVE);
                DEBUG(new Varchar2("parsed:begin ").concat( Context.getPackage(rtl.class).nl$)
                    .concat("\tZ$KAFKA_CLUSTER_LIB_ADAPTER_2.plpcall(:vModule , :vTopic , ")
                    .concat( Context.getPackage(rtl.class).bool_char(RCONS.IQUEUETYPE.eq(ONE), new Varchar2("null , :vClob"), new Varchar2(":vMsg , null")))
                    .concat(" , :vKey , :tabCur , :iCnt , :tabHeadName , :tabHeadVal , :iVar, :cons);")
                    .concat( Context.getPackage(rtl.class).nl$).concat("end;"), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
            }

            // The loop ends only through the STOP or active-period breaks, or through an exception
            // handled by the outer catch.
            while (!(false))
            {
                // Seconds since the last heartbeat are computed as days × 24 × 60 × 60. Example:
                // with an interval of 10 and a last heartbeat 12 s ago, 12 ≥ 10, so one is sent
                // now.
                if (ENABLEDHB.booleanValue() && standard.ge(standard.multiply(standard.multiply(standard.multiply(standard.subtract(standard.sysdate(), LASTHBTIME), HOURS_PER_DAY), SIXTY), SIXTY), INTERVALHB).booleanValue())
                {
                    // On success the clock restarts. A failed send disables heartbeats for the
                    // rest of the run.
                    if (SENDHB(VCONSNAME, standard.to_char(standard.sysdate(), Context.getPackage(LIB_VARS.class).DATEFORMATHB)).booleanValue())
                    {
                        LASTHBTIME.assign( standard.sysdate());
                        DEBUG(standard.concat(new Varchar2("worker heartbeat time: "), standard.to_char(LASTHBTIME, Context.getPackage(LIB_VARS.class).DATEFORMATHB)),
                            REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
                    }
                    else
                    {
                        DEBUG(new Varchar2("failed to write to worker heartbeat queue"), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RCONS.IINFOLEVEL);
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                }
                ITMPMILS.assign( standard.systimestamp());
                // Passes the control period multiplied by 1000 (30 becomes 30000) and the queue
                // type. The surrounding timestamps charge the call's duration to IMILSKAFKA.
                TMSG.assign( Context.getPackage(KAFKA_LIB.class).GET(standard.multiply(RCONS.ICTRLPERIOD, THOUSAND), RCONS.IQUEUETYPE));
                IMILSKAFKA.assign( standard.add(IMILSKAFKA, standard.to_number(standard.to_char(standard.subtract(standard.systimestamp(), ITMPMILS)))));
                // Restarting the timestamp makes the later IMILSPLP sum cover only the time after
                // the poll.
                ITMPMILS.assign( standard.systimestamp());
                if (standard.gt( TMSG.count(), ZERO).booleanValue())
                {
                    // Each record is handled on its own: it is counted, its tracing span is
                    // extracted and extra headers are added. Then it is either dispatched or
                    // reported as a Kafka-side error.
                    I.assign( TMSG.first());
                    while (ru.fentetec.platform.core.runtime.type.Boolean.not(I.isNull()).booleanValue())
                    {
                        IMSGS.assign( standard.add(IMSGS, ONE));
                        TIMESTART.assign( standard.sysdate());

                        // The span is taken from the record's own headers. Its current header
                        // value is written back under OPENTRACING_HEADER_NAME so the module
                        // receives it with the other headers.
                        Context.getPackage(OPENTRACING_LIB.class).EXTRACTSPANFROMHEADERS( TMSG.get(I).HEADERS);
                        CURSPANHEADER.assign( Context.getPackage(OPENTRACING_LIB.class).GETCURRENTSPANHEADER());
                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(CURSPANHEADER.isNull()).booleanValue())
                        {
                            TMSG.get(I,true).HEADERS.set( Context.getPackage(LIB_VARS.class).OPENTRACING_HEADER_NAME, CURSPANHEADER);
                        }

                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(CONSUMERAQ.isNull()).booleanValue())
                        {
                            TMSG.get(I,true).HEADERS.set( Context.getPackage(LIB_VARS.class).CONSUMER_AQ, CONSUMERAQ);
                        }

                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(CONSUMERDIR.isNull()).booleanValue())
                        {
                            TMSG.get(I,true).HEADERS.set( Context.getPackage(LIB_VARS.class).CONSUMER_DIR, CONSUMERDIR);
                        }

                        // Records carrying KAFKA_LIB_ERROR_HEADER are never handed to the module.
                        // Only their error text is logged and set on the span.
                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(TMSG.get(I).HEADERS.exists( Context.getPackage(KAFKA_LIB.class).KAFKA_LIB_ERROR_HEADER)).booleanValue())
                        {
                            // Java-side dispatch calls PLPCALL once per header, passing its
                            // position J and the header count. PLPCALL stores each header and runs
                            // the module only on the last call. Example: headers a and b give
                            // PLPCALL(J=1, count=2), which stores a, then PLPCALL(J=2, count=2),
                            // which stores b and runs the module.
                            if (BJAVAWORK.booleanValue())
                            {
                                Varchar2 VIND = new Varchar2(256);
                                ru.fentetec.platform.core.runtime.type.Number J = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ONE);
                                try
                                {
                                // A savepoint per record lets one failing record be rolled back
                                // alone while the loop goes on with the next record. A successful
                                // record is committed immediately.
                                Context.getPackage(cache_mgr.class).cache_set_savepoint("KAFKA_EXEC_SP1");
                                VIND.assign( TMSG.get(I).HEADERS.first());

                                if (!VIND.isNull_booleanValue())
                                {

                                    while (ru.fentetec.platform.core.runtime.type.Boolean.not(VIND.isNull()).booleanValue())
                                    {
                                        // The last argument is REFCONS when SAVEMSG is "1" and
                                        // empty otherwise. An empty value makes PLPCALL skip
                                        // journalling.
                                        PLPCALL(RCONS.VMODULE, TMSG.get(I).TOPIC, TMSG.get(I).MSG_STR,
                                            TMSG.get(I).MSG_CLOB, TMSG.get(I).KEY,
                                            J, TMSG.get(I).HEADERS.count(), VIND, TMSG.get(I).HEADERS.get(VIND),
                                            RCONS.IQUEUETYPE, Context.getPackage(rtl.class).bool_char(RCONS.SAVEMSG.eq("1"), REFCONS, EMPTY_STRING));
                                        VIND.assign( TMSG.get(I).HEADERS.next(VIND));
                                        J.assign( standard.add(J, ONE));
                                    }
                                }
                                else
                                {
                                    // A record without headers still needs one call. Position 1 of
                                    // 1 with an empty name reaches the module immediately.
                                    PLPCALL(RCONS.VMODULE, TMSG.get(I).TOPIC, TMSG.get(I).MSG_STR,
                                        TMSG.get(I).MSG_CLOB, TMSG.get(I).KEY,
                                        ONE, ONE, EMPTY_STRING, EMPTY_STRING, RCONS.IQUEUETYPE,
                                        Context.getPackage(rtl.class).bool_char(RCONS.SAVEMSG.eq("1"), REFCONS, EMPTY_STRING));
                                }
                                Context.getPackage(cache_mgr.class).cache_commit();
                                }
                                catch (final CoreRuntimeException err)
                                {
                                    Context.pushException(err);
                                    try
                                    {
                                        // The error stack is cut to 30000 characters. The record's
                                        // work is undone to the savepoint, the span is marked
                                        // failed, and the exception is consumed so the batch
                                        // continues.
                                        DEBUG(standard.substr(standard.concat(new Varchar2(":Error while call pl/sql block "), utils.error_stack()), ONE, SIZE_30000), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGMSGERROR, RCONS.IINFOLEVEL);
                                        Context.getPackage(cache_mgr.class).cache_rollback("KAFKA_EXEC_SP1");
                                        Context.getPackage(OPENTRACING_LIB.class).SETERROR(Context.SQLERRM());
                                    }
                                    finally
                                    {
                                        Context.popException(err);
                                    }
                                }
                            }
                            else
                            {
                                // Database-side dispatch fills the header arrays and runs the
                                // prepared plpcall cursor once per record, using the same
                                // savepoint and commit as the Java path.
                                Varchar2 VIND = new Varchar2(256);
                                ru.fentetec.platform.core.runtime.type.Number J = new ru.fentetec.platform.core.runtime.type.Number(38, 0);

                                try
                                {
                                    
                                Context.getPackage(cache_mgr.class).cache_set_savepoint("KAFKA_EXEC_SP1");
                                J.assign( ONE);

                                // The arrays still hold the previous record's headers, so they are
                                // emptied first.
                                THEADIND.delete();
                                THEADVAL.delete();
                                TIND.delete();

                                VIND.assign( TMSG.get(I).HEADERS.first());
                                if (!VIND.isNull_booleanValue())
                                {
                                    // Positions run from 1, with TIND(J) = J. Example: two headers
                                    // give TIND = {1:1, 2:2}, THEADIND = {1:name1, 2:name2} and
                                    // THEADVAL = {1:value1, 2:value2}.
                                    while (ru.fentetec.platform.core.runtime.type.Boolean.not(VIND.isNull()).booleanValue())
                                    {
                                        THEADVAL.set(J, TMSG.get(I).HEADERS.get(VIND));
                                        THEADIND.set(J, VIND);
                                        TIND.set(J, J);
                                        DEBUG(standard.concat( standard.concat( standard.concat( new Varchar2("tHeadVal("), J.toVarchar2()), new Varchar2(")=")), THEADVAL.get(J)), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
                                        DEBUG(standard.concat( standard.concat( standard.concat( new Varchar2("tHeadInd("), J.toVarchar2()), new Varchar2(")=")), THEADIND.get(J)), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
                                        DEBUG(standard.concat( standard.concat( standard.concat( new Varchar2("tInd("), J.toVarchar2()), new Varchar2(")=")), TIND.get(J).toVarchar2()), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
                                        J.assign( standard.add(J, ONE));
                                        VIND.assign( TMSG.get(I).HEADERS.next(VIND));
                                    }
                                }
                                else
                                {
                                    // With no headers, TIND gets the single entry 1, so :iCnt
                                    // binds 1 and the header arrays are replaced by single empty
                                    // strings.
                                    TIND.set(ONE, ONE);
                                }
                                Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":vModule"), RCONS.VMODULE);
                                Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2("vTopic"), TMSG.get(I).TOPIC);
                                // Only the placeholder that is present in the parsed text is
                                // bound. The CLOB is bound for queue type 1 and the string
                                // otherwise, matching the text built when the cursor was parsed.
                                if (RCONS.IQUEUETYPE.eq(ONE).booleanValue())
                                {
                                    Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":vClob"), TMSG.get(I).MSG_CLOB);
                                }
                                else
                                {
                                    Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":vMsg"), TMSG.get(I).MSG_STR);
                                }
                                Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":vkey"), TMSG.get(I).KEY);
                                Context.getPackage(dbms_sql.class).bind_array(ICUR, new Varchar2(":tabCur"), TIND);
                                Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":iCnt"), TIND.count());
                                // An empty name table is bound as scalar empty strings instead of
                                // as arrays.
                                if (THEADIND.count().eq(ZERO).booleanValue())
                                {
                                    Context.getPackage(dbms_sql.class).bind_variable_char(ICUR, new Varchar2(":tabHeadName"), EMPTY_STRING);
                                    Context.getPackage(dbms_sql.class).bind_variable_char(ICUR, new Varchar2(":tabHeadVal"), EMPTY_STRING);
                                }
                                else
                                {
                                    Context.getPackage(dbms_sql.class).bind_array(ICUR, new Varchar2(":tabHeadName"), THEADIND);
                                    Context.getPackage(dbms_sql.class).bind_array(ICUR, new Varchar2(":tabHeadVal"), THEADVAL);
                                }

                                Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":iVar"), RCONS.IQUEUETYPE);
                                // When journalling is off, the literal text "null" is bound.
                                // PLPCALL treats that value like a real null.
                                Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":cons"), Context.getPackage(rtl.class).bool_char(RCONS.SAVEMSG.eq("1"), REFCONS, new Varchar2("null")));
                                DEBUG(standard.concat( new Varchar2("call dbms_sql: "), ICUR.toVarchar2()), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);
                                IRET.assign( Context.getPackage(dbms_sql.class).execute(ICUR));
                                DEBUG(standard.concat( new Varchar2("finished call dbms_sql: "), ICUR.toVarchar2()), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RCONS.IINFOLEVEL);

                                Context.getPackage(cache_mgr.class).cache_commit();
                                }
                                catch (final CoreRuntimeException err)
                                {
                                    Context.pushException(err);
                                    try
                                    {
                                        // These two SQLCODEs are rethrown instead of being logged
                                        // and skipped. The outer handler then closes the cursor,
                                        // calls FINIT_GET and returns 0.
                                        if (Context.SQLCODE().in(new ru.fentetec.platform.core.runtime.type.Number[]{new ru.fentetec.platform.core.runtime.type.Number(-4061L), new ru.fentetec.platform.core.runtime.type.Number(-6508L)}).booleanValue())
                                        {
                                             throw Context.getException();
                                        }
                                        // For other errors the record is logged with the worker
                                        // name, rolled back to its savepoint and marked failed on
                                        // the span, and the loop continues.
                                        DEBUG(standard.substr(standard.concat( standard.concat( standard.concat( new Varchar2("CONSUMER."), VCONSNAME), new Varchar2(":Error while call pl/sql block ")), utils.error_stack()), ONE, SIZE_30000), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGMSGERROR, RCONS.IINFOLEVEL);
                                        Context.getPackage(cache_mgr.class).cache_rollback("KAFKA_EXEC_SP1");
                                        Context.getPackage(OPENTRACING_LIB.class).SETERROR(Context.SQLERRM());
                                    }
                                    finally
                                    {
                                        Context.popException(err);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Only the first 256 characters of the error header are logged and set
                            // on the span.
                            Varchar2 ERROR_TEXT = new Varchar2(256);

                            ERROR_TEXT.assign( standard.substr(TMSG.get(I).HEADERS.get( Context.getPackage(KAFKA_LIB.class).KAFKA_LIB_ERROR_HEADER), ONE, new ru.fentetec.platform.core.runtime.type.Number(256L)));

                            DEBUG(ERROR_TEXT, REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGMSGERROR, RCONS.IINFOLEVEL);
                            Context.getPackage(OPENTRACING_LIB.class).SETERROR(ERROR_TEXT);
                        }

                        // The span is finished for every record, whichever path handled it.
                        Context.getPackage(OPENTRACING_LIB.class).FINISHSPAN();

                        I.assign( TMSG.next(I));
                    }

                    try
                    {
                        // GET_COMMIT runs once per non-empty batch, after every record has been
                        // handled. An error there is logged with the error stack and does not stop
                        // the loop.
                        Context.getPackage(KAFKA_LIB.class).GET_COMMIT();
                    }
                    catch (final CoreRuntimeException err)
                    {
                        Context.pushException(err);
                        try
                        {
                            DEBUG(standard.substr(standard.concat( standard.concat( standard.concat( new Varchar2("CONSUMER."), VCONSNAME), new Varchar2(":Error while commit to Kafka:")), utils.error_stack()), ONE, SIZE_30000), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGMSGERROR, RCONS.IINFOLEVEL);
                        }
                        finally
                        {
                            Context.popException(err);
                        }
                    }
                }

                // The handling time is charged even when the poll returned nothing, so empty polls
                // add their small gap to IMILSPLP.
                IMILSPLP.assign( standard.add(IMILSPLP, standard.to_number(standard.to_char(standard.subtract(standard.systimestamp(), ITMPMILS)))));
                // True once a full control period has passed since DCURTIME. Example: with a
                // 30-second period, the check runs on the first iteration at least 30 s after the
                // previous check.
                if (standard.gt(standard.subtract(standard.sysdate(), ITIMEOFFSET), DCURTIME).booleanValue())
                {
                    if (standard.gt( IMSGS, ZERO).booleanValue())
                    {
                        // Day fractions are shown as milliseconds by multiplying by 24 × 60 × 60 ×
                        // 1000. Example: 0.0005 days becomes 43200 ms.
                        DEBUG(new Varchar2("Msgs=").concat(IMSGS.toVarchar2()).concat(".\tKafka=")
                            .concat(standard.round(IMILSKAFKA.multiply(HOURS_PER_DAY).multiply(SIXTY).multiply(SIXTY).multiply(THOUSAND)).toVarchar2()).concat(".\tPLP=")
                            .concat(standard.round(IMILSPLP.multiply(HOURS_PER_DAY).multiply(SIXTY).multiply(SIXTY).multiply(THOUSAND)).toVarchar2()), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGMSGINFO, RCONS.IINFOLEVEL);
                    }
                    VCONTROL.assign( GETCONTROL(VCONSNAME));

                    caseValue.assign(VCONTROL);
                    // STOP closes the prepared cursor (database dispatch only), finishes the Kafka
                    // session and returns 1. READ is only logged. Any other reply, including an
                    // empty one, lets the loop go on.
                    if (caseValue.eq("STOP").booleanValue())
                    {
                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(BJAVAWORK).booleanValue())
                        {
                            Context.getPackage(dbms_sql.class).close_cursor(ICUR);
                        }
                        DEBUG(STOP_SIGNAL_MSG, REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RCONS.IINFOLEVEL);
                        Context.getPackage(KAFKA_LIB.class).FINIT_GET();
                        DELETEJOB.assign( ONE);
                        break;
                    }
                    else if (caseValue.eq("READ").booleanValue())
                    {
                        DEBUG(new Varchar2("get read tunes signal"), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RCONS.IINFOLEVEL);

                    }
                    // Counters and the period start reset after each control check, so every
                    // statistics line covers one period.
                    IMSGS.assign( ZERO);
                    IMILSPLP.assign( ZERO);
                    IMILSKAFKA.assign( ZERO);
                    DCURTIME.assign( standard.sysdate());
                }
                // The active period is converted to days. Example: 3600 s is 1/24 day, so one hour
                // after PROCESSSTARTTIME the worker closes the cursor, finishes Kafka and returns
                // 0.
                if (standard.gt(standard.subtract(standard.sysdate(), standard.divide(standard.divide(standard.divide(activePeriodCopy, HOURS_PER_DAY), SIXTY), SIXTY)), PROCESSSTARTTIME).booleanValue())
                {
                    if (ru.fentetec.platform.core.runtime.type.Boolean.not(BJAVAWORK).booleanValue())
                    {
                        Context.getPackage(dbms_sql.class).close_cursor(ICUR);
                    }
                    DEBUG(standard.concat(standard.concat(new Varchar2("Automatic stop after "), activePeriodCopy.toVarchar2()), new Varchar2(" seconds")), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RCONS.IINFOLEVEL);
                    Context.getPackage(KAFKA_LIB.class).FINIT_GET();
                    DELETEJOB.assign( ZERO);
                    break;
                }
            }
            DEBUG(new Varchar2("finish consumer"), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RCONS.IINFOLEVEL);
            return DELETEJOB;
        }
        catch (final CoreRuntimeException err)
        {
            Context.pushException(err);
            try
            {
                // A licence error is matched either by instance or by error code. It is logged at
                // job-error level, raised as an application error and rethrown, so the caller sees
                // a failure instead of a status value.
                if (err instanceof LICENSE_ERROR || err.equalsByCode(new LICENSE_ERROR()))
                {
                    DEBUG(new Varchar2("license error:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd Apache Kafka\" (KAFKA_ADAPTER) \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.")
                        .concat(standard.chr(TEN))
                        .concat("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!"),
                        REFCONS, VID.toNumber(), ((LIB_VARS)Context.getPackage(LIB_VARS.class)).LOGJOBERROR, RCONS.IINFOLEVEL);
                    ((message)Context.getPackage(message.class)).app_error(ERROR_SOURCE,
                        new Varchar2("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd Apache Kafka\" (KAFKA_ADAPTER) \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.")
                        .concat(standard.chr( TEN))
                        .concat("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!"));
                     throw Context.getException();
                }
                else
                {
                    // Any other error ends the run. The prepared cursor is closed if it exists,
                    // the error stack is logged and the Kafka session is finished. A failure
                    // during this cleanup is only logged, and the worker still returns 0.
                    try
                    {
                        if (ru.fentetec.platform.core.runtime.type.Boolean.not(BJAVAWORK).booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(ICUR.isNull()).booleanValue())
                        {
                            ((dbms_sql)Context.getPackage(dbms_sql.class)).close_cursor(ICUR);
                        }
                        DEBUG(standard.substr(standard.concat(new Varchar2("general error:"), utils.error_stack()), ONE, SIZE_30000), REFCONS, VID.toNumber(), ((LIB_VARS)Context.getPackage(LIB_VARS.class)).LOGJOBERROR, RCONS.IINFOLEVEL);
                        Context.getPackage(KAFKA_LIB.class).FINIT_GET();
                    }
                    catch (final CoreRuntimeException err1)
                    {
                        Context.pushException(err1);
                        try
                        {
                            DEBUG(standard.substr(standard.concat(new Varchar2("error while finit :"), utils.error_stack()), ONE, SIZE_30000), REFCONS, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RCONS.IINFOLEVEL);
                        }
                        finally
                        {
                            Context.popException(err1);
                        }
                    }
                    return ZERO;
                }
            }
           finally
           {
               Context.popException(err);
           }
        }
    }

    /**
     * Called once per header of a message, with ICUR the header's position and ICNT the header
     * count. Each call stores its header in TCACHEDHEADERS. Only the last call builds and runs a
     * block that calls VMODULE with key, body, topic and the collected headers. If CONS names a
     * consumer, the message is journalled as "OK" or with the error stack, and errors are
     * rethrown.
     */
    @Redirect( proc="PLPCALL")
    public void PLPCALL(final Varchar2 VMODULE, final Varchar2 VTOPIC, final Varchar2 VMSG, final Clob VCLOB, final Varchar2 VKEY, final ru.fentetec.platform.core.runtime.type.Number ICUR, final ru.fentetec.platform.core.runtime.type.Number ICNT, final Varchar2 VHEADERNAME, final Varchar2 VHEADER, final ru.fentetec.platform.core.runtime.type.Number IVAR, final Varchar2 CONS)
    {
        
        
        final ru.fentetec.platform.core.runtime.type.Number icurCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ICUR);
        final ru.fentetec.platform.core.runtime.type.Number icntCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ICNT);
        final ru.fentetec.platform.core.runtime.type.Number ivarCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(IVAR);
        
        Varchar2 VMODULEPLP = new Varchar2(4000);
        dbms_sql.clob_table TCL = new dbms_sql.clob_table();
        ru.fentetec.platform.business.runtime.core.constant.StringTable TSTR = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
        Date TIMESTART = new Date();
        Clob CLBODY = new Clob();
        
        TIMESTART.assign( standard.sysdate());
        
        // Position 1 starts a new message, so headers left over from the previous one are dropped.
        if (icurCopy.eq(ONE).booleanValue())
        {
            TCACHEDHEADERS.delete();
        }
        // A null name adds nothing. This is how a message without headers reaches the module with
        // an empty header table.
        if (ru.fentetec.platform.core.runtime.type.Boolean.not(VHEADERNAME.isNull()).booleanValue())
        {
            TCACHEDHEADERS.set(VHEADERNAME, VHEADER);
        }
        // Earlier positions only collect headers. Example: a call with ICUR 2 and ICNT 3 returns
        // here, and the call with ICUR 3 goes on to run the module.
        if (icurCopy.lt(icntCopy).booleanValue())
        {
            return;
        }

        CLBODY.assign( VCLOB);
        // Example with VMODULE "::[X].[Y].M" and IVAR 0: the block calls M(str_params(1),
        // str_params(3), str_params(2), headers), i.e. key, message text, topic and headers. With
        // IVAR 1 the second argument becomes clob_params(1).
        VMODULEPLP.assign( new Varchar2("declare ").concat( Context.getPackage(rtl.class).nl$)
            .concat("\theaders ::[KAFKA_CLUSTER].[LIB_ADAPTER_2].tabProps;").concat( Context.getPackage(rtl.class).nl$).concat("begin ")
            .concat( Context.getPackage(rtl.class).nl$).concat("\theaders := ::[KAFKA_CLUSTER].[LIB_ADAPTER_2].getHeaders;").concat( Context.getPackage(rtl.class).nl$)
            .concat("\t").concat(VMODULE).concat("(str_params(1) , ")
            .concat( Context.getPackage(rtl.class).bool_char(ivarCopy.eq(ONE), new Varchar2("clob_params(1)"), new Varchar2(" str_params(3)")))
            .concat(" , str_params(2)  , headers);").concat( Context.getPackage(rtl.class).nl$).concat("end;"));
        // TSTR slot 1 is the key, slot 2 the topic and slot 3 the text body. TCL slot 1 holds the
        // CLOB body, matching the str_params and clob_params indexes used in the block text.
        TSTR.delete();
        TSTR.set(ONE, VKEY);
        TSTR.set(TWO, VTOPIC);
        if (ivarCopy.eq(ONE).booleanValue())
        {
            TCL.delete();
            TCL.set(ONE, CLBODY);
        }
        else
        {
            TSTR.set(THREE, VMSG);
        }
        try
        {
            Context.getPackage(PLP.class).PLP_TBL(VMODULEPLP, TSTR, TCL);
            // Journalling needs a consumer name that is neither null nor the text "null". The
            // write uses flag "1" and the collected headers, and by default runs autonomously.
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(CONS.isNull()).booleanValue() && CONS.ne(new Varchar2("null")).booleanValue())
            {
                WRITEINMSG(CONS, VMSG, CLBODY, TIMESTART, standard.sysdate(), new Varchar2("OK")
                ,new Varchar2("1"), TCACHEDHEADERS);
            }
        }
        catch (final CoreRuntimeException err)
        {
            Context.pushException(err);
            try
            {
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(CONS.isNull()).booleanValue() && CONS.ne(new Varchar2("null")).booleanValue())
                {
                    // The failure is journalled with up to 4000 characters of the error stack,
                    // then rethrown so the caller can roll back its savepoint.
                    WRITEINMSG(CONS, VMSG, CLBODY, TIMESTART, standard.sysdate(),
                        standard.substr(utils.error_stack(), ONE, SIZE_4000)
                        , new Varchar2("1"), TCACHEDHEADERS);
                }
                throw Context.getException();
            }
            finally
            {
                Context.popException(err);
            }
        }
    }

    /**
     * Accepts exactly three queue type names and returns without effect for them. Any other type
     * raises an application error whose message contains the rejected type, and that error is
     * rethrown.
     */
    @Redirect( proc="CHECKQUEUETYPE")
    void CHECKQUEUETYPE(final Varchar2 QUEUETYPE)
    {
        
        
        
        Varchar2 caseValue = new Varchar2();
        caseValue.assign(QUEUETYPE);
        if (caseValue.in(new Varchar2[]{new Varchar2("IBS.AQ_CLOB"), new Varchar2("SYS.AQ$_JMS_TEXT_MESSAGE"), new Varchar2("RAW")}).booleanValue())
        {
            return;
        }
        else
        {
            Context.getPackage(message.class).app_error(ERROR_SOURCE, standard.concat( ERROR_PREFIX, standard.concat( QUEUETYPE, new Varchar2("\" \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"))));
             throw Context.getException();
        }
    }

    /**
     * PRODUCER passes defaults "111111000011". Positions 6 to 9 are '0', so transform, correlation
     * and condition become empty strings and the message id becomes a new Raw, whatever values
     * were passed.
     */
    void INITGETAQ$def$(final Varchar2 MESSAGE_TYPE, final Varchar2 SUBSCRIBERAQ, final Varchar2 O_GET_MODE, final Varchar2 O_NAVIGATION, final ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, final ru.fentetec.platform.core.runtime.type.Number O_WAIT_TIME, final Varchar2 O_TRANSFORM, final Varchar2 O_CORR, final Raw P_MSG_ID, final Varchar2 O_COND, final Varchar2 QUEUETYPE, final Varchar2 CODEAB, String defaults)
    {
        INITGETAQ(MESSAGE_TYPE, defaults.charAt(1)=='0'?EMPTY_STRING:SUBSCRIBERAQ, defaults.charAt(2)=='0'?REMOVE_MODE:O_GET_MODE, defaults.charAt(3)=='0'?new Varchar2("NEXT_MESSAGE"):O_NAVIGATION, defaults.charAt(4)=='0'?ru.fentetec.platform.core.runtime.type.Boolean.FALSE:O_EMMEDIATE_GET, defaults.charAt(5)=='0'?MINUS_ONE:O_WAIT_TIME, defaults.charAt(6)=='0'?EMPTY_STRING:O_TRANSFORM, defaults.charAt(7)=='0'?EMPTY_STRING:O_CORR, defaults.charAt(8)=='0'?new Raw():P_MSG_ID, defaults.charAt(9)=='0'?EMPTY_STRING:O_COND, QUEUETYPE, CODEAB);
    }
    /**
     * Prepares the next dequeue according to the queue type. JMS text queues always use CODEAB ||
     * "_AG" as subscriber. CLOB and RAW queues use SUBSCRIBERAQ, or CODEAB || "_AG" when it is
     * null. Example: CODEAB "ABC" with no subscriber gives "ABC_AG". Any other type raises an
     * application error.
     */
    @Redirect( proc="INITGETAQ")
    void INITGETAQ(final Varchar2 MESSAGE_TYPE, final Varchar2 SUBSCRIBERAQ, final Varchar2 O_GET_MODE, final Varchar2 O_NAVIGATION, final ru.fentetec.platform.core.runtime.type.Boolean O_EMMEDIATE_GET, final ru.fentetec.platform.core.runtime.type.Number O_WAIT_TIME, final Varchar2 O_TRANSFORM, final Varchar2 O_CORR, final Raw P_MSG_ID, final Varchar2 O_COND, final Varchar2 QUEUETYPE, final Varchar2 CODEAB)
    {
        
        
        Varchar2 caseValue = new Varchar2();
        caseValue.assign(QUEUETYPE);
        if (caseValue.eq("SYS.AQ$_JMS_TEXT_MESSAGE").booleanValue())
        {
            Context.getPackage(AQ_LIB.class).INIT_GET(MESSAGE_TYPE, standard.concat( CODEAB, new Varchar2("_AG")), O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, P_MSG_ID, O_COND);
        }
        else if (caseValue.in(new Varchar2[]{new Varchar2("IBS.AQ_CLOB"), new Varchar2("RAW")}).booleanValue())
        {
            Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
            ru.fentetec.platform.business.app.runtime.AQ_LIB.INIT_GET(MESSAGE_TYPE, Context.getPackage(rtl.class).bool_char(SUBSCRIBERAQ.isNull(), standard.concat( CODEAB, new Varchar2("_AG")), SUBSCRIBERAQ), O_GET_MODE, O_NAVIGATION, O_EMMEDIATE_GET, O_WAIT_TIME, O_TRANSFORM, O_CORR, P_MSG_ID, O_COND);
        }
        else
        {
            Context.getPackage(message.class).app_error(ERROR_SOURCE, standard.concat( ERROR_PREFIX, standard.concat( QUEUETYPE, new Varchar2("\" \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"))));
             throw Context.getException();
        }
    }

    /**
     * Dequeues one message from INTABCODE || "_OUT" using the reader that matches the queue type.
     * It fills a working record and returns the message id as text. Only after a successful read
     * is the working record copied into RMSG, carrying the id under header CFT_ROWID. On failure
     * the work is rolled back to a savepoint and an application error with SQLERRM is raised.
     */
    @Redirect( proc="GETMSGFROMQUEUE")
    Varchar2 GETMSGFROMQUEUE(final Varchar2 INTABCODE, final Varchar2 QUEUETYPE, final KAFKA_LIB.KAFKA_RECORD RMSG)
    {
        
        
        // The working record starts empty, so fields the chosen branch does not set come back
        // empty in RMSG. An example is KEY for CLOB queues.
        KAFKA_LIB.KAFKA_RECORD rmsgCopy = new KAFKA_LIB.KAFKA_RECORD();
        
        Varchar2 MSGID = new Varchar2(128);
        constant.string_table_s HEADERS = new constant.string_table_s();
        Varchar2 caseValue = new Varchar2();
        try
        {
            // The savepoint lets a failed read be undone without touching earlier work in the
            // caller's transaction.
            Context.getPackage(cache_mgr.class).cache_set_savepoint("SP26203214GETFROMAQ");

            caseValue.assign(QUEUETYPE);
            if (caseValue.eq("IBS.AQ_CLOB").booleanValue())
            {
                Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
                // The raw message id is turned into hex text by rawtohex, so the caller can test
                // it for null and journal it.
                MSGID.assign( standard.rawtohex( ru.fentetec.platform.business.app.runtime.AQ_LIB.GET_CLOB(standard.concat( INTABCODE, new Varchar2("_OUT")),
                    EMPTY_STRING, rmsgCopy.MSG_CLOB)));
            }
            else if (caseValue.eq("SYS.AQ$_JMS_TEXT_MESSAGE").booleanValue())
            {
                MSGID.assign( Context.getPackage(AQ_LIB.class).GET_JMS_CLOB(standard.concat( INTABCODE, new Varchar2("_OUT")),
                    EMPTY_STRING, rmsgCopy.MSG_CLOB, HEADERS));

                // The key comes from a message header when that header is present. The header
                // itself stays in the table copied into the record just below.
                if (HEADERS.exists( Context.getPackage(LIB_VARS.class).KAFKA_KEY_HEADER_NAME).booleanValue())
                {
                    rmsgCopy.KEY.assign( HEADERS.get( Context.getPackage(LIB_VARS.class).KAFKA_KEY_HEADER_NAME));
                }
                rmsgCopy.HEADERS.assign( (IndexByTable)HEADERS);
            }
            else if (caseValue.eq("RAW").booleanValue())
            {
                Context.getPackage(ru.fentetec.platform.business.app.runtime.AQ_LIB.class);
                MSGID.assign( standard.rawtohex( ru.fentetec.platform.business.app.runtime.AQ_LIB.GET(standard.concat( INTABCODE, new Varchar2("_OUT")),
                    EMPTY_STRING, rmsgCopy.MSG_STR)));
                // A RAW message holds "key|body" and is split at the first delimiter. Example:
                // "K1|hello" gives instr 3, key substr(1, 2) = "K1" and body substr from 4 =
                // "hello". Without a delimiter, instr is 0, the key length is -1 so substr yields
                // null, and the body is the whole text.
                rmsgCopy.KEY.assign( standard.substr(rmsgCopy.MSG_STR, ONE,
                                                     standard.subtract(standard.instr(rmsgCopy.MSG_STR, CVMSGDELIMITER), ONE)));
                rmsgCopy.MSG_STR.assign( standard.substr(rmsgCopy.MSG_STR, standard.add(standard.instr(rmsgCopy.MSG_STR, CVMSGDELIMITER), ONE),
                                                         standard.length(rmsgCopy.MSG_STR)));
            }
            else
            {
                Context.getPackage(message.class).app_error(ERROR_SOURCE, standard.concat( ERROR_PREFIX, standard.concat( QUEUETYPE, new Varchar2("\" \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd"))));
                 throw Context.getException();
            }
            // Added in every branch, including an empty read, so the record always carries the id
            // it came with.
            rmsgCopy.HEADERS.set(new Varchar2("CFT_ROWID"), MSGID);
            RMSG.assign( rmsgCopy);
            return MSGID;
        }
        catch (final CoreRuntimeException err)
        {
            Context.pushException(err);
            try
            {
                Context.getPackage(cache_mgr.class).cache_rollback("SP26203214GETFROMAQ");
                Context.getPackage(message.class).app_error(ERROR_SOURCE, standard.concat( new Varchar2("Error while get from AQ:"), Context.SQLERRM()));
                 throw Context.getException();
            }
            finally
            {
                Context.popException(err);
            }
        }
        
        
        
    }

    /**
     * Returns TRUE when the record carries CHUNK_UUID_KEY. PRODUCER uses this result as its
     * DIRECTSEND flag and to choose the span and tags.
     */
    @Redirect( proc="EXISTCHUNKHEADEER")
    ru.fentetec.platform.core.runtime.type.Boolean EXISTCHUNKHEADEER(final KAFKA_LIB.KAFKA_RECORD RMSG)
    {
        
        
        if (RMSG.HEADERS.exists( Context.getPackage(KAFKA_LIB.class).CHUNK_UUID_KEY).booleanValue())
        {
            return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        else
        {
            return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
        }
    }

    /**
     * Producer counterpart of READCONSUMERSETTINGS. It joins producer and worker by id, and adds
     * cluster and abonent with outer joins. It shifts queue type and info level down by one, reads
     * nine columns, and returns empty fields when no row matches.
     */
    @Redirect( proc="READPRODUCERSETTINGS")
    public SETTINGSPROD READPRODUCERSETTINGS(final Varchar2 P_PROD)
    {
        
        
        ru.fentetec.platform.core.runtime.type.Number CURSORID = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        SETTINGSPROD VPROD = new SETTINGSPROD();
        ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        CURSORID.assign( Context.getPackage(dbms_sql.class).open_cursor());
        Context.getPackage(dbms_sql.class).parse(CURSORID, new Varchar2("select  a3.C_PERIOD_CONTROL,a3.C_BROKER_LIST,a2.C_TOPIC,a4.C_CODE,a1.C_IS_SYNC,a2.C_QUEUE_TYPE#0-1,a2.C_INFO_LEVEL-1,a2.C_SAVE_MSG,a1.C_SUBSCRIBER_AQ")
            .concat( Context.getPackage(rtl.class).nl$).concat("from ").concat("Z#CIT_ABONENT").concat(" a4, ").concat("Z#KAFKA_CLUSTER")
            .concat(" a3, ").concat("Z#KAFKA_WORKER").concat(" a2, ").concat("Z#KAFKA_PRODUCER").concat(" a1")
            .concat( Context.getPackage(rtl.class).nl$).concat("where a1.id=a2.id and a2.C_CLUSTER=a3.id(+) and a1.C_ABONENT=a4.id(+)")
            .concat( Context.getPackage(rtl.class).nl$).concat("and (a1.ID = :REFPROD)"), dbms_sql.NATIVE);
        Context.getPackage(dbms_sql.class).bind_variable(CURSORID, new Varchar2(":REFPROD"), P_PROD);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, ONE, VPROD.ICTRLPERIOD);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, TWO, VPROD.VBROKERLIST, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, THREE, VPROD.VTOPIC, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, FOUR, VPROD.VABCODE, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, FIVE, VPROD.BSYNC, SIZE_2000);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, SIX, VPROD.IQUEUETYPE);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, SEVEN, VPROD.IINFOLEVEL);
        Context.getPackage(dbms_sql.class).define_column(CURSORID, EIGHT, VPROD.SAVEMSG, ONE);
        // Column 9 is defined with size 1000, matching the length of SUBSCRIBERAQ.
        Context.getPackage(dbms_sql.class).define_column(CURSORID, new ru.fentetec.platform.core.runtime.type.Number(9L), VPROD.SUBSCRIBERAQ, THOUSAND);
        I.assign( Context.getPackage(dbms_sql.class).execute(CURSORID));
        if (standard.gt( Context.getPackage(dbms_sql.class).fetch_rows(CURSORID), ZERO).booleanValue())
        {
            Context.getPackage(dbms_sql.class).column_value(CURSORID, ONE, VPROD.ICTRLPERIOD);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, TWO, VPROD.VBROKERLIST);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, THREE, VPROD.VTOPIC);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, FOUR, VPROD.VABCODE);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, FIVE, VPROD.BSYNC);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, SIX, VPROD.IQUEUETYPE);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, SEVEN, VPROD.IINFOLEVEL);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, EIGHT, VPROD.SAVEMSG);
            Context.getPackage(dbms_sql.class).column_value(CURSORID, new ru.fentetec.platform.core.runtime.type.Number(9L), VPROD.SUBSCRIBERAQ);
        }
        Context.getPackage(dbms_sql.class).close_cursor(CURSORID);
        return VPROD;
    }

    /**
     * Overload: active period of 300 seconds.
     */
    public ru.fentetec.platform.core.runtime.type.Number PRODUCER(final Varchar2 REFPROD, final Varchar2 VID, final Varchar2 VCTRLAQNAME)
    {
        return PRODUCER(REFPROD, VID, VCTRLAQNAME, new ru.fentetec.platform.core.runtime.type.Number(300L));
    }

    /**
     * Index 3 of defaults controls the active period. A '0' there uses 300.
     */
    public ru.fentetec.platform.core.runtime.type.Number PRODUCER$def$(final Varchar2 REFPROD, final Varchar2 VID, final Varchar2 VCTRLAQNAME, final ru.fentetec.platform.core.runtime.type.Number ACTIVEPERIOD, String defaults)
    {
        return PRODUCER(REFPROD, VID, VCTRLAQNAME, defaults.charAt(3)=='0'?new ru.fentetec.platform.core.runtime.type.Number(300L):ACTIVEPERIOD);
    }
    /**
     * Runs one producer worker. It checks the licence, reads settings and properties, sets up
     * heartbeats and checks the control queue once. It then validates the queue type and opens the
     * Kafka producer. The loop dequeues one message, sends it, commits and journals it, and checks
     * control and statistics after each period. It returns 1 after STOP or a failed control read,
     * and 0 when the active period ends or after a general error.
     */
    @Redirect( proc="PRODUCER")
    public ru.fentetec.platform.core.runtime.type.Number PRODUCER(final Varchar2 REFPROD, final Varchar2 VID, final Varchar2 VCTRLAQNAME, final ru.fentetec.platform.core.runtime.type.Number ACTIVEPERIOD)
    {
        
        
        final ru.fentetec.platform.core.runtime.type.Number activePeriodCopy = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ACTIVEPERIOD);
        
        
        SETTINGSPROD RPROD = new SETTINGSPROD();
        constant.string_table_s TPROPS = new constant.string_table_s();
        ru.fentetec.platform.core.runtime.type.Number ICUR = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        Varchar2 QUEUETYPE = new Varchar2(100);
        ru.fentetec.platform.core.runtime.type.Boolean DIRECTSEND = new ru.fentetec.platform.core.runtime.type.Boolean();
        // One record reused across iterations. GETMSGFROMQUEUE overwrites it only when a read
        // succeeds.
        KAFKA_LIB.KAFKA_RECORD RMSG = new KAFKA_LIB.KAFKA_RECORD();
        Date DCURTIME = new Date();
        // Holds the control period in seconds, unlike CONSUMER where it is in days. It is the
        // dequeue wait argument and is converted to days only in the periodic check.
        ru.fentetec.platform.core.runtime.type.Number ITIMEOFFSET = new ru.fentetec.platform.core.runtime.type.Number();
        Varchar2 VCONTROL = new Varchar2(128);
        Varchar2 VPRODNAME = new Varchar2(128);
        Varchar2 MSGID = new Varchar2(128);
        Date ITMPMILS = new Date();
        ru.fentetec.platform.core.runtime.type.Number IMILSAQ = new ru.fentetec.platform.core.runtime.type.Number(0L);
        ru.fentetec.platform.core.runtime.type.Number IMILSKAFKA = new ru.fentetec.platform.core.runtime.type.Number(0L);
        ru.fentetec.platform.core.runtime.type.Number IMSGS = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ZERO);
        // Start of the current message's handling, written to the outbound journal as its start
        // time.
        Date MSGPROCESSSTARTTIME = new Date();
        Date PROCESSSTARTTIME = new Date();
        ru.fentetec.platform.core.runtime.type.Number DELETEJOB = new ru.fentetec.platform.core.runtime.type.Number(38, 0).assign(ZERO);
        ru.fentetec.platform.core.runtime.type.Boolean ENABLEDHB = new ru.fentetec.platform.core.runtime.type.Boolean();
        Date LASTHBTIME = new Date();
        ru.fentetec.platform.core.runtime.type.Number INTERVALHB = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        Varchar2 PROPNAMEHB = new Varchar2(32, Context.getPackage(LIB_VARS.class).HB_INTERVAL_PROP_NAME);

        try
        {
            // As in CONSUMER, a null option answer counts as not enabled and raises LICENSE_ERROR.
            if (ru.fentetec.platform.core.runtime.type.Boolean.not(standard.nvl(((opt_mgr)Context.getPackage(opt_mgr.class)).option_enabled(new Varchar2("KAFKA_ADAPTER")), ru.fentetec.platform.core.runtime.type.Boolean.FALSE)).booleanValue())
            {
                throw new LICENSE_ERROR();

            }
            RPROD.assign( READPRODUCERSETTINGS(REFPROD));

            DCURTIME.assign( standard.sysdate());
            PROCESSSTARTTIME.assign( standard.sysdate());
            LASTHBTIME.assign( standard.sysdate());
            ITIMEOFFSET.assign( RPROD.ICTRLPERIOD);

            // Subscriber name for control and heartbeat queues. Example: REFPROD 55 and VID 2 give
            // "p55_2".
            VPRODNAME.assign( standard.concat( standard.concat( standard.concat( new Varchar2("p"), REFPROD), new Varchar2("_")), VID));
            DEBUG(new Varchar2("start producer"), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RPROD.IINFOLEVEL);

            TPROPS.assign( LOADPROPS(REFPROD, ONE));
            // Same heartbeat rules as the consumer: -1 disables, a positive value enables, other
            // values log an error and disable, and an absent property means 10 seconds enabled.
            if (TPROPS.exists(PROPNAMEHB).booleanValue())
            {
                 try {
                    INTERVALHB.assign( standard.to_number(TPROPS.get(PROPNAMEHB)));

                    if (INTERVALHB.eq( MINUS_ONE).booleanValue())
                    {
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                    else if (INTERVALHB.gt( ZERO).booleanValue())
                    {
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
                    }
                    else
                    {
                       DEBUG(standard.concat(standard.concat(PROPNAMEHB, new Varchar2(" property has invalid value: ")), TPROPS.get(PROPNAMEHB)), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                       ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                 }
                 catch (final CoreRuntimeException err)
                 {
                    Context.pushException(err);
                    try
                    {
                        DEBUG(standard.concat(standard.concat(PROPNAMEHB, new Varchar2(" property has invalid value: ")), TPROPS.get(PROPNAMEHB)), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                    finally
                    {
                        Context.popException(err);
                    }
                 }
            }
            else
            {
                INTERVALHB.assign( TEN);
                DEBUG(standard.concat(new Varchar2("using default value for "), PROPNAMEHB), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RPROD.IINFOLEVEL);
                ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
            }

            DEBUG(standard.concat( new Varchar2("worker heartbeat enabled: "), Context.getPackage(rtl.class).bool_char(ENABLEDHB, new Varchar2("true"), new Varchar2("false"))), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RPROD.IINFOLEVEL);
            if (ENABLEDHB.booleanValue())
            {
                DEBUG(standard.concat(standard.concat(PROPNAMEHB, new Varchar2(": ")), standard.to_char(INTERVALHB)), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RPROD.IINFOLEVEL);
            }

            // DELALLHB runs only while heartbeats are on. A failure turns heartbeats off without
            // stopping the worker.
            if (ENABLEDHB.booleanValue() && ru.fentetec.platform.core.runtime.type.Boolean.not(DELALLHB(VPRODNAME)).booleanValue())
            {
                DEBUG(new Varchar2("failed to read from worker heartbeat queue"), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            }

            // The start-up control check calls FINIT_PUT and returns 1 on STOP or on an unreadable
            // control queue.
            VCONTROL.assign( GETCONTROL(VPRODNAME));
            if (VCONTROL.eq( new Varchar2("STOP")).booleanValue())
            {
                DEBUG(STOP_SIGNAL_MSG, REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RPROD.IINFOLEVEL);
                Context.getPackage(KAFKA_LIB.class).FINIT_PUT();
                return ONE;
            }
            else if (VCONTROL.eq( new Varchar2("ERROR")).booleanValue())
            {
                DEBUG(new Varchar2("failed to read from control queue"), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                Context.getPackage(KAFKA_LIB.class).FINIT_PUT();
                return ONE;
            }
            // The outgoing queue's type decides how messages are read. A type outside the three
            // accepted names raises in CHECKQUEUETYPE and ends the worker through the general
            // error handler.
            QUEUETYPE.assign( GETQUEUETYPE(standard.concat( RPROD.VABCODE, new Varchar2("_OUT"))));
            CHECKQUEUETYPE(QUEUETYPE);

            // Tracing is set up only when interceptor.classes mentions TracingProducerInterceptor.
            if (TPROPS.exists(INTERCEPTOR_CLASSES).booleanValue() && TPROPS.get(INTERCEPTOR_CLASSES).like("%io.opentracing.contrib.kafka.TracingProducerInterceptor%").booleanValue())
            {
                Context.getPackage(OPENTRACING_LIB.class).INITTRACINGSUBSYSTEM(new Varchar2("Kafka exchange"));
            }
            else
            {
                Context.getPackage(OPENTRACING_LIB.class).SETTRACINGSUBSYSTEMUNUSED();
            }

            // The third argument is bool_num of "queue type is not RAW", giving one value for RAW
            // queues and another for CLOB and JMS queues.
            Context.getPackage(KAFKA_LIB.class).INIT_PUT(RPROD.VBROKERLIST, TPROPS, Context.getPackage(rtl.class).bool_num(QUEUETYPE.ne("RAW")));
            while (!(false))
            {
                // Same heartbeat timing as the consumer: seconds since the last heartbeat are
                // compared with INTERVALHB.
                if (ENABLEDHB.booleanValue() && standard.ge(standard.multiply(standard.multiply(standard.multiply(standard.subtract(standard.sysdate(), LASTHBTIME), HOURS_PER_DAY), SIXTY), SIXTY), INTERVALHB).booleanValue())
                {
                    if (SENDHB(VPRODNAME, standard.to_char(standard.sysdate(), Context.getPackage(LIB_VARS.class).DATEFORMATHB)).booleanValue())
                    {
                        LASTHBTIME.assign( standard.sysdate());
                        DEBUG(standard.concat(new Varchar2("worker heartbeat time: "), standard.to_char(LASTHBTIME, Context.getPackage(LIB_VARS.class).DATEFORMATHB)),
                            REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RPROD.IINFOLEVEL);
                    }
                    else
                    {
                        DEBUG(new Varchar2("failed to write to worker heartbeat queue"), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                        ENABLEDHB.assign( ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                    }
                }

                ITMPMILS.assign( standard.systimestamp());
                MSGPROCESSSTARTTIME.assign( standard.sysdate());
                // Re-initialising before each dequeue uses REMOVE mode, FIRST_MESSAGE, no
                // immediate get and the control period as the wait argument.
                INITGETAQ$def$(EMPTY_STRING, RPROD.SUBSCRIBERAQ, REMOVE_MODE, FIRST_MESSAGE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, ITIMEOFFSET, null, null, null, null, QUEUETYPE, RPROD.VABCODE, "111111000011");
                MSGID.assign( GETMSGFROMQUEUE(RPROD.VABCODE, QUEUETYPE, RMSG));
                IMILSAQ.assign( standard.add(IMILSAQ, standard.to_number(standard.to_char(standard.subtract(standard.systimestamp(), ITMPMILS)))));
                // A null id means nothing was dequeued, so the iteration only does the periodic
                // checks.
                if (ru.fentetec.platform.core.runtime.type.Boolean.not(MSGID.isNull()).booleanValue())
                {
                    DIRECTSEND.assign( EXISTCHUNKHEADEER(RMSG));

                    // The span source is, in this order of priority, the tracing header (deleted
                    // so it is not sent on), the chunk UUID for chunked messages, or the dequeued
                    // message id.
                    if (RMSG.HEADERS.exists( Context.getPackage(LIB_VARS.class).OPENTRACING_HEADER_NAME).booleanValue())
                    {
                        Context.getPackage(OPENTRACING_LIB.class).EXTRACTSPANFROMHEADERS(RMSG.HEADERS, new Varchar2("send_answer"));
                        RMSG.HEADERS.delete( Context.getPackage(LIB_VARS.class).OPENTRACING_HEADER_NAME);
                    }
                    else if (DIRECTSEND.booleanValue())
                    {
                        Context.getPackage(OPENTRACING_LIB.class).STARTSPAN( RMSG.HEADERS.get( Context.getPackage(KAFKA_LIB.class).CHUNK_UUID_KEY));
                    }
                    else
                    {
                        Context.getPackage(OPENTRACING_LIB.class).STARTSPAN(MSGID);
                    }

                    // Chunked messages also get their UUID, count and index as span tags.
                    if (DIRECTSEND.booleanValue())
                    {
                        Context.getPackage(OPENTRACING_LIB.class).SETTAG( Context.getPackage(KAFKA_LIB.class).CHUNK_UUID_KEY, RMSG.HEADERS.get( Context.getPackage(KAFKA_LIB.class).CHUNK_UUID_KEY));
                        Context.getPackage(OPENTRACING_LIB.class).SETTAG( Context.getPackage(KAFKA_LIB.class).CHUNK_COUNT_KEY, RMSG.HEADERS.get( Context.getPackage(KAFKA_LIB.class).CHUNK_COUNT_KEY));
                        Context.getPackage(OPENTRACING_LIB.class).SETTAG( Context.getPackage(KAFKA_LIB.class).CHUNK_INDEX_KEY, RMSG.HEADERS.get( Context.getPackage(KAFKA_LIB.class).CHUNK_INDEX_KEY));
                    }

                    DEBUG(standard.concat( new Varchar2("got MSGID="), MSGID), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGDEBUG, RPROD.IINFOLEVEL);
                    try
                    {
                        ITMPMILS.assign( standard.systimestamp());
                        IMSGS.assign( standard.add(IMSGS, ONE));

                        // The topic always comes from the producer settings. The message type is 0
                        // for RAW queues and 1 otherwise, built through text and then converted to
                        // a number.
                        RMSG.TOPIC.assign( RPROD.VTOPIC);
                        RMSG.MSG_TYPE.assign( Context.getPackage(rtl.class).bool_char(QUEUETYPE.eq("RAW"), ZERO.toVarchar2(), ONE.toVarchar2()).toNumber());

                        // Passes the record, the BSYNC setting converted with char_bool, and
                        // DIRECTSEND.
                        Context.getPackage(KAFKA_LIB.class).PUT(RMSG, Context.getPackage(rtl.class).char_bool(RPROD.BSYNC), DIRECTSEND);

                        IMILSKAFKA.assign( standard.add(IMILSKAFKA, standard.to_number(standard.to_char(standard.subtract(standard.systimestamp(), ITMPMILS)))));
                        // The commit follows a successful PUT, so the remove-mode dequeue and the
                        // send are committed together. After a failed send the catch rolls back
                        // instead.
                        Context.getPackage(cache_mgr.class).cache_commit();

                        Context.getPackage(OPENTRACING_LIB.class).SETLOG(new Varchar2("send ok"));
                        Context.getPackage(OPENTRACING_LIB.class).FINISHSPAN();
                        // A journalling failure after the commit is only logged. The message
                        // counts as sent and the loop continues.
                        try
                        {
                            WRITEOUTMSG(REFPROD, RMSG.MSG_STR, RMSG.MSG_CLOB, MSGID, MSGPROCESSSTARTTIME, standard.sysdate()
                            ,Context.getPackage(LIB_VARS.class).STATUSOK, EMPTY_STRING, RPROD.SAVEMSG, RMSG.HEADERS);
                        }
                        catch (final CoreRuntimeException err)
                        {
                            Context.pushException(err);
                            try
                            {
                                DEBUG(standard.substr(utils.error_stack(), ONE, SIZE_4000), REFPROD
                                , VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                            }
                            finally
                            {
                                Context.popException(err);
                            }
                        }
                    }
                    catch (final CoreRuntimeException err)
                    {
                        // A failed send is rolled back, logged, marked on the span and journalled
                        // with STATUSERR and the error stack. It is then rethrown, which ends the
                        // worker through the outer handler with return value 0.
                        Context.pushException(err);
                        try
                        {
                            Context.getPackage(cache_mgr.class).cache_rollback();
                            DEBUG(standard.substr(standard.concat( new Varchar2("Error while send message "), utils.error_stack()), ONE, SIZE_30000), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGMSGERROR, RPROD.IINFOLEVEL);
                            Context.getPackage(OPENTRACING_LIB.class).SETERROR(Context.SQLERRM());
                            Context.getPackage(OPENTRACING_LIB.class).FINISHSPAN();
                            try
                            {
                                WRITEOUTMSG(REFPROD, RMSG.MSG_STR, RMSG.MSG_CLOB, MSGID, MSGPROCESSSTARTTIME, standard.sysdate()
                                , Context.getPackage(LIB_VARS.class).STATUSERR, standard.substr(utils.error_stack(), ONE, SIZE_4000)
                                , RPROD.SAVEMSG, RMSG.HEADERS);
                            }
                            catch (final CoreRuntimeException err2)
                            {
                                Context.pushException(err2);
                                try
                                {
                                    DEBUG(standard.substr(utils.error_stack(), ONE, SIZE_4000), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                                }
                                finally
                                {
                                    Context.popException(err2);
                                }
                            }
                            throw Context.getException();
                        }
                        finally
                        {
                            Context.popException(err);
                        }

                    }
                }

                // The seconds value is converted to days before subtracting. Example: 30 s ≈
                // 0.000347 days, so the check runs about every 30 seconds.
                if (standard.gt( standard.subtract(standard.sysdate(), standard.divide(standard.divide(standard.divide(ITIMEOFFSET, HOURS_PER_DAY), SIXTY), SIXTY)), DCURTIME).booleanValue())
                {
                    if (standard.gt( IMSGS, ZERO).booleanValue())
                    {
                        // Prints message count, AQ time and Kafka time in milliseconds, converting
                        // day fractions by 24 × 60 × 60 × 1000.
                        DEBUG(new Varchar2("Msgs=").concat(IMSGS.toVarchar2()).concat(".\tAQ=")
                            .concat(standard.round(IMILSAQ.multiply(HOURS_PER_DAY).multiply(SIXTY).multiply(SIXTY).multiply(THOUSAND)).toVarchar2()).concat(".\tKafka=")
                            .concat(standard.round(IMILSKAFKA.multiply(HOURS_PER_DAY).multiply(SIXTY).multiply(SIXTY).multiply(THOUSAND)).toVarchar2()), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGMSGINFO, RPROD.IINFOLEVEL);
                    }
                    VCONTROL.assign( GETCONTROL(VPRODNAME));
                    // Only STOP has an effect here. Any other reply lets the loop go on after the
                    // counters reset.
                    if (VCONTROL.eq( new Varchar2("STOP")).booleanValue())
                    {
                        DEBUG(STOP_SIGNAL_MSG, REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RPROD.IINFOLEVEL);
                        Context.getPackage(KAFKA_LIB.class).FINIT_PUT();
                        DELETEJOB.assign( ONE);
                        break;
                    }

                    IMSGS.assign( ZERO);
                    IMILSAQ.assign( ZERO);
                    IMILSKAFKA.assign( ZERO);
                    DCURTIME.assign( standard.sysdate());

                    // The dequeue is initialised again with the same arguments before the next
                    // iteration.
                    INITGETAQ$def$(EMPTY_STRING, RPROD.SUBSCRIBERAQ, REMOVE_MODE, FIRST_MESSAGE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, ITIMEOFFSET, null, null, null, null, QUEUETYPE, RPROD.VABCODE, "111111000011");
                }

                // Default active period 300 s, i.e. 300/86400 days after PROCESSSTARTTIME. After
                // it the producer finishes Kafka and returns 0.
                if (standard.gt(standard.subtract(standard.sysdate(), standard.divide(standard.divide(standard.divide(activePeriodCopy, HOURS_PER_DAY), SIXTY), SIXTY)), PROCESSSTARTTIME).booleanValue())
                {
                    DEBUG(standard.concat(standard.concat(new Varchar2("Automatic stop after "), activePeriodCopy.toVarchar2()), new Varchar2(" seconds")), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RPROD.IINFOLEVEL);
                    Context.getPackage(KAFKA_LIB.class).FINIT_PUT();

                    DELETEJOB.assign( ZERO);
                    break;
                }
            }
            DEBUG(new Varchar2("finish producer"), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBINFO, RPROD.IINFOLEVEL);
            return DELETEJOB;
        }
        catch (final CoreRuntimeException err)
        {
            Context.pushException(err);
            try
            {
                // Same licence handling as CONSUMER: the error is logged, raised as an application
                // error and rethrown.
                if (err instanceof LICENSE_ERROR || err.equalsByCode(new LICENSE_ERROR()))
                {
                    DEBUG(new Varchar2("license error:\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd Apache Kafka\" (KAFKA_ADAPTER) \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.")
                        .concat(standard.chr(TEN))
                        .concat("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!"),
                        REFPROD, VID.toNumber(), ((LIB_VARS)Context.getPackage(LIB_VARS.class)).LOGJOBERROR, RPROD.IINFOLEVEL);
                    ((message)Context.getPackage(message.class)).app_error(ERROR_SOURCE,
                        new Varchar2("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd Apache Kafka\" (KAFKA_ADAPTER) \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd.")
                        .concat(standard.chr( TEN))
                        .concat("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!"));
                     throw Context.getException();
                }
                else
                {
                    // General error path: the cursor is closed if open, then the error is logged
                    // and FINIT_PUT is called. A failure in that cleanup is only logged, and the
                    // worker returns 0.
                    if (((dbms_sql)Context.getPackage(dbms_sql.class)).is_open(ICUR).booleanValue())
                    {
                        ((dbms_sql)Context.getPackage(dbms_sql.class)).close_cursor(ICUR);
                    }
                    try
                    {
                        DEBUG(standard.substr(standard.concat(new Varchar2("general error:"), utils.error_stack()), ONE, SIZE_30000), REFPROD, VID.toNumber(), ((LIB_VARS)Context.getPackage(LIB_VARS.class)).LOGJOBERROR, RPROD.IINFOLEVEL);
                        ((KAFKA_LIB)Context.getPackage(KAFKA_LIB.class)).FINIT_PUT();
                        DEBUG(new Varchar2("finited put"), REFPROD, VID.toNumber(), ((LIB_VARS)Context.getPackage(LIB_VARS.class)).LOGJOBERROR, RPROD.IINFOLEVEL);
                    }
                    catch (final CoreRuntimeException err1)
                    {
                        Context.pushException(err1);
                        try
                        {
                            DEBUG(standard.substr(standard.concat(new Varchar2("error while finit:"), utils.error_stack()), ONE, SIZE_30000), REFPROD, VID.toNumber(), Context.getPackage(LIB_VARS.class).LOGJOBERROR, RPROD.IINFOLEVEL);
                        }
                        finally
                        {
                            Context.popException(err1);
                        }
                    }
                    return ZERO;
                }
            }
           finally
           {
               Context.popException(err);
           }
        }
    }

    /**
     * Overload: asynchronous send (BSYNC FALSE).
     */
    public void SENDONEMSG(final Varchar2 REFPROD, final KAFKA_LIB.KAFKA_RECORD RMSG)
    {
        SENDONEMSG(REFPROD, RMSG, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    /**
     * Index 2 of defaults controls BSYNC. A '0' there means FALSE.
     */
    public void SENDONEMSG$def$(final Varchar2 REFPROD, final KAFKA_LIB.KAFKA_RECORD RMSG, final ru.fentetec.platform.core.runtime.type.Boolean BSYNC, String defaults)
    {
        SENDONEMSG(REFPROD, RMSG, defaults.charAt(2)=='0'?ru.fentetec.platform.core.runtime.type.Boolean.FALSE:BSYNC);
    }
    /**
     * Sends one record through a producer connection kept between calls. When REFPROD equals the
     * cached id, the cached brokers, topic and type are reused. Otherwise properties and header
     * properties are reloaded, the worker's cluster row is queried and INIT_PUT opens a new
     * connection. The record's topic and type always come from that cached data, and its headers
     * are replaced by the producer's header properties.
     */
    @Redirect( proc="SENDONEMSG")
    public void SENDONEMSG(final Varchar2 REFPROD, final KAFKA_LIB.KAFKA_RECORD RMSG, final ru.fentetec.platform.core.runtime.type.Boolean BSYNC)
    {
        
        
        KAFKA_LIB.KAFKA_RECORD rmsgCopy = new KAFKA_LIB.KAFKA_RECORD(RMSG);
        
        ru.fentetec.platform.core.runtime.type.Number ICUR = new ru.fentetec.platform.core.runtime.type.Number(38, 0);
        Varchar2 VBROCKERS = new Varchar2(2000);
        ru.fentetec.platform.core.runtime.type.Number I = new ru.fentetec.platform.core.runtime.type.Number(38, 0);

        // A cache hit skips the query and INIT_PUT. Only the topic and message type are written
        // into the record.
        if (REFCACHEDPROD.eq(REFPROD).booleanValue())
        {
            VBROCKERS.assign( VCACHEDBROCKERS);
            rmsgCopy.TOPIC.assign( VCACHEDTOPIC);
            rmsgCopy.MSG_TYPE.assign( ICACHEDTYPE);
        }
        else
        {
            TCACHEDPROPS.assign( LOADPROPS(REFPROD, ONE));
            // Type-2 properties become the message headers. Loading them here also replaces the
            // table that GETHEADERS returns to PLPCALL modules.
            TCACHEDHEADERS.assign( LOADPROPS(REFPROD, TWO));
            TCACHEDPRODHEADERS.assign( TCACHEDHEADERS);

            // The cache key is cleared before the query runs and recorded once INIT_PUT succeeds.
            REFCACHEDPROD.assign( (Varchar2)null);

            ICUR.assign( Context.getPackage(dbms_sql.class).open_cursor());
            // Looks up brokers, topic and C_QUEUE_TYPE#0 minus one for worker REFPROD through its
            // cluster. Even without a matching row, the current values are cached and passed to
            // INIT_PUT.
            Context.getPackage(dbms_sql.class).parse(ICUR, new Varchar2("select c_broker_list , c_topic , c_queue_type#0 -1"
                                                                                     +" from z#KAFKA_CLUSTER kc , Z#KAFKA_WORKER kw where kw.C_CLUSTER = kc.id and kw.id = :REFCONS ")
                , dbms_sql.NATIVE);
            Context.getPackage(dbms_sql.class).bind_variable(ICUR, new Varchar2(":REFCONS"), REFPROD);
            Context.getPackage(dbms_sql.class).define_column(ICUR, ONE, VBROCKERS, SIZE_2000);
            Context.getPackage(dbms_sql.class).define_column(ICUR, TWO, rmsgCopy.TOPIC, SIZE_2000);
            Context.getPackage(dbms_sql.class).define_column(ICUR, THREE, rmsgCopy.MSG_TYPE);
            I.assign( Context.getPackage(dbms_sql.class).execute(ICUR));
            if (standard.gt( Context.getPackage(dbms_sql.class).fetch_rows(ICUR), ZERO).booleanValue())
            {
                Context.getPackage(dbms_sql.class).column_value(ICUR, ONE, VBROCKERS);
                Context.getPackage(dbms_sql.class).column_value(ICUR, TWO, rmsgCopy.TOPIC);
                Context.getPackage(dbms_sql.class).column_value(ICUR, THREE, rmsgCopy.MSG_TYPE);
            }
            VCACHEDBROCKERS.assign( VBROCKERS);
            VCACHEDTOPIC.assign( rmsgCopy.TOPIC);
            ICACHEDTYPE.assign( rmsgCopy.MSG_TYPE);

            Context.getPackage(dbms_sql.class).close_cursor(ICUR);

            // Opens the producer with the broker list, the cached type-1 properties and the
            // message type.
            Context.getPackage(KAFKA_LIB.class).INIT_PUT(VBROCKERS, TCACHEDPROPS, rmsgCopy.MSG_TYPE);
            REFCACHEDPROD.assign( REFPROD);
        }

        // Any headers the caller put on the record are replaced by the producer's header
        // properties.
        rmsgCopy.HEADERS.assign( (IndexByTable)TCACHEDPRODHEADERS);

        Context.getPackage(KAFKA_LIB.class).PUT(rmsgCopy, BSYNC);
    }

    /**
     * Closes the producer opened by SENDONEMSG and clears the cached properties and producer id,
     * so the next SENDONEMSG reconnects. The header tables are left unchanged.
     */
    @Redirect( proc="CLOSECONNECT")
    public void CLOSECONNECT()
    {
        
        
        Context.getPackage(KAFKA_LIB.class).FINIT_PUT();
        TCACHEDPROPS.delete();
        REFCACHEDPROD.assign( (Varchar2)null);
    }

    /**
     * Sets the RAW message delimiter to "|" and CVOK to "Ok". GETMSGFROMQUEUE relies on the
     * delimiter when splitting key from body.
     */
    public void initialize(){
        CVMSGDELIMITER.assign(new Varchar2("|"));
        CVOK.assign(new Varchar2("Ok"));
    }

    /**
     * The same class id and short name appear in the dynamic blocks as
     * ::[KAFKA_CLUSTER].[LIB_ADAPTER_2] and in the Z$KAFKA_CLUSTER_LIB_ADAPTER_2 prefix.
     */
    public String getClassId() {
        return "KAFKA_CLUSTER";
    }
    
    public String getShortName() {
        return "LIB_ADAPTER_2";
    }
    /**
     * Shared numeric constants used as column positions, buffer sizes and time conversion factors
     * (24 hours, 60, 1000). Examples: 30000 caps logged error stacks and 3600 is the consumer's
     * default active period.
     */
    static final ru.fentetec.platform.core.runtime.type.Number MINUS_ONE = new ru.fentetec.platform.core.runtime.type.Number(-1L);
    static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number(0L);
    static final ru.fentetec.platform.core.runtime.type.Number THOUSAND = new ru.fentetec.platform.core.runtime.type.Number(1000L);
    static final ru.fentetec.platform.core.runtime.type.Number TEN = new ru.fentetec.platform.core.runtime.type.Number(10L);
    static final ru.fentetec.platform.core.runtime.type.Number ONE = new ru.fentetec.platform.core.runtime.type.Number(1L);
    static final ru.fentetec.platform.core.runtime.type.Number SIZE_2000 = new ru.fentetec.platform.core.runtime.type.Number(2000L);
    static final ru.fentetec.platform.core.runtime.type.Number HOURS_PER_DAY = new ru.fentetec.platform.core.runtime.type.Number(24L);
    static final ru.fentetec.platform.core.runtime.type.Number TWO = new ru.fentetec.platform.core.runtime.type.Number(2L);
    static final ru.fentetec.platform.core.runtime.type.Number SIZE_30000 = new ru.fentetec.platform.core.runtime.type.Number(30000L);
    static final ru.fentetec.platform.core.runtime.type.Number SECONDS_PER_HOUR = new ru.fentetec.platform.core.runtime.type.Number(3600L);
    static final ru.fentetec.platform.core.runtime.type.Number THREE = new ru.fentetec.platform.core.runtime.type.Number(3L);
    static final ru.fentetec.platform.core.runtime.type.Number SIZE_4000 = new ru.fentetec.platform.core.runtime.type.Number(4000L);
    static final ru.fentetec.platform.core.runtime.type.Number FOUR = new ru.fentetec.platform.core.runtime.type.Number(4L);
    static final ru.fentetec.platform.core.runtime.type.Number FIVE = new ru.fentetec.platform.core.runtime.type.Number(5L);
    static final ru.fentetec.platform.core.runtime.type.Number SIXTY = new ru.fentetec.platform.core.runtime.type.Number(60L);
    static final ru.fentetec.platform.core.runtime.type.Number SIX = new ru.fentetec.platform.core.runtime.type.Number(6L);
    static final ru.fentetec.platform.core.runtime.type.Number SEVEN = new ru.fentetec.platform.core.runtime.type.Number(7L);
    static final ru.fentetec.platform.core.runtime.type.Number EIGHT = new ru.fentetec.platform.core.runtime.type.Number(8L);
    /**
     * Dequeue options used by the control, heartbeat and outgoing-queue reads: REMOVE deletes each
     * message as it is read, and FIRST_MESSAGE is the navigation argument.
     */
    static final Varchar2 FIRST_MESSAGE = new Varchar2("FIRST_MESSAGE");
    /**
     * Source name passed to app_error for every application error this package raises.
     */
    static final Varchar2 ERROR_SOURCE = new Varchar2("KAFKA_CLUSTER.LIB_ADAPTER_2");
    static final Varchar2 REMOVE_MODE = new Varchar2("REMOVE");
    static final Varchar2 BEGIN_BLOCK = new Varchar2("begin ");
    static final Varchar2 STOP_SIGNAL_MSG = new Varchar2("get stop signal");

    /**
     * Property key whose value is checked for the tracing interceptor class names, to decide
     * whether tracing is set up.
     */
    static final Varchar2 INTERCEPTOR_CLASSES = new Varchar2("interceptor.classes");
    static final Varchar2 ERROR_PREFIX = new Varchar2("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd \ufffd\ufffd\ufffd\ufffd \"");

    /**
     * Passed wherever an optional text argument is left unset, and used as the default by several
     * $def$ variants.
     */
    static final Varchar2 EMPTY_STRING = new Varchar2();
    /**
     * Single empty header table shared as the default HEADERS argument by the journalling
     * overloads.
     */
    static final constant.string_table_s EMPTY_HEADERS = new constant.string_table_s();
}
