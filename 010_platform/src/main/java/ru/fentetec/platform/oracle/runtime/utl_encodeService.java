/*
 * Implements the utl_encode service interface by handing text decoding and quoted-printable
 * encoding and decoding straight to ora_utl_encode, with no state or checks of its own.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.business.runtime.oracle.utl_encode;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_utl_encode;

public class utl_encodeService implements utl_encode.Service {

	/**
	 * The charset name and encoding number are passed through unchanged, and the proxy interprets
	 * them.
	 */
	public Varchar2 text_decode(Varchar2 buf, Varchar2 encode_charset, Number encoding) {
			return ora_utl_encode.text_decode(buf, encode_charset, encoding);
	}
	
	public Raw quoted_printable_encode(Raw buf) {
			return ora_utl_encode.quoted_printable_encode(buf);
	}
	
  public Raw quoted_printable_decode(Raw buf) {
  		return ora_utl_encode.quoted_printable_decode(buf);
  }
  
}
