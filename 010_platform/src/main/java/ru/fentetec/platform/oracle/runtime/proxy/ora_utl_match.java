/*
 * Forwards the four utl_match string comparisons to the database and returns each score as a
 * runtime Number. All four public methods go through call. It runs the block "begin ? :=
 * utl_match.<function>(?, ?); end;" with the two strings bound to positions 2 and 3 and reads
 * position 1 into a Number that starts as NULL. It turns an SQLException into OracleCall.error
 * named after the function.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code utl_match} package.
 */
public class ora_utl_match extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static Number edit_distance(Varchar2 s1, Varchar2 s2) {
		return call("edit_distance", s1, s2);
	}

	public static Number edit_distance_similarity(Varchar2 s1, Varchar2 s2) {
		return call("edit_distance_similarity", s1, s2);
	}

	public static Number jaro_winkler(Varchar2 s1, Varchar2 s2) {
		return call("jaro_winkler", s1, s2);
	}

	public static Number jaro_winkler_similarity(Varchar2 s1, Varchar2 s2) {
		return call("jaro_winkler_similarity", s1, s2);
	}

	private static Number call(String function, Varchar2 s1, Varchar2 s2) {
		Number result = Null.toNumber();
		// The function name is spliced into the block text; only the four literal names passed by
		// the public methods reach here.
		try (CallableStatement cs = OracleCall.prepare("begin ? := utl_match." + function + "(?, ?); end;")) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, s1);
			Statement.set(cs, 3, s2);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("utl_match." + function, e);
		}
		return result;
	}
}
