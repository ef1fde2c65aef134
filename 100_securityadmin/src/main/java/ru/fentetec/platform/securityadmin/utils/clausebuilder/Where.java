/*
 * Holds the left operand of one condition and the Glue that came before it, which stays null for
 * the first condition created through Clause.builder.
 */
package ru.fentetec.platform.securityadmin.utils.clausebuilder;

public class Where {

    String leftSide;
    Glue glue;

    public Where() {

    }

    public Where(Glue glue) {
        this.glue = glue;
    }

    /**
     * Stores the operand on this Where and gives back an Operator bound to it; calling it again
     * overwrites leftSide.
     */
    public Operator where(String leftSide) {
        this.leftSide = leftSide;
        return new Operator(this);
    }

    public Operator where(int leftSide) {
        return where(String.valueOf(leftSide));
    }

}
