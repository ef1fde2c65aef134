/*
 * Turns the parse-tree walk's rule-entry events into a fixed set of abstract hooks that a subclass
 * implements. Each overridden enter callback forwards its context to one hook, in the walker's
 * depth-first order. User and usergroup declarations share the generic parseMain hook, and
 * criteria are filtered before they reach parseCriteria. Exit events and the remaining rules keep
 * the inherited empty handlers.
 */
package ru.fentetec.platform.useradmin.grammar;

import org.antlr.v4.runtime.ParserRuleContext;

public abstract class AbstractUsergroupListener extends UsergroupBaseListener {
	
	@Override
	public void enterUserDeclaration(UsergroupParser.UserDeclarationContext ctx) {
		parseMain(ctx);
	}

	@Override
	public void enterUsergroupDeclaration(UsergroupParser.UsergroupDeclarationContext ctx) {
		parseMain(ctx);
	}

	@Override
	public void enterType(UsergroupParser.TypeContext ctx) {
		parseType(ctx);
	}

	@Override
	public void enterMeth(UsergroupParser.MethContext ctx) {
		parseMethod(ctx);
	}
	
	@Override
	public void enterCrit(UsergroupParser.CritContext ctx) {
		// Only criteria whose short name, upper-cased, starts with VW_ are forwarded: "vw_orders"
		// passes, "orders" is dropped without error, and a missing shortName token is skipped
		// instead of throwing.
		if (ctx != null && ctx.shortName != null && ctx.shortName.getText() != null
				&& ctx.shortName.getText().toUpperCase().startsWith("VW_")) {
			parseCriteria(ctx);
		}
	};
	
	@Override
	public void enterTrans(UsergroupParser.TransContext ctx) {
		parseTransition(ctx);
	};
	
	@Override
	public void enterGroupelement(UsergroupParser.GroupelementContext ctx) {
		parseGroup(ctx);
	}

	@Override
	public void enterObj(UsergroupParser.ObjContext ctx) {
		parseObjectRight(ctx);
	}
	
	@Override
	public void enterObj_ref(UsergroupParser.Obj_refContext ctx) {
		parseObjectReferenceRight(ctx);
	}
	
	@Override
	public void enterObj_rule(UsergroupParser.Obj_ruleContext ctx) {
		parseObjectRightRule(ctx);
	}
	
	protected abstract <T extends ParserRuleContext> void parseMain(T ctx);
	
	protected abstract void parseType(UsergroupParser.TypeContext ctx);
	
	protected abstract void parseMethod(UsergroupParser.MethContext ctx);
	
	protected abstract void parseCriteria(UsergroupParser.CritContext ctx);
	
	protected abstract void parseTransition(UsergroupParser.TransContext ctx);
	
	protected abstract void parseGroup(UsergroupParser.GroupelementContext ctx);

	protected abstract void parseObjectRight(UsergroupParser.ObjContext ctx);
	
	protected abstract void parseObjectReferenceRight(UsergroupParser.Obj_refContext ctx);
	
	protected abstract void parseObjectRightRule(UsergroupParser.Obj_ruleContext ctx);
	
}
