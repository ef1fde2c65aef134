/*
 * Connects database-side business modules with Kafka through the runtime KAFKA_LIB and AQ_LIB
 * packages. There are two long-running loops and a one-shot sender. CONSUMER and PRODUCER first
 * read their settings row with dynamic SQL and their properties through LOADPROPS. CONSUMER then
 * repeatedly takes a batch of records from Kafka and hands each one to a configured module, either
 * through PLPCALL directly or through a parsed anonymous block. PRODUCER moves messages from an AQ
 * queue into Kafka and, in sync mode, posts a reply. Once per control period both loops read a
 * control message through GETCONTROL and end on "STOP". Message headers reach the module through
 * the package-level TCACHEDHEADERS table, which PLPCALL fills and GETHEADERS returns. SENDONEMSG
 * caches the last producer's connection settings until CLOSECONNECT clears that cache.
 */
package ru.fentetec.platform.business.app.kafka_cluster;

import ru.fentetec.platform.business.app.runtime.AQ_LIB;
import ru.fentetec.platform.business.app.runtime.KAFKA_LIB;
import ru.fentetec.platform.business.app.runtime.KAFKA_LIB.KAFKA_RECORD;
import ru.fentetec.platform.business.app.runtime.KAFKA_LIB.KAFKA_RECORDS;
import ru.fentetec.platform.business.app.runtime.PLP;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.cache_mgr;
import ru.fentetec.platform.business.runtime.core.constant.NumberTable;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.core.packages.constant.string_table_s;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo( compiler = "plp2java", version=1)
public class LIB_ADAPTER extends BusinessPackage{

    /**
     * The class id and short name match the ::[KAFKA_CLUSTER].[LIB_ADAPTER] reference that PLPCALL
     * writes into its block text to reach GETHEADERS.
     */
    @Override
    public String getClassId() {
        return "KAFKA_CLUSTER";
    }

    @Override
    public String getShortName() {
        return "LIB_ADAPTER";
    }
	/**
	 * One-character separator that initialize sets. PRODUCER splits a string message at its first
	 * occurrence into a Kafka key and a body.
	 */
	public final Varchar2 CVMSGDELIMITER = new Varchar2( 1 );
	/**
	 * Reply text that initialize sets. PRODUCER posts it to the _IN queue after a synchronous send
	 * succeeds.
	 */
	public final Varchar2 CVOK = new Varchar2( 128 );
	/**
	 * Holds the headers of the message currently being delivered, keyed by header name. PLPCALL
	 * clears it at position 1 and then fills it, and GETHEADERS returns it to the module block.
	 * SENDONEMSG also loads producer headers into it, so both paths share this state.
	 */
	public final string_table_s TCACHEDHEADERS = new string_table_s();
	/**
	 * Headers that SENDONEMSG attaches to every message it sends. They are refreshed only when the
	 * cached producer changes.
	 */
	final string_table_s TCACHEDPRODHEADERS = new string_table_s();
	/**
	 * Key of the producer whose settings are cached for SENDONEMSG. Null means nothing is cached.
	 * CLOSECONNECT resets it, and it is set again only after INIT_PUT returns.
	 */
	final Varchar2 REFCACHEDPROD = new Varchar2( 128 );
	/**
	 * Kafka connection properties (property type 1) of the cached producer. They are passed to
	 * INIT_PUT on a cache miss and cleared by CLOSECONNECT.
	 */
	final string_table_s TCACHEDPROPS = new string_table_s();
	/**
	 * On a cache hit, SENDONEMSG puts the cached topic, broker list and queue type into the
	 * outgoing record instead of querying again.
	 */
	final Varchar2 VCACHEDTOPIC = new Varchar2( 128 );
	final Varchar2 VCACHEDBROCKERS = new Varchar2( 2000 );
	final Number ICACHEDTYPE = new Number( 38, 0 );

