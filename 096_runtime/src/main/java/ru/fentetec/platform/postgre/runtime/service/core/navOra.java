/*
 * Gives handle-based access to large and binary attribute values stored in database columns:
 * opening an attribute, reading a slice of it, and writing, trimming or clearing it. openOle first
 * finds the attribute's table and column. It then builds the select, update and delete statements
 * for the storage type, keeps them with the object id in a lob_t, and registers that record in the
 * caller-supplied lobs map under a numeric handle. getOleData and setOleData look the handle up in
 * the same map, check the read or write mode fixed at open time, run the stored statements and
 * cache locators in the lob_t. Calls must come in that order: open first, then reads or writes
 * with the returned handle against the same map.
 */
package ru.fentetec.platform.postgre.runtime.service.core;

import java.util.Map;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.inst_info;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.security;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.oracle.dbms_lob;
import ru.fentetec.platform.business.runtime.oracle.utl_raw;
import ru.fentetec.platform.core.packages.lib;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.InvalidHexValueException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.sql.SqlCursor;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.postgre.runtime.service.core.nav.lob_t;

/**
 * The class has only static constants and no instance fields; setOleData creates throwaway
 * instances just to call the non-static per-type writers.
 */
public final class navOra {

    private static final ru.fentetec.platform.core.runtime.type.Number ZERO = new ru.fentetec.platform.core.runtime.type.Number( 0 );
    private static final ru.fentetec.platform.core.runtime.type.Number ONE = new ru.fentetec.platform.core.runtime.type.Number( 1 );
    private static final ru.fentetec.platform.core.runtime.type.Number TWO = new ru.fentetec.platform.core.runtime.type.Number( 2 );
    /**
     * Upper bound for LONG and LONG RAW values. It sizes their fetch buffers, caps offset+amount-1
     * on their writes and is the default amount in setOleData.
     */
    private static final ru.fentetec.platform.core.runtime.type.Number MAX_LONG_SIZE = new ru.fentetec.platform.core.runtime.type.Number( 32767 );
    /**
     * Upper bound for RAW values. It sizes the RAW fetch buffer and caps offset+amount-1 on RAW
     * writes.
     */
    private static final ru.fentetec.platform.core.runtime.type.Number MAX_RAW_SIZE = new ru.fentetec.platform.core.runtime.type.Number( 2_000 );

