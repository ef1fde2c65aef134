/*
 * Maps business objects of class "STRING", stored in table "Z#STRING" with one text attribute,
 * between the database layer and Java. The outer class is the live instance. Its constructors fix
 * the table, the "sn" version column and the class id, and getValue and setValue wrap the raw
 * java.lang.String field in Varchar2 after checkRefresh$. Persistence, locking and deletion go
 * through the DAO registered for "STRING". Row holds one record's five columns, RowTable holds the
 * same columns as parallel column tables sharing keys, and Table, Row.Table and Row.NestedTable
 * hold whole records; the init overloads copy data between these shapes and fill any omitted
 * argument with a default. Ref addresses an object by id, resolves it lazily, and on
 * BusinessObjectNotFoundException calls shift$ValueClass and repeats the call; every archive entry
 * point ends in arch_error.
 */
package ru.fentetec.platform.business.orm;

import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.core.constant.NumberTable;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Because this class is named String, every use of the JDK string type in this file is written as
 * java.lang.String; an unqualified String here always means this business class.
 */
public class String extends Instance
{
    private static final long serialVersionUID = 1L;
    /**
     * Cleared by initConstructor$, so every constructor starts with it false; only setFromRef$
     * changes it.
     */
    private boolean fromRef = false;
    /**
     * Static, so the list stored through setBeforeTriggers is shared by every instance of this
     * class rather than held per object.
     */
    private static java.util.Collection<Class<? extends BusinessPackage>> beforeTriggers;
    
    public void setFromRef$( boolean flag )
    {
        this.fromRef = flag;
    }



    protected java.util.Collection<Class<? extends BusinessPackage>> getBeforeTriggers()
    {
        return String.beforeTriggers;
    }
    protected void setBeforeTriggers( java.util.Collection<Class<? extends BusinessPackage>> list )
    {
        String.beforeTriggers = list;
    }

    public String()
    {
        initConstructor$();
    }
    /**
     * Sets the mapping fields every constructor needs before doing anything else: the quoted table
     * name used for both data and version checks, the "sn" version column, the "STRING" own class
     * id, a null initial state and cached$ set to 1. Each constructor calls this first, so later
     * steps such as copy or setCollectionId act on a fully configured object.
     */
    private void initConstructor$()
    {
        this.version$table = "\"Z#STRING\"";
        this.version$name =  "sn";
        this.table$name = "\"Z#STRING\"";
        this.abstracted$ = false;
        this.initialStateId = null;
        // The cast selects the setStateId overload that takes a JDK string; a bare null would
        // match the Varchar2 overload as well and fail to compile.
        setStateId((java.lang.String)null);
        this.ownClassId = "STRING";
        this.cached$ = 1;
        this.fromRef = false;
    }

    /**
     * Runs the common setup, then other.copy(this) fills this object with other's value and
     * inherited state; a null other throws NullPointerException at that call.
     */
    public String( final String other )
    {
        this.initConstructor$();
        other.copy(this);
    }

    public String( final Number collectionId )
    {
        this.initConstructor$();
        setCollectionId(collectionId);
    }

    private static java.lang.String get$$TableName()
    {
        return "\"Z#STRING\"";
    }

    /**
     * Builds a fresh one-element list on every call, so a caller that changes the returned list
     * does not affect later calls.
     */
    static java.util.List<java.lang.String> get$$TableNames()
    {
        java.util.List<java.lang.String> tableNames = new java.util.ArrayList<>();
        tableNames.add(get$$TableName());
        return tableNames;
    }

    public java.util.List<java.lang.String> get$TableNames()
    {
        return get$$TableNames();
    }
    @Override
    public void isDirtyCheck$()
    {
        super.isDirtyCheck$();
    }

    @Override
    public Long getSumSN$()
    {
        return (this.getSn().isNull_booleanValue() ? 0l : this.getSn().getLongValue()) + super.getSumSN$();
    }

    public void init( RowTable rt_ ){
        init( rt_, Boolean.TRUE, Null.toNumber() );
    }
    public void init( RowTable rt_, Boolean seq_ ){
        init( rt_, seq_, Null.toNumber() );
    }
    /**
     * Loads this object from one slot of a column-wise RowTable. A null or null-valued set selects
     * the last key of the ID column; if the ID column has no entry at that key, including when it
     * is empty, the object is left unchanged. Any other column lacking the key yields an empty
     * value for that attribute. A null seq_ is replaced by TRUE.
     */
    public void init( RowTable rt_, Boolean seq_, Number set_ ){
        if (seq_ == null || seq_.isNull_booleanValue()){
            seq_ = Boolean.TRUE;
        }
        Number set = set_;
        if( set == null){
            set = new Number();
        }
        if( set.isNull_booleanValue() ) {
            // Default slot is the last ID key: with ID keys 1..4 and no set given, the row at key
            // 4 is loaded.
            set.assign( rt_.ID.<Number>last() );
        }
        if( rt_.ID.exists( set ).booleanValue() == false ){
            return;
        }
        setId( rt_.ID.exists(set).booleanValue() ? rt_.ID.<Number>get(set) : new Number());
        setClassId( rt_.CLASS_ID.exists(set).booleanValue() ? rt_.CLASS_ID.<Varchar2>get(set) : new Varchar2());
        setStateId( rt_.STATE_ID.exists(set).booleanValue() ? rt_.STATE_ID.<Varchar2>get(set) : new Varchar2());
        setCollectionId( rt_.COLLECTION_ID.exists(set).booleanValue() ? rt_.COLLECTION_ID.<Number>get(set) : new Number());
        setValue( rt_.C_VALUE.exists(set).booleanValue() ? rt_.C_VALUE.<Varchar2>get(set) : new Varchar2());

    }
    public void init( Row rt_ ){
        init( rt_, Boolean.TRUE );
    }
    /**
     * Copies all five columns of a Row through the setters, so a null-valued C_VALUE ends up as a
     * null value field by way of setValue.
     */
    public void init( Row rt_, Boolean seq_ ){
        if (seq_ == null || seq_.isNull_booleanValue()){
            seq_ = Boolean.TRUE;
        }
        setId( rt_.ID);
        setClassId( rt_.CLASS_ID);
        setStateId( rt_.STATE_ID);
        setCollectionId( rt_.COLLECTION_ID);
        setValue( rt_.C_VALUE);

    }

    /**
     * Flat record of one STRING row in table column order. Every field starts as a new empty value
     * object, so none is null after construction, and the init and assign methods write into these
     * existing objects rather than replacing them.
     */
    public static class Row implements java.io.Serializable, Clonable<Row>, SQLData
    {
        private static final long serialVersionUID = 1L;
        public Number ID = new Number();
        public Varchar2 CLASS_ID = new Varchar2();
        public Varchar2 STATE_ID = new Varchar2();
        public Number COLLECTION_ID = new Number();
        public Varchar2 C_VALUE = new Varchar2();
        
        @SuppressWarnings("serial")
        public static final class Table extends IndexByTable<Number, Row>
        {
            private static final long serialVersionUID = 1L;

            public Table()
            {
                super(new TableTraits<>(Null.toNumber(), Row.class));
            }

            public Table(Table tbl)
            {
                super(new TableTraits<>(Null.toNumber(), Row.class));
                assign(tbl);
            }

            @Override
            protected Row createValue()
            {
                return new Row();
            }

            @Override
            public Table copy()
            {
                return new Table(this);
            }

