/*
 * Provides static character-set conversions between Varchar2 and Raw by delegating each overload
 * to ora_utl_i18n. The class keeps no state, and initialize does nothing.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_utl_i18n;

public class utl_i18n extends Package {
	private static final long serialVersionUID = 1L;

	public static Raw string_to_raw(Varchar2 data) {
		// The one-argument form passes a null destination charset, leaving the choice of charset
		// to the proxy.
		return ora_utl_i18n.string_to_raw(data, null);
	}
	
	public static Raw string_to_raw(Varchar2 data, Varchar2 dst_charset) {
		return ora_utl_i18n.string_to_raw(data, dst_charset);
	}
	
  /**
   * raw_to_char has three overloads: data only, data with a source charset, and a four-argument
   * form that also forwards scanned_length and shift_status.
   */
  public static Varchar2 raw_to_char(Raw data) {
  		return ora_utl_i18n.raw_to_char(data);
  }
  
  public static Varchar2 raw_to_char(Raw data, Varchar2 src_charset) {
  	return ora_utl_i18n.raw_to_char(data, src_charset);
  }

  public static Varchar2 raw_to_char(Raw data, Varchar2 src_charset, Number scanned_length, Number shift_status) {
  	return ora_utl_i18n.raw_to_char(data, src_charset, scanned_length, shift_status);
  }

	@Override
	public void initialize() {
	
	}
}
