/*
 * Forwards dbms_xmlgen subprograms to the database, one anonymous PL/SQL block per call. A context
 * is the Number handle that newcontext or newcontextfromhierarchy returns; it is passed back to
 * every other call, from the setters to getxml and closecontext, and nothing on the Java side
 * tracks or checks it. Simple procedures go through the private call helper, which binds by type;
 * the rest bind inline with Statement.set and read results with Statement.get. Where a name has
 * several overloads, the argument is first put in a typed PL/SQL variable so the database picks
 * the intended one.
 */
package ru.fentetec.platform.oracle.runtime.proxy;

import java.sql.CallableStatement;
import java.sql.SQLException;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.Statement;

/**
 * Shims the {@code dbms_xmlgen} package. A context lives in the database session that created it,
 * so every call on it must come through the same connection, which the current operation's is.
 */
public class ora_dbms_xmlgen extends ru.fentetec.platform.core.runtime.type.Package {

	private static final long serialVersionUID = 1L;

	public void initialize() {
		// do nothing
	}

	public static Number newcontext(Varchar2 queryString) {
		// Both constructors share newContext and differ only in the function name spliced into the
		// block.
		return newContext("newcontext", queryString);
	}

	/**
	 * The query must be a CONNECT BY query whose rows hold a level and an XMLType.
	 */
	public static Number newcontextfromhierarchy(Varchar2 queryString) {
		return newContext("newcontextfromhierarchy", queryString);
	}

	public static void setrowtag(Number ctx, Varchar2 rowTagName) {
		call("setrowtag", "begin dbms_xmlgen.setrowtag(?, ?); end;", ctx, rowTagName);
	}

	public static void setrowsettag(Number ctx, Varchar2 rowSetTagName) {
		call("setrowsettag", "begin dbms_xmlgen.setrowsettag(?, ?); end;", ctx, rowSetTagName);
	}

	public static void setxslt(Number ctx, Clob stylesheet) {
		// The stylesheet is held in a CLOB variable so the CLOB overload of setxslt is called; it
		// is bound first, at 1, and ctx at 2, because the declaration's placeholder comes first.
		try (CallableStatement cs = OracleCall.prepare("declare s clob := ?; begin dbms_xmlgen.setxslt(?, s); end;")) {
			Statement.set(cs, 1, stylesheet);
			Statement.set(cs, 2, ctx);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.setxslt", e);
		}
	}

	/**
	 * The stylesheet is read from uri.
	 */
	public static void setxslt(Number ctx, Varchar2 uri) {
		// uri is passed before ctx because the declaration's placeholder comes first; the VARCHAR2
		// variable makes the database pick the URI overload.
		call("setxslt", "declare u varchar2(32767) := ?; begin dbms_xmlgen.setxslt(?, u); end;", uri, ctx);
	}

