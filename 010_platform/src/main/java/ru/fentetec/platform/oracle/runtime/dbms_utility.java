/*
 * Exposes DBMS_UTILITY-style routines as static methods of a Package. Timing comes from DateUtil.
 * The call, error and backtrace formatters wrap StackUtils strings in Varchar2. Hashing, list and
 * table conversion, the instance query and the cluster check go to ora_dbms_utility.
 * instance_record and instance_table supply the record and number-keyed table that
 * active_instances fills. The class keeps no state of its own, and initialize does nothing.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.container.util.StackUtils;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.DateUtil;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_utility;

public class dbms_utility extends Package {
  private static final long serialVersionUID = -6886032105052864909L;
  
  public static final String STACK_TRACE_MARKER = "DBMS_UTILITY_STACK_TRACE";

  /**
   * A two-field record that is copied by value, field by field, so copy() returns an instance that
   * does not share field objects with the source.
   */
  public static final class instance_record implements Clonable<instance_record> {
  	@SuppressWarnings("hiding")
  	public Varchar2		INST_NAME = new Varchar2(60);
  	@SuppressWarnings("hiding")
  	public ru.fentetec.platform.core.runtime.type.Number	INST_NUMBER = new ru.fentetec.platform.core.runtime.type.Number();

  	public instance_record() {
  	}

  	/**
  	 * A null argument leaves the fresh defaults in place: a Varchar2 sized 60 and an empty Number.
  	 */
  	public instance_record(instance_record other) {
  		this();
  		if (other != null)
  			assign(other);
  	}

  	/**
  	 * Copies values into this record's existing field objects through their own assign instead of
  	 * swapping references. Unlike the copy constructor, it needs a non-null argument.
  	 */
  	public final void assign(instance_record other) {
  		INST_NAME.assign(other.INST_NAME);
  		INST_NUMBER.assign(other.INST_NUMBER);
  	}

  	@Override
	public instance_record copy() {
  		return new instance_record(this);
  	}

  	
  }

  /**
   * A table keyed by Number whose traits give Null.toNumber() as the null key and instance_record
   * as the value class.
   */
  public static class instance_table extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, instance_record> {

		private static final long serialVersionUID = 1L;

		public instance_table() {
			super(new IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, instance_record>(Null.toNumber(), instance_record.class));
		}

		@Override
		public instance_table copy() {
			// Builds an empty table and then fills it from this one, so the copy has the same keys
			// and values.
			instance_table c_t = new instance_table();
			c_t.assign(this);
			return c_t;
		}

		@SuppressWarnings("hiding")
		@Override
		protected instance_record createValue() {
			return new instance_record();
		}

		@Override
		public instance_record get(ru.fentetec.platform.core.runtime.type.Number key, boolean create) {
			// An existing key is read without creating anything. A missing key is added through
			// set(key, null) only when create is true. Otherwise the result is null, so get(5,
			// false) on an empty table returns null and leaves the table unchanged.
			if (exists(key).getValue())
				return super.get(key, false);
			else if (create)
				return set(key, null);
			else
				return null;
		}

  }
  
	public void initialize() {
	}

	public static ru.fentetec.platform.core.runtime.type.Number get_time() {
		return new ru.fentetec.platform.core.runtime.type.Number(DateUtil.getTime());
	}

	public static ru.fentetec.platform.core.runtime.type.Number get_hash_value(Varchar2 name, ru.fentetec.platform.core.runtime.type.Number base,
			ru.fentetec.platform.core.runtime.type.Number hash_size) {
		return ora_dbms_utility.get_hash_value(name, base, hash_size);
	}

	public static Varchar2 format_call_stack(ru.fentetec.platform.core.runtime.type.Number stackSize) {
		// The depth is narrowed with getIntValue before it reaches StackUtils. The no-argument
		// overload leaves the depth to StackUtils.
		return new Varchar2(StackUtils.format_call_stack(stackSize.getIntValue()));
	}

	public static Varchar2 format_call_stack() {
		return new Varchar2(StackUtils.format_call_stack());
	}
	
	public static void comma_to_table(Varchar2 list, ru.fentetec.platform.core.runtime.type.Number tablen, 
																			IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Varchar2> tab) {
		ora_dbms_utility.comma_to_table(list, tablen, tab);
	}
	
	public static void table_to_comma(IndexByTable<ru.fentetec.platform.core.runtime.type.Number, ?> tab, ru.fentetec.platform.core.runtime.type.Number tablen, Varchar2 list) {
		ora_dbms_utility.table_to_comma(tab, tablen, list);
	}

	public static Varchar2 format_error_stack(ru.fentetec.platform.core.runtime.type.Number stackSize) {
		return new Varchar2(StackUtils.format_error_stack(stackSize.getIntValue()));
	}

	public static Varchar2 format_error_stack() {
		return new Varchar2(StackUtils.format_error_stack());
	}

	public static Varchar2 format_error_backtrace(ru.fentetec.platform.core.runtime.type.Number stackSize) {
		return new Varchar2(StackUtils.format_error_backtrace(stackSize.getIntValue()));
	}

	public static Varchar2 format_error_backtrace() {
		return new Varchar2(StackUtils.format_error_backtrace());
	}
	
	/**
	 * Both arguments act as out parameters: the proxy fills the table and the count in place.
	 */
	public static void active_instances(instance_table it, ru.fentetec.platform.core.runtime.type.Number instance_count) {
		ora_dbms_utility.active_instances(it, instance_count);
	}
	
	public static ru.fentetec.platform.core.runtime.type.Boolean is_cluster_database() {
		return ora_dbms_utility.is_cluster_database();
	}

}
