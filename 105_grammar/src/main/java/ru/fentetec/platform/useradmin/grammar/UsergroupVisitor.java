package ru.fentetec.platform.useradmin.grammar;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link UsergroupParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface UsergroupVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#compileUnit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCompileUnit(UsergroupParser.CompileUnitContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#userDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUserDeclaration(UsergroupParser.UserDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#usergroupDeclaration}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUsergroupDeclaration(UsergroupParser.UsergroupDeclarationContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#groupRights}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroupRights(UsergroupParser.GroupRightsContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#groupelement}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroupelement(UsergroupParser.GroupelementContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#type}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitType(UsergroupParser.TypeContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#meth}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitMeth(UsergroupParser.MethContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#crit}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCrit(UsergroupParser.CritContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#trans}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitTrans(UsergroupParser.TransContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#obj_ref}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitObj_ref(UsergroupParser.Obj_refContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#obj_rule}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitObj_rule(UsergroupParser.Obj_ruleContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#obj}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitObj(UsergroupParser.ObjContext ctx);
	/**
	 * Visit a parse tree produced by {@link UsergroupParser#rule_value}.
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRule_value(UsergroupParser.Rule_valueContext ctx);
}
