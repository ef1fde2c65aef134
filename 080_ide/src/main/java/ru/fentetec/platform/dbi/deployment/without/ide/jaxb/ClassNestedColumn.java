package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

/**
 * A column of a nested table (*.nstd.xml): name, PL/Plus type, size or precision and scale, and
 * whether a date type keeps the time.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ClassNestedColumn {
    private String columnName;
    private String columnType;
    private String size;
    private String precision;
    private String scale;
    private String hasTime;

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }

    public String getSize() {
        return size;
    }

    public void setSize(final String size) {
        this.size = size;
    }

    public String getPrecision() {
        return precision;
    }

    public String getScale() {
        return scale;
    }

    public String getHasTime() {
        return hasTime;
    }

    public void setHasTime(final String hasTime) {
        this.hasTime = hasTime;
    }
}
