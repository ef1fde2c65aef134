/*
 * Turns a PLPCALL template command string into a PlpCallParseResult in one static call. The text
 * goes through the generated lexer into a token stream. The generated parser then builds a tree
 * from the plpcall rule, and a new visitor walks that tree into the result.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.BailErrorStrategy;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.misc.ParseCancellationException;

public class PlpCallParser {

	/**
	 * Parse PLPCALL command.
	 * 
	 * @param plpCallCommand the PLPCALL template command to parse
	 * @return the parse result
	 */
	public static PlpCallParseResult parse(String plpCallCommand)
		throws PlpCallParseException
	{
		try {
			ANTLRInputStream input = new ANTLRInputStream(plpCallCommand);

			PlpCallGrammarLexer lexer = new PlpCallGrammarLexer(input);
			// Removing the default listeners first sends lexer errors only to the shared listener
			// instead of to ANTLR's console output.
			lexer.removeErrorListeners();
			lexer.addErrorListener(PlpCallErrorListener.INSTANCE);

			CommonTokenStream tokens = new CommonTokenStream(lexer);

			PlpCallGrammarParser parser = new PlpCallGrammarParser(tokens);
			parser.removeErrorListeners();
			parser.addErrorListener(PlpCallErrorListener.INSTANCE);
			// The bail strategy throws ParseCancellationException at the first syntax error
			// instead of recovering, so a partial tree never reaches the visitor.
			parser.setErrorHandler(new BailErrorStrategy());

			PlpCallGrammarParser.PlpcallContext parseTree = parser.plpcall();

			// A fresh visitor for each call, because the visitor keeps the result it is building
			// in a field.
			PlpCallParserGrammarVisitor visitor = new PlpCallParserGrammarVisitor();
			return visitor.visit(parseTree);
		} catch (ParseCancellationException e) {
			// Rethrown as the unchecked PlpCallParseException, with the ANTLR exception kept as
			// the cause.
			throw new PlpCallParseException(e);
		}
	}
}