            public void init(final RowTable rt_)
            {
                init(rt_ , Boolean.TRUE , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final RowTable rt_ , final Boolean seq_)
            {
                init(rt_ , seq_ , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final RowTable rt_ , final Boolean seq_, final Number first_)
            {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(final RowTable rt_ , final Boolean seq_, final Number first_, final Number last_)
            {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Copies RowTable slots first..last into this table starting at key set. set defaults
             * to one past this table's last key, and to 1 if that yields null; first and last
             * default to the bounds of the source ID column. If either bound is not a key of the
             * source ID column the call copies nothing. Example: this table holds keys 1..2 and
             * the source ID keys are 5..7, so source rows 5, 6 and 7 land at keys 3, 4 and 5.
             */
            public void init(final RowTable rt_ , final Boolean seq_, final Number first_, final Number last_, final Number set_)
            {
                Number set = set_;
                if( set == null )
                {
                    set = new Number();
                }
                Number first = first_;
                if( first == null )
                {
                    first = new Number();
                }
                Number last = last_;
                if( last == null )
                {
                    last = new Number();
                }
                if(set.isNull_booleanValue()) set.assign(this.<Number>last().add(1L));
                if(set.isNull_booleanValue()) set.assign(Number.ONE());
                if( first.isNull_booleanValue() )
                {
                    first.assign(rt_.ID.<Number>first());
                }
                if( last.isNull_booleanValue() )
                {
                    last.assign(rt_.ID.<Number>last());
                }
                if( rt_.ID.exists(first).booleanValue() == false )
                {
                    return;
                }
                if( rt_.ID.exists(last).booleanValue() == false )
                {
                    return;
                }
                // Every number between first and last is visited. For a gap in the source ID
                // column, Row.init returns without change, but get(set, true) has already placed
                // an empty Row at that target key and set still advances.
                for( Long i = first.getLongValue(); i <= last.getLongValue(); i++ )
                {
                    final Row rec_ = this.get(set, true);
                    rec_.init(rt_ , seq_, new Number(i));
                    set.assign(set.add(1L));
                }
            }

            public void init(final String.Table rt_)
            {
                init(rt_ , Boolean.TRUE , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final String.Table rt_ , final Boolean seq_)
            {
                init(rt_ , seq_ , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final String.Table rt_ , final Boolean seq_, final Number first_)
            {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(final String.Table rt_ , final Boolean seq_, final Number first_, final Number last_)
            {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Same copy, but the source is a table of STRING instances: each entry in first..last
             * is fetched with get(k, true) and Row.init(String, seq) copies its five attributes
             * through the instance getters.
             */
            public void init(final String.Table rt_ , final Boolean seq_, final Number first_, final Number last_, final Number set_)
            {
                Number set = set_;
                if( set == null )
                {
                    set = new Number();
                }
                Number first = first_;
                if( first == null )
                {
                    first = new Number();
                }
                Number last = last_;
                if( last == null )
                {
                    last = new Number();
                }
                if(set.isNull_booleanValue()) set.assign(this.<Number>last().add(1L));
                if(set.isNull_booleanValue()) set.assign(Number.ONE());
                if( first.isNull_booleanValue() )
                {
                    first.assign(rt_.<Number>first());
                }
                if( last.isNull_booleanValue() )
                {
                    last.assign(rt_.<Number>last());
                }
                if( rt_.exists(first).booleanValue() == false )
                {
                    return;
                }
                if( rt_.exists(last).booleanValue() == false )
                {
                    return;
                }
                for( Long i = first.getLongValue(); i <= last.getLongValue(); i++ )
                {
                    final String rec_ = rt_.get(new Number(i), true);
                    final Row tbl_ = this.get(set, true);
                    tbl_.init(rec_ , seq_);
                    set.assign(set.add(1L));
                }
            }
        }

        @SuppressWarnings("serial")
        public static final class NestedTable extends ru.fentetec.platform.business.runtime.type.NestedTable<Row, NestedTable>
        {
            private static final long serialVersionUID = 1L;

            public static class Descriptor extends NestedTableDescriptor
            {

                @Override
                protected NestedTable newNestedTable()
                {
                    return new NestedTable();
                }

                public Class<NestedTable> returnedClass()
                {
                    return NestedTable.class;
                }
            }

            @Override
            public Row[] createArray(int size)
            {
                return new Row[size];
            }

            public static Class<?> bindType()
            {
                return NestedTable.class;
            }

            public java.lang.String getSQLTypeName()
            {
                return "Z#STRING#TABLE";
            }

            /**
             * Reports only equality: 0 when t is non-null and equal, otherwise 1 and never a
             * negative number, so it gives no ordering, only a same-or-different answer.
             */
            public int compareTo( NestedTable t )
            {
                return t != null && equals(t) ? 0 : 1;
            }

            public NestedTable()
            {
                super();
            }

            public NestedTable(NestedTable tbl)
            {
                this();
                assign(tbl);
            }

            @Override
            protected Row createValue()
            {
                return new Row();
            }

            @Override
            public NestedTable copy()
            {
                return new NestedTable(this);
            }

            public void init(final RowTable rt_)
            {
                init(rt_ , Boolean.TRUE , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final RowTable rt_ , final Boolean seq_)
            {
                init(rt_ , seq_ , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final RowTable rt_ , final Boolean seq_, final Number first_)
            {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(final RowTable rt_ , final Boolean seq_, final Number first_, final Number last_)
            {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Unlike Row.Table.init, this first resets the collection to an empty array, so
             * earlier elements are dropped and the default start key is derived from the emptied
             * collection. Each step calls extend() before writing to key set, growing the
             * collection together with the copy. Bounds default to the source ID column's first
             * and last keys, and a bound missing from that column stops the call after the reset,
             * leaving the collection empty.
             */
            public void init(final RowTable rt_ , final Boolean seq_, final Number first_, final Number last_, final Number set_)
            {
                super.init(new Row[0]);

                Number set = set_;
                if( set == null )
                {
                    set = new Number();
                }
                Number first = first_;
                if( first == null )
                {
                    first = new Number();
                }
                Number last = last_;
                if( last == null )
                {
                    last = new Number();
                }
                if(set.isNull_booleanValue()) set.assign(last().add(1L));
                if(set.isNull_booleanValue()) set.assign(Number.ONE());
                if( first.isNull_booleanValue() )
                {
                    first.assign(rt_.ID.<Number>first());
                }
                if( last.isNull_booleanValue() )
                {
                    last.assign(rt_.ID.<Number>last());
                }
                if( rt_.ID.exists(first).booleanValue() == false )
                {
                    return;
                }
                if( rt_.ID.exists(last).booleanValue() == false )
                {
                    return;
                }
                for( Long i = first.getLongValue(); i <= last.getLongValue(); i++ )
                {
                    this.extend();
                    final Row rec_ = this.get(set, true);
                    rec_.init(rt_ , seq_, new Number(i));
                    set.assign(set.add(1L));
                }
            }

            public void init(final String.Table rt_)
            {
                init(rt_ , Boolean.TRUE , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final String.Table rt_ , final Boolean seq_)
            {
                init(rt_ , seq_ , Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            public void init(final String.Table rt_ , final Boolean seq_, final Number first_)
            {
                init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
            }

            public void init(final String.Table rt_ , final Boolean seq_, final Number first_, final Number last_)
            {
                init(rt_, seq_, first_, last_, Null.toNumber());
            }

            /**
             * Same reset-then-extend copy from a table of STRING instances; each source entry in
             * first..last is fetched with get(k, true), cast, and copied with Row.init(String,
             * seq).
             */
            public void init(final String.Table rt_ , final Boolean seq_, final Number first_, final Number last_, final Number set_)
            {
                super.init(new Row[0]);
                Number set = set_;
                if( set == null )
                {
                    set = new Number();
                }
                Number first = first_;
                if( first == null )
                {
                    first = new Number();
                }
                Number last = last_;
                if( last == null )
                {
                    last = new Number();
                }
                if(set.isNull_booleanValue()) set.assign(last().add(1L));
                if(set.isNull_booleanValue()) set.assign(Number.ONE());
                if( first.isNull_booleanValue() )
                {
                    first.assign(rt_.<Number>first());
                }
                if( last.isNull_booleanValue() )
                {
                    last.assign(rt_.<Number>last());
                }
                if( rt_.exists(first).booleanValue() == false )
                {
                    return;
                }
                if( rt_.exists(last).booleanValue() == false )
                {
                    return;
                }
                for( Long i = first.getLongValue(); i <= last.getLongValue(); i++ )
                {
                    final String rec_ = (String)rt_.get(new Number(i), true);
                    this.extend();
                    final Row tbl_ = this.get(set, true);
                    tbl_.init(rec_, seq_);
                    set.assign(set.add(1L));
                }
            }
        }

        public void init( RowTable rt_ ){
            init( rt_, Boolean.TRUE, Null.toNumber() );
        }
        public void init( RowTable rt_, Boolean seq_ ){
            init( rt_, seq_, Null.toNumber() );
        }
        /**
         * Fills this record's own fields from one RowTable slot, defaulting to the last ID key. If
         * the ID column lacks the slot, every field keeps its previous value; a missing key in any
         * other column sets that field to an empty value.
         */
        public void init( RowTable rt_, Boolean seq_, Number set_ ){
            if (seq_ == null || seq_.isNull_booleanValue()){
                seq_ = Boolean.TRUE;
            }
            Number set = set_;
            if( set == null){
                set = new Number();
            }
            if( set.isNull_booleanValue() ) {
                set.assign( rt_.ID.<Number>last() );
            }
            if( rt_.ID.exists( set ).booleanValue() == false ){
                return;
            }
            this.ID.assign( rt_.ID.<Number>get(set) );
            this.CLASS_ID.assign( rt_.CLASS_ID.exists(set).booleanValue() ? rt_.CLASS_ID.<Varchar2>get(set) : new Varchar2());
            this.STATE_ID.assign( rt_.STATE_ID.exists(set).booleanValue() ? rt_.STATE_ID.<Varchar2>get(set) : new Varchar2());
            this.COLLECTION_ID.assign( rt_.COLLECTION_ID.exists(set).booleanValue() ? rt_.COLLECTION_ID.<Number>get(set) : new Number());
            this.C_VALUE.assign( rt_.C_VALUE.exists(set).booleanValue() ? rt_.C_VALUE.<Varchar2>get(set) : new Varchar2());
        }
        public void init( String rec_ ){
            init( rec_, Boolean.TRUE );
        }
        /**
         * Copies the five attributes through the instance getters; getValue there runs
         * checkRefresh$ on the instance first.
         */
        public void init( String rec_, Boolean seq_ ){
            if (seq_ == null || seq_.isNull_booleanValue()){
                seq_ = Boolean.TRUE;
            }
            this.ID.assign( rec_.getId());
            this.CLASS_ID.assign( rec_.getClassId());
            this.STATE_ID.assign( rec_.getStateId());
            this.COLLECTION_ID.assign( rec_.getCollectionId());
            this.C_VALUE.assign( rec_.getValue());
        }
        /**
         * Wraps a bare text value in a newly constructed STRING instance and copies it in, so
         * C_VALUE carries the argument while the other four fields take whatever a fresh instance
         * reports for id, class, state and collection.
         */
        public void init( Varchar2 rec_ ){
            String row_ = new String();
            row_.setValue( rec_ );
            init( row_ );
        }
        /**
         * Named assign, but it is the same full field copy as init(Row, TRUE).
         */
        public void assign( Row rt_ ){
            init( rt_, Boolean.TRUE );
        }
        public void init( Row rt_, Boolean seq_ ){
            if (seq_ == null || seq_.isNull_booleanValue()){
                seq_ = Boolean.TRUE;
            }
            this.ID.assign( rt_.ID);
            this.CLASS_ID.assign( rt_.CLASS_ID);
            this.STATE_ID.assign( rt_.STATE_ID);
            this.COLLECTION_ID.assign( rt_.COLLECTION_ID);
            this.C_VALUE.assign( rt_.C_VALUE);
        }
        @Override
        public String.Row copy()
        {
            final Row rt = new Row();
            rt.assign(this);
            return rt;
        }

        @Override
        public boolean equals( final Object obj )
        {
            if( this == obj )
            {
                return true;
            }
            if( obj == null )
            {
                return false;
            }
            if( getClass() != obj.getClass() )
            {
                return false;
            }
            final Row other = (Row)obj;
            if( !this.ID.equals(other.ID) )
            {
                return false;
            }
            if( !this.CLASS_ID.equals(other.CLASS_ID) )
            {
                return false;
            }
            if( !this.STATE_ID.equals(other.STATE_ID) )
            {
                return false;
            }
            if( !this.COLLECTION_ID.equals(other.COLLECTION_ID) )
            {
                return false;
            }
            if( !this.C_VALUE.equals(other.C_VALUE) )
            {
                return false;
            }
            return true;
        }

        @Override
        public java.lang.String getSQLTypeName() throws SQLException
        {
            return "Z#STRING#TYPE";
        }
        @Override
        public void readSQL( final SQLInput stream, final java.lang.String typeName ) throws SQLException
        {
        }
        @Override
        public void writeSQL( final SQLOutput stream ) throws SQLException
        {
        }
    }

    /**
     * Column-wise form of many STRING rows. Each attribute is a separate column table, and one row
     * is the set of entries sharing a key across all five; every writer here stores all five
     * columns at the same key to keep them aligned. clear, run by the constructor, replaces every
     * column with a new empty table, so no column is null afterwards.
     */
    public static class RowTable implements java.io.Serializable, Clonable<String.RowTable>
    {
        private static final long serialVersionUID = 1L;
        public NumberTable ID;
        public StringTable CLASS_ID;
        public StringTable STATE_ID;
        public NumberTable COLLECTION_ID;
        public StringTable C_VALUE;

        public void init(Row rec_){
            init(rec_, Boolean.TRUE, Null.toNumber());
        }
        public void init(Row rec_, Boolean seq_){
            init(rec_, seq_, Null.toNumber());
        }
        /**
         * Writes one Row into every column at key set. With no set it overwrites the current last
         * ID key, or key 0 when the ID column is empty; it does not append. Example: ID keys 1..3
         * and no set given, so slot 3 is replaced. get(set, true) gives each column an entry at
         * that key for the assign.
         */
        public void init(Row rec_, Boolean seq_, Number set_){
            if (seq_ == null || seq_.isNull_booleanValue()){
                seq_ = Boolean.TRUE;
            }
            Number set = set_;
            if( set == null){
                set = new Number();
            }
            if( set.isNull_booleanValue() ) set.assign( this.ID.<Number>last() );
            if( set.isNull_booleanValue() ) set.assign( Number.ZERO());
            this.ID.get(set, true).assign(rec_.ID);
            this.CLASS_ID.get(set, true).assign(rec_.CLASS_ID);
            this.STATE_ID.get(set, true).assign(rec_.STATE_ID);
            this.COLLECTION_ID.get(set, true).assign(rec_.COLLECTION_ID);
            this.C_VALUE.get(set, true).assign(rec_.C_VALUE);

        }
        public void init(String rec_)
        {
            init(rec_, Boolean.TRUE, Null.toNumber());
        }

        public void init(String rec_, Boolean seq_)
        {
            init(rec_, seq_, Null.toNumber());
        }
        
        /**
         * Same single-slot write taken from a STRING instance through its getters, with the same
         * last-key-or-zero default for set.
         */
        public void init(String rec_, Boolean seq_, Number set_)
        {
            if(seq_ == null || seq_.isNull_booleanValue())
                seq_ = Boolean.TRUE;
            Number set = set_;
            if(set == null)
                set = new Number();
            if(set.isNull_booleanValue())
                set.assign((Number) ID.last());
            if(set.isNull_booleanValue())
                set.assign(Number.ZERO());
            ID.get(set, true).assign(rec_.getId());
            CLASS_ID.get(set, true).assign(rec_.getClassId());
            STATE_ID.get(set, true).assign(rec_.getStateId());
            COLLECTION_ID.get(set, true).assign(rec_.getCollectionId());
            C_VALUE.get(set, true).assign(rec_.getValue());
        }
        public void init(Table rt_){
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }
        public void init(Table rt_, Boolean seq_){
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }
        public void init(Table rt_, Boolean seq_, Number first_){
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
        }
        public void init(Table rt_, Boolean seq_, Number first_, Number last_){
            init(rt_, seq_, first_, last_, Null.toNumber());
        }
        /**
         * Appends instances first..last of a String.Table. set starts at the last ID key, or 0
         * when empty, and is incremented before each write, so copies begin one past the current
         * end. Example: ID keys 1..2 and source keys 10..11 put the copies at 3 and 4; on an empty
         * RowTable they go to 1 and 2. A null source, or a bound missing from the source, returns
         * without writing.
         */
        public void init(Table rt_, Boolean seq_, Number first_, Number last_, Number set_){
            Number set = set_;
            if(set == null)set = new Number();
            Number first = first_;
            if(first == null)first = new Number();
            Number last = last_;
            if(last == null)last = new Number();
            if(set.isNull_booleanValue())
                set.assign((Number) ID.last());
            if(set.isNull_booleanValue())
                set.assign(Number.ZERO());
            if(rt_ == null)
                return;
            if(first.isNull_booleanValue())
                first.assign((Number) rt_.<Number>first());
            if(last.isNull_booleanValue())
                last.assign((Number) rt_.<Number>last());
            if(rt_.exists(first).booleanValue() == false)
                return;
            if(rt_.exists(last).booleanValue() == false)
                return;
            Long i = first.getLongValue();
            while(i <= last.getLongValue()) 
            {
                set.assign(set.add(1L));
                init(rt_.get(new Number(i), true), seq_, set);
                i++;
            }
        }

        /**
         * A null source is replaced by a new empty RowTable, so each column is assigned from an
         * empty table.
         */
        public void assign(RowTable rt_)
        {
            RowTable row_;
            if(rt_ == null)
                row_ = new RowTable();
            else
                row_ = rt_;
            ID.assign(row_.ID);
            CLASS_ID.assign(row_.CLASS_ID);
            STATE_ID.assign(row_.STATE_ID);
            COLLECTION_ID.assign(row_.COLLECTION_ID);
            C_VALUE.assign(row_.C_VALUE);
        }

        @Override
        public RowTable copy()
        {
            RowTable rt = new RowTable();
            rt.assign(this);
            return rt;
        }

        public Number load(Number collectionId_)
        {
            Number cnt_ = Number.ZERO();
            return cnt_;
        }
        
        public Number save(Number collectionId_, Varchar2 stateId_, Boolean seq_)
        {
            // An empty ID column returns a null Number, not zero. Otherwise the result is the
            // number of ID keys from first to last; missing keys are skipped.
            Number first = (Number) ID.first();
            if(first.isNull_booleanValue())
                return new Number();
            Number last = (Number) ID.last();
            Varchar2 stateId_1 = new Varchar2(stateId_);
            // A collection id equal to 0 is reported through the message package's err with code
            // -20999 and key "NO_STATIC" before any row is processed; a null collection id skips
            // this check.
            if( collectionId_ != null && collectionId_.eq(0).booleanValue())
                ((message)Context.getPackage(message.class)).err(-20999 , "CLS" , "NO_STATIC" , "[STRING]");
            int cnt_ = 0;
            // For each present ID key, the row is built into a new instance, given the collection
            // and the class id "STRING", saved with the copied state id, and then written back
            // into the same slot. Whatever the save changed on the instance is therefore reflected
            // in the columns, and cnt_ counts only the keys actually saved.
            for(Long i = first.getLongValue(); i <= last.getLongValue(); i++)
            {
                if(!ID.exists(new Number(i)).booleanValue()) continue;
                String rec = new String();
                rec.init(this, seq_, new Number(i));
                rec.setCollectionId(collectionId_);
                rec.setClassId(new Varchar2("STRING"));
                rec.save(Null.toNumber(), Null.toBoolean(), stateId_1, seq_);
                init(rec, seq_, new Number(i));
                cnt_++;
            }

            return new Number(cnt_);
        }

        public Number save(Number collectionId_, Varchar2 stateId_)
        {
            return save(collectionId_, stateId_, Boolean.TRUE);
        }

        /**
         * Saves with an empty state id and seq TRUE.
         */
        public Number save(Number collectionId_)
        {
            return save(collectionId_, new Varchar2(), Boolean.TRUE);
        }

        /**
         * Saves with an empty Number as the collection id, an empty state id and seq TRUE, and
         * discards the returned count.
         */
        public void save()
        {
            save(new Number(), new Varchar2(), Boolean.TRUE);
        }

        public RowTable()
        {
            clear();
        }

        public RowTable(RowTable rt_)
        {
            this();
            assign(rt_);
        }

        public void clear()
        {
            ID = new NumberTable();
            CLASS_ID = new StringTable();
            STATE_ID = new StringTable();
            COLLECTION_ID = new NumberTable();
            C_VALUE = new StringTable();
        }

    }

    @SuppressWarnings("serial")
    public static final class Table extends IndexByTable<Number, String>
    {
        private static final long serialVersionUID = 1L;

        public Table()
        {
            super(new TableTraits<>(Null.toNumber(), String.class));
        }

        @Override
        protected String createValue()
        {
            return new String();
        }

        public Table(Table tbl)
        {
            super(new TableTraits<>(Null.toNumber(), String.class));
            assign(tbl);
        }

        @Override
        public Table copy()
        {
            return new Table(this);
        }

        public void save(Number collectionId_)
        {
            save(collectionId_, Null.toVarchar2(), Boolean.TRUE);
        }

        public void save(Number collectionId_, Varchar2 stateId_)
        {
            save(collectionId_, stateId_, Boolean.TRUE);
        }

        /**
         * Saves every existing entry between the first and last keys, setting each one's
         * collection id first; an empty table returns at once. A collection id of 0 triggers the
         * same "NO_STATIC" error as RowTable.save, and unlike there the class id is not set here.
         * The set call after get(k, true) stores the fetched instance back under its own key
         * before it is changed and saved.
         */
        public void save(Number collectionId_, Varchar2 stateId_, Boolean seq_)
        {
            Number k1 = new Number();
            Number k2 = new Number();
            k1.assign(this.<Number>first());
            if(k1.isNull_booleanValue())
                return;
            k2.assign(this.<Number>last());
            if( collectionId_ != null && collectionId_.eq(0).booleanValue())
                ((message)Context.getPackage(message.class)).err(-20999 , "CLS" , "NO_STATIC" , "[STRING]");
            for( Long i1 = k1.getLongValue(); i1 <= k2.getLongValue(); i1++ )
            {
                Number k;
                if(this.exists(k = new Number(i1)).booleanValue())
                {
                    String rec_ = this.get(k, true);
                    this.set(k, rec_);
                    rec_.setCollectionId(collectionId_);
                    rec_.save(Null.toNumber(), Null.toBoolean(), stateId_, seq_);
                }
            }
        }

        public void init(RowTable rt_){
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }
        public void init(RowTable rt_, Boolean seq_){
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }
        public void init(RowTable rt_, Boolean seq_, Number first_){
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
        }
        public void init(RowTable rt_, Boolean seq_, Number first_, Number last_){
            init(rt_, seq_, first_, last_, Null.toNumber());
        }
        /**
         * Fills instances of this table from RowTable slots first..last, starting at one past this
         * table's last key, or at 1 when that yields null. Bounds default to the source ID
         * column's ends, and a bound not present there stops the call.
         */
        public void init(RowTable rt_, Boolean seq_, Number first_, Number last_, Number set_){
            Number set = set_;
            if(set == null){
                set = new Number();
            }
            Number first = first_;
            if(first == null){
                first = new Number();
            }
            Number last = last_;
            if(last == null){
                last = new Number();
            }
            if(set.isNull_booleanValue()) set.assign( this.<Number>last().add(1L));
            if(set.isNull_booleanValue()) set.assign( Number.ONE());
            if( first.isNull_booleanValue() ){
                first.assign( rt_.ID.<Number>first());
            }
            if( last.isNull_booleanValue() ){
                last.assign( rt_.ID.<Number>last());
            }
            if( rt_.ID.exists(first).booleanValue() == false ){
                return;
            }
            if( rt_.ID.exists(last).booleanValue() == false ){
                return;
            }

            for( Long i = first.getLongValue(); i <= last.getLongValue(); i++ ){
                final String rec_ = this.get(set, true);
                rec_.init(rt_, seq_, new Number(i));
                set.assign(set.add(1L));
            }

        }
        public void init(String.Row.Table rt_){
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }
        public void init(String.Row.Table rt_, Boolean seq_){
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }
        public void init(String.Row.Table rt_, Boolean seq_, Number first_){
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
        }
        public void init(String.Row.Table rt_, Boolean seq_, Number first_, Number last_){
            init(rt_, seq_, first_, last_, Null.toNumber());
        }
        /**
         * Returns at once when the source reports null. Unlike the RowTable variant, set advances
         * only when the source key exists, so gaps are closed up: source keys 1, 2 and 4 fill
         * three consecutive target keys. this.set(set, null) still runs for each number in range,
         * including the gaps, and a gap leaves the next number to reuse the same target key.
         */
        public void init(String.Row.Table rt_, Boolean seq_, Number first_, Number last_, Number set_){
            if(rt_.isNull_booleanValue())
                return;
            Number set = set_;
            if(set == null)
                set = new Number();
            Number first = first_;
            if(first == null)
                first = new Number();
            Number last = last_;
            if(last == null)
                last = new Number();
            if(set.isNull_booleanValue()) set.assign( this.<Number>last().add(1L));
            if(set.isNull_booleanValue()) set.assign( Number.ONE());
            if(first.isNull_booleanValue()){
                first.assign( rt_.<Number>first());
            }
            if(last.isNull_booleanValue()){
                last.assign( rt_.<Number>last());
            }
            if(rt_.exists(first).booleanValue() == false){
                return;
            }
            if(rt_.exists(last).booleanValue() == false){
                return;
            }
            for( Long i = first.getLongValue(); i <= last.getLongValue(); i++ ){
                String rec_ = this.set(set, null);
                Number k = new Number(i);
                if(rt_.exists(k).booleanValue()){
                    rec_.init(rt_.get(new Number(k)), seq_);
                    set.assign(set.add(1L));
                }
            }
        }
        
       public void init(String.Row.NestedTable rt_)
       {
            init(rt_, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
       }
       public void init(String.Row.NestedTable rt_, Boolean seq_)
       {
            init(rt_, seq_, Null.toNumber(), Null.toNumber(), Null.toNumber());
       }
       public void init(String.Row.NestedTable rt_, Boolean seq_, Number first_)
       {
            init(rt_, seq_, first_, Null.toNumber(), Null.toNumber());
       }
       public void init(String.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_)
       {
            init(rt_, seq_, first_, last_, Null.toNumber());
       }
       /**
        * Same gap-closing copy from a nested table of Row: set advances only for source keys that
        * exist, and the result of this.set(set, null) is initialised from each found row.
        */
       public void init(String.Row.NestedTable rt_, Boolean seq_, Number first_, Number last_, Number set_)
       {
           if(rt_.isNull_booleanValue())
               return;
           Number set = set_;
           if(set == null)
               set = new Number();
           Number first = first_;
           if(first == null)
               first = new Number();
           Number last = last_;
           if(last == null)
               last = new Number();

            if(set.isNull_booleanValue()) set.assign( this.<Number>last().add(1L));
            if(set.isNull_booleanValue()) set.assign( Number.ONE());
           if(first.isNull_booleanValue()){
               first.assign( rt_.<Number>first());
           }
           if(last.isNull_booleanValue()){
               last.assign( rt_.<Number>last());
           }
           if(rt_.exists(first).booleanValue() == false){
               return;
           }
           if(rt_.exists(last).booleanValue() == false){
               return;
           }
           for( Long i = first.getLongValue(); i <= last.getLongValue(); i++ ){
                String rec_ = this.set(set, null);
                Number k = new Number(i);
                if (rt_.exists(k).booleanValue()){
                    rec_.init(rt_.get(new Number(k)), seq_);
                    set.assign(set.add(1L));
                }
           }
        }
        
        public void init(){
            // Default re-initialisation: stat TRUE, seq FALSE, over every key of the table.
            init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }
        public void init(Boolean stat_){
            init(stat_, Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }
        public void init(Boolean stat_, Boolean seq_){
            init(stat_, seq_, Null.toNumber(), Null.toNumber());
        }
        public void init(Boolean stat_, Boolean seq_, Number first_){
            init(stat_, seq_, first_, Null.toNumber());
        }
        /**
         * Calls init(stat_, seq_) on every existing instance between two keys. The local named set
         * holds the lower bound taken from first_, and the local named first holds the upper bound
         * taken from last_. They default to this table's first and last keys, and an empty table
         * returns; missing keys inside the range are skipped.
         */
        public void init(Boolean stat_, Boolean seq_, Number first_, Number last_){
            Number set = first_;
            if(set == null)
                set = new Number();
            Number first = last_;
            if(first == null)
                first = new Number();
            if(set.isNull_booleanValue())
                set.assign((Number) first());
            if(first.isNull_booleanValue())
                first.assign((Number) last());
            if(set.isNull_booleanValue())
                return;
            Long i = set.getLongValue();
            while(i <= first.getLongValue()) 
            {
                Number k;
                if( this.exists(k = new Number(i)).booleanValue())
                {
                   String rec_ = this.get(k, true);
                   rec_.init(stat_, seq_);
                }
                i++;
            }
        }
    }

    @Override
    public void preModified()
    {
        super.preModified();
    }

    @Override
    public void preSave()
    {
        super.preSave();
    }

    @Override
    public boolean isEmptyComponent$()
    {
        if(value != null) return false;   
        return super.isEmptyComponent$();
    }

    public void updateMappedColumns()
    {
        
    }

    /**
     * Public entry points default cascade to TRUE, ref to FALSE and attrs to an empty Varchar2,
     * then all reach the private writeAttrs$.
     */
    public void writeAttrs()
    {
        writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
    }

    public void writeAttrs(Boolean cascade_)
    {
        writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    public void writeAttrs(Boolean cascade_, Boolean ref_)
    {
        writeAttrs$(cascade_, ref_, new Varchar2());
    }

    private void writeAttrs$()
    {
        writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
    }

    private void writeAttrs$(Boolean cascade_)
    {
        writeAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    private void writeAttrs$(Boolean cascade_, Boolean ref_)
    {
        writeAttrs$(cascade_, ref_, new Varchar2());
    }

    @Override
    public void writeAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
    {
        writeAttrs$(cascade_, ref_, attrs_);
    }

    /**
     * Forwards to the superclass only when cascade is true. A null cascade_ counts as true, but
     * the original cascade_ object, possibly null, is the one passed on.
     */
    private void writeAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
    {
        Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
        if(cascade.booleanValue())
            super.writeAttrs(cascade_, ref_, attrs_);
    }

    /**
     * Unlike writeAttrs() and readAttrs(Boolean), this no-argument form passes ref TRUE.
     */
    public void readAttrs()
    {
        readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
    }

    public void readAttrs(Boolean cascade_)
    {
        readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    public void readAttrs(Boolean cascade_, Boolean ref_)
    {
        readAttrs$(cascade_, ref_, new Varchar2());
    }

    private void readAttrs$()
    {
        readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
    }

    private void readAttrs$(Boolean cascade_)
    {
        readAttrs$(cascade_, Boolean.FALSE, new Varchar2());
    }

    private void readAttrs$(Boolean cascade_, Boolean ref_)
    {
        readAttrs$(cascade_, ref_, new Varchar2());
    }

    @Override
    public void readAttrs(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
    {
        readAttrs$(cascade_, ref_, attrs_);
    }

    /**
     * Same gate as writeAttrs$: the superclass read runs only when cascade_ is null or true.
     */
    private void readAttrs$(Boolean cascade_, Boolean ref_, Varchar2 attrs_)
    {
        Boolean cascade = new Boolean(cascade_ == null ? true : cascade_.getValue().booleanValue());
        final String rec = this;
        if(cascade.booleanValue())
            super.readAttrs(cascade_, ref_, attrs_);
    }

    /**
     * Calls checkRefresh$ before reading, like setValue, and returns a new Varchar2 wrapper around
     * the stored text.
     */
    public Varchar2 getValue()
    {
        checkRefresh$();
        return new Varchar2(value);
    }

    /**
     * A null argument or a null-valued Varchar2 stores Java null, which isEmptyComponent$ then
     * treats as having no value; otherwise the raw text is stored.
     */
    public void setValue( Varchar2 value )
    {
        checkRefresh$();
        if (  value == null || value.isNull_booleanValue() ){
            this.value = null;
            return;
        }
        this.value = value.getValue();
    }

    public java.lang.String getJavaName( java.lang.String qual )
    {
        return StringLibrary.makeMemberName(qual, true, false);
    }

    /**
     * Raw attribute storage for the C_VALUE column; public, so direct writes bypass the
     * checkRefresh$ call made by the accessors.
     */
    public java.lang.String value;

    public BusinessDAO getDAO()
    {
        return DataSourceService.getClassDAO("STRING");
    }
    public void lock$( LockMode lockMode )
    {
        getDAO().lock(this, lockMode);
    }
    public void lock$( LockMode lockMode, Number wait )
    {
        getDAO().lock(this, lockMode, wait);
    }
    public void lock$( LockMode lockMode, boolean force )
    {
        getDAO().lock(this, lockMode, force);
    }
    public void lock$( LockMode lockMode, boolean force, Number wait )
    {
        getDAO().lock(this, lockMode, force, wait);
    }

    public void refresh$()
    {
        getDAO().refresh(this);
    }
    public void lock$()
    {
        getDAO().lock(this);
    }
    /**
     * Does nothing for an object without an id. When isStructure$ is true, the object to delete is
     * fetched afresh through a Ref built from the id, and that exact instance, not this one, is
     * passed to the DAO.
     */
    public void delete()
    {
    	if (this.getId().isNull_booleanValue()){
    		return;
    	}
    	String obj = this;
    	if(this.isStructure$())
        {
    		Ref ref=new Ref(this.getId());
    		obj=(String)ref.get$ExactInstance();
        }
    	getDAO().delete(obj);
    }


    /**
     * A null source is ignored; otherwise other's value and inherited state are copied into this
     * object.
     */
    public void init(String other){
        if(other == null){
            return;
        }
        other.copy(this);
    }
    @Override
    public String copy(){
        String __v = new String();
        return copy(__v);
    }

    /**
     * Copies the value before the inherited state and returns the same target object, so copy()
     * hands back the new instance it created.
     */
    public String copy(String __v){
        __v.setValue(
            getValue()
        );
        super.copy(__v);
        return __v;
    }

    public Number compareTo(String other_){
        return compareTo(other_, Boolean.TRUE, null);
    }
    public Number compareTo(String other_, Boolean seq_){
        return compareTo(other_, seq_, null);
    }
    /**
     * Returns 0 when the objects match and 1 otherwise, never a negative number, and a null other
     * always gives 1. Values are compared through Varchar2.compareTo; with cascade, which defaults
     * to true, the superclass comparison must also give 0. Example: equal values, different
     * inherited state and cascade FALSE gives 0.
     */
    public Number compareTo(String other_, Boolean seq_, Boolean cascade_){
        Number __rc = new Number(1);
        if (other_ == null){
            return __rc;
        }
        Boolean seq = new Boolean(true);
        if (seq_ != null){
            seq.assign(seq_);
        }
        Boolean cascade = new Boolean(true);
        if (cascade_ != null){
            cascade.assign(cascade_);
        }
        if (getValue().compareTo(other_. getValue()) != 0){
            return __rc;
        }
        if (cascade.booleanValue() && !super.compareTo(other_).eq(0).booleanValue())
        {
            return __rc;
        }
        return new Number(0);
    }
    

    public void assign( String other ){
        assign(other, true);
    }

    /**
     * Copies the value and inherited state from other, treating a null other as a new empty
     * instance. With funcAttrs, an object that is not yet a structure is marked as one for the
     * duration and calls writeAttrs$, while a structure object calls readAttrs$ only when the
     * source is not a structure. Both calls pass cascade FALSE, and with that value writeAttrs$
     * and readAttrs$ do not forward to the superclass. The finally block clears the structure flag
     * only when this method set it.
     */
    public void assign( String other, boolean funcAttrs ){
        String value = other;
        if (value == null) {
            value = new String();
        }
        setValue(
            value.getValue()
        );
        super.assign(value,funcAttrs);
        if(funcAttrs)
        {
       	 	final boolean struct = this.isStructure$();
       	 	try{
	            if (!struct)
		            this.setStructure$(true);
		            
		        if(!struct){
	                    this.writeAttrs$(Boolean.FALSE);
		        }else{
		            if(!value.isStructure$()){
		                this.readAttrs$(Boolean.FALSE); 
		            }
		        }
		      } finally{
                if(!struct)
                this.setStructure$(false);
          	}     
	}
}

    public void assign( Ref other ){
        // Resolves the referenced object as an exact STRING instance and then runs the full assign
        // with funcAttrs true.
        assign((String)((Ref)other).get$ExactInstance(String.class));
    }     

        /**
         * Archiving is not available for this class: this overload, and every overload that
         * delegates to it, ends in arch_error.
         */
        public static  void log_vals$ (       Ref              obj,
                                              Varchar2         qual,
                                              Varchar2         attr,
                                              Varchar2         val,
                                              Date        from_time
                                              ,Varchar2         author
                                              )
        {
            arch_error();
        }
            
        public static  void log_vals$ (       Ref              obj,
                                              Varchar2         qual,
                                              Varchar2         attr,
                                              Varchar2         val,
                                              Date        from_time
                                              )
        {
            log_vals$(          obj ,
                                qual ,
                                attr ,
                                val ,
                                from_time ,
                                new Varchar2()
                                );
        }
            
        /**
         * Fills from_time with a new Date and author with an empty Varchar2 before delegating.
         */
        public static  void log_vals$ (       Ref              obj,
                                              Varchar2         qual,
                                              Varchar2         attr,
                                              Varchar2         val
                                              )
        {
            log_vals$(          obj ,
                                qual ,
                                attr ,
                                val ,
                                new Date() ,
                                new Varchar2()
                                );
        }
        
        public static  void log_vals$ ( constant.archive_rec_t                     arch
                                              )
        {
            arch_error();
        }
        
        /**
         * Both del_vals$ forms that take a from_time report arch_error directly; the shorter
         * overloads below fill new Date values and an empty qualifier, then delegate here.
         */
        public static  void del_vals$ (       Ref              obj,
                                              Varchar2         qual,
                                              Date        from_time
                                              ,Date        to_time
                                              )
        {
            arch_error();
        }
            
        public static  void del_vals$ (       Ref              obj,
                                              Varchar2         qual,
                                              Date        from_time
                                              )
        {
            arch_error();
        }
            
        public static  void del_vals$ (       Ref              obj,
                                              Varchar2         qual
                                              )
        {
            del_vals$(          obj ,
                                qual ,
                                new Date() ,
                                new Date()
                                );
        }
            
        public static  void del_vals$ (       Ref              obj
                                              )
        {
            del_vals$(          obj ,
                                new Varchar2() ,
                                new Date() ,
                                new Date()
                                );
        }
            
        
        /**
         * Reports arch_error and returns null if err returns; the shorter overloads only add
         * default Date bounds before delegating.
         */
        public static  Number get$vals (       Ref              obj,
                                              Varchar2         qual,
                                              constant.archive_rec_tbl_t               vals,
                                              Date        from_time
                                              ,Date        to_time
                                              )
        {
            arch_error();
            return null;
        }
            
        public static  Number get$vals (       Ref              obj,
                                              Varchar2         qual,
                                              constant.archive_rec_tbl_t               vals,
                                              Date        from_time
                                              )
        {
            return get$vals(          obj ,
                                qual ,
                                vals ,
                                from_time ,
                                new Date()
                                );
        }
            
        public static  Number get$vals (       Ref              obj,
                                              Varchar2         qual,
                                              constant.archive_rec_tbl_t               vals
                                              )
        {
            return get$vals(          obj ,
                                qual ,
                                vals ,
                                new Date() ,
                                new Date()
                                );
        }
        
        /**
         * Like every archive lookup here, this reports arch_error and returns null if err returns.
         */
        public static  constant.archive_rec_t get$arch (       Ref              obj,
                                              Varchar2         qual,
                                              Date        arch_time
                                              )
        {
            arch_error();
            return null;
        }
        
        public static  Varchar2 get_arch$ (       Ref              obj,
                                              Varchar2         qual,
                                              Date        arch_time
                                              ,Varchar2         attr
                                              )
        {
            arch_error();
            return null;
        }
            
        public static  Varchar2 get_arch$ (       Ref              obj,
                                              Varchar2         qual,
                                              Date        arch_time
                                              )
        {
            return get_arch$(          obj ,
                                qual ,
                                arch_time ,
                                null
                                );
        }
            
        
        
        /**
         * Shared by every archive entry point, so all of them report the same code -20999 under
         * "NO_ARCHIVING" for this class.
         */
        private static void arch_error(){
            Packages.message().err( -20999,
                    "CLS",
                    "NO_ARCHIVING",
                    "STRING");
        }
        
        /** 
         * Записывает изменения объекта в лог, если ссылка указывает на объект другого класса. 
         * @param ref_ - ссылка на объект 
         */ 
        public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_){ 
            if (ref_.getClassId().ne("STRING").booleanValue()){ 
                rtl.write2log(ref_); 
            } 
        }
/**
 * Default initialisation: stat TRUE and seq FALSE, with objId and target left for the full
 * overload to derive.
 */
public void init(){
    init(new Boolean(true));
}
    public void init(Boolean stat_){
        init(stat_, new Boolean(false));
    }
    public void init(Boolean stat_, Boolean seq_){
        init(stat_, seq_, null, null);
    }
    
    @Override
    public void init(Boolean stat_, Boolean seq_, Number objId_, Varchar2 target_){
        boolean seq = seq_ != null && seq_.booleanValue();
        boolean stat = stat_ != null && stat_.booleanValue();
        Varchar2 target = target_;
        Number objId = objId_;
        if (target_ == null){
            target = new Varchar2("");
        }
        if (objId == null) {
            if (this.isStructure$()) {
            	objId = new Number();
            } else {
            	objId = new Number(this.getIdentifier());
            }
        }
        setAllowStaticAttrs$(stat);
        setClassId(this.ownClassId);
        checkRefresh$();
        super.init(stat_, seq_, objId, target);
    }
  
    @SuppressWarnings( {"serial", "rawtypes"} )   
    public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref{
    
        private static final long serialVersionUID = 1L;
        // Holds only this class; get$EntityClasses returns it whatever target class is asked for.
        private static java.lang.Class<?>[] entityClasses = new java.lang.Class[]{String.class};
        
        
    
    private String value$ = null;
    private String valueRef$ = null;
    private java.lang.String classId$ = null;
    private Long collectionId$ = null;
    private java.lang.String stateId$ = null;    

    public Ref(){
            this(ArchiveCondition.ACTUAL);
        }
        public Ref(ArchiveCondition archiveCondition){
            super(archiveCondition);
        }
        public Ref( String inst ){
            this(inst, ArchiveCondition.ACTUAL);
        }
        // Keeps only the identifier of inst, not the instance. If getIdentifier throws
        // BusinessObjectNotFoundException, the id carried by the exception is converted to text
        // and parsed back into a Long.
        public Ref( String inst, ArchiveCondition archiveCondition ){
            super(archiveCondition);
            try {
                if(inst == null || inst.getIdentifier() == null)
                    return;
                setId(inst.getIdentifier());
            } catch (BusinessObjectNotFoundException e){
                java.lang.String id = e.getIdentifier().toString();
                setId(Long.valueOf(id));
            }
        }
        public Ref( Ref ref ){
            this(ref, ArchiveCondition.ACTUAL);    
        }
        // Copies the id and cached ids; a pending new instance is duplicated with copy(), so the
        // two refs do not share it, while the cached loaded object in valueRef$ is shared.
        public Ref( Ref ref, ArchiveCondition archiveCondition ){
            super(archiveCondition);
            if( ref != null ){
                setId(ref.<Number>getId());
                if (ref.get$Value() != null) {
                    value$ = ref.get$Value().copy();
                } else {
                    value$ = null;
                }
                valueRef$ = ref.get$ValueRef();
                classId$ = ref.classId$;
                stateId$ = ref.stateId$;
                collectionId$ = ref.collectionId$;
                
            }
        }
        public Ref(Number id){
            super(id,ArchiveCondition.ACTUAL);
        }
        public Ref(Number id, ArchiveCondition archiveCondition){
            super(id,archiveCondition);
        }
        public Ref(Long id){
            super(id,ArchiveCondition.ACTUAL);
        }
        public Ref(Long id, ArchiveCondition archiveCondition){
            super(id,archiveCondition);
        }
        public Ref(java.math.BigDecimal id){
            super(id,ArchiveCondition.ACTUAL);
        }
        public Ref(java.math.BigDecimal id, ArchiveCondition archiveCondition){
            super(id,archiveCondition);
        }

	@Override
	protected String get$Value() {
		return this.value$;
	}
        private String get$ValueRef() {
            return this.valueRef$;
        }
        // Fetches again through get$ExactInstance when force is true, when nothing is cached, or
        // when the cached object reports that it needs a refresh; otherwise the cache is reused.
        // Most callers pass force true, so the lookup repeats on each call, while getValue and
        // setValue pass false and reuse the cache.
        private String get$ExactValueRef(boolean exactly, boolean force){
            if(force || valueRef$ == null || valueRef$.isNeedRefresh$()){
                valueRef$ = (String)get$ExactInstance(String.class, exactly);
            }
            return valueRef$;
        }

        private void shift$ValueClass(){
            shift$ValueClass(String.class);
        }
        
        
        // A ref with neither id nor pending instance yields an empty Varchar2. Otherwise the value
        // is read from the cached target without a forced reload.
        public Varchar2 getValue()
        {
            if (this.id == null && get$Value() == null) return new Varchar2();
            
            try {
                return get$ExactValueRef(false,false).getValue();
            } catch (BusinessObjectNotFoundException e$) {
                // Shifts the class being looked up and retries by calling this method again.
                shift$ValueClass();
                return this.getValue();
            }
        }        
        // An unset ref ignores the write; otherwise the value goes to the cached target object,
        // with the same shift-and-retry on not-found.
        public void setValue(Varchar2 value)
        {
            if (this.id == null && get$Value() == null) return;
            
            try {
                get$ExactValueRef(false,false).setValue(value);
                return;
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                this.setValue(value);
                return;
            }
        }       
        
        public java.lang.String getJavaName( java.lang.String qual )
        {
            return StringLibrary.makeMemberName(qual, true, false);
        }

       // A null instance clears the id. Otherwise the call acts only when this ref has an id or a
       // pending instance: the freshly fetched target receives other's contents, and a not-found
       // target is ignored without retry.
       public void assign( String other )
       {
           if (other == null){
               setId(new Number());
           } else if (this.id != null || value$ != null ){
               try {
                   get$ExactValueRef(false, true).assign(other);
               }
               catch (BusinessObjectNotFoundException e) {}
           }
       }

       // A pending instance in other is duplicated and this ref's cache dropped, and in that case
       // the cached class, state and collection ids are not copied. Otherwise the cached loaded
       // object and all three cached ids come from other. A null other sets a null id.
       public void assign( Ref other )
       {
           if (other == null) {
        	   setId(Null.toNumber());
           } else {
        	   setId(other.<Number>getId());
        	   if(other.get$Value() != null){
        		   value$ = other.get$Value().copy();
        		   remove$ValueRef();
        	   } else {
	        	   value$ = null;
	        	   valueRef$ = other.get$ValueRef();
	        	   classId$ = other.classId$;
	        	   stateId$ = other.stateId$;
	        	   collectionId$ = other.collectionId$;
        	   }
           }
       }

        @Override
        public Ref copy(){
            return new Ref(this);
        }
        
        
        // Ignores targetClass and returns the shared single-entry array through an unchecked cast.
        public <T extends ru.fentetec.platform.business.runtime.type.IBaseInstance<Number>> java.lang.Class<? extends T>[] get$EntityClasses( java.lang.Class<T> targetClass ){
            return (java.lang.Class<? extends T>[])entityClasses;
        }
        protected <T extends ru.fentetec.platform.business.runtime.type.IBaseInstance<Number>> java.lang.Class<T> get$TargetClass(){
            return (Class<T>)(Class)String.class;
        }

        public static java.lang.Class<?>[] get$$EntityClasses() {
            return entityClasses;
        }

        public String get$Instance(){
            return get$Instance(false);
        }
        // When no instance is found, returns a new empty instance whose class id is an empty
        // string instead of null; otherwise returns a separate object built with the copy
        // constructor, so changing the result's own fields does not touch the fetched instance.
        public String get$Instance(boolean funcInit) {
            String inst = (String)get$ExactInstance(String.class);
            if (inst == null) {
		        inst = new String();
		        inst.setClassId("");
		        return inst;
            }
            String retVal = new String(inst);
            return retVal;
        }          
    @Override
    protected void remove$Value()
    {
        super.remove$Value();
        value$=null;
    }
    @Override
    public void remove$ValueRef()
    {
        super.remove$ValueRef();
        valueRef$ = null;
    }        
        
// Finds the Ref class registered for classId through childrenRef$ and starts a new instance there;
// the returned ref is that one, not this.
public Ref newInstance(Varchar2 classId){
    Ref retVal = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId, Ref.class);
    return retVal.newInstance();
}
// Allowed only on a ref without an id; otherwise CoreRuntimeException is thrown. Creates a pending
// instance, gives it its initialStateId as state (null, as set by initConstructor$), runs init()
// with its defaults, and drops any cached loaded object. The instance stays unsaved until save()
// is called.
public Ref newInstance(){
    if(this.id != null)
        throw new ru.fentetec.platform.core.runtime.exception.CoreRuntimeException("Instance already initialized");

    this.value$ = new String();
    this.value$.setStateId(new Varchar2(this.value$.initialStateId));
	this.value$.init();
	this.remove$ValueRef();
    return this;
}
        public BusinessDAO getDAO()
        {
            return DataSourceService.getClassDAO("STRING");
        }
        // Does nothing for a null id or id 0. The id field is cast to java.math.BigDecimal here,
        // so it must hold one. The lock goes to a freshly fetched target, with shift-and-retry on
        // not-found; the three overloads below follow the same pattern.
        public void lock$( LockMode lockMode )
        {
            if (this.id == null || ((java.math.BigDecimal)this.id).longValue() == 0)
            {
                return;
            }

            try {
                getDAO().lock(get$ExactValueRef(false,true), lockMode);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(lockMode);
            }
        }
        public void lock$(LockMode lockMode, Number wait)
        {
            if (this.id == null || ((java.math.BigDecimal)this.id).longValue() == 0) {
                return;
            }
            try {
                getDAO().lock(get$ExactValueRef(false, true), lockMode, wait);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(lockMode, wait);
            }
            return;
        }
        public void lock$( LockMode lockMode, boolean force )
        {
            if (this.id == null || ((java.math.BigDecimal)this.id).longValue() == 0)
            {
                return;
            }

            try {
                getDAO().lock(get$ExactValueRef(false,true), lockMode, force);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(lockMode, force);
            }
        }
        public void lock$( LockMode lockMode, boolean force, Number wait )
        {
            if (this.id == null || ((java.math.BigDecimal)this.id).longValue() == 0)
            {
                return;
            }

            try {
                getDAO().lock(get$ExactValueRef(false,true), lockMode, force, wait);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(lockMode, force, wait);
            }
        }
                
        // Does not reload at once: it marks the freshly fetched target as needing a refresh, so
        // the next get$ExactValueRef call fetches it again.
        public void refresh$()
        {
            if (this.id == null)
            {
                return;
            }

            try {
                get$ExactValueRef(false, true).setNeedRefresh$(true);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                this.refresh$();
            }
        }
        public void lock$()
        {
            if (this.id == null)
            {
                return;
            }

            try {
                getDAO().lock(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$();
            }
        }
        // After the DAO delete, the cache and the id are both cleared, so the ref becomes unset; a
        // ref with a null id returns before anything is deleted.
        public void delete()
        {
            if (this.id == null)
            {
                return;
            }

            try {
                getDAO().delete(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                this.delete();
            }
            this.remove$ValueRef();
            this.id = null;
        }
        
        // A null id gives an empty Number; otherwise the version number is read from a freshly
        // fetched target. getSu below works the same way.
        public Number getSn()
        {
            if (this.id == null) return new Number();
            
            try {
                return get$ExactValueRef(false, true).getSn();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSn();
            }
        }        
        
        public Number getSu()
        {
            if (this.id == null) return new Number();
            
            try {
                return get$ExactValueRef(false, true).getSu();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSu();
            }
        }        
        

// Creates the pending instance through newInstance and then sets its collection through
// setCollectionId; it throws if this ref already has an id.
public Ref newInstanceInCollection(Number collectionId){
               newInstance();
         this.setCollectionId(collectionId);
         return this;
}              
public Ref newInstanceInCollection(Number collectionId, Varchar2 classId){
         Ref ref = newInstance(classId);
         ref.setCollectionId(collectionId);
         return ref;
}              
// Saves only when the ref has no id and holds a pending instance, then copies the saved id into
// the ref. value$ is not cleared, so hasNewInstance stays true, but later save calls return early
// because the id is now set.
public void save(){
	if (this.id != null){ 
		return;
	}
	if (value$ == null){
		return;
	}
	value$.save$();
	this.setId(value$.getId());
}
        
public boolean hasNewInstance(){
    return value$ != null;
}
        // An unset ref ignores the call; otherwise the collection id is written on a freshly
        // fetched target.
        public void setCollectionId(Number id)
        {
            if (this.id == null && value$ == null) return;

            try {
                get$ExactValueRef(false, true).setCollectionId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                this.setCollectionId(id);
            }
        }
        
        

        public void setClassId(Varchar2 classId)
        {
            if (this.id == null && value$ == null)
            {
                return;
            }

            try {
                get$ExactValueRef(false, true).setClassId(classId);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                this.setClassId(classId);
            }
        }
        
        // Stores the raw class id text and clears it first, so a null argument leaves no cached
        // value; getClassId does not read it.
        public void setClassId$( Varchar2 classId )
        {
            classId$ = null;
            if ( classId != null ) classId$ = classId.getValue();
        }

        public void setStateId$( Varchar2 stateId )
        {
            stateId$ = null;
            if ( stateId != null ) stateId$ = stateId.getValue();
        }

        // Caches the collection id only when the Number reports isLong; any other value, including
        // null, clears the cache.
        public void setCollectionId$( Number collectionId ) {
            collectionId$ = null;
            if (collectionId != null && collectionId.isLong())
                collectionId$ = collectionId.getLongValue();
        }

        // For an unset ref, returns the id cached by setCollectionId$, or an empty Number;
        // otherwise asks a freshly fetched target.
        public Number getCollectionId()
        {
            if (this.id == null && value$ == null) {
                if (collectionId$ != null)
                    return new Number(collectionId$);
                return new Number();
            }
            
            try {
                return get$ExactValueRef(false, true).getCollectionId();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getCollectionId();
            }
        }
        

        @Override
        public Varchar2 getClassId()
        {
              return new Varchar2("STRING");
        }
        
        
        // Resolves with exactly set to true and returns an empty Varchar2 when nothing is found;
        // this method has no not-found handler. The value is read through valmgr using this ref's
        // class id.
        public Varchar2 get$value( Varchar2 qual )
        {
             checkRefresh$();
             String obj = get$ExactValueRef(true,true);
             if (obj == null){
                  return new Varchar2();
             }
             return valmgr.get$value(obj,qual,getClassId());
        }

        // A null or null-valued cl falls back to the single-argument form; otherwise valmgr
        // receives the object's own class id, its id as text, cl and the class id "STRING".
        public Varchar2 get$value( Varchar2 qual, Varchar2 cl )
        {
            if (cl == null || cl.isNull_booleanValue())
            {
                return get$value(qual);
            }

            checkRefresh$();
            String obj = get$ExactValueRef(true,true);
            if (obj == null){
                 return new Varchar2();
            }
            return valmgr.get$value(obj ,qual, obj.getClassId() , obj.getId().toVarchar2(), cl, "STRING");
        }

        // A null value is written as an empty Varchar2; nothing is written when the target cannot
        // be resolved.
        public void set$value( Varchar2 qual, Varchar2 value )
        {
              checkRefresh$();
              Varchar2 arg_ = new Varchar2();
              if (value != null){
                  arg_.assign(value);
              }
              String obj = get$ExactValueRef(true,true);
              if (obj == null){
                  return;
              }
              valmgr.set$value(obj, qual, arg_, getClassId());
        }
		
        // Resolves with exactly set to false, unlike the two-argument form. valmgr.check_qual
        // produces q, which is used only to find dest through valmgr.getObject; the original qual
        // is what set$value receives.
        public void set$value( Varchar2 qual, Varchar2 value, Varchar2 cl )
        {
            if (cl == null || cl.isNull_booleanValue()){
                set$value(qual, value);
                return;
            }

            checkRefresh$();
            Varchar2 arg_=new Varchar2();
            if( value != null ){
                arg_.assign(value);
            }
            String obj = get$ExactValueRef(false, true);
            if (obj == null){
                return;
            }
            Varchar2 q = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(), obj.getClassId(), qual, cl, "STRING"));
            java.lang.Object dest = valmgr.getObject(obj.getId().toVarchar2(), q);
            valmgr.set$value(dest, qual, arg_, getClassId());
        }
        
        
// For an unset ref, returns the state cached by setStateId$, or an empty Varchar2; otherwise reads
// a freshly fetched target.
public Varchar2 getStateId(){
    if(this.id == null && value$ == null){
        if(stateId$ != null)
            return new Varchar2(stateId$);
        return new Varchar2();
    }
    try {
        return get$ExactValueRef(false, true).getStateId();
    } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return this.getStateId();
    }
}  
 
public void setStateId(Varchar2 id){
    if (this.id == null && value$ == null) return;
    
    try {
        get$ExactValueRef(false, true).setStateId(id);
    } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        this.setStateId(id);
    }
}

// An unset ref returns an empty Boolean. A pending new instance is saved first, and the change
// then runs on the freshly fetched target; the longer overloads below follow the same steps.
public Boolean changeState(Varchar2 newState){
    if (this.id == null && value$ == null){
        return new Boolean();
    }
    
    try {
        if(this.hasNewInstance()){
            this.save();
        }
        return get$ExactValueRef(false, true).changeState(newState);
    } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return this.changeState(newState);
    }
}

public Boolean changeState(Varchar2 newState, Varchar2 methodName){
    if (this.id == null && value$ == null){
        return new Boolean();
    }
    
    try {
        if(this.hasNewInstance()){
            this.save();
        }
        return get$ExactValueRef(false, true).changeState(newState, methodName);
    } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return this.changeState(newState, methodName);
    }
}

public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId){
    if (this.id == null && value$ == null){
        return new Boolean();
    }
    
    try {
        if(this.hasNewInstance()){
            this.save();
        }
        return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
    } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return this.changeState(newState, methodName, classId);
    }
}

public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, Boolean checkAccess){
    if(this.id == null && value$ == null){
        return new Boolean();
    }
    
    try {
        if(this.hasNewInstance()){
            this.save();
        }
        return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
    } catch (BusinessObjectNotFoundException e$) {
        shift$ValueClass();
        return this.changeState(newState, methodName, classId, checkAccess);
    }
}

        
    // Index-by table of refs keyed by Number; createValue gives each new slot an unset Ref with
    // the ACTUAL archive condition.
    public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref> {
        
        private static final long serialVersionUID = 1L;

        public Table() {
            super(new TableTraits<>(Null.toNumber(), Ref.class));
        }
    
        public Table(TableTraits<Number, Ref> traits) {
            super(traits);
        }
    
        @Override
        protected Ref createValue(){
            return new Ref();
        }
    
        public Table(Table tbl) {
            super(new TableTraits<>(Null.toNumber(), Ref.class));
            this.assign(tbl);
        }
    
        @Override
        public Table copy(){
            return new Table(this);
        }
    }
        // Nested-table collection of refs; get casts the base result back to this Ref type, and
        // the Descriptor lets the Hibernate type layer create and identify it.
        public static class NestedTable extends ru.fentetec.platform.business.runtime.type.NestedTableOfRef<Ref> {

        private static final long serialVersionUID = 1L;
        public static class Descriptor extends NestedTableDescriptor{
            @Override
            protected NestedTable newNestedTable(){
                return new NestedTable();
            }
            public Class<NestedTable> returnedClass() {
                return NestedTable.class;
            }
        }

        public NestedTable() {
            super();
        }
    
        /**
         * Starts from the base class's no-argument constructor and then fills the collection with
         * tbl's elements through assign.
         */
        public NestedTable(NestedTable tbl) {
            this.assign(tbl);
        }
    
        @Override
        protected Ref createValue(){
            return new Ref();
        }
    
        @Override
        public NestedTable copy(){
            return new NestedTable(this);
        }
        public static Class<?> bindType() {
            return NestedTable.class;
        }
        
        @Override
        public Ref get(final Number k_) {
            return (Ref)super.get(k_);
        }
    }                

    }
}