    /**
     * Opens attribute qual of object obj_id in class class_id and returns a new handle. If the
     * attribute's class is not a kernel class, it returns the handle as constructed and leaves
     * lobs untouched. obj_type is an out parameter that receives the storage class id. A non-zero
     * willWriteArg opens in write mode: update statements are prepared, and for BLOB, CLOB and
     * NCLOB the row is selected with for update nowait when the handle is opened. Errors are
     * raised through message.error.
     */
    public static ru.fentetec.platform.core.runtime.type.Number openOle(Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final Varchar2 obj_id, final Varchar2 class_id, final Varchar2 qual, final Varchar2 obj_type, final ru.fentetec.platform.core.runtime.type.Number willWriteArg ) {

        // A null will_write means read mode; the same default is applied again when the value is
        // copied into lob.write_mode.
        ru.fentetec.platform.core.runtime.type.Number will_write = (willWriteArg != null) ? willWriteArg : new ru.fentetec.platform.core.runtime.type.Number( 0 );
        ru.fentetec.platform.core.runtime.type.Number handle = new ru.fentetec.platform.core.runtime.type.Number();

        lib.CLASS_INFO_T class_info = new lib.CLASS_INFO_T();
        Varchar2 table_name = new Varchar2();
        Varchar2 column_name = new Varchar2();
        Varchar2 self_class_id = new Varchar2();
        lob_t lob = new lob_t();
        Varchar2 features = new Varchar2();
        Varchar2 part = new Varchar2();
        Varchar2 upd_sn = new Varchar2();
        Varchar2 key1 = new Varchar2();
        Varchar2 key2 = new Varchar2();

        try {

            // The access check for the current user runs before any metadata lookup, so an
            // inaccessible class is reported as CLASS_NOT_ACCESSIBLE even if the attribute does
            // not exist.
            if ( security.cls_accessible( class_id, Context.getPackage( rtl.class ).usr() ).eq( "0" ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "CLASS_NOT_ACCESSIBLE" ), class_id, Context.getPackage( rtl.class ).usr(), new Varchar2( "OPEN_OLE:" ), null, null, null, null, null, null );
            }

            // OLE attributes are not supported for classes keyed by rowid
            if ( Context.getPackage( ru.fentetec.platform.business.runtime.core.lib.class ).pk_is_rowid( class_id ).booleanValue() ) {
                Varchar2 attr_id = new Varchar2();
                {
                    // A matching row means qual is an attribute whose class has base class OLE.
                    // Each fetched row raises ROWID_OLE_ERROR_SUPPORT with the class and
                    // attribute, so the loop works as an existence test. Closing in finally
                    // releases the cursor even when the error call throws.
                    SqlCursor sql = Context.SQL();
                    sql.prepare( "select a2.ATTR_ID from classes a1 inner join class_attributes a2 on a1.id = a2.self_class_id where base_class_id = 'OLE' and a2.class_id = ? and a2.attr_id = ?" );
                    sql.setVarchar2( 1, class_id );
                    sql.setVarchar2( 2, qual );
                    sql.open( true );
                    try {
                        for ( ; sql.fetch(); ) {
                            sql.getVarchar2( 1, attr_id );
                            Context.getPackage( message.class ).error( ru.fentetec.platform.core.runtime.type.Number.minus( 20_999 ).toVarchar2(), Context.getPackage( message.class ).gettext( new Varchar2( "CLS" ), new Varchar2( "ROWID_OLE_ERROR_SUPPORT" ), class_id, qual, null, null, null, null, null, null, null ), null, null, null, null, null, null, null, null, null );
                        }
                    }
                    finally {
                        sql.close();
                    }
                }
            }

            // qual_column_f fills table_name, column_name and features as out parameters. features
            // carries dotted metadata from which both the attribute's own class id and the
            // partition marker are cut below.
            Context.getPackage( ru.fentetec.platform.business.runtime.core.lib.class ).qual_column_f( class_id, qual, table_name, column_name, features, Varchar2.NULL );

            // If either name is missing, the attribute has no column storage to open, and this is
            // reported as NO_TABLE_COLUMN.
            if ( table_name.isNull().or( column_name.isNull() ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.plp_error, new Varchar2( "NO_TABLE_COLUMN" ), qual, class_id, null, null, null, null, null, null, null );
            }

            // the attribute's class id lies between the third and the fourth dot of features
            self_class_id.assign( standard.substr( features, standard.instr( features, new Varchar2( "." ), new ru.fentetec.platform.core.runtime.type.Number( 1 ), new ru.fentetec.platform.core.runtime.type.Number( 3 ) ).add( 1 ), standard.instr( features, new Varchar2( "." ), new ru.fentetec.platform.core.runtime.type.Number( 1 ), new ru.fentetec.platform.core.runtime.type.Number( 4 ) ).subtract( standard.instr( features, new Varchar2( "." ), new ru.fentetec.platform.core.runtime.type.Number( 1 ), new ru.fentetec.platform.core.runtime.type.Number( 3 ) ) ).subtract( new ru.fentetec.platform.core.runtime.type.Number( 1 ) ) ) );

            // The attribute's class must exist. class_exist also fills class_info, whose BASE_ID,
            // KERNEL and CLASS_ID decide every later branch.
            if ( ru.fentetec.platform.core.runtime.type.Boolean.not( Context.getPackage( ru.fentetec.platform.business.runtime.core.lib.class ).class_exist( self_class_id, class_info ) ).booleanValue() ) {
                Context.getPackage( message.class ).error( ru.fentetec.platform.core.runtime.type.Number.minus( 20_999 ).toVarchar2(), new Varchar2( "KRNL" ), new Varchar2( "CLASS_NOT_FOUND" ), self_class_id, new Varchar2( "OPEN_OLE" ), null, null, null, null, null, null );
            }

            // Only classes whose base is the OLE class are accepted; anything else is reported as
            // BAD_BASE_ID.
            if ( class_info.BASE_ID.ne( constant.ole ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.kernel_error, new Varchar2( "BAD_BASE_ID" ), class_info.CLASS_ID, null, null, null, null, null, null, null, null );
            }

            // SQL fragment appended to each update statement. It increments sn, treating a null as
            // 1 so the first update stores 2, and sets su to the ID value of the owner-specific
            // SYSTEM context namespace. Its trailing space lets "where" follow directly.
            upd_sn.assign( new Varchar2( ", sn=coalesce(sn,1)+1, su=sys_context('" ).concat( Context.getPackage( inst_info.class ).owner() ).concat( "_SYSTEM','ID') " ) );

            // part is the single character five positions after the second dot of features; with
            // the second dot at 4 it is the character at 9. It must be read before features is
            // cleared on the next step.
            part.assign( standard.substr( features, standard.instr( features, new Varchar2( "." ), new ru.fentetec.platform.core.runtime.type.Number( 1 ), new ru.fentetec.platform.core.runtime.type.Number( 2 ) ).add( 5 ), new ru.fentetec.platform.core.runtime.type.Number( 1 ) ) );
            // features is cleared here and then reused as the partition clause, so only part '1'
            // gets a partition clause appended to the write statements.
            features.assign( Varchar2.NULL );

            // For part '1' or '2', read queries get a key lower-bound prefix from valmgr.get_key.
            // For part '1', write queries also target partition "<table>#0" and rows with key
            // 1000. For any other part, key1 and key2 stay as initialized above.
            if ( part.in( new Varchar2[] { new Varchar2( "1" ), new Varchar2( "2" ) } ).booleanValue() ) {
                key1.assign( new Varchar2( "key>=" ).concat( valmgr.get_key( class_id ) ).concat( " and " ) );
                if ( part.eq( "1" ).booleanValue() ) {
                    key2.assign( "key=1000 and " );
                    features.assign( new Varchar2( " partition(" ).concat( table_name ).concat( "#0)" ) );
                }
            }

            // Handles are issued only for kernel storage classes. For any other OLE class the
            // method falls through, leaving obj_type and lobs unchanged.
            if ( class_info.KERNEL.booleanValue() ) {

                // obj_type is written back to the caller, and lob.obj_type keeps the same value
                // because getOleData and setOleData dispatch on it.
                obj_type.assign( class_info.CLASS_ID );
                lob.obj_id.assign( obj_id );
                lob.obj_class.assign( class_id );
                lob.obj_type.assign( class_info.CLASS_ID );
                lob.write_mode.assign( standard.nvl( will_write, new ru.fentetec.platform.core.runtime.type.Number( 0 ) ) );

                // BLOB in write mode: the select locks the row with for update nowait and may be
                // limited to the partition. query_set resets the column to empty_blob() and
                // query_del sets it to null, and both bump sn and su. In read mode only a select
                // with the key lower bound is prepared.
                if ( class_info.CLASS_ID.eq( "BLOB" ).booleanValue() ) {
                    if ( lob.write_mode.ne( 0 ).booleanValue() ) {
                        lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( features ).concat( " where " ).concat( key2 ).concat( "id = :1 for update nowait" ) );
                        lob.query_set.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = empty_blob()" ).concat( upd_sn ).concat( " where " ).concat( key2 ).concat( "id = :1" ) );
                        lob.query_del.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = null" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id = :1" ) );
                    }
                    else {
                        lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( " where " ).concat( key1 ).concat( "id = :1" ) );
                    }

                    {
                        // The locator is fetched at open so readers and writers can use it
                        // directly. If no row matches, fetch returns false and blocator is left as
                        // constructed.
                        SqlCursor sql = Context.SQL();
                        sql.prepare( lob.query_get.toString() );
                        sql.setVarchar2( 1, lob.obj_id );
                        sql.open( true );
                        try {
                            if ( sql.fetch() ) {
                                sql.getBlob( 1, lob.blocator );
                            }
                        }
                        finally {
                            sql.close();
                        }
                    }
                }
                else if ( class_info.CLASS_ID.eq( "CLOB" ).booleanValue() ) {
                    if ( lob.write_mode.ne( 0 ).booleanValue() ) {
                        lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( features ).concat( " where " ).concat( key2 ).concat( "id = :1 for update nowait" ) );
                        lob.query_set.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = empty_clob()" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id = :1" ) );
                        lob.query_del.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = null" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id= :1" ) );
                    }
                    else {
                        lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( " where " ).concat( key1 ).concat( "id = :1" ) );
                    }

                    {
                        SqlCursor sql = Context.SQL();
                        sql.prepare( lob.query_get.toString() );
                        sql.setVarchar2( 1, lob.obj_id );
                        sql.open( true );
                        try {
                            if ( sql.fetch() ) {
                                sql.getClob( 1, lob.clocator );
                            }
                        }
                        finally {
                            sql.close();
                        }
                    }
                }
                else if ( class_info.CLASS_ID.eq( "NCLOB" ).booleanValue() ) {
                    if ( lob.write_mode.ne( 0 ).booleanValue() ) {
                        lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( features ).concat( " where " ).concat( key2 ).concat( "id = :1 for update nowait" ) );
                        lob.query_set.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = empty_clob()" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id = :1" ) );
                        lob.query_del.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = null" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id= :1" ) );
                    }
                    else {
                        lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( " where " ).concat( key1 ).concat( "id = :1" ) );
                    }

                    {
                        SqlCursor sql = Context.SQL();
                        sql.prepare( lob.query_get.toString() );
                        sql.setVarchar2( 1, lob.obj_id );
                        sql.open( true );
                        try {
                            if ( sql.fetch() ) {
                                sql.getClob( 1, lob.clocator );
                            }
                        }
                        finally {
                            sql.close();
                        }
                    }
                }
                else if ( class_info.CLASS_ID.eq( "BFILE" ).booleanValue() ) {
                    // no queries are prepared for this type
                }
                else if ( class_info.CLASS_ID.eq( "LONG" ).booleanValue() ) {
                    // LONG, RAW and LONG RAW use named placeholders but are bound by position.
                    // query_get binds the object id, and query_set binds the new value first and
                    // the object id second. No value is fetched at open; the writers, and
                    // getOleData for RAW types, select it on each call.
                    lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( " where " ).concat( key1 ).concat( "id = :obj_id" ) );
                    if ( lob.write_mode.ne( 0 ).booleanValue() ) {
                        lob.query_set.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = :data" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id = :obj_id" ) );
                    }
                }
                else if ( class_info.CLASS_ID.eq( "RAW" ).booleanValue() ) {
                    lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( " where " ).concat( key1 ).concat( "id = :obj_id" ) );
                    if ( lob.write_mode.ne( 0 ).booleanValue() ) {
                        lob.query_set.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = :data" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id = :obj_id" ) );
                    }
                }
                else if ( class_info.CLASS_ID.eq( "LONG RAW" ).booleanValue() ) {
                    lob.query_get.assign( new Varchar2( "select " ).concat( column_name ).concat( " from " ).concat( table_name ).concat( " where " ).concat( key1 ).concat( "id = :obj_id" ) );
                    if ( lob.write_mode.ne( 0 ).booleanValue() ) {
                        lob.query_set.assign( new Varchar2( "update " ).concat( table_name ).concat( features ).concat( " set " ).concat( column_name ).concat( " = :data" ).concat( upd_sn ).concat( "where " ).concat( key2 ).concat( "id = :obj_id" ) );
                    }
                }
                else {
                    // Any other storage class id is rejected as OLE_UNSUPPORTED_CLASS, and no
                    // handle is registered.
                    Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_UNSUPPORTED_CLASS" ), class_info.CLASS_ID, null, null, null, null, null, null, null, null );
                }

                // The new handle is the map size plus one, so it is 3 when two handles are
                // registered. The lob_t is stored under it so later calls find their statements
                // and locators.
                handle.assign( lobs.size() + 1 );
                lobs.put( handle, lob );
            }

            return handle;

        }
        catch ( CoreRuntimeException stderr_ ) {
            // The exception is pushed on the context for the duration of the handling and popped
            // in finally, whichever branch runs.
            Context.pushException( stderr_ );
            try {
                // Code 100 becomes OBJECT_NOT_FOUND for obj_id and class_id. Code -54, the
                // resource-busy code a nowait lock gets on a row locked elsewhere, becomes
                // RESOURCE_BUSY with the lock error number. Any other code is rethrown unchanged.
                if ( stderr_.equalsTo( 100 ) ) {
                    Context.getPackage( message.class ).error( constant.class_error, new Varchar2( "OBJECT_NOT_FOUND" ), obj_id, class_id, null, null, null, null, null, null, null );
                }
                else if ( stderr_.equalsTo( - 54 ) ) {
                    Context.getPackage( message.class ).err( message.lock_error_number, constant.exec_error, new Varchar2( "RESOURCE_BUSY" ), obj_id, class_id, null, null, null, null, null, null, null );
                }
                else {
                    throw stderr_;
                }
            }
            finally {
                Context.popException( stderr_ );
            }

            // Reached only if the mapped error call returns normally; the caller then gets null
            // instead of a handle.
            return null;
        }
    }

    /**
     * Reads up to amount units from offset of the attribute behind ahandle and returns a count, or
     * 0 when there is nothing to read. BLOB, RAW and LONG RAW data go to abbuffer, and CLOB and
     * NCLOB text goes to acbuffer. For BFILE and LONG no data is read, and only the amount is
     * returned, clamped for BFILE.
     */
    public static ru.fentetec.platform.core.runtime.type.Number getOleData(Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final ru.fentetec.platform.core.runtime.type.Number ahandle, Raw abbuffer, Varchar2 acbuffer, final ru.fentetec.platform.core.runtime.type.Number rawOffset, final ru.fentetec.platform.core.runtime.type.Number rawAmount) {
        ru.fentetec.platform.core.runtime.type.Number offset;
        ru.fentetec.platform.core.runtime.type.Number amount;

        ru.fentetec.platform.core.runtime.type.Number aoffset = rawOffset != null ? rawOffset : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL );
        ru.fentetec.platform.core.runtime.type.Number aamount = rawAmount != null ? rawAmount : new ru.fentetec.platform.core.runtime.type.Number(ru.fentetec.platform.core.runtime.type.Number.NULL );

        Raw bbuffer;

        // When the arguments are null, offset defaults to 1 and amount to 32767. amount may be
        // reassigned below when it is clamped to the data's bounds.
        offset = new ru.fentetec.platform.core.runtime.type.Number( standard.nvl( aoffset, new ru.fentetec.platform.core.runtime.type.Number( 1 ) ) );
        amount = new ru.fentetec.platform.core.runtime.type.Number( standard.nvl( aamount, new ru.fentetec.platform.core.runtime.type.Number( 32767 ) ) );

        try {

            // The handle must have been registered by openOle in this same map and opened in read
            // mode; a write-mode handle is refused as OLE_NOT_IN_READ_MODE.
            if ( !lobs.containsKey( ahandle ) ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_HANDLE" ), ahandle.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            if ( lobs.get( ahandle ).write_mode.ne( 0 ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_NOT_IN_READ_MODE" ), ahandle.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            // Offsets are 1-based. An amount of 0 passes the checks and goes on to the read.
            if ( offset.lt( 1 ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_OFFSET_LT_1" ), offset.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            if ( amount.lt( 0 ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_AMOUNT_LT_0" ), amount.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            // BLOB checks run in this order. A null locator returns 0, and so does an offset
            // beyond dbms_lob.lobmaxsize. An end position offset+amount-1 past the maximum is cut
            // back so that the last unit read is lobmaxsize itself: offset lobmaxsize-9 with
            // amount 100 gives amount 10.
            if ( lobs.get( ahandle ).obj_type.eq( "BLOB" ).booleanValue() ) {
                if ( lobs.get( ahandle ).blocator.isNull().booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.add( amount ).subtract( new ru.fentetec.platform.core.runtime.type.Number( 1 ) ).gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                    amount.assign( dbms_lob.lobmaxsize.subtract( offset ).add( 1 ) );
                }

                // A cached locator that is no longer open is fetched again with the stored
                // read-mode query_get before reading.
                if ( Context.getPackage( dbms_lob.class ).isopen( lobs.get( ahandle ).blocator ).eq( 0 ).booleanValue() ) {

                    lob_t lob = lobs.get( ahandle );
                    {
                        SqlCursor sql = Context.SQL();
                        sql.prepare( lob.query_get.toString() );
                        sql.setVarchar2( 1, lob.obj_id );
                        sql.open( true );
                        try {
                            if ( sql.fetch() ) {
                                sql.getBlob( 1, lob.blocator );
                            }
                        }
                        finally {
                            sql.close();
                        }
                    }
                }

				// dbms_lob.read fills abbuffer. Code 100, which DBMS_LOB read uses for an offset
				// beyond the data, becomes a return of 0; other errors propagate.
				try {
                    Context.getPackage( dbms_lob.class ).read( lobs.get( ahandle ).blocator, amount, offset, abbuffer );
                }
				catch ( CoreRuntimeException stderr_ ) {
                    Context.pushException( stderr_ );
	                try {
        	            if ( stderr_.equalsTo( 100 ) ) {
            	            return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                	    }
	                    else {
    	                    throw stderr_;
        	            }
                    }
					finally {
						Context.popException( stderr_ );
					}
				}
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "CLOB" ).booleanValue() || lobs.get( ahandle ).obj_type.eq( "NCLOB" ).booleanValue() ) {
                if ( lobs.get( ahandle ).clocator.isNull().booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.add( amount ).subtract( new ru.fentetec.platform.core.runtime.type.Number( 1 ) ).gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                    amount.assign( dbms_lob.lobmaxsize.subtract( offset ).add( 1 ) );
                }

                if ( Context.getPackage( dbms_lob.class ).isopen( lobs.get( ahandle ).clocator ).eq( 0 ).booleanValue() ) {

                    lob_t lob = lobs.get( ahandle );
                    {
                        SqlCursor sql = Context.SQL();
                        sql.prepare( lob.query_get.toString() );
                        sql.setVarchar2( 1, lob.obj_id );
                        sql.open( true );
                        try {
                            if ( sql.fetch() ) {
                                sql.getClob( 1, lob.clocator );
                            }
                        }
                        finally {
                            sql.close();
                        }
                    }
                }

				try {
                    Context.getPackage( dbms_lob.class ).read( lobs.get( ahandle ).clocator, amount, offset, acbuffer );
                }
				catch ( CoreRuntimeException stderr_ ) {
                    Context.pushException( stderr_ );
	                try {
        	            if ( stderr_.equalsTo( 100 ) ) {
                	        return new ru.fentetec.platform.core.runtime.type.Number( 0 );
	                    }
        	            else {
                	        throw stderr_;
	                    }
					}
					finally {
						Context.popException( stderr_ );
					}
				}
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "BFILE" ).booleanValue() ) {
                if ( lobs.get( ahandle ).flocator.isNull().booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.add( amount ).subtract( new ru.fentetec.platform.core.runtime.type.Number( 1 ) ).gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                    amount.assign( dbms_lob.lobmaxsize.subtract( offset ).add( 1 ) );
                }
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "LONG" ).booleanValue() ) {
                // the requested amount is returned as is
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "RAW" ).booleanValue() ) {
                // RAW fetches the whole value into a new MAX_RAW_SIZE buffer and then slices it.
                // With 10 stored bytes, offset 4 and amount 100, the end 103 exceeds 10, so amount
                // becomes 10-4+1 = 7. Bytes 4 to 10 go to abbuffer and 7 is returned.
                bbuffer = new Raw( MAX_RAW_SIZE.getIntValue() );

                {
                    lob_t lob = lobs.get( ahandle );
                    SqlCursor sql = Context.SQL();
                    sql.prepare( lob.query_get.toString() );
                    sql.setVarchar2( 1, lob.obj_id );
                    sql.open( true );
                    try {
                        if ( sql.fetch() ) {
                            sql.getRaw( 1, bbuffer );
                        }
                    }
                    finally {
                        sql.close();
                    }
                }

                // A null value, or an offset past the last byte, returns 0 without touching
                // abbuffer.
                if ( bbuffer.isNull().or( offset.gt( utl_raw.length( bbuffer ) ) ).booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.add( amount ).subtract( new ru.fentetec.platform.core.runtime.type.Number( 1 ) ).gt( utl_raw.length( bbuffer ) ).booleanValue() ) {
                    amount.assign( utl_raw.length( bbuffer ).subtract( offset ).add( 1 ) );
                }

                bbuffer.assign( utl_raw.substr( bbuffer, offset, amount ) );
                abbuffer.assign( bbuffer );
                // The returned amount is recomputed from the slice actually copied, not taken from
                // the request.
                amount.assign( utl_raw.length( bbuffer ) );
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "LONG RAW" ).booleanValue() ) {
                // LONG RAW repeats the RAW steps with a MAX_LONG_SIZE buffer.
                bbuffer = new Raw( MAX_LONG_SIZE.getIntValue() );

                {
                    lob_t lob = lobs.get( ahandle );
                    SqlCursor sql = Context.SQL();
                    sql.prepare( lob.query_get.toString() );
                    sql.setVarchar2( 1, lob.obj_id );
                    sql.open( true );
                    try {
                        if ( sql.fetch() ) {
                            sql.getRaw( 1, bbuffer );
                        }
                    }
                    finally {
                        sql.close();
                    }
                }

                if ( bbuffer.isNull().or( offset.gt( utl_raw.length( bbuffer ) ) ).booleanValue() ) {
                    return new ru.fentetec.platform.core.runtime.type.Number( 0 );
                }

                if ( offset.add( amount ).subtract( new ru.fentetec.platform.core.runtime.type.Number( 1 ) ).gt( utl_raw.length( bbuffer ) ).booleanValue() ) {
                    amount.assign( utl_raw.length( bbuffer ).subtract( offset ).add( 1 ) );
                }

                bbuffer.assign( utl_raw.substr( bbuffer, offset, amount ) );
                abbuffer.assign( bbuffer );
                amount.assign( utl_raw.length( bbuffer ) );
            }

            // For BLOB and CLOB this is the clamped amount as it stands after the read call. For
            // LONG it is the requested or default amount unchanged.
            return amount;

        }
        catch ( CoreRuntimeException stderr_ ) {
            // Code 100 that escapes the branches is reported as OBJECT_NOT_FOUND with the handle's
            // obj_id and obj_type; other errors are rethrown after the pop.
            Context.pushException( stderr_ );
            try {
	            if ( stderr_.equalsTo( 100 ) ) {
                    Context.getPackage( message.class ).error( constant.class_error, new Varchar2( "OBJECT_NOT_FOUND" ), lobs.get( ahandle ).obj_id, lobs.get( ahandle ).obj_type, null, null, null, null, null, null, null );
                }
                else {
		            throw stderr_;
	            }
            }
            finally {
                Context.popException( stderr_ );
            }

    	    // Reached only if the error call above returns normally.
    	    return null;
    	}
    }

    /**
     * Writes, trims or clears the attribute behind a write-mode handle. A non-null abbuffer
     * supplies bytes; otherwise a non-null acbuffer supplies text, which is hex for binary types.
     * With both null the value is cut to its first offset-1 units. For BLOB, CLOB, RAW and LONG
     * RAW, offset 0 with amount 0 sets the column to null.
     */
    public static void setOleData (Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final ru.fentetec.platform.core.runtime.type.Number ahandle, Raw abbuffer, Varchar2 acbuffer, final ru.fentetec.platform.core.runtime.type.Number rawOffset, final ru.fentetec.platform.core.runtime.type.Number rawAmount ) {
        // A null acbuffer becomes the NULL value so the writers can test it with
        // isNull_booleanValue.
        acbuffer = acbuffer == null ? Varchar2.NULL : acbuffer;

        ru.fentetec.platform.core.runtime.type.Number offset = new ru.fentetec.platform.core.runtime.type.Number( standard.nvl( rawOffset, ONE) );
        ru.fentetec.platform.core.runtime.type.Number amount = new ru.fentetec.platform.core.runtime.type.Number( standard.nvl( rawAmount, MAX_LONG_SIZE ) );

        try{

            // The same handle check as in the reader, with the mode check inverted: a read-mode
            // handle is refused as OLE_NOT_IN_WRITE_MODE.
            if ( !lobs.containsKey( ahandle ) ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_HANDLE" ), ahandle.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            if ( lobs.get( ahandle ).write_mode.eq( 0 ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_NOT_IN_WRITE_MODE" ), ahandle.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            if ( amount.lt( 0 ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_AMOUNT_LT_0" ), amount.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            // An offset below 1 is accepted only with amount 0, which lets offset 0 with amount 0
            // pass through as the clear request.
            if ( offset.lt( 1 ).booleanValue() && amount.gt( 0 ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_OFFSET_LT_1" ), offset.toVarchar2(), null, null, null, null, null, null, null, null );
            }

            // Amount 0 with data supplied writes nothing and returns early. Amount 0 with no data
            // continues to the trim or clear path.
            if ( amount.eq( 0 ).booleanValue() && ( ! abbuffer.isNull_booleanValue() || ! acbuffer.isNull_booleanValue() ) ) {
                return;
            }

            // Byte input caps amount at its length, so the default 32767 with a 5-byte buffer
            // becomes 5. Hex and text input are capped inside each writer.
            if ( ! abbuffer.isNull_booleanValue() && amount.gt( utl_raw.length( abbuffer ) ).booleanValue() ) {
                amount.assign( utl_raw.length( abbuffer ) );
            }

            // Dispatch uses the storage type fixed at open. Only BLOB, CLOB, LONG, RAW and LONG
            // RAW have writers here, so any other type falls through without a write. The writers
            // may reassign amount.
            if ( lobs.get( ahandle ).obj_type.eq( "BLOB" ).booleanValue() ) {
                set_ole_data_blob( lobs, ahandle, abbuffer, acbuffer, offset, amount );
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "CLOB" ).booleanValue() ) {
                new navOra().set_ole_data_clob( lobs, ahandle, abbuffer, acbuffer, offset, amount );
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "LONG" ).booleanValue() ) {
                new navOra().set_ole_data_long_type( lobs, ahandle, abbuffer, acbuffer, offset, amount );
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "RAW" ).booleanValue() ) {
                new navOra().set_ole_data_raw_type( lobs, ahandle, abbuffer, acbuffer, offset, amount );
            }
            else if ( lobs.get( ahandle ).obj_type.eq( "LONG RAW" ).booleanValue() ) {
                new navOra().set_ole_data_long_raw_type( lobs, ahandle, abbuffer, acbuffer, offset, amount );
            }

        }
        catch ( CoreRuntimeException stderr_ ) {
            // Maps codes 100 and -54 as openOle does, but reports the handle's obj_id with
            // obj_type or obj_class.
            Context.pushException( stderr_ );
            try {
                if ( stderr_.equalsTo( 100 ) ) {
                    Context.getPackage( message.class ).error( constant.class_error, new Varchar2( "OBJECT_NOT_FOUND" ), lobs.get( ahandle ).obj_id, lobs.get( ahandle ).obj_type, null, null, null, null, null, null, null );
                }
                else if ( stderr_.equalsTo( - 54 ) ) {
                    Context.getPackage( message.class ).err( message.lock_error_number, constant.exec_error, new Varchar2( "RESOURCE_BUSY" ), lobs.get( ahandle ).obj_id, lobs.get( ahandle ).obj_class, null, null, null, null, null, null, null );
                }
                else {
                    throw stderr_;
                }
            }
            finally {
                Context.popException( stderr_ );
            }
        }
    }

    /**
     * Writes to a BLOB column through its locator. With both buffers null, an offset past
     * lobmaxsize is refused, and a missing locator means there is nothing to trim, so the method
     * returns. Otherwise hex text is checked and capped, and the end offset+amount-1 must not pass
     * lobmaxsize.
     */
    private static void set_ole_data_blob( Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final ru.fentetec.platform.core.runtime.type.Number ahandle, Raw abbuffer, Varchar2 acbuffer, final ru.fentetec.platform.core.runtime.type.Number offset, final ru.fentetec.platform.core.runtime.type.Number amount ) {

        if ( acbuffer.isNull_booleanValue() && abbuffer.isNull_booleanValue() ) {
            if ( offset.gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), ZERO.toVarchar2(), dbms_lob.lobmaxsize.toVarchar2(), null, null, null, null, null, null );
            }

            if ( lobs.get( ahandle ).blocator.isNull().booleanValue() ) {
                return;
            }
        }
        else {
            if ( ! acbuffer.isNull_booleanValue() ) {
                // hex text: two characters per byte
                if ( standard.mod( standard.length( acbuffer ), TWO ).eq( 1 ).booleanValue() ) {
                    throw new InvalidHexValueException();
                }

                // Example: "0A1B2C" has length 6, so amount is capped at 3 bytes.
                if ( amount.gt( standard.length( acbuffer ).divide( TWO ) ).booleanValue() ) {
                    amount.assign( standard.length( acbuffer ).divide( TWO ) );
                }
            }

            if ( offset.add( amount ).subtract( ONE ).gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), amount.toVarchar2(), dbms_lob.lobmaxsize.toVarchar2(), null, null, null, null, null, null );
            }
        }

        // With a cached locator and an offset other than 1, the existing content is kept, and the
        // locator is fetched again with the locking query_get only if it is no longer open. With
        // no locator, or at offset 1, query_set first resets the column to empty_blob() and bumps
        // sn, and then the new locator is fetched, so a write at offset 1 discards the old
        // content.
        if ( ! lobs.get( ahandle ).blocator.isNull().booleanValue() && ! offset.eq( 1 ).booleanValue() ) {
            if ( Context.getPackage( dbms_lob.class ).isopen( lobs.get( ahandle ).blocator ).eq( 0 ).booleanValue() ) {
                lob_t lob = lobs.get( ahandle );
                {
                    SqlCursor sql = Context.SQL();
                    sql.prepare( lob.query_get.toString() );
                    sql.setVarchar2( 1, lob.obj_id );
                    sql.open( true );
                    try {
                        if ( sql.fetch() ) {
                            sql.getBlob( 1, lob.blocator );
                        }
                    }
                    finally {
                        sql.close();
                    }
                }
            }
        }
        else {
            lob_t lob = lobs.get( ahandle );
            {
                SqlCursor sql = Context.SQL();
                sql.prepare( lob.query_set.toString() );
                sql.setVarchar2( 1, lob.obj_id );
                sql.open( true );
                sql.close();
            }

            {
                SqlCursor sql = Context.SQL();
                sql.prepare( lob.query_get.toString() );
                sql.setVarchar2( 1, lob.obj_id );
                sql.open( true );
                try {
                    if ( sql.fetch() ) {
                        sql.getBlob( 1, lob.blocator );
                    }
                }
                finally {
                    sql.close();
                }
            }
        }

		// Bytes are written as given, amount of them at offset.
		if ( ! abbuffer.isNull_booleanValue() ) {
			Context.getPackage( dbms_lob.class ).write( lobs.get( ahandle ).blocator, amount, offset, abbuffer );
		}
		else if ( ! acbuffer.isNull_booleanValue() ) {
			// hextoraw turns two hex characters into one byte, and the amount already capped at
			// half the text length limits the write.
			Raw bbuffer = new Raw( 16_383 );
			bbuffer.assign( standard.hextoraw( acbuffer ) );
			Context.getPackage( dbms_lob.class ).write( lobs.get( ahandle ).blocator, amount, offset, bbuffer );
		}
		else if ( offset.eq( 0 ).booleanValue() && amount.eq( 0 ).booleanValue() ) {

			// The locator is closed only when present and open, before the column it points to is
			// set to null.
			if ( !lobs.get(ahandle ).blocator.isNull().booleanValue() && Context.getPackage( dbms_lob.class ).isopen( lobs.get( ahandle ).blocator ).gt(0 ).booleanValue() ) {
				Context.getPackage( dbms_lob.class ).close( lobs.get( ahandle ).blocator );
			}

			lob_t lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare(lob.query_del.toString() );
				sql.setVarchar2( 1, lob.obj_id );
				sql.open( true );
				sql.close();
			}

			// A new Blob replaces the cached locator, which pointed at the value just set to null.
			lob.blocator.assign( new Blob() );
		}
		else {
			// trim keeps the first offset-1 bytes, so offset 11 keeps 10. At offset 1 the column
			// was reset above, so the result is empty.
			Context.getPackage( dbms_lob.class ).trim( lobs.get( ahandle ).blocator, offset.subtract( ONE ) );
		}
    }

    /**
     * Writes to a CLOB column, counting characters. Text input caps amount at its length, with no
     * hex check. Unlike the BLOB writer, the column is reset to empty_clob() only when no locator
     * is cached; with a cached locator, offset 1 overwrites the existing text in place.
     */
    private void set_ole_data_clob( Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final ru.fentetec.platform.core.runtime.type.Number ahandle, Raw abbuffer, Varchar2 acbuffer, final ru.fentetec.platform.core.runtime.type.Number offset, final ru.fentetec.platform.core.runtime.type.Number amount ) {

        if ( acbuffer.isNull_booleanValue() && abbuffer.isNull_booleanValue() ) {
            if ( offset.gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), ZERO.toVarchar2(), dbms_lob.lobmaxsize.toVarchar2(), null, null, null, null, null, null );
            }

            if ( lobs.get( ahandle ).clocator.isNull().booleanValue() ) {
                return;
            }
        }
	    else {
            if ( ! acbuffer.isNull_booleanValue() ) {
                if ( amount.gt( standard.length( acbuffer ) ).booleanValue() ) {
                    amount.assign( standard.length( acbuffer ) );
                }
            }

            if ( offset.add( amount ).subtract( ONE ).gt( dbms_lob.lobmaxsize ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), amount.toVarchar2(), dbms_lob.lobmaxsize.toVarchar2(), null, null, null, null, null, null );
            }
        }

        // query_set empties the column and bumps sn, and then the locking query_get returns the
        // locator of the new empty CLOB.
        if ( lobs.get( ahandle ).clocator.isNull().booleanValue() ) {
            lob_t lob = lobs.get( ahandle );
            {
                SqlCursor sql = Context.SQL();
                sql.prepare( lob.query_set.toString() );
                sql.setVarchar2( 1, lob.obj_id );
                sql.open( true );
                sql.close();
            }

            {
                SqlCursor sql = Context.SQL();
                sql.prepare( lob.query_get.toString() );
                sql.setVarchar2( 1, lob.obj_id );
                sql.open( true );
                try {
                    if ( sql.fetch() ) {
                        sql.getClob( 1, lob.clocator );
                    }
                }
                finally {
                    sql.close();
                }
            }
        }
        else {
            // A cached but closed locator is fetched again with the locking query_get before use.
            if ( Context.getPackage( dbms_lob.class ).isopen( lobs.get( ahandle ).clocator ).eq( 0 ).booleanValue() ) {
                lob_t lob = lobs.get( ahandle );
                {
                    SqlCursor sql = Context.SQL();
                    sql.prepare( lob.query_get.toString() );
                    sql.setVarchar2( 1, lob.obj_id );
                    sql.open( true );
                    try {
                        if ( sql.fetch() ) {
                            sql.getClob( 1, lob.clocator );
                        }
                    }
                    finally {
                        sql.close();
                    }
                }
            }
        }

		// Byte input is reinterpreted as characters with cast_to_varchar2 and written at offset.
		if ( ! abbuffer.isNull_booleanValue() ) {
			Context.getPackage( dbms_lob.class ).write( lobs.get( ahandle ).clocator, amount, offset, utl_raw.cast_to_varchar2( abbuffer ) );
		}
		else if ( ! acbuffer.isNull_booleanValue() ) {
			Context.getPackage( dbms_lob.class ).write( lobs.get( ahandle ).clocator, amount, offset, acbuffer );
		}
		else if ( offset.eq( ZERO ).booleanValue() && amount.eq( ZERO ).booleanValue() ) {
			if ( ! lobs.get( ahandle ).clocator.isNull_booleanValue() && Context.getPackage( dbms_lob.class ).isopen( lobs.get( ahandle ).clocator ).gt( 0 ).booleanValue() ) {
				Context.getPackage( dbms_lob.class ).close( lobs.get( ahandle ).clocator );
			}

			lob_t lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare( lob.query_del.toString() );
				sql.setVarchar2( 1, lob.obj_id );
				sql.open( true );
				sql.close();
			}

			lob.clocator.assign( new Clob() );
		}
		else {
			Context.getPackage( dbms_lob.class ).trim( lobs.get( ahandle ).clocator, offset.subtract( ONE ) );
		}
	}

	/**
	 * LONG values are rewritten whole: the current value is fetched into a MAX_LONG_SIZE buffer,
	 * edited in memory and stored back with query_set, binding the value first and the object id
	 * second. A ValueErrorException from the fetch is reported as OLE_DATA_TOO_LONG with the type
	 * and limit.
	 */
	private void set_ole_data_long_type( Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final ru.fentetec.platform.core.runtime.type.Number ahandle, final Raw abbuffer, Varchar2 acbuffer, final ru.fentetec.platform.core.runtime.type.Number offset, final ru.fentetec.platform.core.runtime.type.Number amount ) {

        Varchar2 cbuffer;

		if ( acbuffer.isNull_booleanValue() && abbuffer.isNull_booleanValue() ) {
			if ( offset.gt( MAX_LONG_SIZE ).booleanValue() ) {
				Context.getPackage( message.class ).error(constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), ZERO.toVarchar2(), MAX_LONG_SIZE.toVarchar2(), null, null, null, null, null, null );
			}

			// For offset 1, or offset 0 with amount 0, the column is first set to null; the &&
			// binds tighter than ||. Whatever remains is then fetched, cut to its first offset-1
			// characters and stored again, so offset 6 keeps 5.
			if ( offset.eq( ONE ).booleanValue() || offset.eq(ZERO).booleanValue() && amount.eq(ZERO).booleanValue() ) {
				lob_t lob = lobs.get(ahandle);
				{
					SqlCursor sql = Context.SQL();
					sql.prepare(lob.query_set.toString() );
					sql.setVarchar2( 1, Varchar2.NULL );
					sql.setVarchar2( 2, lob.obj_id );
					sql.open( true );
					sql.close();
				}
			}

			cbuffer = new Varchar2( MAX_LONG_SIZE.getIntValue() );

			try {
				lob_t lob = lobs.get( ahandle );
				{
					SqlCursor sql = Context.SQL();
					sql.prepare(lob.query_get.toString() );
					sql.setVarchar2( 1, lob.obj_id );
					sql.open( true );
					try {
						if ( sql.fetch() ) {
							sql.getVarchar2( 1, cbuffer );
						}
					}
					finally {
						sql.close();
					}
				}
			}
            catch ( ValueErrorException stderr_ ) {
				Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_DATA_TOO_LONG" ), lobs.get( ahandle ).obj_type, MAX_LONG_SIZE.toVarchar2(), null, null, null, null, null, null, null );
			}

			cbuffer.assign( standard.substr( cbuffer, ONE, offset.subtract( ONE ) ) );

			lob_t lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare( lob.query_set.toString() );
				sql.setVarchar2( 1, cbuffer );
				sql.setVarchar2( 2, lob.obj_id );
				sql.open( true );
				sql.close();
			}
		}
		else {
			// Text input caps amount at its length. The end offset+amount-1 must stay within
			// MAX_LONG_SIZE, so offset 32760 with amount 10 ends at 32769 and is refused.
			if ( ! acbuffer.isNull_booleanValue() ) {
				if ( amount.gt( standard.length( acbuffer ) ).booleanValue() ) {
					amount.assign( standard.length( acbuffer ) );
				}
			}

			if ( offset.add( amount ).subtract( ONE ).gt( MAX_LONG_SIZE ).booleanValue() ) {
				Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), amount.toVarchar2(), MAX_LONG_SIZE.toVarchar2(), null, null, null, null, null, null );
			}

			cbuffer = new Varchar2( MAX_LONG_SIZE.getIntValue() );
            Varchar2 cbuffer1 = new Varchar2( MAX_LONG_SIZE.getIntValue() );

			try {
				lob_t lob = lobs.get( ahandle );
				{
					SqlCursor sql = Context.SQL();
					sql.prepare( lob.query_get.toString() );
					sql.setVarchar2( 1, lob.obj_id );
					sql.open( true );
					try {
						if ( sql.fetch() ) {
							sql.getVarchar2( 1, cbuffer );
						}
					}
					finally {
						sql.close();
					}
				}
			}
            catch ( ValueErrorException stderr_ ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_DATA_TOO_LONG" ), lobs.get( ahandle ).obj_type, MAX_LONG_SIZE.toVarchar2(), null, null, null, null, null, null, null );
			}

			// cbuffer1 holds the new fragment: the bytes reinterpreted as characters, or else the
			// text itself, then cut to amount characters.
			if ( ! abbuffer.isNull_booleanValue() ) {
				cbuffer1.assign( utl_raw.cast_to_varchar2( abbuffer ) );
			}
			else {
				cbuffer1.assign( acbuffer );
			}

            if ( amount.lt( standard.length( cbuffer1 ) ).booleanValue() ) {
                cbuffer1.assign(standard.substr(cbuffer1, ONE, amount ) );
            }

            // merge the new fragment into the stored text, padding with spaces up to the offset
            if ( cbuffer.isNull_booleanValue() ) {
                cbuffer1.assign(standard.lpad(standard.nvl(cbuffer1, new Varchar2(' ') ), offset ) );
            }
            else if ( offset.gt(standard.length( cbuffer ).add( ONE ) ).booleanValue() ) {
                cbuffer1.assign(standard.lpad(standard.nvl(cbuffer1, new Varchar2(' ') ), offset.subtract(standard.length( cbuffer ) ) ) );
                cbuffer.assign(cbuffer.concat( cbuffer1 ) );
            }
            else if ( offset.eq(standard.length( cbuffer ).add( ONE ) ).booleanValue() ) {
                cbuffer.assign( cbuffer.concat( cbuffer1 ) );
            }
            else {
                cbuffer.assign(standard.substr( cbuffer, ONE, offset.subtract( ONE ) ).concat( cbuffer1 ).concat(standard.substr( cbuffer, offset.add( amount ) ) ) );
            }

            // The merged cbuffer replaces the whole column value in one update, which also bumps
            // sn and su.
            lob_t lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare( lob.query_set.toString() );
				sql.setVarchar2( 1, cbuffer );
				sql.setVarchar2( 2, lob.obj_id );
				sql.open( true );
				sql.close();
			}
		}
	}

	/**
	 * Writes a RAW column in bytes, limited by MAX_RAW_SIZE. With no data, offset 1 (or offset 0
	 * with amount 0) stores a null RAW and returns. Any other offset cuts the stored bytes to
	 * offset-1 and writes them back. With data, the new bytes are overlaid on the stored value.
	 */
	private void set_ole_data_raw_type( Map< ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final ru.fentetec.platform.core.runtime.type.Number ahandle, final Raw abbuffer, Varchar2 acbuffer, final ru.fentetec.platform.core.runtime.type.Number offset, final ru.fentetec.platform.core.runtime.type.Number amount ) {

        Raw bbuffer;

        if ( acbuffer.isNull_booleanValue() && abbuffer.isNull_booleanValue() ) {
			if ( offset.gt( MAX_RAW_SIZE ).booleanValue() ) {
				Context.getPackage( message.class ).error(constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), ZERO.toVarchar2(), MAX_RAW_SIZE.toVarchar2(), null, null, null, null, null, null );
			}

			if ( offset.eq( ONE ).booleanValue() || offset.eq(ZERO).booleanValue() && amount.eq(ZERO).booleanValue() ) {
				lob_t lob = lobs.get(ahandle);
				{
					SqlCursor sql = Context.SQL();
					sql.prepare(lob.query_set.toString() );
					sql.setRaw( 1, standard.hextoraw(Varchar2.NULL ) );
					sql.setVarchar2( 2, lob.obj_id );
					sql.open( true );
					sql.close();
				}

				return;
			}

			bbuffer = new Raw( MAX_RAW_SIZE.getIntValue() );

			lob_t lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare(lob.query_get.toString() );
				sql.setVarchar2( 1, lob.obj_id );
				sql.open( true );
				try {
					if ( sql.fetch() ) {
						sql.getRaw( 1, bbuffer );
					}
				}
				finally {
					sql.close();
				}
			}

			// Nothing needs trimming when there is no value or it already has at most offset-1
			// bytes, such as 3 stored bytes with offset 5.
			if ( bbuffer.isNull_booleanValue() || utl_raw.length( bbuffer ).le( offset.subtract( ONE ) ).booleanValue() ) {
				return;
			}

			lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare( lob.query_set.toString() );
				sql.setRaw( 1, utl_raw.substr( bbuffer, ONE, offset.subtract( ONE ) ) );
				sql.setVarchar2( 2, lob.obj_id );
				sql.open( true );
				sql.close();
			}
		}
		else {
			// Hex text must have an even length, and amount is capped at its byte count. The end
			// offset+amount-1 must then stay within MAX_RAW_SIZE.
			if ( ! acbuffer.isNull_booleanValue() ) {
				if ( standard.mod( standard.length( acbuffer ), TWO ).eq( ONE ).booleanValue() ) {
					throw new InvalidHexValueException();
				}
				if ( amount.gt( standard.length( acbuffer ).divide( TWO ) ) .booleanValue() ) {
					amount.assign( standard.length( acbuffer ).divide( TWO ) );
				}
			}
			if ( offset.add( amount ).subtract( ONE ) .gt( MAX_RAW_SIZE ).booleanValue() ) {
				Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), amount.toVarchar2(), MAX_RAW_SIZE.toVarchar2(), null, null, null, null, null, null );
			}

			bbuffer = new Raw( MAX_RAW_SIZE.getIntValue() );
			lob_t lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare(lob.query_get.toString() );
				sql.setVarchar2( 1, lob.obj_id );
				sql.open( true );
				try {
					if ( sql.fetch() ) {
						sql.getRaw( 1, bbuffer );
					}
				}
				finally {
					sql.close();
				}
			}

			// An absent or empty value is seeded with one zero byte so overlay has a non-empty
			// target.
			if ( bbuffer.isNull_booleanValue() || utl_raw.length( bbuffer ).eq( ZERO ).booleanValue() ) {
				bbuffer.assign( standard.hextoraw( new Varchar2( "00" ) ) );
			}

			// overlay puts amount bytes of the new data onto the stored value at offset. Hex input
			// is first cut to amount*2 characters, so amount 3 takes 6 hex characters, before
			// hextoraw.
			if ( ! abbuffer.isNull_booleanValue() ) {
				bbuffer.assign( utl_raw.overlay( abbuffer, bbuffer, offset, amount ) );
			}
			else {
				bbuffer.assign( utl_raw.overlay( standard.hextoraw( standard.substr( acbuffer, ONE, amount.multiply( TWO ) ) ), bbuffer, offset, amount ) );
			}

			// The overlaid value is written back whole, binding the bytes first and the object id
			// second.
			lob = lobs.get( ahandle );
			{
				SqlCursor sql = Context.SQL();
				sql.prepare(lob.query_set.toString() );
				sql.setRaw( 1, bbuffer );
				sql.setVarchar2( 2, lob.obj_id );
				sql.open( true );
				sql.close();
			}
		}
	}

	/**
	 * Writes a LONG RAW column with the same steps as the RAW writer, but with MAX_LONG_SIZE as
	 * both the limit and the buffer size. On the data path, a ValueErrorException from the fetch
	 * is reported as OLE_DATA_TOO_LONG.
	 */
	private void set_ole_data_long_raw_type( Map<ru.fentetec.platform.core.runtime.type.Number, lob_t> lobs, final ru.fentetec.platform.core.runtime.type.Number ahandle, Raw abbuffer, Varchar2 acbuffer, final ru.fentetec.platform.core.runtime.type.Number offset, final ru.fentetec.platform.core.runtime.type.Number amount ) {

        Raw bbuffer;

        if ( acbuffer.isNull_booleanValue() && abbuffer.isNull_booleanValue() ) {
            if ( offset.gt( MAX_LONG_SIZE ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), ZERO.toVarchar2(), MAX_LONG_SIZE.toVarchar2(), null, null, null, null, null, null );
            }

            if ( offset.eq( ONE ).booleanValue() || offset.eq(ZERO).booleanValue() && amount.eq(ZERO).booleanValue() ) {
                lob_t lob = lobs.get(ahandle);
                {
                    SqlCursor sql = Context.SQL();
                    sql.prepare(lob.query_set.toString() );
                    sql.setRaw( 1, standard.hextoraw(Varchar2.NULL ) );
                    sql.setVarchar2( 2, lob.obj_id );
                    sql.open( true );
                    sql.close();
                }

                return;
            }

            bbuffer = new Raw( MAX_LONG_SIZE.getIntValue() );

            lob_t lob = lobs.get( ahandle );
            {
                SqlCursor sql = Context.SQL();
                sql.prepare(lob.query_get.toString() );
                sql.setVarchar2( 1, lob.obj_id );
                sql.open( true );
                try {
                    if ( sql.fetch() ) {
                        sql.getRaw( 1, bbuffer );
                    }
                }
                finally {
                    sql.close();
                }
            }

            // Nothing needs trimming when there is no value or it has no bytes beyond offset-1.
            if ( bbuffer.isNull_booleanValue() || utl_raw.length( bbuffer ).le( offset.subtract( ONE ) ).booleanValue() ) {
                return;
            }

            lob = lobs.get( ahandle );
            {
                SqlCursor sql = Context.SQL();
                sql.prepare( lob.query_set.toString() );
                sql.setRaw( 1, utl_raw.substr( bbuffer, ONE, offset.subtract( ONE ) ) );
                sql.setVarchar2( 2, lob.obj_id );
                sql.open( true );
                sql.close();
            }
        }
        else {

            if ( ! acbuffer.isNull_booleanValue() ) {
                if ( standard.mod( standard.length( acbuffer ), TWO ).eq( ONE ).booleanValue() ) {
                    throw new InvalidHexValueException();
                }
                if ( amount.gt( standard.length( acbuffer ).divide( TWO ) ) .booleanValue() ) {
                    amount.assign( standard.length( acbuffer ).divide( TWO ) );
                }
            }

            if ( offset.add( amount ).subtract( ONE ) .gt( MAX_LONG_SIZE ).booleanValue() ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_RIGHT_BOUND_GT_MAX_SIZE" ), offset.toVarchar2(), amount.toVarchar2(), MAX_LONG_SIZE.toVarchar2(), null, null, null, null, null, null );
            }

            bbuffer = new Raw( MAX_LONG_SIZE.getIntValue() );

            try {
                lob_t lob = lobs.get( ahandle );
                {
                    SqlCursor sql = Context.SQL();
                    sql.prepare(lob.query_get.toString() );
                    sql.setVarchar2( 1, lob.obj_id );
                    sql.open( true );
                    try {
                        if ( sql.fetch() ) {
                            sql.getRaw( 1, bbuffer );
                        }
                    }
                    finally {
                        sql.close();
                    }
                }
            }
            catch ( ValueErrorException stderr_ ) {
                Context.getPackage( message.class ).error( constant.exec_error, new Varchar2( "OLE_DATA_TOO_LONG" ), lobs.get( ahandle ).obj_type, MAX_LONG_SIZE.toVarchar2(), null, null, null, null, null, null, null );
            }

            // Seeded with one zero byte as in the RAW writer, so overlay has a target.
            if ( bbuffer.isNull_booleanValue() || utl_raw.length( bbuffer ).eq( ZERO ).booleanValue() ) {
                bbuffer.assign( standard.hextoraw( new Varchar2( "00" ) ) );
            }

            if ( ! abbuffer.isNull_booleanValue() ) {
                bbuffer.assign( utl_raw.overlay( abbuffer, bbuffer, offset, amount ) );
            }
            else {
                // The whole hex text is converted here, with no amount*2 cut as in the RAW writer,
                // and overlay is still given amount.
                bbuffer.assign( utl_raw.overlay( standard.hextoraw( acbuffer ), bbuffer, offset, amount ) );
            }

            lob_t lob = lobs.get( ahandle );
            {
                SqlCursor sql = Context.SQL();
                sql.prepare(lob.query_set.toString() );
                sql.setRaw( 1, bbuffer );
                sql.setVarchar2( 2, lob.obj_id );
                sql.open( true );
                sql.close();
            }
        }
    }
}