	public static void setxsltparam(Number ctx, Varchar2 name, Varchar2 value) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_xmlgen.setxsltparam(?, ?, ?); end;")) {
			Statement.set(cs, 1, ctx);
			Statement.set(cs, 2, name);
			Statement.set(cs, 3, value);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.setxsltparam", e);
		}
	}

	public static void removexsltparam(Number ctx, Varchar2 name) {
		call("removexsltparam", "begin dbms_xmlgen.removexsltparam(?, ?); end;", ctx, name);
	}

	/**
	 * Appends the document of the context to tmpclob (which is taken as empty when NULL).
	 */
	public static void getxml(Number ctx, Clob tmpclob, Number dtdOrSchema) {
		// Delegates to the two-argument getxml; a NULL document, which it returns when there are
		// no rows, leaves tmpclob untouched.
		Clob xml = getxml(ctx, dtdOrSchema);
		if (xml.isNull_booleanValue()) {
			return;
		}
		// Example: tmpclob '<a/>' and document '<b/>' give '<a/><b/>'; a NULL tmpclob just takes
		// the document.
		String head = tmpclob.getValue();
		tmpclob.assign(head == null ? xml.getValue() : head + xml.getValue());
	}

	/**
	 * The next batch of rows of the context as a document; NULL when there are no rows.
	 */
	public static Clob getxml(Number ctx, Number dtdOrSchema) {
		Clob result = Null.toClob();
		// ctx binds as a number, so the database calls the context overload of getxml rather than
		// the query-string one.
		try (CallableStatement cs = OracleCall.prepare("begin ? := dbms_xmlgen.getxml(?, ?); end;")) {
			Statement.register(cs, 1, Clob.class);
			Statement.set(cs, 2, ctx);
			Statement.set(cs, 3, dtdOrSchema);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.getxml", e);
		}
		return result;
	}

	/**
	 * The document of a query run without a context.
	 */
	public static Clob getxml(Varchar2 sqlQuery, Number dtdOrSchema) {
		Clob result = Null.toClob();
		// Holding the query in a VARCHAR2 variable steers the call to the query-string overload;
		// binds are query at 1, result at 2, dtdOrSchema at 3.
		try (CallableStatement cs = OracleCall.prepare("declare q varchar2(32767) := ?; begin ? := dbms_xmlgen.getxml(q, ?); end;")) {
			Statement.set(cs, 1, sqlQuery);
			Statement.register(cs, 2, Clob.class);
			Statement.set(cs, 3, dtdOrSchema);
			cs.execute();
			Statement.get(cs, 2, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.getxml", e);
		}
		return result;
	}

	public static Number getnumrowsprocessed(Number ctx) {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare("begin ? := dbms_xmlgen.getnumrowsprocessed(?); end;")) {
			Statement.register(cs, 1, Number.class);
			Statement.set(cs, 2, ctx);
			cs.execute();
			Statement.get(cs, 1, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.getnumrowsprocessed", e);
		}
		return result;
	}

	public static void setmaxrows(Number ctx, Number maxRows) {
		call("setmaxrows", "begin dbms_xmlgen.setmaxrows(?, ?); end;", ctx, maxRows);
	}

	public static void setskiprows(Number ctx, Number skipRows) {
		call("setskiprows", "begin dbms_xmlgen.setskiprows(?, ?); end;", ctx, skipRows);
	}

	public static void setconvertspecialchars(Number ctx, Boolean replace) {
		// The Boolean is compared with '1' to make the BOOLEAN the procedure takes; call binds it
		// as a Boolean because it checks the type of each argument.
		call("setconvertspecialchars", "begin dbms_xmlgen.setconvertspecialchars(?, (? = '1')); end;", ctx, replace);
	}

	public static void setcheckinvalidchars(Number ctx, Boolean chk) {
		call("setcheckinvalidchars", "begin dbms_xmlgen.setcheckinvalidchars(?, (? = '1')); end;", ctx, chk);
	}

	public static void useitemtagsforcoll(Number ctx) {
		call("useitemtagsforcoll", "begin dbms_xmlgen.useitemtagsforcoll(?); end;", ctx);
	}

	/**
	 * Runs the query of the context again from its first row.
	 */
	public static void restartquery(Number ctx) {
		call("restartquery", "begin dbms_xmlgen.restartquery(?); end;", ctx);
	}

	public static void closecontext(Number ctx) {
		// ctx is passed as given and keeps its value after the context is closed.
		call("closecontext", "begin dbms_xmlgen.closecontext(?); end;", ctx);
	}

	/**
	 * Escapes (flag 0, entity_encode) or unescapes (1, entity_decode) the XML special characters.
	 */
	public static Varchar2 convert(Varchar2 xmlData, Number flag) {
		Varchar2 result = Null.toVarchar2();
		// The VARCHAR2 variable picks the string overload of convert; the CLOB version below does
		// the same with a CLOB variable.
		try (CallableStatement cs = OracleCall.prepare("declare d varchar2(32767) := ?; begin ? := dbms_xmlgen.convert(d, ?); end;")) {
			Statement.set(cs, 1, xmlData);
			Statement.register(cs, 2, Varchar2.class);
			Statement.set(cs, 3, flag);
			cs.execute();
			Statement.get(cs, 2, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.convert", e);
		}
		return result;
	}

	public static Clob convert(Clob xmlData, Number flag) {
		Clob result = Null.toClob();
		try (CallableStatement cs = OracleCall.prepare("declare d clob := ?; begin ? := dbms_xmlgen.convert(d, ?); end;")) {
			Statement.set(cs, 1, xmlData);
			Statement.register(cs, 2, Clob.class);
			Statement.set(cs, 3, flag);
			cs.execute();
			Statement.get(cs, 2, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.convert", e);
		}
		return result;
	}

	public static void setnullhandling(Number ctx, Number flag) {
		call("setnullhandling", "begin dbms_xmlgen.setnullhandling(?, ?); end;", ctx, flag);
	}

	public static void usenullattributeindicator(Number ctx, Boolean attrind) {
		call("usenullattributeindicator", "begin dbms_xmlgen.usenullattributeindicator(?, (? = '1')); end;", ctx, attrind);
	}

	public static void setbindvalue(Number ctx, Varchar2 bindName, Varchar2 bindValue) {
		try (CallableStatement cs = OracleCall.prepare("begin dbms_xmlgen.setbindvalue(?, ?, ?); end;")) {
			Statement.set(cs, 1, ctx);
			Statement.set(cs, 2, bindName);
			Statement.set(cs, 3, bindValue);
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen.setbindvalue", e);
		}
	}

	public static void clearbindvalues(Number ctx) {
		call("clearbindvalues", "begin dbms_xmlgen.clearbindvalues(?); end;", ctx);
	}

	public static void setprettyprinting(Number ctx, Boolean pp) {
		call("setprettyprinting", "begin dbms_xmlgen.setprettyprinting(?, (? = '1')); end;", ctx, pp);
	}

	public static void setindentationwidth(Number ctx, Number width) {
		call("setindentationwidth", "begin dbms_xmlgen.setindentationwidth(?, ?); end;", ctx, width);
	}

	/**
	 * function is spliced into the block text, and only the two fixed names from newcontext and
	 * newcontextfromhierarchy reach it. Example: newcontext builds 'declare q varchar2(32767) :=
	 * ?; begin ? := dbms_xmlgen.newcontext(q); end;', with q taken from bind 1 and the handle read
	 * from bind 2.
	 */
	private static Number newContext(String function, Varchar2 queryString) {
		Number result = Null.toNumber();
		try (CallableStatement cs = OracleCall.prepare(
				"declare q varchar2(32767) := ?; begin ? := dbms_xmlgen." + function + "(q); end;")) {
			Statement.set(cs, 1, queryString);
			Statement.register(cs, 2, Number.class);
			cs.execute();
			Statement.get(cs, 2, result);
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen." + function, e);
		}
		return result;
	}

	/**
	 * Runs a procedure call binding the arguments in order: Number, Varchar2 or Boolean.
	 */
	private static void call(String procedure, String sql, Object... args) {
		// Binds args[i] at i + 1 by runtime type: Number and Boolean are tested, and anything else
		// is cast to Varchar2, so a Clob or Date here fails with ClassCastException. args must be
		// in placeholder order, which is why the URI setxslt passes uri first.
		try (CallableStatement cs = OracleCall.prepare(sql)) {
			for (int i = 0; i < args.length; i++) {
				if (args[i] instanceof Number) {
					Statement.set(cs, i + 1, (Number) args[i]);
				} else if (args[i] instanceof Boolean) {
					Statement.set(cs, i + 1, (Boolean) args[i]);
				} else {
					Statement.set(cs, i + 1, (Varchar2) args[i]);
				}
			}
			cs.execute();
		} catch (SQLException e) {
			throw OracleCall.error("dbms_xmlgen." + procedure, e);
		}
	}
}
