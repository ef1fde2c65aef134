/*
 * Each callback adds one line, and the caller reads all of them from getErrors once lexing or
 * parsing ends; nothing here clears the list.
 */
package ru.fentetec.platform.useradmin.grammar;

import java.util.ArrayList;
import java.util.List;

import org.antlr.v4.runtime.BaseErrorListener;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Recognizer;

/**
 * Собирает сообщения об ошибках лексера или парсера вместо вывода в консоль.
 */
public class ErrorListener extends BaseErrorListener {

	private final List<String> errors = new ArrayList<>();

	@Override
	public void syntaxError(Recognizer<?, ?> recognizer, Object offendingSymbol, int line, int charPositionInLine,
			String msg, RecognitionException e) {
		errors.add("line " + line + ":" + charPositionInLine + " " + msg);
	}

	public List<String> getErrors() {
		// The live list is returned, not a copy.
		return errors;
	}
}
