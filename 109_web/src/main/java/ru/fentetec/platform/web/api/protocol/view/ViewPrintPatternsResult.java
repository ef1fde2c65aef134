/*
 * Returns a view's print patterns as repeated PrintPattern elements under a PrintPatterns root.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PrintPatterns")
public class ViewPrintPatternsResult extends Result {

    @XmlElement(name = "PrintPattern")
    private List<PrintPattern> patterns = new ArrayList<>();

    public void setPatterns(List<PrintPattern> patterns) {
        this.patterns = patterns;
    }

    public List<PrintPattern> getPatterns() {
        return patterns;
    }
}
