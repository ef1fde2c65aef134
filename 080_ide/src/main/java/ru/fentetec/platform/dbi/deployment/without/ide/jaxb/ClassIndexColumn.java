/*
 * A plain bean for one column of an index: its position within the index, its SQL qualifier and
 * its descending flag kept as a string.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

public class ClassIndexColumn {
    /**
     * Defaults to 0 until setPosition is called.
     */
    private int position;
    private String sqlQual;
    private String descending;

    public String getDescending() {
        return descending;
    }

    public void setDescending(final String descending) {
        this.descending = descending;
    }

    public ClassIndexColumn() {
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(final int pos) {
        this.position = pos;
    }

    public String getSqlQual() {
        return sqlQual;
    }

    public void setSqlQual(final String sqlQual) {
        this.sqlQual = sqlQual;
    }
}
