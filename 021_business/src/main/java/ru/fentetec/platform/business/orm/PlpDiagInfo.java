/*
 * Represents one PLP_DIAG_INFO entity, which adds ten attributes of its own (five length-limited
 * strings and five numbers) to the inherited id, class, state and collection, and moves those
 * values between four shapes. Row is a flat SQLData record, RowTable keeps one keyed column per
 * attribute, Table maps keys to live instances, and Ref is a lazy handle that loads the stored
 * instance through the class DAO. RowTable.save and Table.save turn those collections into stored
 * instances one key at a time. The many init overloads copy between the shapes and default their
 * range to the source's first and last keys. Each own-attribute getter and setter calls
 * checkRefresh$ first, and setters clear on null and enforce length limits. Most Ref accessors
 * retry after shift$ValueClass when loading reports BusinessObjectNotFoundException, and the
 * static beforeTriggers collection is shared by every instance.
 */
package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLData;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRef;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
* Дополнительная информация для диагностики по каждому PL/SQL и Java методу
*/
public class PlpDiagInfo extends Instance
{

   
   /**
    * Flat copy of one entity as fourteen typed wrapper fields, which JDBC can read and write as a
    * database object type through SQLData. Fields start as empty wrappers rather than Java null,
    * so the init and assign methods can call assign on them without checks. A Row can be filled
    * from a RowTable slot, from a live PlpDiagInfo or from another Row, and can in turn feed
    * PlpDiagInfo.init or RowTable.init.
    */
   public static class Row implements Serializable, Clonable<Row>, SQLData
   {

      private static final long serialVersionUID =  1L;

      /**
      * Идентификатор
      */
      public ru.fentetec.platform.core.runtime.type.Number ID = new ru.fentetec.platform.core.runtime.type.Number();

      /**
      * Код класса
      */
      public ru.fentetec.platform.core.runtime.type.Varchar2 CLASS_ID = new ru.fentetec.platform.core.runtime.type.Varchar2();

      /**
      * Состояние
      */
      public ru.fentetec.platform.core.runtime.type.Varchar2 STATE_ID = new ru.fentetec.platform.core.runtime.type.Varchar2();

      /**
      * Идентификатор коллекции
      */
      public ru.fentetec.platform.core.runtime.type.Number COLLECTION_ID = new ru.fentetec.platform.core.runtime.type.Number();

      /**
      * PL/SQL метод
      */
      public ru.fentetec.platform.core.runtime.type.Varchar2 C_PLP_CODE = new ru.fentetec.platform.core.runtime.type.Varchar2();

      /**
      * Java метод
      */
      public ru.fentetec.platform.core.runtime.type.Varchar2 C_JAVA_CODE = new ru.fentetec.platform.core.runtime.type.Varchar2();

      /**
      * Скорость компиляции PL/SQL метода
      */
      public ru.fentetec.platform.core.runtime.type.Number C_PLP_COMPILE_TIME = new ru.fentetec.platform.core.runtime.type.Number();

      /**
      * Java stack
      */
      public ru.fentetec.platform.core.runtime.type.Varchar2 C_STACK = new ru.fentetec.platform.core.runtime.type.Varchar2();

      /**
      * Таймштамп загрузки PL/SQL метода
      */
      public ru.fentetec.platform.core.runtime.type.Varchar2 C_P_COMP_DATETIME = new ru.fentetec.platform.core.runtime.type.Varchar2();

      /**
      * Счетчик выполнений Java метода
      */
      public ru.fentetec.platform.core.runtime.type.Number C_JAVA_EXEC_COUNT = new ru.fentetec.platform.core.runtime.type.Number();

      /**
      * Таймштамп загрузки Java метода
      */
      public ru.fentetec.platform.core.runtime.type.Varchar2 C_J_EXEC_DATETIME = new ru.fentetec.platform.core.runtime.type.Varchar2();

      /**
      * Скорость выполнения Java метода (минимальная)
      */
      public ru.fentetec.platform.core.runtime.type.Number C_J_EXEC_TIME_MIN = new ru.fentetec.platform.core.runtime.type.Number();

      /**
      * Скорость выполнения Java метода (максимальная)
      */
      public ru.fentetec.platform.core.runtime.type.Number C_J_EXEC_TIME_MAX = new ru.fentetec.platform.core.runtime.type.Number();

      /**
      * Скорость выполнения Java метода (средняя)
      */
      public ru.fentetec.platform.core.runtime.type.Number C_J_EXEC_TIME_MID = new ru.fentetec.platform.core.runtime.type.Number();

      /**
       * Keyed map of Row values. createValue supplies the empty Row that get(key, true) uses when
       * a key has no entry yet. The init overloads append rows copied from a column-wise RowTable
       * or from a table of live instances. Every shorter overload passes Null values, and the
       * five-argument form then picks the defaults.
       */
      public static final class Table extends ru.fentetec.platform.core.runtime.type.IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Row>
      {

         private static final long serialVersionUID =  1L;

         public Table()
         {
            super( new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Row>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), Row.class));
         }

