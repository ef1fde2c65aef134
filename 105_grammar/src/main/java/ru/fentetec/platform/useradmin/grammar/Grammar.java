/*
 * Parses usergroup text from a string or a stream and hands the tree to a listener. Both public
 * methods only build a lexer. The private method swaps ANTLR's console error reporting for
 * collecting listeners, parses from compileUnit with the token-retyping parser, walks the tree,
 * then reports failures.
 */
package ru.fentetec.platform.useradmin.grammar;

import java.io.IOException;
import java.io.InputStream;

import org.antlr.v4.runtime.CharStreams;
import org.antlr.v4.runtime.CommonTokenStream;
import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeWalker;

public class Grammar {
	
	public void parse(String string, UsergroupListener listener) throws ParserError {
		UsergroupLexer lexer = new UsergroupLexer(CharStreams.fromString(string));
		parse(lexer, listener);
	}

	public void parse(InputStream is, UsergroupListener listener) throws IOException, ParserError {
		UsergroupLexer lexer = new UsergroupLexer(CharStreams.fromStream(is));
		parse(lexer, listener);
	}
	
	private void parse(UsergroupLexer lexer, UsergroupListener listener) throws ParserError {
		lexer.removeErrorListeners();
		ErrorListener lexerErrorListener = new ErrorListener();
		lexer.addErrorListener(lexerErrorListener);
		
		CommonTokenStream tokens = new CommonTokenStream(lexer);
		
		UsergroupParser parser = new RealUsergroupParser(tokens);
		parser.removeErrorListeners();
		ErrorListener parserErrorListener = new ErrorListener();
		parser.addErrorListener(parserErrorListener);
		
		ParserRuleContext tree = parser.compileUnit();
		
		ParseTreeWalker walker = new ParseTreeWalker();
		// The walk runs before errors are checked, so the listener also receives trees from bad
		// input. Only the first parser error is thrown, and lexer errors surface only when the
		// parser had none.
		walker.walk(listener, tree);
		if (!parserErrorListener.getErrors().isEmpty()) {
			throw new ParserError(parserErrorListener.getErrors().get(0));
		} else if (!lexerErrorListener.getErrors().isEmpty()) {
			throw new ParserError(lexerErrorListener.getErrors().get(0));
		}
	}

}
