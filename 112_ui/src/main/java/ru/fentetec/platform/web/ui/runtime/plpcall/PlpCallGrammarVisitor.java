package ru.fentetec.platform.web.ui.runtime.plpcall;

import org.antlr.v4.runtime.misc.NotNull;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link PlpCallGrammarParser}.
 * 
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface PlpCallGrammarVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#methodName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMethodName(@NotNull PlpCallGrammarParser.MethodNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#vpQualifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVpQualifier(@NotNull PlpCallGrammarParser.VpQualifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#plpcall}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPlpcall(@NotNull PlpCallGrammarParser.PlpcallContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#parameterValue}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameterValue(@NotNull PlpCallGrammarParser.ParameterValueContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#attributeDereferenceList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAttributeDereferenceList(@NotNull PlpCallGrammarParser.AttributeDereferenceListContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#result}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitResult(@NotNull PlpCallGrammarParser.ResultContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#attributeDereference}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitAttributeDereference(@NotNull PlpCallGrammarParser.AttributeDereferenceContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#wrappedShortName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitWrappedShortName(@NotNull PlpCallGrammarParser.WrappedShortNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#parameter}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameter(@NotNull PlpCallGrammarParser.ParameterContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#simpleQualifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSimpleQualifier(@NotNull PlpCallGrammarParser.SimpleQualifierContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#parameterList}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameterList(@NotNull PlpCallGrammarParser.ParameterListContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#possiblyWrappedShortName}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitPossiblyWrappedShortName(@NotNull PlpCallGrammarParser.PossiblyWrappedShortNameContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#parameters}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitParameters(@NotNull PlpCallGrammarParser.ParametersContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#object}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitObject(@NotNull PlpCallGrammarParser.ObjectContext ctx);
	/**
	 * Visit a parse tree produced by {@link PlpCallGrammarParser#getQualifier}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGetQualifier(@NotNull PlpCallGrammarParser.GetQualifierContext ctx);
}
