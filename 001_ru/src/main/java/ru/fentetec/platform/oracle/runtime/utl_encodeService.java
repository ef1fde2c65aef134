/*
 * Implements the utl_encode service by passing each call straight to the matching static method of
 * ora_utl_encode and returning its result unchanged; the class keeps no state.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.business.runtime.oracle.utl_encode;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_utl_encode;

public class utl_encodeService implements utl_encode.Service {


	@Override
	public Varchar2 text_decode(Varchar2 buf, Varchar2 encode_charset, Number encoding) {
		// Arguments are forwarded exactly as received, with no null or charset checks at this
		// level.
		return ora_utl_encode.text_decode(buf, encode_charset, encoding);
	}

	@Override
	public Raw quoted_printable_encode(Raw buf) {
		return ora_utl_encode.quoted_printable_encode(buf);
	}

	@Override
	public Raw quoted_printable_decode(Raw buf) {
		return ora_utl_encode.quoted_printable_decode(buf);
	}

}
