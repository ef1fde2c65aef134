/*
 * Forwards utl_encode calls to the database as anonymous PL/SQL blocks through OracleCall and
 * returns their results as runtime types. Each call follows the same steps. It prepares a block
 * whose first placeholder receives the function result, binds the arguments to the following
 * placeholders, executes it and reads position 1 back into a value that starts as NULL. An
 * SQLException becomes the error OracleCall.error builds with the function name. The two
 * quoted-printable methods share one helper that splices the function name into the block.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code utl_encode} functions the runtime leaves to the database.
 */
public class ora_utl_encode extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	/**
	 * Decodes text encoded with encoding (utl_encode.base64 or quoted_printable) in
	 * encode_charset.
	 */
	public static Varchar2 text_decode(Varchar2 buf, Varchar2 encode_charset, Number encoding) {
		// Statement.get is handed this object to fill from the OUT parameter, so it must exist
		// before the call; it starts as a NULL Varchar2.
		Varchar2 result = Null.toVarchar2();
		try (CallableStatement cs = OracleCall.prepare("begin ? := utl_encode.text_decode(?, ?, ?); end;")) {
			Statement.register(cs, 1, Varchar2.class);
			Statement.set(cs, 2, buf);
			Statement.set(cs, 3, encode_charset);
			Statement.set(cs, 4, encoding);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("utl_encode.text_decode", e);
		}
		return result;
	}

	public static Raw quoted_printable_encode(Raw r) {
		return raw("quoted_printable_encode", r);
	}

	public static Raw quoted_printable_decode(Raw r) {
		return raw("quoted_printable_decode", r);
	}

	private static Raw raw(String function, Raw r) {
		Raw result = Null.toRaw();
		// Only the two public methods above call this, each with a literal name, so the spliced
		// block always names a fixed utl_encode function.
		try (CallableStatement cs = OracleCall.prepare("begin ? := utl_encode." + function + "(?); end;")) {
			Statement.register(cs, 1, Raw.class);
			Statement.set(cs, 2, r);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("utl_encode." + function, e);
		}
		return result;
	}
}
