package ru.fentetec.platform.useradmin.grammar;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;

/**
 * Парсер для типизации токенов
 */
public class RealUsergroupParser extends UsergroupParser {

	public RealUsergroupParser(TokenStream input) {
		super(input);
	}
	
	/**
	 * Переопределяется метод match из базового парсера для типизации токенов с типами 18 и 19.
	 * Если до этого при работе лексера токену не был присвоен ожидаемый тип, то тип меняется сейчас.
	 */
	@Override
	public Token match(int ttype) throws RecognitionException {
		// Retyping happens before super.match, so the base match accepts the token. Tokens that
		// are not CommonToken keep their type and go through normal matching.
		Token t = getCurrentToken();
		if (ttype == 18
				&& t.getType() != 18
				&& t.getType() != Token.EOF
				&& t instanceof CommonToken) {
			((CommonToken)t).setType(18);
		}
		if (ttype == 19
				&& t.getType() != 19
				&& t.getType() != Token.EOF
				&& t instanceof CommonToken) {
			((CommonToken)t).setType(19);
		}
		return super.match(ttype);
	}

}
