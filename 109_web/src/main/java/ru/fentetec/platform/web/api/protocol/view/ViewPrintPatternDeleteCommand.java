/*
 * Requests removal of a named print pattern from a view. DoCommit tells the handler whether to
 * commit the deletion.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewPrintPatternDelete")
public class ViewPrintPatternDeleteCommand extends CommandBase {

    @XmlAttribute(name = "ViewID")
    private String viewID;

    @XmlAttribute(name = "PatternName")
    private String patternName;

    /**
     * JAXB builds the object through the no-arg constructor, so this keeps its false default when
     * DoCommit is omitted.
     */
    @XmlAttribute(name = "DoCommit")
    private Boolean commitRequested = false;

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

    public void setCommitRequested(boolean commitRequested) {
        this.commitRequested = commitRequested;
    }

    public boolean isCommitRequested() {
        return commitRequested;
    }
}