	/**
	 * Returns all key/value rows of Z#KAFKA_PROPS for one worker and one property type, keyed by
	 * C_KEY. Callers pass 1 for connection properties and 2 for message headers. If two rows have
	 * the same key, the row fetched later overwrites the earlier one. If no rows match, the result
	 * is an empty table.
	 */
	@Redirect( proc = "LOADPROPS" )
	public string_table_s LOADPROPS(Varchar2 VCOLLID, Number ILOADVAR) {
        Number iloadvarCopy = new Number (38, 0).assign( ILOADVAR );
        string_table_s TRET = new string_table_s();
        Varchar2 VKEY = new Varchar2( 2000 );
        Varchar2 VVAL = new Varchar2( 4000 );
        Number ICUR = new Number( 38, 0 );
        Number I = new Number(  );
        ICUR.assign( (Context.getPackage( dbms_sql.class ).open_cursor(  )) );
        Context.getPackage( dbms_sql.class ).parse( ICUR, new Varchar2( " select  a1.C_KEY KEY, a1.C_VALUE VAL from Z#KAFKA_PROPS a1 where a1.C_WORKER = :V_CALL and a1.C_PROP_TYPE#0 = :IVAR" ), dbms_sql.NATIVE  );
        Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":V_CALL" ), VCOLLID );
        Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":IVAR" ), iloadvarCopy );
        // Fetch widths of 2000 and 4000 characters match the sizes of the VKEY and VVAL buffers.
        Context.getPackage( dbms_sql.class ).define_column( ICUR, ONE, VKEY, TWO_THOUSAND );
        Context.getPackage( dbms_sql.class ).define_column( ICUR, TWO, VVAL, new Number( 4000L ) );
        I.assign( (Context.getPackage( dbms_sql.class ).execute( ICUR )) );
        // Reads one row per fetch until fetch_rows reports zero rows. Both buffers are overwritten
        // on each pass before the row is stored.
        while (Context.getPackage( dbms_sql.class ).fetch_rows( ICUR ).gt( ZERO ).booleanValue(  )) 
        {
        	Context.getPackage( dbms_sql.class ).column_value( ICUR, ONE, VKEY );
           	Context.getPackage( dbms_sql.class ).column_value( ICUR, TWO, VVAL );
           	// A null value takes this branch and is stored as a new empty Varchar2, not as the
           	// fetched buffer.
           	if (VVAL.isNull_booleanValue(  )) 
           	{
              	TRET.set( VKEY, new Varchar2( "" )  );
           	}
           	else 
           	{
              	TRET.set( VKEY, VVAL );
           	}
        }
        Context.getPackage( dbms_sql.class ).close_cursor( ICUR );
        return TRET;
	}

	/**
	 * Returns the shared header table as PLPCALL last filled it. The anonymous block built in
	 * PLPCALL calls this to hand the headers to the module.
	 */
	@Redirect( proc = "GETHEADERS" )
	public string_table_s GETHEADERS() {
		return TCACHEDHEADERS;
	}

	/**
	 * Dequeues one message with removal from the queue named VAQNAME plus "_OUT", as consumer
	 * VCONSNAME, and returns its text. Any CoreRuntimeException from the queue calls makes it
	 * return "STOP", so a failure to read control stops the calling loop just as an explicit stop
	 * message does.
	 */
	@Redirect( proc = "GETCONTROL" )
	Varchar2 GETCONTROL(Varchar2 VAQNAME, Varchar2 VCONSNAME) {
        Varchar2 VMSG = new Varchar2( 32000 );
        Raw RRET = new Raw(  );
        try {
            Context.getPackage( AQ_LIB.class ).INIT_GET( EMPTY, VCONSNAME, REMOVE, FIRST_MESSAGE, Boolean.TRUE, ZERO );
            RRET.assign( (Context.getPackage( AQ_LIB.class ).GET( VAQNAME.concat( "_OUT" ), EMPTY, VMSG)) );
            return VMSG;
        }
        catch (CoreRuntimeException ex1) 
        {
        	// Pushing makes ex1 the current exception for Context lookups while the handler runs.
        	// The finally block pops it on every exit, including the return just above it.
        	Context.pushException(ex1);
            try {
            	return new Varchar2( "STOP" );
            }
            finally {
            	Context.popException( ex1 );
            }
        }
	}

	/**
	 * Fills the omitted pipe name and current level with EMPTY and ZERO.
	 */
	void DEBUG(Varchar2 VMSG, Number ILEVEL ) {
		DEBUG(  VMSG, ILEVEL, EMPTY, ZERO  );
	}

	void DEBUG(Varchar2 VMSG, Number ILEVEL, Varchar2 VPIPENAME ) {
		DEBUG(  VMSG, ILEVEL, VPIPENAME, ZERO  );
	}

	/**
	 * Each character of defaultValues flags one argument: '0' means the caller omitted it and the
	 * default applies. Positions 2 and 3 cover the pipe name and current level. For example,
	 * "1100" sends EMPTY and ZERO.
	 */
	void DEBUG$def$(Varchar2 VMSG, Number ILEVEL, Varchar2 VPIPENAME, Number ICURLEVEL, String defaultValues) {
		DEBUG(  VMSG, ILEVEL, ('0' != defaultValues.charAt(2)) ? VPIPENAME : EMPTY, ('0' != defaultValues.charAt(3)) ? ICURLEVEL : ZERO );
	}

	/**
	 * Writes VMSG to the named pipe only when the caller's current level is at least the message
	 * level and a pipe name is given. For example, with ICURLEVEL 2, messages at levels 1 and 2
	 * are written and level 10 trace lines are skipped.
	 */
	@Redirect( proc = "DEBUG" )
	void DEBUG(Varchar2 VMSG, Number ILEVEL, Varchar2 VPIPENAME, Number ICURLEVEL) {
        Number iculevelCopy = new Number (38, 0).assign( ICURLEVEL );
        Number ilevelCopy = new Number (38, 0).assign( ILEVEL );
        if (iculevelCopy.ge( ilevelCopy ).booleanValue() && Boolean.not( VPIPENAME.isNull() ).booleanValue(  )) 
        {
        	Context.getPackage( stdio.class ).put_line_pipe( VMSG, VPIPENAME );
        }
	}

	/**
	 * Omitted trailing arguments default to BJAVAWORK false, pipe EMPTY and level ZERO.
	 */
	public void CONSUMER( Varchar2 REFCONS,
                      Varchar2 VID,
                      Varchar2 VCTRLAQNAME )  {
    	CONSUMER( REFCONS ,  VID ,  VCTRLAQNAME ,  Boolean.FALSE ,  EMPTY ,  ZERO);
	}

	public void CONSUMER( Varchar2 REFCONS,
                      Varchar2 VID,
                      Varchar2 VCTRLAQNAME,
                      Boolean BJAVAWORK )  {
    	CONSUMER( REFCONS ,  VID ,  VCTRLAQNAME ,  BJAVAWORK ,  EMPTY ,  ZERO);
	}

	public void CONSUMER( Varchar2 REFCONS,
                      Varchar2 VID,
                      Varchar2 VCTRLAQNAME,
                      Boolean BJAVAWORK,
                      Varchar2 VPIPENAME )  {
    	CONSUMER( REFCONS ,  VID ,  VCTRLAQNAME ,  BJAVAWORK ,  VPIPENAME ,  ZERO);
	}

	/**
	 * Flag positions 3, 4 and 5 cover BJAVAWORK, the pipe name and the level. The first three
	 * arguments are always passed through.
	 */
	public void CONSUMER$def$(
                      Varchar2 REFCONS,
                      Varchar2 VID,
                      Varchar2 VCTRLAQNAME,
                      Boolean BJAVAWORK,
                      Varchar2 VPIPENAME ,
                      Number ILEVEL, String defaultValues)  {

		CONSUMER( REFCONS ,  VID ,  VCTRLAQNAME ,
         ('0' != defaultValues.charAt(3))? BJAVAWORK: Boolean.FALSE, 
         ('0' != defaultValues.charAt(4))? VPIPENAME: EMPTY, 
         ('0' != defaultValues.charAt(5))? ILEVEL: ZERO
         );
    
	}

	/**
	 * Shared numeric constants used as column positions, unit factors and debug levels.
	 */
	static final Number ZERO = new Number( 0L );

    static final Number THOUSAND = new Number( 1000L );

    static final Number TEN = new Number( 10L );

    static final Number ONE = new Number( 1L );

    static final Number TWO_THOUSAND = new Number( 2000L );

    static final Number HOURS_PER_DAY = new Number( 24L );

    static final Number TWO = new Number( 2L );

    static final Number THIRTY_THOUSAND = new Number( 30000L );

    static final Number THREE = new Number( 3L );

    static final Number FOUR = new Number( 4L );

    static final Number FIVE = new Number( 5L );

    static final Number SIXTY = new Number( 60L );

    static final Number SIX = new Number( 6L );

    /**
     * Prefixes that tag every debug line of the consumer or producer loop.
     */
    static final Varchar2 CONSUMER_PREFIX = new Varchar2( "CONSUMER." );

    /**
     * FIRST_MESSAGE and REMOVE are passed to AQ_LIB.INIT_GET as dequeue settings in GETCONTROL and
     * PRODUCER.
     */
    static final Varchar2 FIRST_MESSAGE = new Varchar2( "FIRST_MESSAGE" );


    static final Varchar2 PRODUCER_PREFIX = new Varchar2( "PRODUCER." );

    static final Varchar2 REMOVE = new Varchar2( "REMOVE" );

    /**
     * Stands for omitted names, default pipe names and empty header binds throughout the class.
     */
    static final Varchar2 EMPTY = new Varchar2(  );

	/**
	 * Runs one Kafka consumer until it is told to stop. It loads settings and properties, calls
	 * KAFKA_LIB.INIT_GET, and then loops. Each pass takes a batch, delivers every record to the
	 * configured module under its own savepoint, and then checks the control queue once per
	 * control period. It returns only on "STOP". Any other exception that reaches the outer
	 * handler is logged, the Kafka reader is finished, and the method returns normally.
	 */
	@Redirect( proc = "CONSUMER" )
	public void CONSUMER( Varchar2 REFCONS,
                      Varchar2 VID,
                      Varchar2 VCTRLAQNAME,
                      Boolean BJAVAWORK,
                      Varchar2 VPIPENAME ,
                      Number ILEVEL)  {
        Number ilevelCopy = new Number (38, 0).assign( ILEVEL );
        KAFKA_RECORDS TMSG = new KAFKA_RECORDS(  );
        Varchar2 VCONTROL = new Varchar2( 128 );
        Varchar2 VCONSNAME = new Varchar2( 128 );
        Number I = new Number( 38, 0 );
        // Holds the one settings row read below. In assign, a null source is replaced by a fresh
        // record, so assign(null) resets all six fields to their initial values.
        class RECCONS implements Clonable<RECCONS> {
            public final Number ICTRLPERIOD = new Number( 38, 0 );
            public final Varchar2 VBROKERLIST = new Varchar2( 2000 );
            public final Varchar2 VTOPIC = new Varchar2( 128 );
            public final Varchar2 VGROUP = new Varchar2( 128 );
            public final Varchar2 VMODULE = new Varchar2( 2000 );
            public final Number IQUEUETYPE = new Number( 38, 0 );

            public void assign(RECCONS other) {
                RECCONS source = other == null ? new RECCONS() : other;
                ICTRLPERIOD.assign( source.ICTRLPERIOD );
                VBROKERLIST.assign( source.VBROKERLIST );
                VTOPIC.assign( source.VTOPIC );
                VGROUP.assign( source.VGROUP );
                VMODULE.assign( source.VMODULE );
                IQUEUETYPE.assign( source.IQUEUETYPE );
            }

            public RECCONS() {}

            public RECCONS(RECCONS other) {
                assign( other );
            }

            @Override
            public RECCONS copy() {
                return new RECCONS( this );
            }
        }
        RECCONS RCONS = new RECCONS( );
        Number IRET = new Number( 38, 0 );
        string_table_s TPROPS = new string_table_s(  );
        Date DCURTIME = new Date(  );
        Number ITIMEOFFSET = new Number(  );
        Number ICUR = new Number( 38, 0 );
        Date ITMPMILS = new Date(  );
        Number IMILSPLP = new Number( 0L );
        Number IMILSKAFKA = new Number( 0L );
        StringTable THEADIND = new StringTable(  );
        StringTable THEADVAL = new StringTable(  );
        Number IMSGS = new Number( 38, 0 ).assign( ZERO );
        NumberTable TIND = new NumberTable(  );
        try {
            ICUR.assign( (Context.getPackage( dbms_sql.class ).open_cursor(  )) );
            // Outer joins to the cluster and METHODS tables keep the consumer row even when those
            // links are missing. The fifth column builds a module reference of the form
            // ::[CLASS_ID].[SHORT_NAME].C_MODULE, and PLPCALL later calls that reference. The
            // sixth column is C_QUEUE_TYPE#0 minus one; this code treats 1 as clob messages and
            // any other value as string messages.
            Context.getPackage( dbms_sql.class ).parse( ICUR, new Varchar2( "select  a3.C_PERIOD_CONTROL, a3.C_BROKER_LIST, a2.C_TOPIC, a1.C_GROUP_ID, '::[' || a4.CLASS_ID||'].['|| a4.SHORT_NAME || '].' ||a1.C_MODULE , a2.C_QUEUE_TYPE#0-1" ).concat( rtl.nl$  ).concat( "from METHODS a4, " ).concat( "Z#KAFKA_CLUSTER" ).concat( " a3, " ).concat( "Z#KAFKA_WORKER" ).concat( " a2, " ).concat( "Z#KAFKA_CONSUMER" ).concat( " a1" ).concat( rtl.nl$  ).concat( "where a1.id=a2.id and a2.C_CLUSTER=a3.id(+) and a1.C_OPER=a4.id(+)" ).concat( rtl.nl$  ).concat( "and (a1.ID = :REFCONS)" ), dbms_sql.NATIVE  );
            Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":REFCONS" ), REFCONS );
            Context.getPackage( dbms_sql.class ).define_column( ICUR, ONE, RCONS.ICTRLPERIOD );
            Context.getPackage( dbms_sql.class ).define_column( ICUR, TWO, RCONS.VBROKERLIST, TWO_THOUSAND );
            Context.getPackage( dbms_sql.class ).define_column( ICUR, THREE, RCONS.VTOPIC, TWO_THOUSAND );
            Context.getPackage( dbms_sql.class ).define_column( ICUR, FOUR, RCONS.VGROUP, TWO_THOUSAND );
            Context.getPackage( dbms_sql.class ).define_column( ICUR, FIVE, RCONS.VMODULE, TWO_THOUSAND );
            Context.getPackage( dbms_sql.class ).define_column( ICUR, SIX, RCONS.IQUEUETYPE );
            I.assign( (Context.getPackage( dbms_sql.class ).execute( ICUR )) );
            // Only the first row is read. If none matches, RCONS keeps its initial values.
            if (Context.getPackage( dbms_sql.class ).fetch_rows( ICUR ).gt( ZERO ).booleanValue(  )) 
            {
            	Context.getPackage( dbms_sql.class ).column_value( ICUR, ONE, RCONS.ICTRLPERIOD );
               	Context.getPackage( dbms_sql.class ).column_value( ICUR, TWO, RCONS.VBROKERLIST );
               	Context.getPackage( dbms_sql.class ).column_value( ICUR, THREE, RCONS.VTOPIC );
               	Context.getPackage( dbms_sql.class ).column_value( ICUR, FOUR, RCONS.VGROUP );
               	Context.getPackage( dbms_sql.class ).column_value( ICUR, FIVE, RCONS.VMODULE );
               	Context.getPackage( dbms_sql.class ).column_value( ICUR, SIX, RCONS.IQUEUETYPE );
            }
            Context.getPackage( dbms_sql.class ).close_cursor( ICUR);
            DCURTIME.assign( standard.sysdate(  ) );
            // период контроля в секундах переводится в доли суток
            ITIMEOFFSET.assign( RCONS.ICTRLPERIOD.divide( HOURS_PER_DAY ).divide( SIXTY ).divide( SIXTY ) );
            // Consumer name "c" + REFCONS + "_" + VID. For example, 42 and 3 give "c42_3".
            // GETCONTROL uses it as the AQ consumer name, and every debug line uses it as a tag.
            VCONSNAME.assign( (new Varchar2( "c" ).concat( REFCONS  ).concat( "_" ).concat( VID )) );
            DEBUG(CONSUMER_PREFIX.concat( RCONS.VMODULE  ) , ONE, VPIPENAME, ilevelCopy );


            DEBUG(CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ".start" ), ONE, VPIPENAME, ilevelCopy);
			TPROPS.assign( (IndexByTable) LOADPROPS( REFCONS, ONE) );
			Context.getPackage( KAFKA_LIB.class  ).INIT_GET( RCONS.VBROKERLIST, RCONS.VTOPIC, RCONS.VGROUP, TPROPS );
           	// When BJAVAWORK is false, each record is delivered by executing an anonymous block
           	// through dbms_sql. That block is parsed once here into ICUR, reused for every record,
           	// and closed on "STOP". Queue type 1 puts "null , :vClob" in the message slots; any
           	// other type puts ":vMsg , null".
           	if (Boolean.not( BJAVAWORK).booleanValue(  )) 
           	{
              	ICUR.assign( (Context.getPackage( dbms_sql.class ).open_cursor(  )) );
              	Context.getPackage( dbms_sql.class ).parse( ICUR, new Varchar2( "begin " ).concat( rtl.nl$ ).concat( "\tZ$KAFKA_CLUSTER_LIB_ADAPTER.plpcall(:vModule , :vTopic , " ).concat( Context.getPackage( rtl.class ).bool_char( RCONS.IQUEUETYPE.eq( ONE ), new Varchar2( "null , :vClob" ), new Varchar2( ":vMsg , null" ) )  ).concat( " , :vKey , :tabCur , :iCnt , :tabHeadName , :tabHeadVal , :iVar);" ).concat( rtl.nl$ ).concat( "end;" ), dbms_sql.NATIVE );
              	DEBUG(new Varchar2( "CONSUMER.parsed:begin " ).concat( rtl.nl$ ).concat( "\tZ$KAFKA_CLUSTER_LIB_ADAPTER.plpcall(:vModule , :vTopic , " ).concat( Context.getPackage( rtl.class ).bool_char( RCONS.IQUEUETYPE.eq( ONE ), new Varchar2( "null , :vClob" ), new Varchar2( ":vMsg , null" ) )  ).concat( " , :vKey , :tabCur , :iCnt , :tabHeadName , :tabHeadVal , :iVar);" ).concat( rtl.nl$ ).concat( "end;" ), TEN, VPIPENAME, ilevelCopy );
           	}
           	// This loop ends only through the return on "STOP" or an exception that escapes to the
           	// outer handler.
           	while (true) 
           	{
              	ITMPMILS.assign( standard.systimestamp(  ) );

              	// Waits up to the control period times 1000 for a batch. For example, a 30-second
              	// period gives 30000.
              	TMSG.assign( Context.getPackage( KAFKA_LIB.class ).GET( RCONS.ICTRLPERIOD.multiply( THOUSAND ), RCONS.IQUEUETYPE ) );
				// The elapsed time of each GET is added up. It is later multiplied by
				// 24*60*60*1000 for output, so the sum is reported as days converted to
				// milliseconds.
				IMILSKAFKA.assign( IMILSKAFKA.add( standard.to_number( standard.to_char( standard.systimestamp(  ).subtract( ITMPMILS ) ) ) ) );
              	ITMPMILS.assign( standard.systimestamp(  ) );
              	if (TMSG.count(  ).gt( ZERO ).booleanValue(  )) 
              	{
                 	// Walks the batch with first/next rather than counting, so gaps in the record
                 	// indexes are skipped.
                 	I.assign( TMSG.first(  ) );
                 	while (Boolean.not( I.isNull() ).booleanValue(  )) 
                 	{
					   	// Counts every record taken, including ones whose delivery fails.
					   	IMSGS.assign( IMSGS.add( ONE ) );
						if (BJAVAWORK.booleanValue(  )) 
						{
                 			Varchar2 VIND = new Varchar2( 256 );
                 			Number J = new Number( 38, 0 ).assign( ONE );
                 			try {
                    			// Each record gets its own savepoint. A failed record rolls back
                    			// only its own work, and the loop goes on to the next record.
                    			Context.getPackage( cache_mgr.class ).cache_set_savepoint( "KAFKA_EXEC_SP1" );
								// Calls PLPCALL once per header with positions 1 to n and total n.
								// PLPCALL caches each header and runs the module only on the last
								// call. For example, three headers mean three calls, and the
								// module runs on the third.
								VIND.assign( TMSG.get( I ).HEADERS.first(  ) );
								if (!VIND.isNull_booleanValue(  )) 
								{
                           			while (Boolean.not( VIND.isNull() ).booleanValue(  )) 
                       				{
										PLPCALL( RCONS.VMODULE, TMSG.get( I ).TOPIC, TMSG.get( I ).MSG_STR, TMSG.get( I ).MSG_CLOB, TMSG.get( I ).KEY, J, TMSG.get( I ).HEADERS.count(  ), VIND, TMSG.get( I ).HEADERS.get( VIND )  , RCONS.IQUEUETYPE);
                          				VIND.assign( TMSG.get( I ).HEADERS.next( VIND ) );
                          				J.assign( J.add( ONE ) );
								   	} 
                    			} 
								else 
								{
									// With no headers, one call at position 1 of 1 with an empty
									// name runs the module at once.
									PLPCALL( RCONS.VMODULE, TMSG.get( I ).TOPIC, TMSG.get( I ).MSG_STR, TMSG.get( I ).MSG_CLOB, TMSG.get( I ).KEY, ONE, ONE, EMPTY, EMPTY , RCONS.IQUEUETYPE);
                    			}
                    			// GET_COMMIT runs only after the cache commit succeeds. It is
                    			// skipped for a record whose delivery raised an error.
                    			Context.getPackage( cache_mgr.class ).cache_commit(  );
                    			Context.getPackage( KAFKA_LIB.class ).GET_COMMIT(  );
                 			}
                			catch (CoreRuntimeException ex2) 
                			{
                   				Context.pushException(ex2);
                   				try {
                              		// The error stack is cut to 30000 characters and logged at
                              		// level 1. The record is then rolled back to its savepoint.
                              		DEBUG(standard.substr( CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ":Error while call pl/sql block " ).concat( utils.error_stack(  )), ONE, THIRTY_THOUSAND), ONE, VPIPENAME, ilevelCopy);
                          			Context.getPackage( cache_mgr.class ).cache_rollback( "KAFKA_EXEC_SP1" );
                   				}
                   				finally {
                      				Context.popException( ex2 );
                   				}
                			}
						}
                 		else 
                 		{
							// Builds three parallel tables indexed 1 to n: header names, header
							// values and the positions themselves. TIND is bound as :tabCur and
							// its count as :iCnt, which matches the position/total pair of the
							// direct path.
							Varchar2 VIND = new Varchar2( 256 );
                    		Number J = new Number( 38, 0 );
                     		try {
                            	Context.getPackage( cache_mgr.class ).cache_set_savepoint( "KAFKA_EXEC_SP1" );
							  	J.assign( ONE );
							  	// All three tables are emptied per record so no header from the
							  	// previous record carries over.
							  	THEADIND.delete(  );
							  	THEADVAL.delete(  );
							  	TIND.delete(  );
							  	VIND.assign( TMSG.get( I ).HEADERS.first(  ) );
							  	if (!VIND.isNull_booleanValue(  )) 
							  	{
                       		  		while (Boolean.not( VIND.isNull() ).booleanValue(  )) 
                         			{
										THEADVAL.set( J, TMSG.get( I ).HEADERS.get( VIND ) );
									   	THEADIND.set( J, VIND );
									   	TIND.set( J, J );
									   	DEBUG(new Varchar2( "tHeadVal(" ).concat( J.toVarchar2(  )  ).concat( ")=" ).concat( THEADVAL.get( J )  ), TEN, VPIPENAME, ilevelCopy);
									   	DEBUG(new Varchar2( "tHeadInd(" ).concat( J.toVarchar2(  )  ).concat( ")=" ).concat( THEADIND.get( J )  ), TEN, VPIPENAME, ilevelCopy);
									   	DEBUG(new Varchar2( "tInd(" ).concat( J.toVarchar2(  )  ).concat( ")=" ).concat( TIND.get( J ).toVarchar2(  ) ), TEN, VPIPENAME, ilevelCopy);
									   	J.assign( J.add( ONE ) );
									   	VIND.assign( TMSG.get( I ).HEADERS.next( VIND ) );
                         			}
							  	} 
							  	else 
							  	{
                        			// With no headers, TIND holds a single 1, so :iCnt is 1 and
                        			// the module runs once.
                        			TIND.set( ONE, ONE );
							  	}
                       			Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":vModule" ), RCONS.VMODULE );
                       			Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( "vTopic" ), TMSG.get( I ).TOPIC );
                       			if (RCONS.IQUEUETYPE.eq( ONE ).booleanValue(  )) 
                       			{
                           			Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":vClob" ), TMSG.get( I ).MSG_CLOB );
                          		}
                       			else 
                       			{
                              		Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":vMsg" ), TMSG.get( I ).MSG_STR );
                       			}
                       			Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":vkey" ), TMSG.get( I ).KEY );
                       			Context.getPackage( dbms_sql.class ).bind_array( ICUR, new Varchar2( ":tabCur" ), (IndexByTable) TIND );
                       			Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":iCnt" ), TIND.count(  ) );
                       			// When there are no headers, the name and value placeholders are
                       			// bound as single EMPTY values instead of arrays.
                       			if (THEADIND.count(  ).eq( ZERO ).booleanValue(  )) 
                       			{
                          			Context.getPackage( dbms_sql.class ).bind_variable_char( ICUR, new Varchar2( ":tabHeadName" ), EMPTY );
                          			Context.getPackage( dbms_sql.class ).bind_variable_char( ICUR, new Varchar2( ":tabHeadVal" ), EMPTY );
                       			}
                       			else 
                       			{
                              		Context.getPackage( dbms_sql.class ).bind_array( ICUR, new Varchar2( ":tabHeadName" ), (IndexByTable) THEADIND );
                          			Context.getPackage( dbms_sql.class ).bind_array( ICUR, new Varchar2( ":tabHeadVal" ), (IndexByTable) THEADVAL );
                       			}
                       			Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":iVar" ), RCONS.IQUEUETYPE );
                       			DEBUG(CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ":call dbms_sql: " ).concat( ICUR.toVarchar2(  )  ), TEN, VPIPENAME, ilevelCopy);
                       			IRET.assign( Context.getPackage( dbms_sql.class ).execute( ICUR) ); 
								DEBUG(CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ":finished call dbms_sql: " ).concat( ICUR.toVarchar2(  )  ), TEN, VPIPENAME, ilevelCopy);
                    			Context.getPackage( cache_mgr.class ).cache_commit(  );
							
                       			Context.getPackage( KAFKA_LIB.class ).GET_COMMIT(  );
                      		}
                     		catch (CoreRuntimeException ex3) 
                     		{
                            	Context.pushException(ex3);
                            	try {
                           			// For SQLCODE -4061 or -6508 the exception is raised again and
                           			// reaches the outer handler, which ends the consumer. Any
                           			// other error is logged, rolled back to the savepoint, and the
                           			// loop continues.
                           			if (Context.SQLCODE().in( new Number[]{ new Number ( -4061L ), new Number ( -6508L ) } ).booleanValue(  )) 
                              		{
                        				throw Context.getException();
                              		}
                                 	else 
                                 	{
                                     	DEBUG(standard.substr( CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ":Error while call pl/sql block " ).concat( utils.error_stack(  )), ONE, THIRTY_THOUSAND), ONE, VPIPENAME, ilevelCopy);
                                     	Context.getPackage( cache_mgr.class ).cache_rollback( "KAFKA_EXEC_SP1" );
                           			}
                        		}
                               	finally {
                              		Context.popException( ex3 );
                               	}
                     		}
                     	}

                 		I.assign( TMSG.next( I ) );
              		}
           		}
           		// Adds the time spent delivering the batch, measured from the timestamp taken
           		// after GET.
           		IMILSPLP.assign( IMILSPLP.add( standard.to_number( standard.to_char( standard.systimestamp(  ).subtract( ITMPMILS ) ) ) ) );

           		// The control check runs once the current time passes DCURTIME plus the period.
           		// For example, with a 60-second period and DCURTIME 10:00:00, the first check is
           		// at about 10:01:01.
           		if (standard.sysdate(  ).subtract( ITIMEOFFSET ).gt( DCURTIME ).booleanValue(  )) 
           		{
              		// "STOP" ends the loop and "READ" is only logged; any other reply is ignored.
              		// In every case except STOP, the statistics window is then reset.
              		VCONTROL.assign( GETCONTROL( VCTRLAQNAME, VCONSNAME) );
              		if (VCONTROL.eq( "STOP" ).booleanValue(  )) 
              		{
						// ICUR is closed here only on the path that parsed the anonymous block.
						if (Boolean.not( BJAVAWORK ).booleanValue()) 
							Context.getPackage( dbms_sql.class ).close_cursor( ICUR);

                 		DEBUG(CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ".get stop signal" ), ONE, VPIPENAME, ilevelCopy);
                 		Context.getPackage(KAFKA_LIB.class).FINIT_GET();
                 		DEBUG(CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ".finish" ), ONE, VPIPENAME, ilevelCopy);
                 		return;
              		}
              		if (VCONTROL.eq( "READ" ).booleanValue(  )) 
              		{
                 		DEBUG(CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ".get read tunes signal" ), ONE, VPIPENAME, ilevelCopy);
              		}
               		// Statistics are logged at level 2 as message count plus Kafka and delivery
               		// times in rounded milliseconds.
               		if (IMSGS.gt( ZERO ).booleanValue(  )) 
               		{
                  		DEBUG(CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ":Msgs=" ).concat( IMSGS.toVarchar2(  )  ).concat( ".\tKafka=" ).concat( standard.round( IMILSKAFKA.multiply( HOURS_PER_DAY ).multiply( SIXTY ).multiply( SIXTY ).multiply( THOUSAND ) ).toVarchar2(  )  ).concat( ".\tPLP=" ).concat( standard.round( IMILSPLP.multiply( HOURS_PER_DAY ).multiply( SIXTY ).multiply( SIXTY ).multiply( THOUSAND ) ).toVarchar2(  )  ), TWO, VPIPENAME, ilevelCopy);
               		}
               		// Starts a new statistics window and restarts the control-period timer.
               		IMSGS.assign( ZERO );
               		IMILSPLP.assign( ZERO );
               		IMILSKAFKA.assign( ZERO );
               		DCURTIME.assign( standard.sysdate(  ) );
           		}
			}
        }
        catch (CoreRuntimeException ex4) 
        {
           	// Closes the dynamic cursor on the block path, logs the error, and finishes the Kafka
           	// reader. If FINIT_GET itself fails, that error is logged too, and the method returns
           	// without raising.
           	Context.pushException(ex4);
           	try {
              	if (Boolean.not( BJAVAWORK).booleanValue(  ) && Boolean.not( ICUR.isNull() ).booleanValue(  )) 
              	{
                 	Context.getPackage( dbms_sql.class ).close_cursor( ICUR);
              	}
              	DEBUG(standard.substr( CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ".general error:" ).concat( utils.error_stack(  )), ONE, THIRTY_THOUSAND), ONE, VPIPENAME, ilevelCopy);
                Context.getPackage(KAFKA_LIB.class).FINIT_GET();
            }
            catch (CoreRuntimeException ex5) 
            {
               	Context.pushException(ex5);
               	try {
                 DEBUG(standard.substr( CONSUMER_PREFIX.concat( VCONSNAME  ).concat( ".error while finit :" ).concat( utils.error_stack(  )), ONE, THIRTY_THOUSAND), ONE, VPIPENAME, ilevelCopy);
              	}
              	finally {
                 	Context.popException( ex5 );
              	}
            }
           	finally {
              	Context.popException( ex4 );
           	}
        }
	}

	/**
	 * Receives one header of a message per call: ICUR is the header's position and ICNT the total.
	 * Position 1 clears the shared header cache, and a non-null name adds its value under that
	 * name, so a repeated name keeps the later value. The module runs only once the position
	 * reaches the total. For example, with ICNT 2 the first call stores h1, and the second stores
	 * h2 and runs the module.
	 */
	@Redirect( proc = "PLPCALL" )
	public void PLPCALL(
                    Varchar2 VMODULE,
                    Varchar2 VTOPIC,
                    Varchar2 VMSG,
                    Clob VCLOB,
                    Varchar2 VKEY,
                    Number ICUR,
                    Number ICNT,
                    Varchar2 VHEADERNAME,
                    Varchar2 VHEADER,
                    Number IVAR)  {
    	
        Number icurCopy = new Number (38, 0).assign( ICUR );
        Number icntCopy = new Number (38, 0).assign( ICNT );
        Number ivarCopy = new Number (38, 0).assign( IVAR );
        Varchar2 VMODULEPLP = new Varchar2( 4000 );
        dbms_sql.clob_table TCL = new dbms_sql.clob_table(  );
        StringTable TSTR = new StringTable(  );
        if (icurCopy.eq( ONE ).booleanValue(  )) 
        {
           TCACHEDHEADERS.delete(  );
        }
        if (Boolean.not( VHEADERNAME.isNull() ).booleanValue(  )) 
        {
        	TCACHEDHEADERS.set( VHEADERNAME, VHEADER );
        }

        //  Вызываем модуль только после того, как закешированы все заголовки сообщения
        if (icurCopy.ge( icntCopy ).booleanValue(  )) 
        {
           // The block reads the headers through GETHEADERS and calls the module with key, body
           // and topic. The body is clob_params(1) for queue type 1 and str_params(3) otherwise.
           VMODULEPLP.assign( new Varchar2( "declare " ).concat( rtl.nl$  ).concat( "\theaders ::[KAFKA_CLUSTER].[LIB_ADAPTER].tabProps;" ).concat( rtl.nl$  ).concat( "begin " ).concat( rtl.nl$  ).concat( "\theaders := ::[KAFKA_CLUSTER].[LIB_ADAPTER].getHeaders;" ).concat( rtl.nl$  ).concat( "\t" ).concat( VMODULE  ).concat( "(str_params(1) , " ).concat( Context.getPackage( rtl.class ).bool_char( ivarCopy.eq( ONE ), new Varchar2( "clob_params(1)" ), new Varchar2( " str_params(3)" ) )  ).concat( " , str_params(2)  , headers);" ).concat( rtl.nl$  ).concat( "end;" ) );
           TSTR.delete(  );
		   // TSTR slot 1 holds the key, slot 2 the topic and slot 3 a string body. TCL slot 1
		   // holds a clob body. These slots match the parameter references written into the block
		   // text.
		   TSTR.set( ONE, VKEY  );
           TSTR.set( TWO, VTOPIC  );
           if (ivarCopy.eq( ONE ).booleanValue(  )) 
           {
           		TCL.delete(  );
           		TCL.set( ONE, VCLOB);
           }
           else 
           {
	     		TSTR.set( THREE, VMSG  );
           }
           // PLP_TBL receives the block text together with both tables.
           Context.getPackage( PLP.class ).PLP_TBL( VMODULEPLP, TSTR, TCL);
        }
	}

	/**
	 * Omitted trailing arguments default to pipe EMPTY and level ZERO.
	 */
	public void PRODUCER(Varchar2 REFPROD , Varchar2 VID , Varchar2 VCTRLAQNAME )  {
    	PRODUCER( REFPROD ,  VID ,  VCTRLAQNAME ,  EMPTY ,  ZERO);
	}

	public void PRODUCER( Varchar2 REFPROD, Varchar2 VID, Varchar2 VCTRLAQNAME, Varchar2 VPIPENAME )  {
    	PRODUCER( REFPROD ,  VID ,  VCTRLAQNAME ,  VPIPENAME ,  ZERO);
	}

	/**
	 * Flag positions 3 and 4 cover the pipe name and the level.
	 */
	public void PRODUCER$def$(Varchar2 REFPROD, Varchar2 VID, Varchar2 VCTRLAQNAME, Varchar2 VPIPENAME,  Number ILEVEL, String defaultValues )  {
		PRODUCER( REFPROD ,  VID ,  VCTRLAQNAME ,
        ('0' != defaultValues.charAt(3))? VPIPENAME: EMPTY, 
        ('0' != defaultValues.charAt(4))? ILEVEL: ZERO
        );
	}

	/**
	 * Runs one producer until it is told to stop. It loads settings, connection properties (type
	 * 1) and fixed headers (type 2), and opens a Kafka writer and an AQ reader. Each pass reads at
	 * most one message from the abonent's _OUT queue and sends it to Kafka. In sync mode it
	 * answers on the _IN queue with the OK text or the error text. Every control period it checks
	 * for "STOP".
	 */
	@Redirect( proc = "PRODUCER" )
	public void PRODUCER(
                    	Varchar2 REFPROD,
                    	Varchar2 VID,
                    	Varchar2 VCTRLAQNAME,
                    	Varchar2 VPIPENAME,
                    	Number ILEVEL)  {
        Number ilevelCopy = new Number (38, 0).assign( ILEVEL );
		// Holds the one settings row read below. In assign, a null source resets all six fields to
		// the values of a fresh record.
		class RECPROD implements Clonable<RECPROD> { 
			public final Number ICTRLPERIOD = new Number( 38, 0 );
            public final Varchar2 VBROKERLIST = new Varchar2( 2000 );
            public final Varchar2 VTOPIC = new Varchar2( 128 );
            public final Varchar2 VABCODE = new Varchar2( 128 );
            public final Varchar2 BSYNC = new Varchar2( 1 );
			public final Number IQUEUETYPE = new Number( 38, 0 );

            public void assign(RECPROD other) {
                RECPROD source = other == null ? new RECPROD() : other;
                ICTRLPERIOD.assign( source.ICTRLPERIOD );
                VBROKERLIST.assign( source.VBROKERLIST );
                VTOPIC.assign( source.VTOPIC );
                VABCODE.assign( source.VABCODE );
                BSYNC.assign( source.BSYNC );
                IQUEUETYPE.assign( source.IQUEUETYPE );
            }

            public RECPROD() {}

            public RECPROD(RECPROD other) {
                assign( other );
            }

            @Override
            public RECPROD copy() {
                return new RECPROD( this );
            }
		}
		RECPROD RPROD = new RECPROD();
        KAFKA_RECORD RMSG = new KAFKA_RECORD(  );
        string_table_s TPROPS = new string_table_s(  );
        Number ICUR = new Number( 38, 0 );
        Number I = new Number( 38, 0 );
        Date DCURTIME = new Date(  );
        Number ITIMEOFFSET = new Number(  );
        Varchar2 VCONTROL = new Varchar2( 128 );
        Varchar2 VPRODNAME = new Varchar2( 128 );
        string_table_s THEADERS = new string_table_s(  );
        Varchar2 VMSG = new Varchar2( 32000 );
        Clob CLMSG = new Clob(  );
        Raw RAWMSG = new Raw(  );
        Raw RAWRETMSG = new Raw(  );
        Date ITMPMILS = new Date(  );
        Number IMILSAQ = new Number( 0L );
        Number IMILSKAFKA = new Number( 0L );
        Number IMSGS = new Number( 38, 0 ).assign( ZERO );
        try {
           	DCURTIME.assign( standard.sysdate(  ) );
           	ICUR.assign( (Context.getPackage( dbms_sql.class ).open_cursor(  )) );
           	// Outer joins keep the producer row even without a cluster or abonent. The abonent
           	// code is the base of the _AG, _OUT and _IN queue names used below. C_IS_SYNC is read
           	// as a one-character flag, and the sixth column is the queue type minus one.
           	Context.getPackage( dbms_sql.class ).parse( ICUR, new Varchar2( "select  a3.C_PERIOD_CONTROL, a3.C_BROKER_LIST, a2.C_TOPIC, a4.C_CODE, a1.C_IS_SYNC, a2.C_QUEUE_TYPE#0-1" ).concat( rtl.nl$  ).concat( "from " ).concat( "Z#CIT_ABONENT" ).concat( " a4, " ).concat( "Z#KAFKA_CLUSTER" ).concat( " a3, " ).concat( "Z#KAFKA_WORKER" ).concat( " a2, " ).concat( "Z#KAFKA_PRODUCER" ).concat( " a1" ).concat( rtl.nl$  ).concat( "where a1.id=a2.id and a2.C_CLUSTER=a3.id(+) and a1.C_ABONENT=a4.id(+)" ).concat( rtl.nl$  ).concat( "and (a1.ID = :REFPROD)" ), dbms_sql.NATIVE );
           	Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":REFPROD" ), REFPROD );
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, ONE, RPROD.ICTRLPERIOD );
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, TWO, RPROD.VBROKERLIST, TWO_THOUSAND );
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, THREE, RPROD.VTOPIC, TWO_THOUSAND );
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, FOUR, RPROD.VABCODE, TWO_THOUSAND );
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, FIVE, RPROD.BSYNC, TWO_THOUSAND );
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, SIX, RPROD.IQUEUETYPE );
           	I.assign( (Context.getPackage( dbms_sql.class ).execute( ICUR )) );
           	if (Context.getPackage( dbms_sql.class ).fetch_rows( ICUR ).gt( ZERO ).booleanValue(  )) 
           	{
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, ONE, RPROD.ICTRLPERIOD );
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, TWO, RPROD.VBROKERLIST );
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, THREE, RPROD.VTOPIC );
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, FOUR, RPROD.VABCODE );
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, FIVE, RPROD.BSYNC );
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, SIX, RPROD.IQUEUETYPE );
           	}
           	Context.getPackage( dbms_sql.class ).close_cursor( ICUR);
           	// Here the offset stays in seconds. It is converted to days only in the control-period
           	// comparison, and it is passed unconverted to AQ_LIB.INIT_GET.
           	ITIMEOFFSET.assign( RPROD.ICTRLPERIOD  );
           	// Producer name "p" + REFPROD + "_" + VID. For example, 7 and 1 give "p7_1". It is
           	// used for GETCONTROL and the debug tags.
           	VPRODNAME.assign( (new Varchar2( "p" ).concat( REFPROD  ).concat( "_" ).concat( VID )) );
			DEBUG(PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".start" ), ONE, VPIPENAME, ilevelCopy);

	        TPROPS.assign( (IndexByTable) LOADPROPS( REFPROD, ONE) );
	        THEADERS.assign( (IndexByTable) LOADPROPS( REFPROD, TWO) );
			Context.getPackage( KAFKA_LIB.class  ).INIT_PUT( RPROD.VBROKERLIST, TPROPS, RPROD.IQUEUETYPE );

			// Sets up AQ reading as consumer name abonent code + "_AG", with removal from the
			// first message. The same setup is repeated after every control check.
			Context.getPackage( AQ_LIB.class ).INIT_GET(EMPTY, RPROD.VABCODE.concat("_AG"), REMOVE, FIRST_MESSAGE, Boolean.FALSE, ITIMEOFFSET);


           	while (true) 
           	{
            	ITMPMILS.assign( standard.systimestamp(  ) );
				// Queue type 0 reads a string into VMSG; any other type reads a clob into CLMSG.
				if ( RPROD.IQUEUETYPE.eq( ZERO ).booleanValue() ) {
					RAWMSG.assign( Context.getPackage( AQ_LIB.class ).GET(RPROD.VABCODE.concat("_OUT"), EMPTY, VMSG) );
				} else {
					RAWMSG.assign( Context.getPackage( AQ_LIB.class ).GET_CLOB(RPROD.VABCODE.concat("_OUT"), EMPTY, CLMSG) );
				}
              	IMILSAQ.assign( IMILSAQ.add( standard.to_number( standard.to_char( standard.systimestamp(  ).subtract( ITMPMILS ) ) ) ) );
              	// A message is processed only when the AQ read returned a non-null Raw.
              	if (Boolean.not( RAWMSG.isNull() ).booleanValue(  )) 
              	{
              		if (Context.getPackage( rtl.class ).char_bool( RPROD.BSYNC).booleanValue(  )) 
                 	{
						// In sync mode this AQ_LIB.INIT_PUT call receives the hex text of the
						// returned Raw before the Kafka send.
						Context.getPackage( AQ_LIB.class ).INIT_PUT(EMPTY, Boolean.TRUE, EMPTY, ONE, ZERO, new Number(-1L), standard.rawtohex(RAWMSG), new Varchar2("IBSO_DISTR_AG;;") );

                 	}

                 	try {
                    	ITMPMILS.assign( standard.systimestamp(  ) );
                    	IMSGS.assign( IMSGS.add( ONE ) );
					 	RMSG.TOPIC.assign( RPROD.VTOPIC );
					 	RMSG.MSG_TYPE.assign( RPROD.IQUEUETYPE );
					 	RMSG.HEADERS.assign( (IndexByTable) THEADERS );
						if (RPROD.IQUEUETYPE.eq( ZERO ).booleanValue(  )) 
						{
							// Splits at the first delimiter. For example, "K1|hello" gives instr
							// 3, key "K1" and body "hello". With no delimiter, instr gives 0, so
							// the body starts at position 1 and is the whole message.
							RMSG.KEY.assign( standard.substr( VMSG, ONE, standard.instr( VMSG, CVMSGDELIMITER).subtract( ONE )) );
							RMSG.MSG_STR.assign( standard.substr( VMSG, standard.instr( VMSG, CVMSGDELIMITER).add( ONE ), standard.length( VMSG) ) );
	   					} 
		   				else 
		   				{
	                    	RMSG.MSG_CLOB.assign( CLMSG );
                        	// Clob messages carry no key.
                        	RMSG.KEY.assign( (Varchar2) null );
		   				}
                    	Context.getPackage( KAFKA_LIB.class ).PUT( RMSG, Context.getPackage( rtl.class ).char_bool( RPROD.BSYNC) );
                    	IMILSKAFKA.assign( IMILSKAFKA.add( standard.to_number( standard.to_char( standard.systimestamp(  ).subtract( ITMPMILS ) ) ) ) );
                    	// The commit follows the Kafka send. In sync mode the OK text is then
                    	// posted to the _IN queue in the form the queue type calls for.
                    	Context.getPackage( cache_mgr.class ).cache_commit(  );
              			if (Context.getPackage( rtl.class ).char_bool( RPROD.BSYNC).booleanValue(  )) 
                 		{
							if (RPROD.IQUEUETYPE.eq( ZERO ).booleanValue(  )) 
							{
							 	RAWRETMSG.assign( Context.getPackage( AQ_LIB.class ).PUT(RPROD.VABCODE.concat("_IN"), EMPTY, CVOK) );
		        			} else {
							 	RAWRETMSG.assign( Context.getPackage( AQ_LIB.class ).PUT_CLOB(RPROD.VABCODE.concat("_IN"), EMPTY, new Clob(CVOK) ));
		        			}
                 		}
              		}
                 	catch (CoreRuntimeException ex6) 
                 	{
                    	// In sync mode a failed send is committed and answered with SQLERRM on the
                    	// _IN queue. Otherwise the work is rolled back. In both cases the loop
                    	// goes on to the next message.
                    	Context.pushException(ex6);

                    	try {
                       	DEBUG(standard.substr( PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".Error while send message " ).concat( utils.error_stack(  )), ONE, THIRTY_THOUSAND), ONE, VPIPENAME, ilevelCopy);
                       	if (Context.getPackage( rtl.class ).char_bool( RPROD.BSYNC).booleanValue(  )) 
                       	{
                          	Context.getPackage( cache_mgr.class ).cache_commit(  );
							if (RPROD.IQUEUETYPE.eq( ZERO ).booleanValue(  )) 
							{
                               	RAWRETMSG.assign( Context.getPackage( AQ_LIB.class ).PUT(RPROD.VABCODE.concat("_IN"), EMPTY, Context.SQLERRM()) );
				            } else {
                               	RAWRETMSG.assign( Context.getPackage( AQ_LIB.class ).PUT_CLOB(RPROD.VABCODE.concat("_IN"), EMPTY, new Clob(Context.SQLERRM())) );
                			}
                       	}
                       	else 
                       	{
                          	Context.getPackage( cache_mgr.class ).cache_rollback(  );
                       	}
                    }
                    finally {
                       Context.popException( ex6 );
                    }
                 }
              }
              // The period is converted from seconds to days here. For example, 30 seconds gives
              // 30/86400 of a day past DCURTIME.
              if (standard.sysdate(  ).subtract( ITIMEOFFSET.divide( HOURS_PER_DAY ).divide( SIXTY ).divide( SIXTY ) ).gt( DCURTIME ).booleanValue(  )) 
              {
                 VCONTROL.assign( GETCONTROL( VCTRLAQNAME, VPRODNAME) );

                 if (VCONTROL.eq( "STOP" ).booleanValue(  )) 
                 {
                    DEBUG(PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".get stop signal" ), ONE, VPIPENAME, ilevelCopy);
					Context.getPackage(KAFKA_LIB.class).FINIT_PUT();
                    DEBUG(PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".finish" ), ONE, VPIPENAME, ilevelCopy);
                    return;
                 }
                 if (VCONTROL.eq( "READ" ).booleanValue(  )) 
                 {
                    DEBUG(PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".get read tunes signal" ), ONE, VPIPENAME, ilevelCopy);
                 }
                 // Logs the message count and the AQ and Kafka times in rounded milliseconds for
                 // the window just ended, then resets them.
                 if (IMSGS.gt( ZERO ).booleanValue(  )) 
                 {
                    DEBUG(PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ":Msgs=" ).concat( IMSGS.toVarchar2(  )  ).concat( ".\tAQ=" ).concat( standard.round( IMILSAQ.multiply( HOURS_PER_DAY ).multiply( SIXTY ).multiply( SIXTY ).multiply( THOUSAND ) ).toVarchar2(  )  ).concat( ".\tKafka=" ).concat( standard.round( IMILSKAFKA.multiply( HOURS_PER_DAY ).multiply( SIXTY ).multiply( SIXTY ).multiply( THOUSAND ) ).toVarchar2(  )  ), TWO, VPIPENAME, ilevelCopy);
                 }
                 IMSGS.assign( ZERO );
                 IMILSAQ.assign( ZERO );
                 IMILSKAFKA.assign( ZERO );
                 DCURTIME.assign( standard.sysdate(  ) );
                 Context.getPackage( AQ_LIB.class ).INIT_GET(EMPTY, RPROD.VABCODE.concat("_AG"), REMOVE, FIRST_MESSAGE, Boolean.FALSE, ITIMEOFFSET);
             }
           }
        }
        catch (CoreRuntimeException ex7) 
        {
           // Closes the settings cursor if it is still open, for example when the settings query
           // failed part-way. It then logs the error and finishes the Kafka writer; a failure
           // there is logged too. The method returns without raising.
           Context.pushException(ex7);
           try {
              if (Context.getPackage( dbms_sql.class ).is_open( ICUR).booleanValue(  )) 
              {
                 Context.getPackage( dbms_sql.class ).close_cursor( ICUR);
              }
           	try {
              DEBUG(standard.substr( PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".general error:" ).concat( utils.error_stack(  )), ONE, THIRTY_THOUSAND), ONE, VPIPENAME, ilevelCopy);

			   Context.getPackage(KAFKA_LIB.class).FINIT_PUT();
              DEBUG(PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".finited put" ), ONE, VPIPENAME, ilevelCopy);
             }
             catch (CoreRuntimeException ex8) 
             {
                Context.pushException(ex8);
                try {
				    DEBUG(standard.substr( PRODUCER_PREFIX.concat( VPRODNAME  ).concat( ".error while finit:" ).concat( utils.error_stack(  )), ONE, THIRTY_THOUSAND), ONE, VPIPENAME, ilevelCopy);
                }
                finally {
                   Context.popException( ex8 );
                }
             }
           }
           finally {
              Context.popException( ex7 );
           }
        }
	}

	/**
	 * Sends without waiting for the broker unless a caller passes BSYNC.
	 */
	public void SENDONEMSG(Varchar2 REFPROD, KAFKA_RECORD RMSG ) {
		SENDONEMSG(  REFPROD, RMSG, Boolean.FALSE );
	}

	/**
	 * Flag position 2 covers BSYNC; if the flag is '0', Boolean.FALSE is used.
	 */
	public void SENDONEMSG$def$( Varchar2 REFPROD, KAFKA_RECORD RMSG, Boolean BSYNC, String defaultValues) {
		SENDONEMSG( REFPROD,  RMSG, ('0' != defaultValues.charAt(2))? BSYNC : Boolean.FALSE);
	}


	/**
	 * Sends one record on behalf of a producer. Connection settings are reused while REFPROD
	 * equals the cached key; on a cache miss they are reloaded and INIT_PUT runs again. The topic
	 * and message type of rmsgCopy are always taken from the producer's settings, and its headers
	 * are always replaced by the producer's configured headers.
	 */
	@Redirect( proc = "SENDONEMSG" )
	public void SENDONEMSG(Varchar2 REFPROD, KAFKA_RECORD RMSG, Boolean BSYNC)  {
    	KAFKA_RECORD rmsgCopy = new KAFKA_RECORD (RMSG);
        Number ICUR = new Number( 38, 0 );
        Varchar2 VBROCKERS = new Varchar2( 2000 );
        Number I = new Number( 38, 0 );
        if (REFCACHEDPROD.eq( REFPROD ).booleanValue(  )) 
        {
        	VBROCKERS.assign( VCACHEDBROCKERS );
        	rmsgCopy.TOPIC.assign( VCACHEDTOPIC );
        	rmsgCopy.MSG_TYPE.assign( ICACHEDTYPE );
        }
        else 
        {
           	TCACHEDPROPS.assign( (IndexByTable) LOADPROPS( REFPROD, ONE) );
           	TCACHEDHEADERS.assign( (IndexByTable) LOADPROPS( REFPROD, TWO) );
           	TCACHEDPRODHEADERS.assign( (IndexByTable) TCACHEDHEADERS );
           	// The cache key is cleared before the query runs and recorded once INIT_PUT succeeds.
           	REFCACHEDPROD.assign( (Varchar2) null );
           	ICUR.assign( (Context.getPackage( dbms_sql.class ).open_cursor(  )) );
           	// Inner join, so a worker without a cluster returns no row. In that case VBROCKERS
           	// stays empty and the topic and type keep the values from RMSG, which are then cached.
           	Context.getPackage( dbms_sql.class ).parse( ICUR, new Varchar2( "select c_broker_list , c_topic , c_queue_type#0 -1 from z#KAFKA_CLUSTER kc , Z#KAFKA_WORKER kw where kw.C_CLUSTER = kc.id and kw.id = :REFCONS " ), dbms_sql.NATIVE);
           	Context.getPackage( dbms_sql.class ).bind_variable( ICUR, new Varchar2( ":REFCONS" ), REFPROD );
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, ONE , VBROCKERS, TWO_THOUSAND);
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, TWO , rmsgCopy.TOPIC, TWO_THOUSAND);
           	Context.getPackage( dbms_sql.class ).define_column( ICUR, THREE , rmsgCopy.MSG_TYPE);
           	I.assign( (Context.getPackage( dbms_sql.class ).execute( ICUR )) );
           	if (Context.getPackage( dbms_sql.class ).fetch_rows( ICUR ).gt( ZERO ).booleanValue(  )) 
			{
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, ONE , VBROCKERS);
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, TWO , rmsgCopy.TOPIC);
              	Context.getPackage( dbms_sql.class ).column_value( ICUR, THREE , rmsgCopy.MSG_TYPE);
           	}
		  	// The cache values are written before INIT_PUT, but they are used only once
		  	// REFCACHEDPROD is set after it.
		  	VCACHEDBROCKERS.assign( VBROCKERS );
		  	VCACHEDTOPIC.assign( rmsgCopy.TOPIC );
		  	ICACHEDTYPE.assign( rmsgCopy.MSG_TYPE );
           	Context.getPackage( dbms_sql.class ).close_cursor( ICUR);
           	Context.getPackage( KAFKA_LIB.class ).INIT_PUT( VBROCKERS, TCACHEDPROPS, rmsgCopy.MSG_TYPE );
           	REFCACHEDPROD.assign( REFPROD );
        }
        // Any headers supplied by the caller in RMSG are replaced here.
        rmsgCopy.HEADERS.assign( (IndexByTable) TCACHEDPRODHEADERS );
        Context.getPackage( KAFKA_LIB.class ).PUT( rmsgCopy, BSYNC );
	}

	/**
	 * Finishes the Kafka writer and drops the cached properties and producer key, so the next
	 * SENDONEMSG reloads settings and calls INIT_PUT again. The header tables are left as they are
	 * until that reload.
	 */
	@Redirect( proc = "CLOSECONNECT" )
	public void CLOSECONNECT()  {
		Context.getPackage( KAFKA_LIB.class ).FINIT_PUT();
        TCACHEDPROPS.delete(  );
        REFCACHEDPROD.assign( (Varchar2) null );
	}

    /**
     * Sets the message delimiter and the OK reply text that PRODUCER uses.
     */
    @Override
    public void initialize()
    {
        CVMSGDELIMITER.assign( new Varchar2( "|" ) );
        CVOK.assign( new Varchar2( "Ok" ) );
    }
}
