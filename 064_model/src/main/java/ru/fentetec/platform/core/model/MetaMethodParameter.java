/*
 * A method variable with an added direction string, which starts as "I" until setDirection changes
 * it.
 */
package ru.fentetec.platform.core.model;

public class MetaMethodParameter extends MetaMethodVariable {

    private static final long serialVersionUID = 1L;
    private String direction = "I";

    public String getDirection() {
        return this.direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }
}
