/*
 * Walks a tree produced by the plpcall rule and fills one PlpCallParseResult. visitPlpcall must be
 * the entry point: it creates the result and visits its children. The overrides for object, method
 * name, parameter and result write into that shared field and return null. Rules without an
 * override fall back to visiting their children, which is how the nested nodes are reached.
 */
package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.misc.NotNull;

public class PlpCallParserGrammarVisitor extends PlpCallGrammarBaseVisitor<PlpCallParseResult> {

	/**
	 * Set only by visitPlpcall; the other visit methods dereference it, so calling any of them
	 * first throws NullPointerException.
	 */
	private PlpCallParseResult result = null;

	/**
	 * Default constructor.
	 */
	protected PlpCallParserGrammarVisitor() {
	}

	@Override
	public PlpCallParseResult visitObject(@NotNull PlpCallGrammarParser.ObjectContext ctx) {
		result.setObject(getObjectValue(ctx));
		return null;
	}

	@Override
	public PlpCallParseResult visitMethodName(@NotNull PlpCallGrammarParser.MethodNameContext ctx) {
		result.setMethodShortName(unwrapShortName(ctx.possiblyWrappedShortName()));
		return null;
	}

	@Override
	public PlpCallParseResult visitParameter(@NotNull PlpCallGrammarParser.ParameterContext ctx) {
		PlpCallQualifier parameterName = new PlpCallQualifier(ctx.simpleQualifier().getText());
		PlpCallValue parameterValue = getParameterValue(ctx.parameterValue());
		result.addParameter(new PlpCallParameterBinding(parameterName, parameterValue));
		return null;
	}

	@Override
	public PlpCallParseResult visitResult(@NotNull PlpCallGrammarParser.ResultContext ctx) {
		result.setResultQualifier(new PlpCallQualifier(ctx.vpQualifier().getText()));
		return null;
	}

	@Override
	public PlpCallParseResult visitPlpcall(@NotNull PlpCallGrammarParser.PlpcallContext ctx) {
		// Replacing the field means a second walk with the same visitor starts from an empty
		// result.
		result = new PlpCallParseResult();
		visitChildren(ctx);
		// The field is returned rather than the result of visitChildren, which aggregates the
		// children's null returns.
		return result;
	}

	protected static PlpCallValue getParameterValue(PlpCallGrammarParser.ParameterValueContext ctx) {
		PlpCallGrammarParser.GetQualifierContext qualifierContext = ctx.getQualifier();
		if (qualifierContext != null) {
			String textQualifier = qualifierContext.getText();
			Integer gridIndex = null;
			// For a grid reference the index token's text is removed from the qualifier text. The
			// token's inner characters, without its first and last, are parsed as the grid index;
			// a non-numeric remainder throws NumberFormatException.
			if (qualifierContext.vpQualifier().Index() != null) {
				String gridIndexText = qualifierContext.vpQualifier().Index().getText();
				if (gridIndexText != null && !gridIndexText.isEmpty()) {
					textQualifier = textQualifier.replace(gridIndexText, "");
					gridIndex = Integer.valueOf(gridIndexText.substring(1, gridIndexText.length() - 1));
				}
			}
			return new PlpCallQualifier(textQualifier, gridIndex);
		}
		// Otherwise the value must be a string constant: its first and last characters are cut and
		// doubled quotes collapse, so 'it''s' becomes it's.
		String rawText = ctx.StringConstant().getText();
		String valueText = rawText.substring(1, rawText.length() - 1).replace("''", "'");
		return new PlpCallConstant(valueText);
	}

	/**
	 * Converts OBJECT rule context into suitable PlpCallValue object.
	 */
	protected static PlpCallValue getObjectValue(PlpCallGrammarParser.ObjectContext ctx) {
		PlpCallGrammarParser.WrappedShortNameContext wrappedCtx = ctx.wrappedShortName();
		if (wrappedCtx != null) {
			return unwrapShortName(wrappedCtx);
		}

		// otherwise the rule is expected to be a VP qualifier
		return new PlpCallQualifier(ctx.vpQualifier().getText());
	}

	/**
	 * Both overloads build an upper-cased PlpCallShortName from the ShortName token, whether or
	 * not it was wrapped.
	 */
	protected static PlpCallShortName unwrapShortName(PlpCallGrammarParser.PossiblyWrappedShortNameContext ctx) {
		PlpCallGrammarParser.WrappedShortNameContext wrappedCtx = ctx.wrappedShortName();
		if (wrappedCtx != null) {
			return unwrapShortName(wrappedCtx);
		}

		return new PlpCallShortName(ctx.ShortName().getText());
	}

	protected static PlpCallShortName unwrapShortName(PlpCallGrammarParser.WrappedShortNameContext ctx) {
		return new PlpCallShortName(ctx.ShortName().getText());
	}
}
