package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;
import org.antlr.v4.runtime.misc.ParseCancellationException;

/**
 * Turns every syntax error of the lexer or the parser into a ParseCancellationException, which
 * PlpCallParser reports as PlpCallParseException.
 */
public class PlpCallErrorListener extends BaseErrorListener {

	public static final PlpCallErrorListener INSTANCE = new PlpCallErrorListener();

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line,
			int charPositionInLine, String msg, RecognitionException e) {
		throw new ParseCancellationException("line " + line + ":" + charPositionInLine + " " + msg, e);
	}
}
