/*
 * Implements the dbms_xmlgen service interface by forwarding every call unchanged to the static
 * ora_dbms_xmlgen proxy. The class holds no state and adds no checks. Callers first obtain a
 * context handle from newcontext or newcontextfromhierarchy. They pass that handle to the setters,
 * getxml, restartquery and the bind methods, and release it with closecontext. The query-string
 * form of getxml and both convert overloads need no context.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.business.runtime.oracle.dbms_xmlgen;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.oracle.runtime.proxy.ora_dbms_xmlgen;

public class dbms_xmlgenService implements dbms_xmlgen.Service {

	/**
	 * Returns the Number handle that the other context methods expect as ctx.
	 */
	public Number newcontext(Varchar2 queryString) {
		return ora_dbms_xmlgen.newcontext(queryString);
	}

	public Number newcontextfromhierarchy(Varchar2 queryString) {
		return ora_dbms_xmlgen.newcontextfromhierarchy(queryString);
	}

	public void setrowtag(Number ctx, Varchar2 rowTagName) {
		ora_dbms_xmlgen.setrowtag(ctx, rowTagName);
	}

	public void setrowsettag(Number ctx, Varchar2 rowSetTagName) {
		ora_dbms_xmlgen.setrowsettag(ctx, rowSetTagName);
	}

	/**
	 * The two setxslt overloads differ only in how the stylesheet arrives: as Clob content here,
	 * or as a Varchar2 URI below.
	 */
	public void setxslt(Number ctx, Clob stylesheet) {
		ora_dbms_xmlgen.setxslt(ctx, stylesheet);
	}

	public void setxslt(Number ctx, Varchar2 uri) {
		ora_dbms_xmlgen.setxslt(ctx, uri);
	}

	public void setxsltparam(Number ctx, Varchar2 name, Varchar2 value) {
		ora_dbms_xmlgen.setxsltparam(ctx, name, value);
	}

	public void removexsltparam(Number ctx, Varchar2 name) {
		ora_dbms_xmlgen.removexsltparam(ctx, name);
	}

	/**
	 * This getxml writes into the caller's Clob. The next overload returns a new Clob instead, and
	 * the one after runs a query string directly without a context.
	 */
	public void getxml(Number ctx, Clob tmpclob, Number dtdOrSchema) {
		ora_dbms_xmlgen.getxml(ctx, tmpclob, dtdOrSchema);
	}

	public Clob getxml(Number ctx, Number dtdOrSchema) {
		return ora_dbms_xmlgen.getxml(ctx, dtdOrSchema);
	}

	public Clob getxml(Varchar2 sqlQuery, Number dtdOrSchema) {
		return ora_dbms_xmlgen.getxml(sqlQuery, dtdOrSchema);
	}

	public Number getnumrowsprocessed(Number ctx) {
		return ora_dbms_xmlgen.getnumrowsprocessed(ctx);
	}

	public void setmaxrows(Number ctx, Number maxRows) {
		ora_dbms_xmlgen.setmaxrows(ctx, maxRows);
	}

	public void setskiprows(Number ctx, Number skipRows) {
		ora_dbms_xmlgen.setskiprows(ctx, skipRows);
	}

	public void setconvertspecialchars(Number ctx, Boolean replace) {
		ora_dbms_xmlgen.setconvertspecialchars(ctx, replace);
	}

	public void setcheckinvalidchars(Number ctx, Boolean chk) {
		ora_dbms_xmlgen.setcheckinvalidchars(ctx, chk);
	}

	public void useitemtagsforcoll(Number ctx) {
		ora_dbms_xmlgen.useitemtagsforcoll(ctx);
	}

	public void restartquery(Number ctx) {
		ora_dbms_xmlgen.restartquery(ctx);
	}

	public void closecontext(Number ctx) {
		ora_dbms_xmlgen.closecontext(ctx);
	}

	/**
	 * The Varchar2 and Clob overloads of convert are picked by the static type of xmlData. The
	 * flag is passed through unchanged.
	 */
	public Varchar2 convert(Varchar2 xmlData, Number flag) {
		return ora_dbms_xmlgen.convert(xmlData, flag);
	}

	public Clob convert(Clob xmlData, Number flag) {
		return ora_dbms_xmlgen.convert(xmlData, flag);
	}

	public void setnullhandling(Number ctx, Number flag) {
		ora_dbms_xmlgen.setnullhandling(ctx, flag);
	}

	public void usenullattributeindicator(Number ctx, Boolean attrind) {
		ora_dbms_xmlgen.usenullattributeindicator(ctx, attrind);
	}

	/**
	 * Bind values are attached to the given context; clearbindvalues drops them again.
	 */
	public void setbindvalue(Number ctx, Varchar2 bindName, Varchar2 bindValue) {
		ora_dbms_xmlgen.setbindvalue(ctx, bindName, bindValue);
	}

	public void clearbindvalues(Number ctx) {
		ora_dbms_xmlgen.clearbindvalues(ctx);
	}

	public void setprettyprinting(Number ctx, Boolean pp) {
		ora_dbms_xmlgen.setprettyprinting(ctx, pp);
	}

	public void setindentationwidth(Number ctx, Number width) {
		ora_dbms_xmlgen.setindentationwidth(ctx, width);
	}
	
}
