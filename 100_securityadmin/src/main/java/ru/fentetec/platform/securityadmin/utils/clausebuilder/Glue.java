/*
 * Links one finished condition to the next one and renders the whole chain as text. A chain
 * alternates Where, Operator and Glue: Where.where stores the left operand, an Operator method
 * stores the comparison and right operand and returns a Glue, and and() or or() on that Glue
 * starts the next Where. Each Where keeps a back link to the Glue before it, so build walks
 * backwards from the last Glue to the first. Bind values are kept per Glue and are not part of the
 * built text.
 */
package ru.fentetec.platform.securityadmin.utils.clausebuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Glue {

    /**
     * The condition this Glue closes; its Where holds the left operand and the back link used by
     * build.
     */
    Operator side;
    /**
     * Set by and() or or() and read by the next Glue's build, which places it between this chain's
     * text and its own condition.
     */
    OperatorEnum operator;
    Where where;
    /**
     * Created lazily on the first addBind, so it stays null while nothing is bound.
     */
    List<String> binds;

    public Glue(Operator side) {
        this.side = side;
    }

    /**
     * Each call replaces operator and where, so calling and() and then or() on the same Glue
     * leaves OR as the joining operator.
     */
    public Where and() {
        operator = OperatorEnum.AND;
        where = new Where(this);
        return where;
    }

    public Where or() {
        operator = OperatorEnum.OR;
        where = new Where(this);
        return where;
    }

    /**
     * Only this Glue's own list grows, so binds added on earlier Glues of the chain are not seen
     * through a later one.
     */
    public Glue addBind(String bindValue) {
        if (binds == null) {
            binds = new ArrayList<>();
        }
        binds.add(bindValue);

        return this;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it reach later addBind calls.
     */
    public List<String> getBinds() {
        if (binds == null) {
            return Collections.emptyList();
        }
        return binds;
    }

    /**
     * Must be called on the last Glue to get every condition. For example,
     * where("a").eq("1").and().where("b").gt(2) gives "a", EQUAL's value, "1" for the first
     * condition, then recursion adds the AND value and "b", GREATER's value, "2".
     */
    public String build() {
        String result = String.format("%s %s %s", side.where.leftSide, side.operator.getValue(), side.rightSide);
        if (side.where.glue != null) {
            return String.format("%s %s %s", side.where.glue.build(), side.where.glue.operator.getValue(), result);
        }

        return result;
    }

}
