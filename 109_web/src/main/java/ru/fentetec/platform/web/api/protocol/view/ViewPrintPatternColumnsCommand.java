/*
 * Asks for the columns of one named print pattern of a view. The view id and pattern name both
 * come from XML attributes, and either may be null if omitted.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewPrintPatternColumnsGet")
public class ViewPrintPatternColumnsCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewID;

    @XmlAttribute(name = "PatternName")
    private String patternName;

    public void setViewID(String viewID) {
        this.viewID = viewID;
    }

    public String getViewID() {
        return viewID;
    }

    public void setPatternName(String patternName) {
        this.patternName = patternName;
    }

    public String getPatternName() {
        return patternName;
    }
}
