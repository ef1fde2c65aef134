/*
 * Specialises xrc_xmlparser so that parser failures whose message text matches one of several
 * known patterns are reported as application error -31011. The message carries a parsing prefix.
 * Everything else goes to the inherited error handling. initialize does nothing.
 */
package ru.fentetec.platform.oracle.runtime;

import ru.fentetec.platform.business.runtime.core.xrc_xmlparser;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class dbms_xmlparser extends xrc_xmlparser {

	private static final long serialVersionUID = 1L;

	@Override
	public void initialize() {
	}
	
	@Override
	protected void raise_app_error(Number ecode, Varchar2 _emesg) {
		// Only the parse_err code is remapped. Any other code, or a parse error whose message
		// matches no pattern, goes straight to super.
		if (ecode.eq(parse_err).booleanValue()) {
			int newCode = getConvertExceptionCode(_emesg);
			if (newCode != 0) {
				standard.raise_application_error(new Number(newCode), 
						new Varchar2("Error occurred while parsing: ").concat(_emesg));
			}
		}
		super.raise_app_error(ecode, _emesg);
	}
	
	/**
	 * Returns 0 for a null or empty message and for any unmatched text. Both match branches return
	 * -31011. String.matches must cover the whole message, so (.|\r|\n)* lets a prefix that spans
	 * line breaks come before the known phrase. For example, a multi-line message ending in
	 * "Premature end of file." yields -31011.
	 */
	private int getConvertExceptionCode(Varchar2 emesg) {
		int retVal = 0;
		if (emesg == null || emesg.isEmptyString()) {
			return retVal;
		} else if (
					emesg.toString().matches("org.xml.sax.SAXParseException(.|\r|\n)*\"\\Q[xX][mM][lL]\\E\" is not allowed.")
						||
					emesg.toString().matches("(.|\r|\n)*The markup in the document following the root element must be well-formed.")
						||
					emesg.toString().matches("(.|\r|\n)*Premature end of file.")
						||
					emesg.toString().matches("(.|\r|\n)*XML document structures must start and end within the same entity.")
						||
					emesg.toString().matches("(.|\r|\n)*The string(.|\r|\n)*is not permitted within comments.")
						||
					emesg.toString().matches("(.|\r|\n)*The content of elements must consist of well-formed character data or markup.")
						||
					emesg.toString().matches("(.|\r|\n)*Premature end of file.")

						||
					emesg.toString().matches("(.|\r|\n)*The entity name must immediately follow the(.|\r|\n)*in the entity reference.")
				) {
			retVal = -31011;
		} else if (
					emesg.toString().matches("(.|\r|\n)*The entity(.|\r|\n)*was referenced, but not declared.")
					||
					emesg.toString().matches("(.|\r|\n)*The end-tag for element type(.|\r|\n)*must end with a(.|\r|\n)*delimiter.")
				) {
			retVal = -31011;
		}
		return retVal;
	}

}
