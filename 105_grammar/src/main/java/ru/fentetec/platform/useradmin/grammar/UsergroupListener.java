package ru.fentetec.platform.useradmin.grammar;

import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * This interface defines a complete listener for a parse tree produced by
 * {@link UsergroupParser}.
 */
public interface UsergroupListener extends ParseTreeListener {
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#compileUnit}.
	 * @param ctx the parse tree
	 */
	void enterCompileUnit(UsergroupParser.CompileUnitContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#compileUnit}.
	 * @param ctx the parse tree
	 */
	void exitCompileUnit(UsergroupParser.CompileUnitContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#userDeclaration}.
	 * @param ctx the parse tree
	 */
	void enterUserDeclaration(UsergroupParser.UserDeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#userDeclaration}.
	 * @param ctx the parse tree
	 */
	void exitUserDeclaration(UsergroupParser.UserDeclarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#usergroupDeclaration}.
	 * @param ctx the parse tree
	 */
	void enterUsergroupDeclaration(UsergroupParser.UsergroupDeclarationContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#usergroupDeclaration}.
	 * @param ctx the parse tree
	 */
	void exitUsergroupDeclaration(UsergroupParser.UsergroupDeclarationContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#groupRights}.
	 * @param ctx the parse tree
	 */
	void enterGroupRights(UsergroupParser.GroupRightsContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#groupRights}.
	 * @param ctx the parse tree
	 */
	void exitGroupRights(UsergroupParser.GroupRightsContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#groupelement}.
	 * @param ctx the parse tree
	 */
	void enterGroupelement(UsergroupParser.GroupelementContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#groupelement}.
	 * @param ctx the parse tree
	 */
	void exitGroupelement(UsergroupParser.GroupelementContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#type}.
	 * @param ctx the parse tree
	 */
	void enterType(UsergroupParser.TypeContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#type}.
	 * @param ctx the parse tree
	 */
	void exitType(UsergroupParser.TypeContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#meth}.
	 * @param ctx the parse tree
	 */
	void enterMeth(UsergroupParser.MethContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#meth}.
	 * @param ctx the parse tree
	 */
	void exitMeth(UsergroupParser.MethContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#crit}.
	 * @param ctx the parse tree
	 */
	void enterCrit(UsergroupParser.CritContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#crit}.
	 * @param ctx the parse tree
	 */
	void exitCrit(UsergroupParser.CritContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#trans}.
	 * @param ctx the parse tree
	 */
	void enterTrans(UsergroupParser.TransContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#trans}.
	 * @param ctx the parse tree
	 */
	void exitTrans(UsergroupParser.TransContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#obj_ref}.
	 * @param ctx the parse tree
	 */
	void enterObj_ref(UsergroupParser.Obj_refContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#obj_ref}.
	 * @param ctx the parse tree
	 */
	void exitObj_ref(UsergroupParser.Obj_refContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#obj_rule}.
	 * @param ctx the parse tree
	 */
	void enterObj_rule(UsergroupParser.Obj_ruleContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#obj_rule}.
	 * @param ctx the parse tree
	 */
	void exitObj_rule(UsergroupParser.Obj_ruleContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#obj}.
	 * @param ctx the parse tree
	 */
	void enterObj(UsergroupParser.ObjContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#obj}.
	 * @param ctx the parse tree
	 */
	void exitObj(UsergroupParser.ObjContext ctx);
	/**
	 * Enter a parse tree produced by {@link UsergroupParser#rule_value}.
	 * @param ctx the parse tree
	 */
	void enterRule_value(UsergroupParser.Rule_valueContext ctx);
	/**
	 * Exit a parse tree produced by {@link UsergroupParser#rule_value}.
	 * @param ctx the parse tree
	 */
	void exitRule_value(UsergroupParser.Rule_valueContext ctx);
}
