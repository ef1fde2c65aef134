package ru.fentetec.platform.business.runtime.oracle;

import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * DBMS_XMLGEN: XML documents from the rows of a query. The work is done by the Service of the
 * database in use; a context number returned by newcontext is valid only in the database session
 * that made it.
 */
public class dbms_xmlgen extends Package {

	private static final long serialVersionUID = 1L;

	public interface Service {

		Number newcontext(Varchar2 queryString);

		Number newcontextfromhierarchy(Varchar2 queryString);

		void setrowtag(Number ctx, Varchar2 rowTagName);

		void setrowsettag(Number ctx, Varchar2 rowSetTagName);

		void setxslt(Number ctx, Clob stylesheet);

		void setxslt(Number ctx, Varchar2 uri);

		void setxsltparam(Number ctx, Varchar2 name, Varchar2 value);

		void removexsltparam(Number ctx, Varchar2 name);

		/**
		 * Appends the document to tmpclob.
		 */
		void getxml(Number ctx, Clob tmpclob, Number dtdOrSchema);

		Clob getxml(Number ctx, Number dtdOrSchema);

		Clob getxml(Varchar2 sqlQuery, Number dtdOrSchema);

		Number getnumrowsprocessed(Number ctx);

		void setmaxrows(Number ctx, Number maxRows);

		void setskiprows(Number ctx, Number skipRows);

		void setconvertspecialchars(Number ctx, Boolean replace);

		void setcheckinvalidchars(Number ctx, Boolean chk);

		void useitemtagsforcoll(Number ctx);

		void restartquery(Number ctx);

		void closecontext(Number ctx);

		Varchar2 convert(Varchar2 xmlData, Number flag);

		Clob convert(Clob xmlData, Number flag);

		void setnullhandling(Number ctx, Number flag);

		void usenullattributeindicator(Number ctx, Boolean attrind);

		void setbindvalue(Number ctx, Varchar2 bindName, Varchar2 bindValue);

		void clearbindvalues(Number ctx);

		void setprettyprinting(Number ctx, Boolean pp);

		void setindentationwidth(Number ctx, Number width);
	}

	@Override
	public void initialize() {
	}
}
