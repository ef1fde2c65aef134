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
		if (ttype == UsergroupParser.ID
				&& t.getType() != UsergroupParser.ID
				&& t.getType() != Token.EOF
				&& t instanceof CommonToken) {
			((CommonToken)t).setType(UsergroupParser.ID);
		}
		if (ttype == UsergroupParser.ID_GROUP
				&& t.getType() != UsergroupParser.ID_GROUP
				&& t.getType() != Token.EOF
				&& t instanceof CommonToken) {
			((CommonToken)t).setType(UsergroupParser.ID_GROUP);
		}
		return super.match(ttype);
	}

}