         /**
          * Copy constructor used by copy(). It builds the same traits as the no-argument
          * constructor before assign copies the entries, so a copy behaves like a freshly built
          * table.
          */
         public Table(final Table tbl)
         {
            super( new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Row>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), Row.class));
            assign(tbl);
         }

         /**
          * Factory for entries created on demand by get(key, true). Returning a new Row each time
          * keeps entries from sharing field objects.
          */
         protected Row createValue()
         {
             return new Row();
         }

         @Override
         public Table copy()
         {
            return new Table(this);
         }

         /**
          * Shortest form: seq TRUE, with null first, last and insert index. The full overload
          * turns these into rt_'s first and last ID keys and the slot after this table's last key.
          */
         public void init(final RowTable rt_)
         {
            this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
         {
            this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
         {
            this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
         {
            this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         /**
          * Copies each RowTable slot from first_ to last_ into consecutive entries of this table,
          * starting at set_. A Java null or a Null-valued Number for any of the three means use
          * the default. When a caller passes its own Number as set_, that object is advanced in
          * place and afterwards holds the key after the last row written.
          */
         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
         {	
             ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
             ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
             ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

             // By default the insert point is one past this table's last key. Example: with keys
             // 1..2 already present, copying starts at 3.
             if (index.isNull_booleanValue() )
             {
                 index.assign( last().add( ru.fentetec.platform.core.runtime.type.Number.ONE() ));
             }
             // Second check covers a sum that is still null, as when the table has no keys; the
             // first row then goes to key 1.
             if (index.isNull_booleanValue())
             {		
                index.assign( ru.fentetec.platform.core.runtime.type.Number.ONE());
             }
             // Range defaults come from rt_.ID only, so the other columns never decide which keys
             // are copied.
             if (firstKey.isNull_booleanValue())
             {
                 firstKey.assign( rt_.ID.first() );					
             }				
             if (lastKey.isNull_booleanValue())
             {
                 lastKey.assign( rt_.ID.last() );
             } 				
              // Both ends must exist in rt_.ID; otherwise nothing is copied and the table stays as
              // it was. Example: first_ 0 with ID keys 1..5 returns at once.
              if (! rt_.ID.exists(firstKey).booleanValue())
              {
                  return;
              }				
              if (! rt_.ID.exists(lastKey).booleanValue())
              {
                  return;
              }
              // Walks every whole number from first to last, holes included. For a hole, Row.init
              // returns without copying, so that entry keeps the values of the Row that get
              // created while the index still advances. Example: ID keys 1, 2 and 4 copied into an
              // empty table give entries 1..4, with entry 3 blank.
              for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)					
              {        
                 Row rec = get(index ,true);        
                 rec.init(rt_,seq_,new ru.fentetec.platform.core.runtime.type.Number(current));					
                 // Advancing after each slot lands the next source key in the next entry; this is
                 // also what changes a caller-supplied set_.
                 index.assign(index.add(1)) ;         
              }			
         }

         /**
          * Same defaults as the RowTable overloads, but the source is a table of live PlpDiagInfo
          * instances.
          */
         public void init(final PlpDiagInfo.Table rt_)
         {
            this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
         {
            this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
         {
            this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
         {
            this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         /**
          * Like the RowTable version, but the range comes from rt_'s own keys. Each row is filled
          * through the instance getters, so every copy also runs checkRefresh$ on the source
          * instance.
          */
         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
         {	
             ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
             ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
             ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

             if (index.isNull_booleanValue() )
             {
                 index.assign( last().add( ru.fentetec.platform.core.runtime.type.Number.ONE() ));
             }
             if (index.isNull_booleanValue())
             {		
                index.assign( ru.fentetec.platform.core.runtime.type.Number.ONE());
             }
             if (firstKey.isNull_booleanValue())
             {
                 firstKey.assign( rt_.first() );					
             }				
             if (lastKey.isNull_booleanValue())
             {
                 lastKey.assign( rt_.last() );
             } 				
              if (! rt_.exists(firstKey).booleanValue())
              {
                  return;
              }				
              if (! rt_.exists(lastKey).booleanValue())
              {
                  return;
              }
              for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)					
              {        
                 // Fetches with the create flag, so a hole between first and last is not skipped;
                 // its row is filled from whatever rt_.get returns for that key.
                 PlpDiagInfo rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(current),true);        
                 Row row = get(index ,true);        
                 row.init(rec,seq_);					
                 index.assign(index.add(1)) ;         
              }			
         }

      }

      /**
       * Ordered database collection of Row values. Its type name is given below and its element
       * type is given by Row.getSQLTypeName. Unlike Row.Table, every init here first empties the
       * collection, then grows it with extend() before each write.
       */
      public static final class NestedTable extends ru.fentetec.platform.business.runtime.type.NestedTable<Row, NestedTable>
      {

         private static final long serialVersionUID =  1L;

         /**
          * Factory hook for the nested-table mapping: it creates empty NestedTable values and
          * reports the Java class it produces.
          */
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

         /**
          * Typed array factory, so the base class can build Row[] rather than Object[].
          */
         @Override
         public Row[] createArray(int size)
         {
            return new Row[size];
         }

         public static Class<?> bindType()
         {
            return NestedTable.class;
         }

         /**
          * Database collection type name. It must match the type the database declares, just as
          * Row's type name must match the element type.
          */
         public String getSQLTypeName()
         {
            return "Z#PLP_DIAG_INFO#TABLE";
         }

         /**
          * Returns 0 only when equals holds, and 1 in every other case including null, so it tests
          * equality rather than ordering.
          */
         public int compareTo(NestedTable o)
         {
            if ( o != null && this.equals(o) )
               return 0;
            else
               return 1;
         }	

         public NestedTable()
         {
         }

         /**
          * Copy constructor behind copy(); assign copies tbl's elements into the new empty
          * collection.
          */
         public NestedTable(final NestedTable tbl)
         {
            this();
            assign(tbl);
         }

         protected Row createValue()
         {
            return new Row();
         }

         @Override
         public NestedTable copy()
         {
            return new NestedTable(this);
         }

         /**
          * Shorter overloads fill in seq TRUE and Null first, last and index, leaving the choice
          * of defaults to the five-argument form.
          */
         public void init(final RowTable rt_)
         {
            this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
         {
            this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
         {
            this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
         {
            this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         /**
          * Replaces the whole contents with rows copied from rt_'s ID range. Because of the reset,
          * the default start index is 1 unless set_ is given.
          */
         public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
         {	
             // Resets to an empty collection first, so rows from an earlier init never survive.
             // This is why the default index below falls through to 1.
             super.init(new Row [] {});			
             ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
             ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
             ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

             if (index.isNull_booleanValue() )
             {
                 index.assign( last().add( ru.fentetec.platform.core.runtime.type.Number.ONE() ));
             }
             if (index.isNull_booleanValue())
             {		
                index.assign( ru.fentetec.platform.core.runtime.type.Number.ONE());
             }
             if (firstKey.isNull_booleanValue())
             {
                 firstKey.assign( rt_.ID.first() );					
             }				
             if (lastKey.isNull_booleanValue())
             {
                 lastKey.assign( rt_.ID.last() );
             } 				
              // Both range ends must exist in rt_.ID; if either is missing, the collection stays
              // empty from the reset.
              if (! rt_.ID.exists(firstKey).booleanValue())
              {
                  return;
              }				
              if (! rt_.ID.exists(lastKey).booleanValue())
              {
                  return;
              }
              for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)					
              {        
                 // A nested table must be grown before an element can be written, so extend()
                 // comes before get. Example: rt_ ID keys 5..7 produce elements 1..3.
                 extend();
                 Row rec = get(index ,true);        
                 rec.init(rt_,seq_,new ru.fentetec.platform.core.runtime.type.Number(current));					
                 index.assign(index.add(1)) ;         
              }			
         }

         public void init(final PlpDiagInfo.Table rt_)
         {
            this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
         {
            this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
         {
            this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
         {
            this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
         }

         /**
          * Same reset-and-append as the RowTable form, with rows filled from the live instances'
          * getters.
          */
         public void init(final PlpDiagInfo.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
         {	
             super.init(new Row [] {});			
             ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
             ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
             ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

             if (index.isNull_booleanValue() )
             {
                 index.assign( last().add( ru.fentetec.platform.core.runtime.type.Number.ONE() ));
             }
             if (index.isNull_booleanValue())
             {		
                index.assign( ru.fentetec.platform.core.runtime.type.Number.ONE());
             }
             if (firstKey.isNull_booleanValue())
             {
                 firstKey.assign( rt_.first() );					
             }				
             if (lastKey.isNull_booleanValue())
             {
                 lastKey.assign( rt_.last() );
             } 				
              if (! rt_.exists(firstKey).booleanValue())
              {
                  return;
              }				
              if (! rt_.exists(lastKey).booleanValue())
              {
                  return;
              }
              for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)					
              {        
                 PlpDiagInfo rec = rt_.get(new ru.fentetec.platform.core.runtime.type.Number(current),true);        
                 // Each key between first and last adds one element, holes included, because
                 // extend() runs on every pass.
                 extend();
                 Row row = get(index ,true);        
                 row.init(rec,seq_);					
                 index.assign(index.add(1)) ;         
              }			
         }

      }

      /**
       * Copies the RowTable slot at rt_'s last ID key into this row.
       */
      public void init(final RowTable rt_)
      {
         this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Reads one slot of the column-wise RowTable into this row. Without set_, the slot is rt_'s
       * last ID key. If rt_.ID lacks that slot, the row is left unchanged. A null or Null-valued
       * seq_ becomes TRUE.
       */
      public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number set_)
      {	
          if (seq_ == null || seq_.isNull_booleanValue())
          {
              seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
          }
          ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
          seq_.booleanValue();

          if (index.isNull_booleanValue() )
          {		
             index.assign( rt_.ID.last() );
          }
          // The ID column alone decides whether the slot exists; the other columns are not
          // consulted for that.
          if (! rt_.ID.exists( index ).booleanValue() )
          {
              return;
          }
          // ID is copied without its own existence check because the check above has just passed.
          this.ID.assign( rt_.ID.get( index ) );
          // Every other column is optional per slot. A missing entry writes an empty value, so
          // stale data from an earlier init does not remain in this row.
          this.CLASS_ID.assign( rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get( index ):new ru.fentetec.platform.core.runtime.type.Varchar2());
          this.STATE_ID.assign( rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get( index ):new ru.fentetec.platform.core.runtime.type.Varchar2());
          this.COLLECTION_ID.assign( rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
          this.C_PLP_CODE.assign( rt_.C_PLP_CODE.exists(index).booleanValue()?rt_.C_PLP_CODE.get( index ):new ru.fentetec.platform.core.runtime.type.Varchar2());
          this.C_JAVA_CODE.assign( rt_.C_JAVA_CODE.exists(index).booleanValue()?rt_.C_JAVA_CODE.get( index ):new ru.fentetec.platform.core.runtime.type.Varchar2());
          this.C_PLP_COMPILE_TIME.assign( rt_.C_PLP_COMPILE_TIME.exists(index).booleanValue()?rt_.C_PLP_COMPILE_TIME.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
          this.C_STACK.assign( rt_.C_STACK.exists(index).booleanValue()?rt_.C_STACK.get( index ):new ru.fentetec.platform.core.runtime.type.Varchar2());
          this.C_P_COMP_DATETIME.assign( rt_.C_P_COMP_DATETIME.exists(index).booleanValue()?rt_.C_P_COMP_DATETIME.get( index ):new ru.fentetec.platform.core.runtime.type.Varchar2());
          this.C_JAVA_EXEC_COUNT.assign( rt_.C_JAVA_EXEC_COUNT.exists(index).booleanValue()?rt_.C_JAVA_EXEC_COUNT.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
          this.C_J_EXEC_DATETIME.assign( rt_.C_J_EXEC_DATETIME.exists(index).booleanValue()?rt_.C_J_EXEC_DATETIME.get( index ):new ru.fentetec.platform.core.runtime.type.Varchar2());
          this.C_J_EXEC_TIME_MIN.assign( rt_.C_J_EXEC_TIME_MIN.exists(index).booleanValue()?rt_.C_J_EXEC_TIME_MIN.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
          this.C_J_EXEC_TIME_MAX.assign( rt_.C_J_EXEC_TIME_MAX.exists(index).booleanValue()?rt_.C_J_EXEC_TIME_MAX.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
          this.C_J_EXEC_TIME_MID.assign( rt_.C_J_EXEC_TIME_MID.exists(index).booleanValue()?rt_.C_J_EXEC_TIME_MID.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
       }

      /**
       * Fills the row from a live instance through its getters, each of which runs checkRefresh$
       * on that instance.
       */
      public void init(final PlpDiagInfo rec_)
      {
         this.init( rec_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
      }

      public void init(final PlpDiagInfo rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         if (seq_ == null || seq_.isNull_booleanValue())
         {
             seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
         }
         seq_.booleanValue();
         // Id, class, state and collection come from the inherited getters; the ten own attributes
         // come from the getters defined in this file.
         this.ID.assign( rec_.getId() );
         this.CLASS_ID.assign( rec_.getClassId() );
         this.STATE_ID.assign( rec_.getStateId() );
         this.COLLECTION_ID.assign( rec_.getCollectionId() );
         this.C_PLP_CODE.assign( rec_.getPlpCode() );
         this.C_JAVA_CODE.assign( rec_.getJavaCode() );
         this.C_PLP_COMPILE_TIME.assign( rec_.getPlpCompileTime() );
         this.C_STACK.assign( rec_.getStack() );
         this.C_P_COMP_DATETIME.assign( rec_.getPCompDatetime() );
         this.C_JAVA_EXEC_COUNT.assign( rec_.getJavaExecCount() );
         this.C_J_EXEC_DATETIME.assign( rec_.getJExecDatetime() );
         this.C_J_EXEC_TIME_MIN.assign( rec_.getJExecTimeMin() );
         this.C_J_EXEC_TIME_MAX.assign( rec_.getJExecTimeMax() );
         this.C_J_EXEC_TIME_MID.assign( rec_.getJExecTimeMid() );
      }

      /**
       * Field-by-field copy from another Row, used by copy(). The field objects of this row are
       * kept and only their values change, so no field object is shared with rt_.
       */
      public void assign(final Row rt_)
      {
         this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
      }

      /**
       * Copies all fourteen fields of rt_ into this row's existing wrappers.
       */
      public void init(final Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {	
          if (seq_ == null || seq_.isNull_booleanValue())
          {
              seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
          }	
          seq_.booleanValue();
          this.ID.assign( rt_.ID );
          this.CLASS_ID.assign( rt_.CLASS_ID );
          this.STATE_ID.assign( rt_.STATE_ID );
          this.COLLECTION_ID.assign( rt_.COLLECTION_ID );
          this.C_PLP_CODE.assign( rt_.C_PLP_CODE );
          this.C_JAVA_CODE.assign( rt_.C_JAVA_CODE );
          this.C_PLP_COMPILE_TIME.assign( rt_.C_PLP_COMPILE_TIME );
          this.C_STACK.assign( rt_.C_STACK );
          this.C_P_COMP_DATETIME.assign( rt_.C_P_COMP_DATETIME );
          this.C_JAVA_EXEC_COUNT.assign( rt_.C_JAVA_EXEC_COUNT );
          this.C_J_EXEC_DATETIME.assign( rt_.C_J_EXEC_DATETIME );
          this.C_J_EXEC_TIME_MIN.assign( rt_.C_J_EXEC_TIME_MIN );
          this.C_J_EXEC_TIME_MAX.assign( rt_.C_J_EXEC_TIME_MAX );
          this.C_J_EXEC_TIME_MID.assign( rt_.C_J_EXEC_TIME_MID );
      }

      /**
       * New empty Row filled by assign, so the copy owns its own field wrappers.
       */
      @Override
      public Row copy()
      {
         Row rt = new Row();
         rt.assign(this);
         return rt;
      }

      /**
       * True only for another Row of the same class whose fourteen fields are all equal by their
       * own equals. The first difference returns false.
       */
      @Override
      public boolean equals(Object obj)
      {

         if (this == obj)
          return true;
         if (obj == null)
          return false;
         if (getClass() != obj.getClass())
          return false;
         Row other = (Row) obj;
         if (!ID.equals(other.ID))
          return false;

         if (!CLASS_ID.equals(other.CLASS_ID))
          return false;

         if (!STATE_ID.equals(other.STATE_ID))
          return false;

         if (!COLLECTION_ID.equals(other.COLLECTION_ID))
          return false;

         if (!C_PLP_CODE.equals(other.C_PLP_CODE))
          return false;

         if (!C_JAVA_CODE.equals(other.C_JAVA_CODE))
          return false;

         if (!C_PLP_COMPILE_TIME.equals(other.C_PLP_COMPILE_TIME))
          return false;

         if (!C_STACK.equals(other.C_STACK))
          return false;

         if (!C_P_COMP_DATETIME.equals(other.C_P_COMP_DATETIME))
          return false;

         if (!C_JAVA_EXEC_COUNT.equals(other.C_JAVA_EXEC_COUNT))
          return false;

         if (!C_J_EXEC_DATETIME.equals(other.C_J_EXEC_DATETIME))
          return false;

         if (!C_J_EXEC_TIME_MIN.equals(other.C_J_EXEC_TIME_MIN))
          return false;

         if (!C_J_EXEC_TIME_MAX.equals(other.C_J_EXEC_TIME_MAX))
          return false;

         if (!C_J_EXEC_TIME_MID.equals(other.C_J_EXEC_TIME_MID))
          return false;

         return true;
      }

      /**
       * Database object type that JDBC maps to this class. readSQL and writeSQL must follow its
       * attribute order.
       */
      public String getSQLTypeName() throws SQLException
      {
         return "Z#PLP_DIAG_INFO#TYPE";
      }

      /**
       * Reads ID, CLASS_ID, then the ten own attributes, in the database type's attribute order.
       * STATE_ID and COLLECTION_ID are not in the stream and keep whatever value they had before.
       * Reordering these reads would shift every later value into the wrong field.
       */
      public void readSQL(SQLInput stream, String typeName) throws SQLException
      {
         this.ID.assign( StatementTools.getNumber(stream,true) );
         this.CLASS_ID.assign( StatementTools.getVarchar2(stream) );
         this.C_PLP_CODE.assign( StatementTools.getVarchar2(stream) );
         this.C_JAVA_CODE.assign( StatementTools.getVarchar2(stream) );
         this.C_PLP_COMPILE_TIME.assign( StatementTools.getNumber(stream,false) );
         this.C_STACK.assign( StatementTools.getVarchar2(stream) );
         this.C_P_COMP_DATETIME.assign( StatementTools.getVarchar2(stream) );
         this.C_JAVA_EXEC_COUNT.assign( StatementTools.getNumber(stream,false) );
         this.C_J_EXEC_DATETIME.assign( StatementTools.getVarchar2(stream) );
         this.C_J_EXEC_TIME_MIN.assign( StatementTools.getNumber(stream,false) );
         this.C_J_EXEC_TIME_MAX.assign( StatementTools.getNumber(stream,false) );
         this.C_J_EXEC_TIME_MID.assign( StatementTools.getNumber(stream,false) );
      }

      /**
       * Writes the same twelve attributes in exactly the order readSQL reads them. The two methods
       * must stay in step with each other and with the database type.
       */
      public void writeSQL(SQLOutput stream) throws SQLException
      {
         StatementTools.setNumber(stream,this.ID);
         StatementTools.setVarchar2(stream,this.CLASS_ID);
         StatementTools.setVarchar2(stream,this.C_PLP_CODE);
         StatementTools.setVarchar2(stream,this.C_JAVA_CODE);
         StatementTools.setNumber(stream,this.C_PLP_COMPILE_TIME);
         StatementTools.setVarchar2(stream,this.C_STACK);
         StatementTools.setVarchar2(stream,this.C_P_COMP_DATETIME);
         StatementTools.setNumber(stream,this.C_JAVA_EXEC_COUNT);
         StatementTools.setVarchar2(stream,this.C_J_EXEC_DATETIME);
         StatementTools.setNumber(stream,this.C_J_EXEC_TIME_MIN);
         StatementTools.setNumber(stream,this.C_J_EXEC_TIME_MAX);
         StatementTools.setNumber(stream,this.C_J_EXEC_TIME_MID);
      }

   }

   /**
    * Column-wise store: one keyed table per attribute, all indexed by the same slot key. The ID
    * column decides which slots exist, both for save and for the init methods that read from a
    * RowTable. A slot may have an ID but no entry in another column, and readers treat that as an
    * empty value.
    */
   public static class RowTable implements Serializable, Clonable<RowTable>
   {

      private static final long serialVersionUID =  1L;

      /**
      * Идентификатор
      */
      public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;

      /**
      * Код класса
      */
      public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;

      /**
      * Состояние
      */
      public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;

      /**
      * Идентификатор коллекции
      */
      public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;

      /**
      * PL/SQL метод
      */
      public ru.fentetec.platform.business.runtime.core.constant.StringTable C_PLP_CODE;

      /**
      * Java метод
      */
      public ru.fentetec.platform.business.runtime.core.constant.StringTable C_JAVA_CODE;

      /**
      * Скорость компиляции PL/SQL метода
      */
      public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_PLP_COMPILE_TIME;

      /**
      * Java stack
      */
      public ru.fentetec.platform.business.runtime.core.constant.StringTable C_STACK;

      /**
      * Таймштамп загрузки PL/SQL метода
      */
      public ru.fentetec.platform.business.runtime.core.constant.StringTable C_P_COMP_DATETIME;

      /**
      * Счетчик выполнений Java метода
      */
      public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JAVA_EXEC_COUNT;

      /**
      * Таймштамп загрузки Java метода
      */
      public ru.fentetec.platform.business.runtime.core.constant.StringTable C_J_EXEC_DATETIME;

      /**
      * Скорость выполнения Java метода (минимальная)
      */
      public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_J_EXEC_TIME_MIN;

      /**
      * Скорость выполнения Java метода (максимальная)
      */
      public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_J_EXEC_TIME_MAX;

      /**
      * Скорость выполнения Java метода (средняя)
      */
      public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_J_EXEC_TIME_MID;

      /**
       * clear() creates every column, so no column is ever null after construction.
       */
      public RowTable()
      {
         clear();
      }

      /**
       * Builds fresh columns, then copies other's columns into them.
       */
      public RowTable(RowTable other)
      {
         this();
         assign(other);
      }

      /**
       * Replaces each column with a new empty table instead of emptying it in place. A column
       * object obtained earlier keeps its old contents and is no longer linked to this RowTable.
       */
      public void clear()
      {
         this.ID  = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
         this.CLASS_ID  = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
         this.STATE_ID  = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
         this.COLLECTION_ID  = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
         this.C_PLP_CODE  = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
         this.C_JAVA_CODE  = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
         this.C_PLP_COMPILE_TIME  = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
         this.C_STACK  = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
         this.C_P_COMP_DATETIME  = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
         this.C_JAVA_EXEC_COUNT  = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
         this.C_J_EXEC_DATETIME  = new ru.fentetec.platform.business.runtime.core.constant.StringTable();
         this.C_J_EXEC_TIME_MIN  = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
         this.C_J_EXEC_TIME_MAX  = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
         this.C_J_EXEC_TIME_MID  = new ru.fentetec.platform.business.runtime.core.constant.NumberTable();
      }

      /**
       * Writes rec into the slot at this table's last ID key, or slot 0 when there is none; see
       * the full overload.
       */
      public void init(final Row rec_)
      {
         this.init( rec_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( rec_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Writes one Row into slot set_ of every column. With no set_, the slot is this table's
       * current last ID key, so a plain init(row) replaces the last slot rather than appending; an
       * empty table uses slot 0. Example: with ID keys 1..3 and no set_, slot 3 is replaced.
       */
      public void init(final Row rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number set_)
      {	
          if (seq_ == null || seq_.isNull_booleanValue())
          {
              seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
          }		
          ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
          seq_.booleanValue();

          if (index.isNull_booleanValue() )
          {		
             index.assign( this.ID.last() );
          }
          if (index.isNull_booleanValue())
          {		
             index.assign( ru.fentetec.platform.core.runtime.type.Number.ZERO());
          }
          // get with the create flag makes the slot in each column when needed, before its value
          // is replaced.
          this.ID.get(index,true).assign( rec_.ID );
          this.CLASS_ID.get(index,true).assign( rec_.CLASS_ID );
          this.STATE_ID.get(index,true).assign( rec_.STATE_ID );
          this.COLLECTION_ID.get(index,true).assign( rec_.COLLECTION_ID );
          this.C_PLP_CODE.get(index,true).assign( rec_.C_PLP_CODE );
          this.C_JAVA_CODE.get(index,true).assign( rec_.C_JAVA_CODE );
          this.C_PLP_COMPILE_TIME.get(index,true).assign( rec_.C_PLP_COMPILE_TIME );
          this.C_STACK.get(index,true).assign( rec_.C_STACK );
          this.C_P_COMP_DATETIME.get(index,true).assign( rec_.C_P_COMP_DATETIME );
          this.C_JAVA_EXEC_COUNT.get(index,true).assign( rec_.C_JAVA_EXEC_COUNT );
          this.C_J_EXEC_DATETIME.get(index,true).assign( rec_.C_J_EXEC_DATETIME );
          this.C_J_EXEC_TIME_MIN.get(index,true).assign( rec_.C_J_EXEC_TIME_MIN );
          this.C_J_EXEC_TIME_MAX.get(index,true).assign( rec_.C_J_EXEC_TIME_MAX );
          this.C_J_EXEC_TIME_MID.get(index,true).assign( rec_.C_J_EXEC_TIME_MID );
       }

      public void init(final PlpDiagInfo rec_)
      {
         this.init( rec_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final PlpDiagInfo rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( rec_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Same slot choice as the Row form, with values taken from the live instance's getters.
       */
      public void init(final PlpDiagInfo rec_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number set_)
      {	
          if (seq_ == null || seq_.isNull_booleanValue())
          {
              seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
          }		
          ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
          seq_.booleanValue();

          if (index.isNull_booleanValue() )
          {		
             index.assign( this.ID.last() );
          }
          if (index.isNull_booleanValue())
          {		
             index.assign( ru.fentetec.platform.core.runtime.type.Number.ZERO());
          }
          this.ID.get(index,true).assign( rec_.getId() );
          this.CLASS_ID.get(index,true).assign( rec_.getClassId() );
          this.STATE_ID.get(index,true).assign( rec_.getStateId() );
          this.COLLECTION_ID.get(index,true).assign( rec_.getCollectionId() );
          this.C_PLP_CODE.get(index,true).assign( rec_.getPlpCode() );
          this.C_JAVA_CODE.get(index,true).assign( rec_.getJavaCode() );
          this.C_PLP_COMPILE_TIME.get(index,true).assign( rec_.getPlpCompileTime() );
          this.C_STACK.get(index,true).assign( rec_.getStack() );
          this.C_P_COMP_DATETIME.get(index,true).assign( rec_.getPCompDatetime() );
          this.C_JAVA_EXEC_COUNT.get(index,true).assign( rec_.getJavaExecCount() );
          this.C_J_EXEC_DATETIME.get(index,true).assign( rec_.getJExecDatetime() );
          this.C_J_EXEC_TIME_MIN.get(index,true).assign( rec_.getJExecTimeMin() );
          this.C_J_EXEC_TIME_MAX.get(index,true).assign( rec_.getJExecTimeMax() );
          this.C_J_EXEC_TIME_MID.get(index,true).assign( rec_.getJExecTimeMid() );
       }

      /**
       * Appends every instance of a PlpDiagInfo.Table after this table's last slot.
       */
      public void init(final Table rt_)
      {
         this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
      {
         this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
      {
         this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Appends rt_'s entries between first_ and last_ after set_, or after this table's last ID
       * key when set_ is absent. Unlike the Row form, the index is raised before each write, so
       * existing slots are not replaced by default. Example: ID keys 1..2 and rt_ keys 1..3 fill
       * slots 3, 4 and 5.
       */
      public void init(final Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
      {	
          ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
          ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
          ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

          if (index.isNull_booleanValue() )
          {		
             index.assign( this.ID.last() );
          }
          // Empty table: starting from 0 makes the first pre-incremented write land in slot 1.
          if (index.isNull_booleanValue() )
          {		
             index.assign( ru.fentetec.platform.core.runtime.type.Number.ZERO() );
          }
          // A null source writes nothing.
          if (rt_ == null)
           {
               return;
           }		
           if (firstKey.isNull_booleanValue())
           {
               firstKey.assign( rt_.first() );					
           }				
           if (lastKey.isNull_booleanValue())
           {
               lastKey.assign( rt_.last() );
           } 				
            // Both ends must be keys of rt_; otherwise nothing is appended.
            if (! rt_.exists(firstKey).booleanValue())
            {
                return;
            }				
            if (! rt_.exists(lastKey).booleanValue())
            {
                return;
            }
            for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)				
            {        			
               // Pre-increment: each write goes one past the previous slot, starting one past set_
               // or the last key.
               index.assign(index.add(1)) ;
               // Each source entry is written through init(PlpDiagInfo, seq, index). Holes in rt_
               // are fetched with the create flag rather than skipped.
               this.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(current),true),seq_,index);        
            }
       }

      /**
       * Copies each column of o into this table's columns. A null o is replaced by a new empty
       * RowTable, so every column is then assigned from an empty one.
       */
      public void assign(RowTable o)
      {
         if (o== null)
         	o = new RowTable();
         this.ID.assign( o.ID );
         this.CLASS_ID.assign( o.CLASS_ID );
         this.STATE_ID.assign( o.STATE_ID );
         this.COLLECTION_ID.assign( o.COLLECTION_ID );
         this.C_PLP_CODE.assign( o.C_PLP_CODE );
         this.C_JAVA_CODE.assign( o.C_JAVA_CODE );
         this.C_PLP_COMPILE_TIME.assign( o.C_PLP_COMPILE_TIME );
         this.C_STACK.assign( o.C_STACK );
         this.C_P_COMP_DATETIME.assign( o.C_P_COMP_DATETIME );
         this.C_JAVA_EXEC_COUNT.assign( o.C_JAVA_EXEC_COUNT );
         this.C_J_EXEC_DATETIME.assign( o.C_J_EXEC_DATETIME );
         this.C_J_EXEC_TIME_MIN.assign( o.C_J_EXEC_TIME_MIN );
         this.C_J_EXEC_TIME_MAX.assign( o.C_J_EXEC_TIME_MAX );
         this.C_J_EXEC_TIME_MID.assign( o.C_J_EXEC_TIME_MID );
      }

      /**
       * New RowTable filled by assign, so the copy's columns are separate table objects.
       */
      @Override
      public RowTable copy()
      {
         RowTable rt = new RowTable();
         rt.assign(this);
         return rt;
      }

      public ru.fentetec.platform.core.runtime.type.Number load(final ru.fentetec.platform.core.runtime.type.Number collectionId)
      {
         return ru.fentetec.platform.core.runtime.type.Number.ZERO();
      }

      /**
       * Turns every row into a stored PlpDiagInfo, then writes the instance values back to the
       * same row after save. Keys missing from ID are skipped. Returns the number of keys saved.
       */
      public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId, ru.fentetec.platform.core.runtime.type.Varchar2 stateId, final ru.fentetec.platform.core.runtime.type.Boolean seq)
      {
          // An empty ID column means there is nothing to save; the result is then a Null Number,
          // not 0.
          ru.fentetec.platform.core.runtime.type.Number first = this.ID.first();
          if (first.isNull_booleanValue())
              return new ru.fentetec.platform.core.runtime.type.Number();
          ru.fentetec.platform.core.runtime.type.Number last = this.ID.last();
          // Private copy of stateId, passed to every save in the loop.
          ru.fentetec.platform.core.runtime.type.Varchar2 stateId_=new ru.fentetec.platform.core.runtime.type.Varchar2(stateId);
		// A collection id equal to 0 is reported through the message package with code NO_STATIC
		// before any instance is built. A Java null collectionId skips this check.
		if(collectionId != null && collectionId.eq(0).booleanValue() )
		{
			((message) (Object) Context.getPackage(message.class)).err(-20999,"CLS","NO_STATIC","[PLP_DIAG_INFO]");
		}
         int count=0;
         for (Long current = first.getLongValue(); current <= last.getLongValue(); current++)
         {
            // Holes in the ID column are skipped and not counted.
            if (!this.ID.exists(new ru.fentetec.platform.core.runtime.type.Number(current)).booleanValue()) continue;
            // Create object
            PlpDiagInfo rec = new PlpDiagInfo();
            // A fresh instance per slot, filled from that slot's columns.
            rec.init(this, seq, new ru.fentetec.platform.core.runtime.type.Number(current));
            // Collection and class are set after init, so the values in those two columns are
            // replaced by the method argument and PLP_DIAG_INFO.
            rec.setCollectionId(collectionId);
            rec.setClassId(new ru.fentetec.platform.core.runtime.type.Varchar2("PLP_DIAG_INFO"));
            // Saves with Null number and boolean arguments and the shared state id; seq is passed
            // on unchanged.
            rec.save(ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toBoolean(), stateId_, seq);
            // Writes the saved instance back into the same slot, so any value that save changed on
            // the instance shows up in the RowTable.
            init(rec, seq, new ru.fentetec.platform.core.runtime.type.Number(current));
            count++;
        }
        // count includes every ID key between first and last, holes excluded. Example: keys 1..4
        // give 4.
        return new ru.fentetec.platform.core.runtime.type.Number(count);
       }

      /**
       * Same as the three-argument save with seq TRUE; returns the count of saved slots.
       */
      public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId, ru.fentetec.platform.core.runtime.type.Varchar2 stateId)
      {
         return this.save( collectionId , stateId , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
      }

      /**
       * Saves with an empty stateId and seq TRUE, and returns the count.
       */
      public ru.fentetec.platform.core.runtime.type.Number save(final ru.fentetec.platform.core.runtime.type.Number collectionId)
      {
         return this.save( collectionId , new ru.fentetec.platform.core.runtime.type.Varchar2() , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
      }

      /**
       * Saves every slot with an empty collection id and state id, and drops the count.
       */
      public void save()
      {
         this.save( new ru.fentetec.platform.core.runtime.type.Number() , new ru.fentetec.platform.core.runtime.type.Varchar2() , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
      }
   }

   /**
    * Keyed map of live PlpDiagInfo instances; entries created on demand are new instances from
    * createValue. The table can save every entry, re-initialise every entry, or be filled from a
    * RowTable, a Row.Table or a Row.NestedTable.
    */
   public static final class Table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, PlpDiagInfo>
   {

      private static final long serialVersionUID =  1L;

      public Table()
      {
         super( new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, PlpDiagInfo>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), PlpDiagInfo.class));
      }

      /**
       * Factory for get(key, true). Each new entry runs the PlpDiagInfo constructor, so it starts
       * with the settings from initConstructor$.
       */
      @Override
      protected PlpDiagInfo createValue()
      {
          return new PlpDiagInfo();
      }

      public Table(final Table tbl)
      {
         super( new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, PlpDiagInfo>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), PlpDiagInfo.class));
         assign(tbl);
      }

      @Override
      public Table copy()
      {
         return new Table(this);
      }

      public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_)
      {
         this.save( collectionId_ , ru.fentetec.platform.core.runtime.type.Null.toVarchar2() , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
      }

      public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_, ru.fentetec.platform.core.runtime.type.Varchar2 stateId_)
      {
         this.save( collectionId_ , stateId_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
      }

      /**
       * Saves every existing entry between this table's first and last keys under collectionId_
       * and stateId_. An empty table returns before the collection check.
       */
      public void save(final ru.fentetec.platform.core.runtime.type.Number collectionId_, ru.fentetec.platform.core.runtime.type.Varchar2 stateId_, final ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         ru.fentetec.platform.core.runtime.type.Number firstKey = new ru.fentetec.platform.core.runtime.type.Number();
         ru.fentetec.platform.core.runtime.type.Number lastKey = new ru.fentetec.platform.core.runtime.type.Number();

         firstKey.assign( this.first() );
         if (firstKey.isNull_booleanValue() )
         {
             return;
         }
         lastKey.assign( this.last() );
		// Same collection check as RowTable.save: a value equal to 0 is reported with NO_STATIC
		// before any entry is saved.
		if(collectionId_ != null && collectionId_.eq(0).booleanValue() )
		{
			((message) (Object) Context.getPackage(message.class)).err(-20999,"CLS","NO_STATIC","[PLP_DIAG_INFO]");
		}
         for (Long current=firstKey.getLongValue();current <= lastKey.getLongValue();current++)
         {
            ru.fentetec.platform.core.runtime.type.Number position;
            // Keys missing between first and last are skipped, so holes are not filled with new
            // instances.
            if( ! exists(position = new ru.fentetec.platform.core.runtime.type.Number(current)).booleanValue() )
                continue;
            // Save object
            PlpDiagInfo rec = get(position,true);
            set(position,rec);
            // Only the collection id is set here. The class id stays as the instance already has
            // it, unlike RowTable.save.
            rec.setCollectionId(collectionId_);
            // Same save call as RowTable.save, with Null number and boolean arguments.
            rec.save(ru.fentetec.platform.core.runtime.type.Null.toNumber(), ru.fentetec.platform.core.runtime.type.Null.toBoolean(), stateId_, seq_);
        }
     }

      public void init(final RowTable rt_)
      {
         this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
      {
         this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
      {
         this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Fills consecutive entries, starting after this table's last key, with instances read from
       * rt_'s slots. Uses the same defaults and endpoint checks as Row.Table.init.
       */
      public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
      {	
          ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
          ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
          ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

          if (index.isNull_booleanValue() )
          {
              index.assign( last().add( ru.fentetec.platform.core.runtime.type.Number.ONE() ));
          }
          if (index.isNull_booleanValue())
          {		
             index.assign( ru.fentetec.platform.core.runtime.type.Number.ONE());
          }
          if (firstKey.isNull_booleanValue())
          {
              firstKey.assign( rt_.ID.first() );					
          }				
          if (lastKey.isNull_booleanValue())
          {
              lastKey.assign( rt_.ID.last() );
          } 				
           if (! rt_.ID.exists(firstKey).booleanValue())
           {
               return;
           }				
           if (! rt_.ID.exists(lastKey).booleanValue())
           {
               return;
           }
           for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)					
           {        
              // The entry at index is created if absent, then filled from slot current. For a hole
              // in rt_.ID the instance init returns early, leaving that entry as it was created.
              PlpDiagInfo rec = get(index ,true);        
              rec.init(rt_,seq_,new ru.fentetec.platform.core.runtime.type.Number(current));					
              index.assign(index.add(1)) ;         
           }			
      }

      public void init(final Row.Table rt_)
      {
         this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
      {
         this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
      {
         this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Copies Rows from a Row.Table into entries starting at set_; a Null table returns at once.
       * Only keys that exist in rt_ advance the index, so holes are closed up. Example: rt_ keys 1
       * and 3 copied into an empty table fill entries 1 and 2.
       */
      public void init(final Row.Table rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
      {	
          if (rt_.isNull_booleanValue())
              return;		
          ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
          ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
          ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

          if (index.isNull_booleanValue() )
          {
              index.assign( last().add( ru.fentetec.platform.core.runtime.type.Number.ONE() ));
          }
          if (index.isNull_booleanValue())
          {		
             index.assign( ru.fentetec.platform.core.runtime.type.Number.ONE());
          }
          if (firstKey.isNull_booleanValue())
          {
              firstKey.assign( rt_.first() );					
          }				
          if (lastKey.isNull_booleanValue())
          {
              lastKey.assign( rt_.last() );
          } 				
           if (! rt_.exists(firstKey).booleanValue())
           {
               return;
           }				
           if (! rt_.exists(lastKey).booleanValue())
           {
               return;
           }
           for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)					
           {        
               PlpDiagInfo rec = set(index,null);
               ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(current);
               // Only an existing source key fills rec and moves the index on; a missing key
               // leaves the index where it was.
               if( rt_.exists(key).booleanValue() )
               {
               	// Copies through PlpDiagInfo.init(Row, seq), which sets the fourteen attributes
               	// through the instance setters, so the length limits apply.
               	rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key))	,seq_);        
               	index.assign(index.add(1)) ;
               }         
           }			
      }

      public void init(final Row.NestedTable rt_)
      {
         this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( rt_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_)
      {
         this.init( rt_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(final Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_)
      {
         this.init( rt_ , seq_ , first_ , last_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Same compaction as the Row.Table form, reading from a Row.NestedTable instead.
       */
      public void init(final Row.NestedTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number first_ , ru.fentetec.platform.core.runtime.type.Number last_ , ru.fentetec.platform.core.runtime.type.Number set_)
      {	
          if (rt_.isNull_booleanValue())
              return;		
          ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
          ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
          ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);

          if (index.isNull_booleanValue() )
          {
              index.assign( last().add( ru.fentetec.platform.core.runtime.type.Number.ONE() ));
          }
          if (index.isNull_booleanValue())
          {		
             index.assign( ru.fentetec.platform.core.runtime.type.Number.ONE());
          }
          if (firstKey.isNull_booleanValue())
          {
              firstKey.assign( rt_.first() );					
          }				
          if (lastKey.isNull_booleanValue())
          {
              lastKey.assign( rt_.last() );
          } 				
           if (! rt_.exists(firstKey).booleanValue())
           {
               return;
           }				
           if (! rt_.exists(lastKey).booleanValue())
           {
               return;
           }
           for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)					
           {        
               PlpDiagInfo rec = set(index,null);
               ru.fentetec.platform.core.runtime.type.Number key = new ru.fentetec.platform.core.runtime.type.Number(current);
               if( rt_.exists(key).booleanValue() )
               {
               	rec.init(rt_.get(new ru.fentetec.platform.core.runtime.type.Number(key))	,seq_);        
               	index.assign(index.add(1)) ;
               }         
           }			
      }

      /**
       * Re-initialises every entry with stat TRUE and seq FALSE.
       */
      public void init()
      {
         this.init( ru.fentetec.platform.core.runtime.type.Boolean.TRUE , ru.fentetec.platform.core.runtime.type.Boolean.FALSE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_)
      {
         this.init( stat_ , ru.fentetec.platform.core.runtime.type.Boolean.FALSE , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
      {
         this.init( stat_ , seq_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_)
      {
         this.init( stat_ , seq_ , first_ , ru.fentetec.platform.core.runtime.type.Null.toNumber() );
      }

      /**
       * Calls init(stat_, seq_) on each existing entry between first_ and last_, defaulting to
       * this table's own range. Holes are skipped, and an empty table returns before the loop.
       */
      public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_, ru.fentetec.platform.core.runtime.type.Number first_, ru.fentetec.platform.core.runtime.type.Number last_)
      {
          ru.fentetec.platform.core.runtime.type.Number firstKey = (first_ == null?new ru.fentetec.platform.core.runtime.type.Number() : first_);
          ru.fentetec.platform.core.runtime.type.Number lastKey = (last_ == null?new ru.fentetec.platform.core.runtime.type.Number() : last_);
          if (firstKey.isNull_booleanValue())
          {
              firstKey.assign( this.first() );
          }
          if (lastKey.isNull_booleanValue())
          {
              lastKey.assign( this.last() );
          }
          if (firstKey.isNull_booleanValue())
          {
              return;
          }
          for (Long current = firstKey.getLongValue();current <= lastKey.getLongValue();current++)
          {
              ru.fentetec.platform.core.runtime.type.Number position;
              if( ! this.exists(position = new ru.fentetec.platform.core.runtime.type.Number(current)).booleanValue() )
                  continue;
              // Each entry is re-initialised in place; no entries are created or removed.
              this.get(position,true).init(stat_, seq_);
         }
      }

   }

    /**
     * Номер версии оболочки сущности
     */
    private static final long serialVersionUID =  1L;

    private boolean fromRef;

    /**
     * Static, so one collection of before-trigger classes is shared by every PlpDiagInfo;
     * setBeforeTriggers on any instance changes it for all of them.
     */
    private static Collection<Class<? extends BusinessPackage>> beforeTriggers;

    /**
     * PL/SQL метод
     */
    public String plpCode;
    /**
     * Java метод
     */
    public String javaCode;
    /**
     * Скорость компиляции PL/SQL метода
     */
    public BigDecimal plpCompileTime;
    /**
     * Java stack
     */
    public String stack;
    /**
     * Таймштамп загрузки PL/SQL метода
     */
    public String PCompDatetime;
    /**
     * Счетчик выполнений Java метода
     */
    public BigDecimal javaExecCount;
    /**
     * Таймштамп загрузки Java метода
     */
    public String JExecDatetime;
    /**
     * Скорость выполнения Java метода (минимальная)
     */
    public BigDecimal JExecTimeMin;
    /**
     * Скорость выполнения Java метода (максимальная)
     */
    public BigDecimal JExecTimeMax;
    /**
     * Скорость выполнения Java метода (средняя)
     */
    public BigDecimal JExecTimeMid;

    public void setFromRef$(final boolean fromRef_)
    {
        this.fromRef = fromRef_;
    }

    /**
     * Returns the shared static collection itself, not a per-instance copy.
     */
    protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers()
    {
        return beforeTriggers;
    }

    protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> triggers)
    {
        beforeTriggers = triggers;
    }

    /**
     * Every constructor runs initConstructor$ before anything else, so setters never see unset
     * table or class settings.
     */
    public PlpDiagInfo()
    {
        initConstructor$();
    }

    /**
     * Sets the persistence settings for this class: the same quoted table name for data and for
     * version lookups, the version column name, the own class code, no initial state and a cleared
     * state id.
     */
    private void initConstructor$()
    {
        version$table = "\"Z#PLP_DIAG_INFO\"";
        version$name = "sn";
        table$name = "\"Z#PLP_DIAG_INFO\"";
        abstracted$ = false;
        initialStateId = null;
        setStateId((String) null);
        ownClassId = "PLP_DIAG_INFO";
        cached$ = 1;
        fromRef = false;
    }

    /**
     * Copy constructor: after the usual setup, other.copy(this) writes other's own and inherited
     * attributes into the new instance.
     */
    public PlpDiagInfo(final PlpDiagInfo other)
    {
        initConstructor$();
        other.copy(this);
    }

    /**
     * New instance placed in the given collection; no id is set here.
     */
    public PlpDiagInfo(final ru.fentetec.platform.core.runtime.type.Number collectionId)
    {
        initConstructor$();
        setCollectionId(collectionId);
    }

    private static String get$$TableName()
    {
        return "\"Z#PLP_DIAG_INFO\"";
    }

    /**
     * Returns a new single-element list on each call, so a caller can change it without affecting
     * other callers.
     */
    static List<String> get$$TableNames()
    {
        List<String> tableNames = new ArrayList<>();
        tableNames.add(get$$TableName());
        return tableNames;
    }

    public List<String> get$TableNames()
    {
        return get$$TableNames();
    }

    @Override
    public void isDirtyCheck$()
    {
        super.isDirtyCheck$();
    }

    /**
     * Sum of serial numbers along the class hierarchy: this level's sn, with a null sn counted as
     * 0, plus the superclass sum. Example: sn 5 with a superclass sum of 3 gives 8; a null sn with
     * the same superclass gives 3.
     */
    @Override
    public Long getSumSN$()
    {
        return (getSn().isNull_booleanValue() ? 0L : getSn().getLongValue()) + super.getSumSN$();
    }

    public void init(final RowTable rt_)
    {
        this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE , Null.toNumber() );
    }

    public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
    {
        this.init( rt_ , seq_ , Null.toNumber() );
    }

    /**
     * Fills this instance from one RowTable slot, by default the last ID key, through the setters,
     * so length limits and checkRefresh$ apply to each attribute. If ID lacks the slot, the
     * instance is unchanged; other missing columns set empty values.
     */
    public void init(final RowTable rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_ , ru.fentetec.platform.core.runtime.type.Number set_)
    {
        if (seq_ == null || seq_.isNull_booleanValue())
        {
            seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        ru.fentetec.platform.core.runtime.type.Number index = (set_ == null?new ru.fentetec.platform.core.runtime.type.Number() : set_);
        seq_.booleanValue();
        if (index.isNull_booleanValue())
        {
            index.assign( rt_.ID.last() );
        }
        if (! rt_.ID.exists( index ).booleanValue())
        {
            return;
        }
        setId( rt_.ID.exists(index).booleanValue()?rt_.ID.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
        setClassId( rt_.CLASS_ID.exists(index).booleanValue()?rt_.CLASS_ID.get( index ):new Varchar2());
        // The state id also comes from the slot, so a RowTable can change an instance's state id
        // directly through setStateId.
        setStateId( rt_.STATE_ID.exists(index).booleanValue()?rt_.STATE_ID.get( index ):new Varchar2());
        setCollectionId( rt_.COLLECTION_ID.exists(index).booleanValue()?rt_.COLLECTION_ID.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
        setPlpCode( rt_.C_PLP_CODE.exists(index).booleanValue()?rt_.C_PLP_CODE.get( index ):new Varchar2());
        setJavaCode( rt_.C_JAVA_CODE.exists(index).booleanValue()?rt_.C_JAVA_CODE.get( index ):new Varchar2());
        setPlpCompileTime( rt_.C_PLP_COMPILE_TIME.exists(index).booleanValue()?rt_.C_PLP_COMPILE_TIME.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
        setStack( rt_.C_STACK.exists(index).booleanValue()?rt_.C_STACK.get( index ):new Varchar2());
        setPCompDatetime( rt_.C_P_COMP_DATETIME.exists(index).booleanValue()?rt_.C_P_COMP_DATETIME.get( index ):new Varchar2());
        setJavaExecCount( rt_.C_JAVA_EXEC_COUNT.exists(index).booleanValue()?rt_.C_JAVA_EXEC_COUNT.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
        setJExecDatetime( rt_.C_J_EXEC_DATETIME.exists(index).booleanValue()?rt_.C_J_EXEC_DATETIME.get( index ):new Varchar2());
        setJExecTimeMin( rt_.C_J_EXEC_TIME_MIN.exists(index).booleanValue()?rt_.C_J_EXEC_TIME_MIN.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
        setJExecTimeMax( rt_.C_J_EXEC_TIME_MAX.exists(index).booleanValue()?rt_.C_J_EXEC_TIME_MAX.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
        setJExecTimeMid( rt_.C_J_EXEC_TIME_MID.exists(index).booleanValue()?rt_.C_J_EXEC_TIME_MID.get( index ):new ru.fentetec.platform.core.runtime.type.Number());
    }

    public void init(final Row rt_)
    {
        this.init( rt_ , ru.fentetec.platform.core.runtime.type.Boolean.TRUE );
    }

    /**
     * Copies all fourteen Row fields through the setters. A string over its limit throws
     * ValueErrorException partway through, after the earlier fields have already been set.
     */
    public void init(final Row rt_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
    {
        if (seq_ == null || seq_.isNull_booleanValue())
        {
            seq_ = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
        }
        seq_.booleanValue();
        setId( rt_.ID );
        setClassId( rt_.CLASS_ID );
        setStateId( rt_.STATE_ID );
        setCollectionId( rt_.COLLECTION_ID );
        setPlpCode( rt_.C_PLP_CODE );
        setJavaCode( rt_.C_JAVA_CODE );
        setPlpCompileTime( rt_.C_PLP_COMPILE_TIME );
        setStack( rt_.C_STACK );
        setPCompDatetime( rt_.C_P_COMP_DATETIME );
        setJavaExecCount( rt_.C_JAVA_EXEC_COUNT );
        setJExecDatetime( rt_.C_J_EXEC_DATETIME );
        setJExecTimeMin( rt_.C_J_EXEC_TIME_MIN );
        setJExecTimeMax( rt_.C_J_EXEC_TIME_MAX );
        setJExecTimeMid( rt_.C_J_EXEC_TIME_MID );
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

    /**
     * Empty only when all ten own attributes are null and the superclass also reports empty; any
     * one set attribute makes it non-empty.
     */
    @Override
    public boolean isEmptyComponent$()
    {
        if (plpCode != null)
            return false;
        if (javaCode != null)
            return false;
        if (plpCompileTime != null)
            return false;
        if (stack != null)
            return false;
        if (PCompDatetime != null)
            return false;
        if (javaExecCount != null)
            return false;
        if (JExecDatetime != null)
            return false;
        if (JExecTimeMin != null)
            return false;
        if (JExecTimeMax != null)
            return false;
        if (JExecTimeMid != null)
            return false;
        return super.isEmptyComponent$();
    }

    public void updateMappedColumns()
    {
    }

public ru.fentetec.platform.core.runtime.type.Varchar2 getPlpCode()
{
    // Refreshes from storage when needed, then wraps the raw string in a new Varchar2, so changing
    // the returned wrapper does not change this field.
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Varchar2(plpCode);
}

/**
 * Clears the attribute for a Java null or a Null-valued argument. Otherwise it rejects strings
 * over 32000 characters with ValueErrorException and stores the raw string. checkRefresh$ runs
 * before either branch.
 */
public void setPlpCode(final ru.fentetec.platform.core.runtime.type.Varchar2 plpCode)
{
    checkRefresh$();
    if (plpCode == null || plpCode.isNull_booleanValue())
    {
        this.plpCode = null;
        return;
    }
    {
        // The limit counts String.length(), that is UTF-16 code units, not bytes. Example: 32000
        // characters are stored, 32001 throw and leave the old value in place.
        int maxLength = (32000);
        if (!plpCode.isNull_booleanValue() && plpCode.getValue().length() > maxLength)
        {
            throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
        }
    }
    this.plpCode = plpCode.getValue();
}

public ru.fentetec.platform.core.runtime.type.Varchar2 getJavaCode()
{
    checkRefresh$();
    // Same wrapping as getPlpCode: a new Varchar2 around the stored string, which may be null.
    return new ru.fentetec.platform.core.runtime.type.Varchar2(javaCode);
}

/**
 * Same rules as setPlpCode: null clears, over 32000 characters throws, anything else stores the
 * raw string.
 */
public void setJavaCode(final ru.fentetec.platform.core.runtime.type.Varchar2 javaCode)
{
    checkRefresh$();
    if (javaCode == null || javaCode.isNull_booleanValue())
    {
        this.javaCode = null;
        return;
    }
    {
        int maxLength = (32000);
        if (!javaCode.isNull_booleanValue() && javaCode.getValue().length() > maxLength)
        {
            throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
        }
    }
    this.javaCode = javaCode.getValue();
}

public ru.fentetec.platform.core.runtime.type.Number getPlpCompileTime()
{
    checkRefresh$();
    // Wraps the stored BigDecimal, which may be null, in a new Number.
    return new ru.fentetec.platform.core.runtime.type.Number(plpCompileTime);
}

/**
 * Numbers have no range check. A null or Null value clears the field; anything else stores its
 * BigDecimal value.
 */
public void setPlpCompileTime(final ru.fentetec.platform.core.runtime.type.Number plpCompileTime)
{
    checkRefresh$();
    if (plpCompileTime == null || plpCompileTime.isNull_booleanValue())
    {
        this.plpCompileTime = null;
        return;
    }
    this.plpCompileTime = plpCompileTime.getValue();
}

public ru.fentetec.platform.core.runtime.type.Varchar2 getStack()
{
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Varchar2(stack);
}

/**
 * The stack text has the same 32000-character limit as the two code attributes.
 */
public void setStack(final ru.fentetec.platform.core.runtime.type.Varchar2 stack)
{
    checkRefresh$();
    if (stack == null || stack.isNull_booleanValue())
    {
        this.stack = null;
        return;
    }
    {
        int maxLength = (32000);
        if (!stack.isNull_booleanValue() && stack.getValue().length() > maxLength)
        {
            throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
        }
    }
    this.stack = stack.getValue();
}

public ru.fentetec.platform.core.runtime.type.Varchar2 getPCompDatetime()
{
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Varchar2(PCompDatetime);
}

/**
 * This string attribute allows only 128 characters. Example: a 129-character value throws
 * ValueErrorException and leaves the old value in place.
 */
public void setPCompDatetime(final ru.fentetec.platform.core.runtime.type.Varchar2 PCompDatetime)
{
    checkRefresh$();
    if (PCompDatetime == null || PCompDatetime.isNull_booleanValue())
    {
        this.PCompDatetime = null;
        return;
    }
    {
        int maxLength = (128);
        if (!PCompDatetime.isNull_booleanValue() && PCompDatetime.getValue().length() > maxLength)
        {
            throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
        }
    }
    this.PCompDatetime = PCompDatetime.getValue();
}

public ru.fentetec.platform.core.runtime.type.Number getJavaExecCount()
{
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(javaExecCount);
}

/**
 * Any numeric value is stored as its BigDecimal; only null or Null clears the field.
 */
public void setJavaExecCount(final ru.fentetec.platform.core.runtime.type.Number javaExecCount)
{
    checkRefresh$();
    if (javaExecCount == null || javaExecCount.isNull_booleanValue())
    {
        this.javaExecCount = null;
        return;
    }
    this.javaExecCount = javaExecCount.getValue();
}

public ru.fentetec.platform.core.runtime.type.Varchar2 getJExecDatetime()
{
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Varchar2(JExecDatetime);
}

/**
 * Same 128-character limit as setPCompDatetime.
 */
public void setJExecDatetime(final ru.fentetec.platform.core.runtime.type.Varchar2 JExecDatetime)
{
    checkRefresh$();
    if (JExecDatetime == null || JExecDatetime.isNull_booleanValue())
    {
        this.JExecDatetime = null;
        return;
    }
    {
        int maxLength = (128);
        if (!JExecDatetime.isNull_booleanValue() && JExecDatetime.getValue().length() > maxLength)
        {
            throw new ValueErrorException("PL/SQL: : \u0431\u0443\u0444\u0435\u0440 \u0441\u0438\u043c\u0432\u043e\u043b\u044c\u043d\u044b\u0445 \u0441\u0442\u0440\u043e\u043a \u0441\u043b\u0438\u0448\u043a\u043e\u043c \u043c\u0430\u043b\u0435\u043d\u044c\u043a\u0438\u0439");
        }
    }
    this.JExecDatetime = JExecDatetime.getValue();
}

public ru.fentetec.platform.core.runtime.type.Number getJExecTimeMin()
{
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(JExecTimeMin);
}

/**
 * Stored as given; nothing in this class relates it to the max or mid attribute.
 */
public void setJExecTimeMin(final ru.fentetec.platform.core.runtime.type.Number JExecTimeMin)
{
    checkRefresh$();
    if (JExecTimeMin == null || JExecTimeMin.isNull_booleanValue())
    {
        this.JExecTimeMin = null;
        return;
    }
    this.JExecTimeMin = JExecTimeMin.getValue();
}

public ru.fentetec.platform.core.runtime.type.Number getJExecTimeMax()
{
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(JExecTimeMax);
}

/**
 * Set independently of the minimum; no ordering between min, max and mid is enforced here.
 */
public void setJExecTimeMax(final ru.fentetec.platform.core.runtime.type.Number JExecTimeMax)
{
    checkRefresh$();
    if (JExecTimeMax == null || JExecTimeMax.isNull_booleanValue())
    {
        this.JExecTimeMax = null;
        return;
    }
    this.JExecTimeMax = JExecTimeMax.getValue();
}

public ru.fentetec.platform.core.runtime.type.Number getJExecTimeMid()
{
    checkRefresh$();
    return new ru.fentetec.platform.core.runtime.type.Number(JExecTimeMid);
}

/**
 * Like the other numeric setters, a null or Null value clears the field.
 */
public void setJExecTimeMid(final ru.fentetec.platform.core.runtime.type.Number JExecTimeMid)
{
    checkRefresh$();
    if (JExecTimeMid == null || JExecTimeMid.isNull_booleanValue())
    {
        this.JExecTimeMid = null;
        return;
    }
    this.JExecTimeMid = JExecTimeMid.getValue();
}


/**
 * Converts a name with StringLibrary.makeMemberName, passing true and false as its two flags.
 */
public String getJavaName(String nm_)
{
    return StringLibrary.makeMemberName(nm_,true,false);
}

   /**
   * Отдает дата-доступ для этого типа
   */
    public BusinessDAO getDAO()
    {
        // Looks up the DAO by class code on each call. Every lock, refresh and delete below goes
        // through it.
        return DataSourceService.getClassDAO("PLP_DIAG_INFO");
    }

    /**
    * Метод блокировки записи
    * @param lockMode режим блокировки
    */
    public void lock$(final LockMode lockMode)
    {
        // Locks this instance's record through the DAO in the given mode.
        getDAO().lock(this, lockMode);
    }

    /**
    * Метод блокировки записи с параметром ожидания освобождения
    * @param lockMode режим блокировки
    * @param wait параметр ожидания освобождения
    */
    public void lock$(final LockMode lockMode, ru.fentetec.platform.core.runtime.type.Number wait)
    {
        // Passes the wait value to the DAO lock unchanged.
        getDAO().lock(this, lockMode, wait);
    }

    public void lock$(final LockMode lockMode, boolean force)
    {
        getDAO().lock(this, lockMode, force);
    }

    public void lock$(final LockMode lockMode, boolean force, final ru.fentetec.platform.core.runtime.type.Number wait)
    {
        getDAO().lock(this, lockMode, force, wait);
    }

    /**
     * Метод обновления записи из БД
     */
    public void refresh$()
    {
        // Reloads this instance's values from the database through the DAO.
        getDAO().refresh(this);
    }

    /**
     * Метод блокировки записи
     */
    public void lock$()
    {
        // Lock with no mode argument, leaving the choice to the DAO.
        getDAO().lock(this);
    }

       /**
      * Удаление сущности из БД
      */
        public void delete ()
        {
             // An instance without an id has nothing stored, so delete does nothing.
             if( getId().isNull_booleanValue())
             {
              return;
             }
            PlpDiagInfo obj = this;
            // A structure is not deleted itself. The stored instance with the same id is loaded
            // through a Ref and deleted instead.
            if (isStructure$() )
            {
                final Ref ref =  new Ref(getId());
                obj = (PlpDiagInfo)ref.get$ExactInstance();
            }
            getDAO().delete(obj);
        }


   /**
   * Процедура копирование объекта класс в поля экземпляра
   * @param oth - копируемый в текущий объект класс
   */
    public void init(PlpDiagInfo oth)
    {
    // A null source is ignored. Otherwise oth copies its attributes into this instance, replacing
    // every own and inherited value that copy handles.
    if(oth == null)
    {
    return;
    }

    oth.copy(this);
    }

    /**
     * Копирование полей в новый объект 
     */
    @Override
    public PlpDiagInfo copy()
    {
        // New instance filled by copy(cls), so the copy passes through every setter and its
        // limits.
        PlpDiagInfo cls = new PlpDiagInfo();
        return copy(cls);
    }

    /**
     * Copies the ten own attributes through getter and setter pairs, then lets the superclass copy
     * the inherited ones. Returns the target so copy() can return it directly.
     */
    public PlpDiagInfo copy(final PlpDiagInfo cls_)
    {
        PlpDiagInfo cls = cls_;
        	cls.setPlpCode( this.getPlpCode() );
        	cls.setJavaCode( this.getJavaCode() );
        	cls.setPlpCompileTime( this.getPlpCompileTime() );
        	cls.setStack( this.getStack() );
        	cls.setPCompDatetime( this.getPCompDatetime() );
        	cls.setJavaExecCount( this.getJavaExecCount() );
        	cls.setJExecDatetime( this.getJExecDatetime() );
        	cls.setJExecTimeMin( this.getJExecTimeMin() );
        	cls.setJExecTimeMax( this.getJExecTimeMax() );
        	cls.setJExecTimeMid( this.getJExecTimeMid() );
        // The superclass part comes last, after the own attributes, and writes into the same
        // target.
        super.copy(cls);

            
    return cls;
    }

    public ru.fentetec.platform.core.runtime.type.Number  compareTo( final PlpDiagInfo other ) 
        {
            return compareTo(other,ru.fentetec.platform.core.runtime.type.Boolean.TRUE, null);
        }

        public ru.fentetec.platform.core.runtime.type.Number  compareTo( final PlpDiagInfo other_, final ru.fentetec.platform.core.runtime.type.Boolean seq_ ) 
        {
            return compareTo(other_,seq_, null);
        }

        /**
         * Compares the ten own attributes in order and returns Number 1 at the first difference or
         * when other_ is null, else 0. With cascade true, the default, the inherited attributes
         * must also compare equal through super.compareTo.
         */
        public ru.fentetec.platform.core.runtime.type.Number  compareTo( final PlpDiagInfo other_, final ru.fentetec.platform.core.runtime.type.Boolean seq_,ru.fentetec.platform.core.runtime.type.Boolean cascade_ )
        {
            ru.fentetec.platform.core.runtime.type.Number notEqual = new ru.fentetec.platform.core.runtime.type.Number(1L);

            if( other_ == null )
            {
                return notEqual;
            }

            PlpDiagInfo other = other_;

            ru.fentetec.platform.core.runtime.type.Boolean seq = new ru.fentetec.platform.core.runtime.type.Boolean(true);
            if( seq_ != null )
            {
               seq.assign(seq_ );
            }
            ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(true);
            if( cascade_ != null )
            {
               cascade.assign(cascade_ );
            }

        		if ( this.getPlpCode().compareTo(other.getPlpCode()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getJavaCode().compareTo(other.getJavaCode()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getPlpCompileTime().compareTo(other.getPlpCompileTime()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getStack().compareTo(other.getStack()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getPCompDatetime().compareTo(other.getPCompDatetime()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getJavaExecCount().compareTo(other.getJavaExecCount()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getJExecDatetime().compareTo(other.getJExecDatetime()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getJExecTimeMin().compareTo(other.getJExecTimeMin()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getJExecTimeMax().compareTo(other.getJExecTimeMax()) != 0  )
        		{		
        			return notEqual;
        		}
        		if ( this.getJExecTimeMid().compareTo(other.getJExecTimeMid()) != 0  )
        		{		
        			return notEqual;
        		}

            boolean cont = true;					
            // cascade false limits the comparison to this class's own attributes.
            if ( cascade.booleanValue())
            {
            
    cont = super.compareTo(other).eq(0).booleanValue();
            
            }			
    if(!cont)
    {
        return notEqual;
    }

            
            return new ru.fentetec.platform.core.runtime.type.Number(0L);
    }

    /**
    * Присвоение экземпляра класса (использование  - a.assign(b))
    * @param other - экземпляр класса
    */
        public void assign( final PlpDiagInfo other )
        {
            assign( other,true);
        }

        /**
         * Copies other's own attributes through the setters, then the inherited ones through
         * super.assign. A null source is replaced by a new empty instance, which clears every own
         * attribute.
         */
        public void assign( final PlpDiagInfo other_,final boolean funcAttrs)
        {
            PlpDiagInfo obj = other_;
            if( obj == null )
                obj = new PlpDiagInfo();

            this.setPlpCode(obj.getPlpCode());
            this.setJavaCode(obj.getJavaCode());
            this.setPlpCompileTime(obj.getPlpCompileTime());
            this.setStack(obj.getStack());
            this.setPCompDatetime(obj.getPCompDatetime());
            this.setJavaExecCount(obj.getJavaExecCount());
            this.setJExecDatetime(obj.getJExecDatetime());
            this.setJExecTimeMin(obj.getJExecTimeMin());
            this.setJExecTimeMax(obj.getJExecTimeMax());
            this.setJExecTimeMid(obj.getJExecTimeMid());
            super.assign(obj, funcAttrs);

        	    // With funcAttrs, the attribute groups are synchronised after the copy. A
        	    // non-structure target is marked as a structure for the duration and writes its
        	    // groups. A structure target reads them only when the source is not a structure.
        	    if( funcAttrs )
        	    {
                    boolean notStructure = !isStructure$();
                    try
                    {
                        if( notStructure )
                        {
        	                setStructure$(true);
        	            }


        	            if( notStructure )
        	            {
                            writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                        }
                        else if( !obj.isStructure$() )
                        {
                            readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
                        }
        	        }
        	        finally
                    {
                        // Restores the flag even if writing throws, so a non-structure target
                        // never stays marked as a structure.
                        if( notStructure )
        	                setStructure$(false);
                    }
                }

        }

        /**
        * Присвоение экземпляра класса (использование  - a.assign(b))
        * @param other - ссылка на экземпляр класса
        */
        public void assign(final Ref other)
        {
            // Resolves the reference to its stored instance, then assigns it with funcAttrs true.
            assign(other.get$ExactInstance(PlpDiagInfo.class));
        }

    /* *******************************************************************************************************************
     * Static methods related with work of archive
     * *******************************************************************************************************************
     */

    public static void log_vals$(final Ref obj, final Varchar2 qual, final Varchar2 name_lc, final Varchar2 value, final Date time, final Varchar2 classname)
    {
        // Archiving is not available for this class, so this and every other archive entry point
        // below ends in arch_error.
        arch_error();
    }

    public static void log_vals$(final Ref obj, final Varchar2 qual, final Varchar2 name_lc, final Varchar2 value, final Date time)
    {
        // Defaults the class name to an empty Varchar2.
        log_vals$(obj, qual, name_lc, value, time, new Varchar2());
    }

    public static void log_vals$(final Ref obj, final Varchar2 qual, final Varchar2 name_lc, final Varchar2 value)
    {
        // Defaults the time to a new Date and the class name to an empty Varchar2.
        log_vals$(obj, qual, name_lc, value, new Date(), new Varchar2());
    }

    public static void log_vals$(final constant.archive_rec_t rec)
    {
        arch_error();
    }

    public static void del_vals$(final Ref obj, final Varchar2 qual, final Date from, final Date to)
    {
        arch_error();
    }

    public static void del_vals$(final Ref obj, final Varchar2 qual, final Date from)
    {
        arch_error();
    }

    public static void del_vals$(final Ref obj, final Varchar2 qual)
    {
        // Passes new Date objects for both ends of the range.
        del_vals$(obj, qual, new Date(), new Date());
    }

    public static void del_vals$(final Ref obj)
    {
        del_vals$(obj, new Varchar2(), new Date(), new Date());
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(final Ref obj, final Varchar2 qual, final constant.archive_rec_tbl_t names_ret, final Date from, final Date to)
    {
        arch_error();
        // If the error call returns, the caller receives null.
        return null;
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(final Ref obj, final Varchar2 qual, final constant.archive_rec_tbl_t names_ret, final Date from)
    {
        // Defaults the end of the range to a new Date.
        return get$vals(obj, qual, names_ret, from, new Date());
    }

    public static ru.fentetec.platform.core.runtime.type.Number get$vals(final Ref obj, final Varchar2 qual, final constant.archive_rec_tbl_t names_ret)
    {
        return get$vals(obj, qual, names_ret, new Date(), new Date());
    }

    public static constant.archive_rec_t get$arch(final Ref obj, final Varchar2 qual, final Date time)
    {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(final Ref obj, final Varchar2 qual, final Date time, final Varchar2 table)
    {
        arch_error();
        return null;
    }

    public static Varchar2 get_arch$(final Ref obj, final Varchar2 qual, final Date time)
    {
        return get_arch$(obj, qual, time, null);
    }

    /**
     * Reports code NO_ARCHIVING for PLP_DIAG_INFO with error number -20999 through the message
     * package.
     */
    private static void arch_error()
    {
        Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "PLP_DIAG_INFO");
    }

    /**
     * Forwards to rtl.write2log only when the reference's class id differs from PLP_DIAG_INFO;
     * references of this class are not logged here.
     */
    public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref_)
    {
        if( ref_.getClassId().ne("PLP_DIAG_INFO").booleanValue() )
           rtl.write2log(ref_);
    }

    /**
     * No-argument init: stat TRUE, then seq FALSE through the next overload.
     */
    public void init()
    {
        init( new ru.fentetec.platform.core.runtime.type.Boolean(true));
    }
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_)
    {
        init( stat_, new ru.fentetec.platform.core.runtime.type.Boolean(false));
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_)
    {
        init(stat_, seq_, null, null);
    }

    /**
     * A null stat or seq counts as false, and a null target becomes an empty string. The object id
     * is an empty Number for a structure and the instance identifier otherwise. Static attributes
     * are then allowed per stat, and the class id is reset before the refresh and the hand-over to
     * the superclass. super.init receives the original stat_ and seq_, which may still be null.
     */
    @Override
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
        ru.fentetec.platform.core.runtime.type.Number objId_, ru.fentetec.platform.core.runtime.type.Varchar2 target_)
    {
        boolean seq = seq_ != null ? seq_.booleanValue() : false;
        boolean stat = stat_ != null ? stat_.booleanValue() : false;

        if (target_ == null)
        {
            target_ = new Varchar2("");
        }
        if (objId_ == null)
        {
            if (isStructure$())
            {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number();
            }
            else
            {
                objId_ = new ru.fentetec.platform.core.runtime.type.Number(getIdentifier());
            }
        }

        setAllowStaticAttrs$(stat);
        // The class id is set back to PLP_DIAG_INFO on every init, whatever was set before.
        setClassId(ownClassId);
        checkRefresh$();
        super.init(stat_, seq_, objId_, target_);
    }



    /* *******************************************************************************************************************
     * read-write attributes groups methods
     * *******************************************************************************************************************
     */

    /**
     * {@inheritDoc}
     */
    public void writeAttrs()
    {
        // The public entry points default cascade to TRUE and ref to FALSE; they all end in
        // writeAttrs$.
        writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,ru.fentetec.platform.core.runtime.type.Boolean.FALSE,new Varchar2());
    }

    public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
    {
        writeAttrs$(cascade_,ru.fentetec.platform.core.runtime.type.Boolean.FALSE,new Varchar2());
    }

    public void writeAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_ )
    {
        writeAttrs$(cascade_,ref_,new Varchar2());
    }

    private void writeAttrs$()
    {
        writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,ru.fentetec.platform.core.runtime.type.Boolean.FALSE,new Varchar2());
    }

    private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
    {
        writeAttrs$(cascade_,ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    private void writeAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_ )
    {
        writeAttrs$(cascade_,ref_ ,new Varchar2());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attr_ )
    {
        writeAttrs$( cascade_,ref_,attr_ );
    }

    /**
     * A null cascade counts as true. Only then does the superclass write the attribute groups, so
     * cascade false writes nothing at this level.
     */
    private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_ , Varchar2 attr_)
    {
        ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_==null?true:cascade_.getValue().booleanValue());
        if (cascade.getValue())
        {
            super.writeAttrs(cascade_, ref_, attr_);
        }

    }

    /**
     * {@inheritDoc}
     */
    public void readAttrs()
    {
        // The defaults differ from writeAttrs(): the no-argument read passes ref TRUE, while the
        // one-argument form passes FALSE.
        readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,ru.fentetec.platform.core.runtime.type.Boolean.TRUE,new Varchar2());
    }

    public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
    {
        readAttrs$(cascade_,ru.fentetec.platform.core.runtime.type.Boolean.FALSE,new Varchar2());
    }

    public void readAttrs(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_ )
    {
        readAttrs$(cascade_,ref_,new Varchar2());
    }

    private void readAttrs$()
    {
        readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE,ru.fentetec.platform.core.runtime.type.Boolean.TRUE,new Varchar2());
    }

    private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_)
    {
        readAttrs$(cascade_,ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2());
    }

    private void readAttrs$(final ru.fentetec.platform.core.runtime.type.Boolean cascade_, final ru.fentetec.platform.core.runtime.type.Boolean ref_ )
    {
        readAttrs$(cascade_,ref_ ,new Varchar2());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attr_)
    {
        readAttrs$(cascade_,ref_, attr_);
    }

    /**
     * Mirrors writeAttrs$: a null cascade counts as true, and only then does the superclass read
     * the groups.
     */
    private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade_, ru.fentetec.platform.core.runtime.type.Boolean ref_ , Varchar2 attr_)
    {
        ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(cascade_==null?true:cascade_.getValue().booleanValue());
        PlpDiagInfo rec = this;
        if (cascade.getValue())
        {
            super.readAttrs(cascade_, ref_, attr_);
        }

    }

    /**
    * Класс обертка для сущности. Предназначен для хранения внешних связей с экземпляр класса и методами доступа к нему отаносящихся к экземпляру данного класса.
    */
    public static class  Ref  extends ru.fentetec.platform.business.runtime.type.Ref
    {
        private static final long serialVersionUID =  1L;
        /**
         * The only class a reference of this type resolves to; returned by get$EntityClasses and
         * get$$EntityClasses.
         */
        private static Class<?>[] entityClasses = new Class<?> [] {PlpDiagInfo.class};
        /**
         * New, not yet saved instance owned by this reference. newInstance sets it, and
         * remove$Value clears it.
         */
        private PlpDiagInfo value$ = null;
        /**
         * Cached stored instance. get$ExactValueRef reloads it when forced, when nothing is
         * cached, or when the instance asks for a refresh.
         */
        private PlpDiagInfo valueRef$ = null;
        /**
         * classId$, collectionId$ and stateId$ are copied between references and set by the
         * $-suffixed setters. getCollectionId and getStateId return the collection and state
         * values while the reference has neither an id nor a new instance.
         */
        private String classId$ = null;
        private Long collectionId$ = null;
        private String stateId$ = null;

        /**
         * Defaults to ArchiveCondition.ACTUAL, as do the other constructors without an explicit
         * condition.
         */
        public Ref()
        {
            this(ArchiveCondition.ACTUAL);
        }

        public Ref(ArchiveCondition archiveCondition)
        {
            super(archiveCondition);
        }

        public Ref(final PlpDiagInfo inst)
        {
            this(inst, ArchiveCondition.ACTUAL);
        }

        /**
         * Takes only the instance's identifier, not the instance itself. A null instance or
         * identifier leaves the reference empty.
         */
        public Ref(PlpDiagInfo inst, ArchiveCondition archiveCondition)
        {
            super(archiveCondition);
            try
            {
                if (inst == null || inst.getIdentifier() == null)
                {
                    return;
                }
                setId(inst.getIdentifier());
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                // If reading the identifier reports the object as missing, the id carried by the
                // exception is used instead, parsed from its string form.
                final String id = boexc.getIdentifier().toString();
                setId(Long.valueOf(id));
            }
        }


        public Ref(final Ref ref_)
        {
            this(ref_, ArchiveCondition.ACTUAL);
        }

        /**
         * Copies another reference: the id, a deep copy of any new instance, the cached stored
         * instance and the three hints. A null source leaves this reference empty.
         */
        public Ref(Ref ref_, ArchiveCondition archiveCondition)
        {
            super(archiveCondition);
            if (ref_ == null)
            {
                return;
            }
            setId(ref_.getId());
            if (ref_.get$Value() != null)
            {
                value$ = ref_.get$Value().copy();
            }
            else
            {
                value$ = null;
            }
            // The cached instance is shared, not copied, so both references see the same loaded
            // object.
            valueRef$ = ref_.get$ValueRef();
            classId$ = ref_.classId$;
            stateId$ = ref_.stateId$;
            collectionId$ = ref_.collectionId$;
        }

        public Ref(final ru.fentetec.platform.core.runtime.type.Number id)
        {
            super(id, ArchiveCondition.ACTUAL);
        }

        public Ref(final ru.fentetec.platform.core.runtime.type.Number id, final ArchiveCondition archiveCondition)
        {
            super(id, archiveCondition);
        }

        public Ref(final Long id)
        {
            super(id, ArchiveCondition.ACTUAL);
        }

        public Ref(final Long id, final ArchiveCondition archiveCondition)
        {
            super(id, archiveCondition);
        }

        public Ref(final BigDecimal id)
        {
            super(id, ArchiveCondition.ACTUAL);
        }

        public Ref(final BigDecimal id, final ArchiveCondition archiveCondition)
        {
            super(id, archiveCondition);
        }

        /**
        * PL/SQL метод
        */
	public Varchar2 getPlpCode()
	{
            // An empty reference returns an empty Varchar2. Otherwise the cached stored instance
            // is used without forcing a reload.
            if( (id == null) && (get$Value() == null))
                return new Varchar2();

            try
            {
                return get$ExactValueRef(false,false).getPlpCode();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                // When the object is not found under the current class, shift$ValueClass adjusts
                // the lookup and the call repeats.
                shift$ValueClass();
                return getPlpCode();
            }
	}

	public void setPlpCode(final Varchar2 plpCode)
	{
           // Setting through an empty reference does nothing. Otherwise the value goes to the
           // cached instance, whose setPlpCode applies the length limit.
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                get$ExactValueRef(false,false).setPlpCode(plpCode);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setPlpCode(plpCode);
            }
	}

        /**
        * Java метод
        */
	public Varchar2 getJavaCode()
	{
            if( (id == null) && (get$Value() == null))
                return new Varchar2();

            try
            {
                // Reads from the cached instance; a reload happens only when nothing is cached or
                // the instance asks for one.
                return get$ExactValueRef(false,false).getJavaCode();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getJavaCode();
            }
	}

	public void setJavaCode(final Varchar2 javaCode)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                // The 32000-character limit is enforced by the instance setter, so
                // ValueErrorException reaches the caller of this Ref method.
                get$ExactValueRef(false,false).setJavaCode(javaCode);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setJavaCode(javaCode);
            }
	}

        /**
        * Скорость компиляции PL/SQL метода
        */
	public ru.fentetec.platform.core.runtime.type.Number getPlpCompileTime()
	{
            // Returns an empty Number for an empty reference, otherwise the cached instance's
            // value.
            if( (id == null) && (get$Value() == null))
                return new ru.fentetec.platform.core.runtime.type.Number();

            try
            {
                return get$ExactValueRef(false,false).getPlpCompileTime();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getPlpCompileTime();
            }
	}

	public void setPlpCompileTime(final ru.fentetec.platform.core.runtime.type.Number plpCompileTime)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                // Writes into the cached instance only; this method does not save it.
                get$ExactValueRef(false,false).setPlpCompileTime(plpCompileTime);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setPlpCompileTime(plpCompileTime);
            }
	}

        /**
        * Java stack
        */
	public Varchar2 getStack()
	{
            if( (id == null) && (get$Value() == null))
                return new Varchar2();

            try
            {
                // Same lookup and retry pattern as the other Ref getters.
                return get$ExactValueRef(false,false).getStack();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getStack();
            }
	}

	public void setStack(final Varchar2 stack)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                get$ExactValueRef(false,false).setStack(stack);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setStack(stack);
            }
	}

        /**
        * Таймштамп загрузки PL/SQL метода
        */
	public Varchar2 getPCompDatetime()
	{
            if( (id == null) && (get$Value() == null))
                return new Varchar2();

            try
            {
                return get$ExactValueRef(false,false).getPCompDatetime();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getPCompDatetime();
            }
	}

	public void setPCompDatetime(final Varchar2 PCompDatetime)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                // The instance setter allows 128 characters here, and a longer value throws
                // through this method.
                get$ExactValueRef(false,false).setPCompDatetime(PCompDatetime);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setPCompDatetime(PCompDatetime);
            }
	}

        /**
        * Счетчик выполнений Java метода
        */
	public ru.fentetec.platform.core.runtime.type.Number getJavaExecCount()
	{
            if( (id == null) && (get$Value() == null))
                return new ru.fentetec.platform.core.runtime.type.Number();

            try
            {
                // Returns the cached instance's count as a new Number.
                return get$ExactValueRef(false,false).getJavaExecCount();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getJavaExecCount();
            }
	}

	public void setJavaExecCount(final ru.fentetec.platform.core.runtime.type.Number javaExecCount)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                get$ExactValueRef(false,false).setJavaExecCount(javaExecCount);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setJavaExecCount(javaExecCount);
            }
	}

        /**
        * Таймштамп загрузки Java метода
        */
	public Varchar2 getJExecDatetime()
	{
            if( (id == null) && (get$Value() == null))
                return new Varchar2();

            try
            {
                return get$ExactValueRef(false,false).getJExecDatetime();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getJExecDatetime();
            }
	}

	public void setJExecDatetime(final Varchar2 JExecDatetime)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                // Same 128-character limit, enforced by the instance setter.
                get$ExactValueRef(false,false).setJExecDatetime(JExecDatetime);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setJExecDatetime(JExecDatetime);
            }
	}

        /**
        * Скорость выполнения Java метода (минимальная)
        */
	public ru.fentetec.platform.core.runtime.type.Number getJExecTimeMin()
	{
            if( (id == null) && (get$Value() == null))
                return new ru.fentetec.platform.core.runtime.type.Number();

            try
            {
                // Each of the three timing getters reads the same cached instance, so their values
                // come from one load.
                return get$ExactValueRef(false,false).getJExecTimeMin();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getJExecTimeMin();
            }
	}

	public void setJExecTimeMin(final ru.fentetec.platform.core.runtime.type.Number JExecTimeMin)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                get$ExactValueRef(false,false).setJExecTimeMin(JExecTimeMin);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setJExecTimeMin(JExecTimeMin);
            }
	}

        /**
        * Скорость выполнения Java метода (максимальная)
        */
	public ru.fentetec.platform.core.runtime.type.Number getJExecTimeMax()
	{
            if( (id == null) && (get$Value() == null))
                return new ru.fentetec.platform.core.runtime.type.Number();

            try
            {
                return get$ExactValueRef(false,false).getJExecTimeMax();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getJExecTimeMax();
            }
	}

	public void setJExecTimeMax(final ru.fentetec.platform.core.runtime.type.Number JExecTimeMax)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                // Writes into the cached instance without touching the min or mid value.
                get$ExactValueRef(false,false).setJExecTimeMax(JExecTimeMax);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setJExecTimeMax(JExecTimeMax);
            }
	}

        /**
        * Скорость выполнения Java метода (средняя)
        */
	public ru.fentetec.platform.core.runtime.type.Number getJExecTimeMid()
	{
            if( (id == null) && (get$Value() == null))
                return new ru.fentetec.platform.core.runtime.type.Number();

            try
            {
                return get$ExactValueRef(false,false).getJExecTimeMid();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getJExecTimeMid();
            }
	}

	public void setJExecTimeMid(final ru.fentetec.platform.core.runtime.type.Number JExecTimeMid)
	{
           if( (id == null) && (get$Value() == null))
               return;

            try
            {
                // Last of the attribute setters; like the others, it is ignored on an empty
                // reference.
                get$ExactValueRef(false,false).setJExecTimeMid(JExecTimeMid);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setJExecTimeMid(JExecTimeMid);
            }
	}



/**
 * Same name conversion as the instance method.
 */
public String getJavaName(String nm_)
{
    return StringLibrary.makeMemberName(nm_,true,false);
}



        /**
         * A null source clears the id. Otherwise, if the reference has an id or a new instance,
         * the stored instance is reloaded with force and other is assigned into it. A not-found
         * result is ignored, and an empty reference ignores a non-null source.
         */
        public void assign(final PlpDiagInfo other)
        {

        if (other == null)
        {
            setId(new ru.fentetec.platform.core.runtime.type.Number());
        }
        else if (id != null || value$ != null)
        {
            try
            {
                // force true reloads before assigning, so the copy lands on a freshly loaded
                // instance.
                get$ExactValueRef(false,true).assign(other);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
            }
        }
        }

        /**
         * Takes over other's id. A new instance in other is deep-copied and the cache dropped;
         * otherwise this reference shares other's cache and hints. A null source sets a Null id.
         */
        public void assign(final Ref other)
        {
            if( other == null )
            {
                setId(ru.fentetec.platform.core.runtime.type.Null.toNumber());
            }
            else
            {
                setId(other.getId());
                if( other.get$Value() != null )
                {
                    value$ = other.get$Value().copy();
                    remove$ValueRef();
                }
                else
                {
                    value$ = null;
                    valueRef$ = other.get$ValueRef();
                    classId$ = other.classId$;
                    stateId$ = other.stateId$;
                    collectionId$ = other.collectionId$;
                }
            }
        }

        /**
        * Возвращает копию ссылки
        * @return копия ссылки
        */
        @Override
        public Ref copy()
        {
            return new Ref(this);
        }

        @Override
        protected PlpDiagInfo get$Value()
        {
            return value$;
        }

        private PlpDiagInfo get$ValueRef()
        {
            return valueRef$;
        }

    /**
     * Returns the cached stored instance. get$ExactInstance loads it when force is set, when
     * nothing is cached, or when the cached instance reports it needs a refresh. exactly is passed
     * to the loader unchanged.
     */
    private PlpDiagInfo get$ExactValueRef(boolean exactly, boolean force)
    {
        if (force || valueRef$ == null || valueRef$.isNeedRefresh$())
        {
            valueRef$ = get$ExactInstance(PlpDiagInfo.class, exactly);
        }
        return valueRef$;
    }

        /**
         * Lets the base class adjust the lookup class after a not-found result; the callers then
         * retry.
         */
        private void shift$ValueClass()
        {
            shift$ValueClass(PlpDiagInfo.class);
        }

        /**
         * Unchecked cast: the array holds just PlpDiagInfo.class, whatever targetClass_ is.
         */
        public <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<? extends T>[] get$EntityClasses(final Class<T> targetClass_)
        {
            return (Class<? extends T>[])entityClasses;
        }

        protected <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<T> get$TargetClass()
        {
            return (Class<T>) (Class) PlpDiagInfo.class;
        }

        public static Class<?>[] get$$EntityClasses()
        {
            return entityClasses;
        }


    /**
    * Метод для создания копии интанса, на который ссылаемся в Ref
    * если ссылка не проинициализирована, то возвращается новый интанс
    */

       public PlpDiagInfo get$Instance()
       {
          return get$Instance(false);
         }

          /**
           * Returns a copy of the referenced instance made with the copy constructor, so changes
           * to it do not reach the resolved object. When nothing resolves, a new instance with an
           * empty class id is returned.
           */
          public PlpDiagInfo get$Instance(boolean funcInit)
          {
              PlpDiagInfo obj = get$ExactInstance(PlpDiagInfo.class);

            if (obj == null)
            {
                obj = new PlpDiagInfo();
                obj.setClassId("");
                return obj;
            }
            else
            {
                PlpDiagInfo obj2 = new PlpDiagInfo(obj);
                return obj2;
            }
        }
        @Override
        protected void remove$Value()
        {
            // Clears the base value first, then this class's own new-instance field.
            super.remove$Value();
            value$ = null;
        }

        @Override
        public void remove$ValueRef()
        {
            // Same for the cache: after this call, the next access loads the stored instance
            // again.
            super.remove$ValueRef();
            valueRef$ = null;
        }

        /**
        * Создание экземпляра класса, заданного кодом
        * @return ссылка на созданный экземпляр
        */
        public Ref newInstance(final Varchar2 classId_)
        {
            // Creates a reference of the class named by classId_ and starts a new instance in it;
            // this reference is not changed.
            final Ref ref = ru.fentetec.platform.business.runtime.type.Ref.childrenRef$(classId_,Ref.class);
            return ref.newInstance();
        }
        /**
        * Создание нового экземпляра PLP_DIAG_INFO
        * @return ссылка на созданный экземпляр
        */
        public Ref newInstance()
        {
            // Starts a new unsaved instance in this reference, and throws CoreRuntimeException
            // when an id is already set. The instance gets its initial state and a default init,
            // and the cache is dropped.
            if (id != null)
            {
                throw new CoreRuntimeException("Instance already initialized");
            }
            value$ = new PlpDiagInfo();

            value$.setStateId(new Varchar2(value$.initialStateId));
            value$.init();
            remove$ValueRef();
            return this;
        }

        /**
        * Отдает дата-доступ для этого типа
        */
        public BusinessDAO getDAO()
        {
            return DataSourceService.getClassDAO("PLP_DIAG_INFO");
        }

            /**
    * Метод блокировки записи
    * @param lockMode режим блокировки
    */

        public void lock$(final LockMode lockMode)
        {

            // An unset or zero id has nothing to lock. Otherwise the lock goes to a freshly loaded
            // instance.
            if( id == null ||id.longValue() == 0L)
            {
                return;
            }

            try
            {
                getDAO().lock(get$ExactValueRef(false,true),lockMode);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                lock$(lockMode);
            }

        }
            /**
    * Метод блокировки записи с параметром ожидания освобождения
    * @param lockMode режим блокировки
    * @param wait параметр ожидания освобождения
    */

        public void lock$(final LockMode lockMode, final ru.fentetec.platform.core.runtime.type.Number wait)
        {

            if( id == null ||id.longValue() == 0L)
            {
                return;
            }

            try
            {
                // Same guards and retry as the mode-only lock, with the wait passed to the DAO.
                getDAO().lock(get$ExactValueRef(false,true),lockMode,wait);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                lock$(lockMode,wait);
            }

        }

        public void lock$(final LockMode lockMode, boolean force)
        {

            if( id == null ||id.longValue() == 0L)
            {
                return;
            }

            try
            {
                // force is passed to the DAO unchanged after the same id guard.
                getDAO().lock(get$ExactValueRef(false,true),lockMode,force);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                lock$(lockMode,force);
            }

        }
        public void lock$(final LockMode lockMode, boolean force, final ru.fentetec.platform.core.runtime.type.Number wait)
        {

            if( id == null ||id.longValue() == 0L)
            {
                return;
            }

            try
            {
                // Combines force and wait in one DAO call, with the same id guard.
                getDAO().lock(get$ExactValueRef(false,true),lockMode,force,wait);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                lock$(lockMode,force,wait);
            }

        }

        /**
         *Обновление сущности из БД
         */
        public void refresh$()
        {
            // Does not reload at once. It marks the loaded instance as needing a refresh, so the
            // next access through get$ExactValueRef loads it again.
            if( id == null )
            {
             return;
            }

            try
            {
                get$ExactValueRef(false,true).setNeedRefresh$(true);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                refresh$();
            }

        }

        /**
         * Блокировка записи
         */
        public void lock$()
        {
            if( id == null )
            {
             return;
            }

            try
            {
                // Lock without a mode, on a freshly loaded instance; unlike the other locks, only
                // a null id is excluded here.
                getDAO().lock(get$ExactValueRef(false,true));
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                lock$();
            }

        }


                /**
         * Удаление сущности из БД
         */
        public void delete ()
        {
             // After the stored instance is deleted, the cache is dropped and the id cleared,
             // leaving an empty reference.
             if( id == null )
             {
                return;
             }

            try
            {
                getDAO().delete(get$ExactValueRef(false,true));
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                delete();
            }

            remove$ValueRef();
            id = null;
        }

        /**
         * Serial number of the stored instance, read after a forced load; an empty Number when the
         * reference has no id.
         */
        public ru.fentetec.platform.core.runtime.type.Number getSn()
        {
            if( id == null )
            {
                return new ru.fentetec.platform.core.runtime.type.Number();
            }

            try
            {
                return get$ExactValueRef(false,true).getSn();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getSn();
            }
        }

        /**
         * Same pattern as getSn for the su value.
         */
        public ru.fentetec.platform.core.runtime.type.Number getSu()
        {
            if( id == null )
            {
                return new ru.fentetec.platform.core.runtime.type.Number();
            }

            try
            {
                return get$ExactValueRef(false,true).getSu();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getSu();
            }
        }

        /**
         * New instance of this class, placed in the given collection.
         */
        public Ref newInstanceInCollection(final ru.fentetec.platform.core.runtime.type.Number collectionId_)
        {
            Ref ref = newInstance();
            ref.setCollectionId(collectionId_);
            return ref;
        }

        /**
         * New instance of the class named by classId_, placed in the collection through the
         * returned reference.
         */
        public Ref newInstanceInCollection(final ru.fentetec.platform.core.runtime.type.Number collectionId_, Varchar2 classId_)
        {
            Ref ref = newInstance(classId_);
            ref.setCollectionId(collectionId_);
            return ref;
        }

        /**
         * Сохранение новой сущности в БД и установка идентификатора из Instance
         */
        public void save()
        {

            // Saves only when the reference holds a new instance and has no id; anything else
            // returns. After the save, the id is taken from the saved instance.
            if( id != null )
            {
                return;
            }


            if( value$ == null )
            {
                return;
            }

            value$.save$();
            setId(value$.getId());
        }

         /**
          * True while a new instance is held. save() does not clear it, so this stays true after
          * saving.
          */
         public boolean hasNewInstance()
        {
            return value$ != null ;
        }

        /**
         * Установка коллекции в Instance
         */
        public void setCollectionId(final ru.fentetec.platform.core.runtime.type.Number id)
        {
            // An empty reference ignores the call; otherwise the collection is set on the instance
            // found by a forced lookup.
            if( this.id == null && this.value$ == null )
            {
                return;
            }

            try
            {
                get$ExactValueRef(false,true).setCollectionId(id);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setCollectionId(id);
            }
        }

        /**
         * Установка кода класса в Instance
         */
        public void setClassId(final Varchar2 classId)
        {
            // Needs an id. Unlike setCollectionId, a reference holding only a new instance ignores
            // the call.
            if( id == null)
            {
                return;
            }

            try
            {
                get$ExactValueRef(false,true).setClassId(classId);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setClassId(classId);
            }
        }

        /**
         * Stores the hint value; a null argument clears it.
         */
        public void setClassId$(final Varchar2 classId)
        {
            classId$ = null;
            if (classId != null)
            {
                classId$ = classId.getValue();
            }
        }

        public void setStateId$(final Varchar2 stateId)
        {
            stateId$ = null;
            if (stateId != null)
            {
                stateId$ = stateId.getValue();
            }
        }

        /**
         * Keeps the hint only when the number fits a long; otherwise the hint is cleared.
         */
        public void setCollectionId$(final ru.fentetec.platform.core.runtime.type.Number collectionId)
        {
            collectionId$ = null;
            if (collectionId != null)
            {
                if (collectionId.isLong())
                {
                    collectionId$ = collectionId.getLongValue();
                }
            }
        }

        /**
         * Empty reference: the collection hint if set, else an empty Number. Otherwise the stored
         * instance's collection.
         */
        public ru.fentetec.platform.core.runtime.type.Number getCollectionId()
        {
            if( (id == null) && (value$ == null))
            {
                if( collectionId$ != null )
                    return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
                return new ru.fentetec.platform.core.runtime.type.Number();
            }

            try
            {
                return get$ExactValueRef(false,true).getCollectionId();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getCollectionId();
            }

        }
        /**
         * Код класса
         */
       @Override
       public Varchar2 getClassId()
       {
            // Always PLP_DIAG_INFO, whether or not the reference points anywhere.
            return new ru.fentetec.platform.core.runtime.type.Varchar2("PLP_DIAG_INFO");
       }


    /**
    * Получение комбинированного атрибута
    * @param qual название атрибута
    * @return возвращает значение атрибута qual, qual - состовной атрибут, то последний
    */
    public Varchar2 get$value(final Varchar2 qual)
    {
        // Reads an attribute by its qualifier through valmgr on the exact stored instance; an
        // unresolved instance gives an empty Varchar2.
        checkRefresh$();
        PlpDiagInfo obj = get$ExactValueRef(true,true);

        if(obj == null)
            return new ru.fentetec.platform.core.runtime.type.Varchar2();

        return valmgr.get$value(obj, qual, getClassId());
    }
    /**
    * Получение комбинированного атрибута
    * @param qual название атрибута
    * @param cl
    * @return возвращает значение атрибута qual, qual - состовной атрибут, то последний
    */
    public Varchar2 get$value(final Varchar2 qual, final Varchar2 cl)
    {
       // A null or Null cl falls back to the one-argument form. Otherwise valmgr also receives the
       // object id, its class id, cl and this class code.
       if (( cl == null) || (cl.isNull_booleanValue()))
           return get$value(qual);
       else
       {
            checkRefresh$();
            final PlpDiagInfo obj = get$ExactValueRef(true,true);

            if(obj == null)
                return new Varchar2();

            return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId().toVarchar2(), cl, "PLP_DIAG_INFO" );
      }
    }
    /**
    * Установка комбинированного атрибута.
    * @param qual строка-кватифаер.
    * @param value - устанавливаемое значение.
    */
    public void set$value(final Varchar2 qual, final Varchar2 value)
    {
        // Copies value first, so a null value is written as an empty Varchar2.
        checkRefresh$();
        Varchar2 val = new Varchar2();
        if(value != null) val.assign(value);
        PlpDiagInfo obj = get$ExactValueRef(true,true);

        if(obj == null)
            return;

        valmgr.set$value(obj, qual, val, getClassId());
    }
    /**
    * Установка комбинированного атрибута.
    * @param qual название атрибута.
    * @param cl
    * @param value - устанавливаемое значение.
    */
    public void set$value(final Varchar2 qual, final Varchar2 value, final Varchar2 cl)
    {
       if (( cl == null) || (cl.isNull_booleanValue()))
           set$value(qual,value);
       else
       {
            checkRefresh$();
            Varchar2 val = new Varchar2();
            if(value != null) val.assign(value);

        // This path loads with exactly false, unlike the other get$value and set$value forms.
        final PlpDiagInfo obj = get$ExactValueRef(false,true);

        if (obj == null)
            return;
        // valmgr.check_qual resolves the qualifier for cl into a result that getObject uses to
        // fetch the object to write. The value is then set on that object, not necessarily on this
        // instance.
        final Varchar2 res = new ru.fentetec.platform.core.runtime.type.Varchar2(valmgr.check_qual(obj.getId().toVarchar2(), obj.getClassId(), qual, cl, "PLP_DIAG_INFO"));
        final Object obj_ = valmgr.getObject(obj.getId().toVarchar2(),res);
        valmgr.set$value(obj_, qual, val, getClassId());

      }
    }

        /**
         * Состояние сущности
         */
        public Varchar2 getStateId()
        {
            // Empty reference: the state hint if set, else an empty Varchar2.
            if( (id == null) && (value$ == null))
            {
                if( stateId$ != null )
                    return new Varchar2(stateId$);
                return new Varchar2();
            }

            try
            {
                return get$ExactValueRef(false,true).getStateId();
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return getStateId();
            }
        }

        /**
         * Состояние сущности
         */
        public void setStateId(Varchar2 id)
        {
            // The parameter named id hides the field, hence this.id in the guard.
            if( this.id == null && this.value$ == null )
            {
                return;
            }

            try
            {
                get$ExactValueRef(false,true).setStateId(id);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                setStateId(id);
            }
        }

        /**
         * An empty reference returns an empty Boolean. A held new instance is saved first, so the
         * state change applies to a stored object.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState)
        {
            if( (id == null) && (value$ == null))
            {
                return new ru.fentetec.platform.core.runtime.type.Boolean();
            }

            try
            {
                // save() returns early once an id exists, so later calls do not save the new
                // instance a second time.
                if( hasNewInstance() )
                {
                    save();
                }
                return get$ExactValueRef(false,true).changeState(newState);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return changeState(newState);
            }
        }

        /**
         * Same flow, also passing the method name.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName)
        {
            if( (id == null) && (value$ == null))
            {
                return new ru.fentetec.platform.core.runtime.type.Boolean();
            }

            try
            {
                if( hasNewInstance() )
                {
                    save();
                }
                return get$ExactValueRef(false,true).changeState(newState,methodName);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return changeState(newState,methodName);
            }
        }

        /**
         * Same flow, also passing the method name and class id.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId)
        {
            if( (id == null) && (value$ == null))
            {
                return new ru.fentetec.platform.core.runtime.type.Boolean();
            }

            try
            {
                if( hasNewInstance() )
                {
                    save();
                }
                return get$ExactValueRef(false,true).changeState(newState,methodName,classId);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return changeState(newState,methodName,classId);
            }
        }

        /**
         * Same flow, with checkAccess passed through to the instance.
         */
        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, ru.fentetec.platform.core.runtime.type.Boolean checkAccess)
        {
            if( (id == null) && (value$ == null))
            {
                return new ru.fentetec.platform.core.runtime.type.Boolean();
            }

            try
            {
                if( hasNewInstance() )
                {
                    save();
                }
                return get$ExactValueRef(false,true).changeState(newState,methodName,classId, checkAccess);
            }
            catch (BusinessObjectNotFoundException boexc)
            {
                shift$ValueClass();
                return changeState(newState,methodName,classId, checkAccess);
            }
        }

    /**
     * Keyed table of references; createValue supplies the empty Ref for entries created on demand.
     */
    public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref>
    {
        private static final long serialVersionUID =  1L;

        public Table()
        {
            super( new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), Ref.class));
        }

        /**
         * Lets callers supply their own traits.
         */
        public Table(final ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref> tableTraits)
        {
            super(tableTraits);
        }

        @Override
        protected Ref createValue()
        {
            return new Ref();
        }

        public Table(final Table tbl)
        {
            super( new ru.fentetec.platform.core.runtime.type.IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref>(ru.fentetec.platform.core.runtime.type.Null.toNumber(), Ref.class));
            assign(tbl);
        }

        @Override
        public Table copy()
        {
            return new Table(this);
        }
    }

    /**
     * Database collection of references; createValue supplies empty Refs for new elements.
     */
    public static class NestedTable extends NestedTableOfRef<Ref>
    {
        private static final long serialVersionUID =  1L;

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
        public NestedTable()
        {
        }

        public NestedTable(final NestedTable tbl)
        {
            assign(tbl);
        }

        @Override
        protected Ref createValue()
        {
           return new Ref();
        }

        @Override
        public NestedTable copy()
        {
           return new NestedTable(this);
        }


        public static Class<?> bindType()
        {
           return NestedTable.class;
        }

        /**
         * Overridden only to narrow the return type to this Ref.
         */
        @Override
        public Ref get(final ru.fentetec.platform.core.runtime.type.Number key)
        {
            return super.get(key);
        }

    }
}

}
