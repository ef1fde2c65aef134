/*
 * Parser package that turns known SAX parse messages into a PL/SQL application error with a mapped
 * Oracle code before the inherited error handling runs. Errors with any other code go straight to
 * the parent class.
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

	/**
	 * PLATFORM: добавлена конвертация исключений
	 */
	@Override
	protected void raise_app_error(final Number ecode, final Varchar2 _emesg) {
		// Only errors raised with the parse_err code are examined. For those, a message matching a
		// known pattern yields a new code, which is raised with the message prefixed by a fixed
		// label.
		if (ecode.eq(parse_err).booleanValue()) {
			int newCode = getConvertExceptionCode(_emesg);
			if (newCode != 0) {
				standard.raise_application_error(new Number(newCode), new Varchar2("Error occurred while parsing: ").concat(_emesg));
			}
		}
		// Reached for every other code and for parse messages that match none of the patterns.
		super.raise_app_error(ecode, _emesg);
	}

	/**
	 * PLATFORM: метод подбирает код ошибки Oracle по тексту исключения парсера
	 *
	 * @param emesg текст исключения
	 * @return код ошибки PL/SQL
	 */
	private int getConvertExceptionCode(Varchar2 emesg) {
		// Zero means no mapping; a null or empty message returns it at once.
		int retVal = 0;
		if (emesg == null || emesg.isEmptyString()) {
			return retVal;
		}
		// String.matches must cover the whole text, so each pattern ends with the tail of a parser
		// message. The (.|\r|\n)* groups also span line breaks, which a bare dot does not match.
		// Every listed pattern maps to -31011.
		if (emesg.toString().matches("org.xml.sax.SAXParseException(.|\r|\n)*\"\\Q[xX][mM][lL]\\E\" is not allowed.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*The markup in the document following the root element must be well-formed.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*Premature end of file.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*XML document structures must start and end within the same entity.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*The string(.|\r|\n)*is not permitted within comments.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*The content of elements must consist of well-formed character data or markup.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*Premature end of file.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*The entity name must immediately follow the(.|\r|\n)*in the entity reference.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*The entity(.|\r|\n)*was referenced, but not declared.")) {
			retVal = -31011;
		} else if (emesg.toString().matches("(.|\r|\n)*The end-tag for element type(.|\r|\n)*must end with a(.|\r|\n)*delimiter.")) {
			retVal = -31011;
		}
		return retVal;
	}
}
