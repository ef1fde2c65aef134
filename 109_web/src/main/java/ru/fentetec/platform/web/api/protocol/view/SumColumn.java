/*
 * Grouping column that renders a rounded sum, with nulls counted as zero, as text, using the
 * inherited view name and alias.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "SumColumn")
public class SumColumn extends GroupColumn {

    @XmlAttribute(name = "Precision")
    private String precision;

    @Override
    public String getSQLClause() {
        // Example: AMOUNT, alias S and precision " 2 " give TO_CHAR(ROUND(SUM(COALESCE(AMOUNT,
        // 0)), 2)) S.
        return "TO_CHAR(ROUND(SUM(COALESCE(" + getNameInView() + ", 0)), " + precisionClause() + ")) " + getNameInSelect();
    }

    /**
     * Trims and parses the precision, so "02" becomes 2, and text that is not an integer throws
     * NumberFormatException.
     */
    private String precisionClause() {
        return precision == null ? null : String.valueOf(Integer.parseInt(precision.trim()));
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public String getPrecision() {
        return precision;
    }
}
