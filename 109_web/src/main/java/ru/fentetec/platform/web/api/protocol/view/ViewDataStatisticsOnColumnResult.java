/*
 * Defines the result element StatisticsOnColumn, carrying five figures for one column as the
 * attributes Average, Minimum, Maximum, Sum and Count. JAXB binds the protected fields directly,
 * so subclasses can set them without the setters.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "StatisticsOnColumn")
public class ViewDataStatisticsOnColumnResult extends Result {

    /**
     * All five values are strings with no adapter, so whoever fills them decides the number
     * format, and an unset one is left out of the output. For example, setting only count writes
     * just the Count attribute.
     */
    @XmlAttribute(name = "Average")
    protected String average;

    @XmlAttribute(name = "Minimum")
    protected String minimum;

    @XmlAttribute(name = "Maximum")
    protected String maximum;

    @XmlAttribute(name = "Sum")
    protected String sum;

    /**
     * The count is text like the other four figures, not an integer.
     */
    @XmlAttribute(name = "Count")
    protected String count;

    public String getAverage() {
        return average;
    }

    public void setAverage(String average) {
        this.average = average;
    }

    public String getMinimum() {
        return minimum;
    }

    public void setMinimum(String minimum) {
        this.minimum = minimum;
    }

    public String getMaximum() {
        return maximum;
    }

    public void setMaximum(String maximum) {
        this.maximum = maximum;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
