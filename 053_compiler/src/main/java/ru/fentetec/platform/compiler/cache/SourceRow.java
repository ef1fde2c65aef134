/*
 * Pairs one line number with its text; Source.get builds these to return stored rows in line
 * order, and neither field changes afterwards.
 */
package ru.fentetec.platform.compiler.cache;

import java.math.BigDecimal;

public class SourceRow {
    private final BigDecimal line;
    private final String text;

    public SourceRow(BigDecimal line, String text) {
        this.line = line;
        this.text = text;
    }

    public BigDecimal getLine() {
        return line;
    }

    public String getText() {
        return text;
    }
}
