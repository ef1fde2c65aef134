/*
 * Records the comparison of one condition and hands back a Glue for joining or building. Each
 * String method stores the right operand and a constant of OperatorEnum on this Operator, then
 * returns a new Glue that points back to it. Each int overload turns its number into text with
 * String.valueOf and calls the matching String method. Glue.build later reads the left operand
 * from where, then operator and rightSide, so one Operator serves as one condition.
 */
package ru.fentetec.platform.securityadmin.utils.clausebuilder;

public class Operator {

    /**
     * Inserted into the built text as given, with no quoting or escaping, so quotes, a placeholder
     * or list brackets must already be in the string.
     */
    String rightSide;
    /**
     * Overwritten by every comparison call, so calling a second comparison on the same Operator
     * changes what any Glue already returned from it builds.
     */
    OperatorEnum operator;
    /**
     * The Where whose leftSide becomes the start of this condition and whose glue links to earlier
     * conditions.
     */
    Where where;

    public Operator(Where where) {
        this.where = where;
    }

    public Glue eq(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.EQUAL;
        return new Glue(this);
    }

    /**
     * Same as eq(String) with the number as decimal text, for example 5 becomes "5".
     */
    public Glue eq(int rightSide) {
        return eq(String.valueOf(rightSide));
    }

    public Glue ne(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.NOT_EQUAL;
        return new Glue(this);
    }

    public Glue ne(int rightSide) {
        return ne(String.valueOf(rightSide));
    }

    public Glue lt(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.LESS;
        return new Glue(this);
    }

    public Glue lt(int rightSide) {
        return lt(String.valueOf(rightSide));
    }

    public Glue gt(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.GREATER;
        return new Glue(this);
    }

    public Glue gt(int rightSide) {
        return gt(String.valueOf(rightSide));
    }

    public Glue le(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.LESS_EQUAL;
        return new Glue(this);
    }

    public Glue le(int rightSide) {
        return le(String.valueOf(rightSide));
    }

    public Glue ge(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.GREATER_EQUAL;
        return new Glue(this);
    }

    public Glue ge(int rightSide) {
        return ge(String.valueOf(rightSide));
    }

    public Glue like(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.LIKE;
        return new Glue(this);
    }

    public Glue like(int rightSide) {
        return like(String.valueOf(rightSide));
    }

    public Glue notLike(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.NOT_LIKE;
        return new Glue(this);
    }

    public Glue notLike(int rightSide) {
        return notLike(String.valueOf(rightSide));
    }

    /**
     * The operand follows the IN value as given, so a list such as "(1, 2)" has to carry its own
     * brackets.
     */
    public Glue in(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.IN;
        return new Glue(this);
    }

    public Glue in(int rightSide) {
        return in(String.valueOf(rightSide));
    }

    public Glue notIn(String rightSide) {
        this.rightSide = rightSide;
        operator = OperatorEnum.NOT_IN;
        return new Glue(this);
    }

    public Glue notIn(int rightSide) {
        return notIn(String.valueOf(rightSide));
    }


}
