/*
 * Overrides and extends the core data_views package so that each listed operation is forwarded
 * unchanged to a Service implementation looked up once when the class is loaded. The shorter
 * overloads of delete_criteria_print_column and edit_criteria_print_column fill their missing
 * trailing arguments with null Varchar2 values and call the next longer overload. Every variant
 * therefore reaches the Service through its full-argument form. attr_check holds three Varchar2
 * fields, and attr_list is an IndexByTable of attr_check values keyed by Number.
 */
package ru.fentetec.platform.business.runtime.core;

import ru.fentetec.platform.business.runtime.core.util.CorePackageProviderImpl;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class data_views extends ru.fentetec.platform.core.packages.data_views {

  private static final long serialVersionUID = -7825084175705891478L;
  
  /**
   * Package-private, so other classes in this package can reach the same Service instance.
   */
  static final Service INSTANCE = ServiceUtils.lookup(Service.class);
  
    /**
     * Each field is created non-null, so assign can copy into it without creating it first.
     */
    public final static class attr_check {
      public Varchar2 qual = new Varchar2();
      public Varchar2 source = new Varchar2();
      public Varchar2 target = new Varchar2();
    
      /**
       * Copies field by field through Varchar2.assign into this object's own Varchar2 instances,
       * which are never replaced; a null other throws NullPointerException.
       */
      public final void assign(attr_check other) {
          qual.assign(other.qual);
          source.assign(other.source);
          target.assign(other.target);
      }
  }
    public static class attr_list extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, attr_check> {

        private static final long serialVersionUID = 1L;

        public attr_list() {
            super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, attr_check>(Null.toNumber(),
                    attr_check.class));
        }

        /**
         * Returns a new attr_check each time IndexByTable asks for a value.
         */
        @Override
        protected attr_check createValue() {
            return new attr_check();
        }

        @Override
        public attr_list copy() {
            // Builds a new table and assigns this one into it, so the copy keeps the attr_list
            // type.
            attr_list tbl = new attr_list();
            tbl.assign(this);
            return tbl;
        }
    }

  /**
   * The base package gets a new CorePackageProviderImpl on each construction.
   */
  public data_views() {
      super(new CorePackageProviderImpl());
  }
  
  public void set_debug(final Varchar2 dLevel)
  {
      // Pure delegation; nothing is checked or changed before the Service call.
      INSTANCE.set_debug(dLevel);
  }
  
  
  @Override
  public void create_vw_crit(final Varchar2 CrId, final ru.fentetec.platform.core.runtime.type.Boolean Complex,
                             final ru.fentetec.platform.core.runtime.type.Boolean p_recomile, final ru.fentetec.platform.core.runtime.type.Boolean p_arch)
  {
      INSTANCE.create_vw_crit(CrId, Complex, p_recomile, p_arch);
  }
  
    public void delete_criteria_print(Varchar2 criteria_id, Varchar2 name) {
        INSTANCE.delete_criteria_print(criteria_id, name);
    }

    public void edit_criteria_print(Varchar2 criteria_id, Varchar2 name, Varchar2 header, Varchar2 font_name,
            Varchar2 outfile, Varchar2 keys, Varchar2 delimiter, Varchar2 quote, Varchar2 page) {
        INSTANCE.edit_criteria_print(criteria_id, name, header, font_name, outfile, keys, delimiter, quote, page);
    }

    public void delete_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias) {
        INSTANCE.delete_criteria_print_column(criteria_id, print_name, alias);
    }

    public void delete_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name) {
        // The two-argument form passes a null alias; what the Service does with it is decided
        // there.
        delete_criteria_print_column(criteria_id, print_name, Null.toVarchar2());
    }

    public void edit_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias,
            ru.fentetec.platform.core.runtime.type.Number position, ru.fentetec.platform.core.runtime.type.Number width,
            Varchar2 oper, Varchar2 quote, Varchar2 align) {
        INSTANCE.edit_criteria_print_column(criteria_id, print_name, alias, position, width, oper, quote, align);
    }

    public void edit_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias,
            ru.fentetec.platform.core.runtime.type.Number position, ru.fentetec.platform.core.runtime.type.Number width,
            Varchar2 oper, Varchar2 quote) {
        edit_criteria_print_column(criteria_id, print_name, alias, position, width, oper, quote, Null.toVarchar2());
    }

    public void edit_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias,
            ru.fentetec.platform.core.runtime.type.Number position, ru.fentetec.platform.core.runtime.type.Number width,
            Varchar2 oper) {
        edit_criteria_print_column(criteria_id, print_name, alias, position, width, oper, Null.toVarchar2());
    }

    public void edit_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias,
            ru.fentetec.platform.core.runtime.type.Number position, ru.fentetec.platform.core.runtime.type.Number width) {
        // Example of the chain: the five-argument form passes a null oper to the six-argument
        // form, which adds a null quote, which adds a null align before reaching the Service.
        edit_criteria_print_column(criteria_id, print_name, alias, position, width, Null.toVarchar2());
    }
  
  /**
   * Signatures mirror the full-argument public methods; the shorter overloads never call it
   * directly.
   */
  public interface Service{
      void set_debug(Varchar2 dLevel);
      void create_vw_crit(Varchar2 CrId, ru.fentetec.platform.core.runtime.type.Boolean Complex,
              ru.fentetec.platform.core.runtime.type.Boolean p_recomile, ru.fentetec.platform.core.runtime.type.Boolean p_arch);
      void delete_criteria_print(Varchar2 criteria_id, Varchar2 name);
      void edit_criteria_print(Varchar2 criteria_id, Varchar2 name, Varchar2 header, Varchar2 font_name,
              Varchar2 outfile, Varchar2 keys, Varchar2 delimiter, Varchar2 quote,
              Varchar2 page);
      void delete_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias);
      void edit_criteria_print_column(Varchar2 criteria_id, Varchar2 print_name, Varchar2 alias,
              ru.fentetec.platform.core.runtime.type.Number position, ru.fentetec.platform.core.runtime.type.Number width,
              Varchar2 oper, Varchar2 quote, Varchar2 align);
      
  }
  
}
