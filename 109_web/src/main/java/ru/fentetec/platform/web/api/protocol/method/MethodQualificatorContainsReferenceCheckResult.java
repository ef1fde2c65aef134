/*
 * Holds the reply to the qualificator reference check as a QualificatorReferenceInfo element with
 * two optional attributes. Its status fields, if any, come from Result.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement( name="QualificatorReferenceInfo")
public class MethodQualificatorContainsReferenceCheckResult extends Result {

    @XmlAttribute(name="ClassID")
    private String classID;

    /**
     * The Java field is named delimiterPosition but is written as DelimiterPosInQualificator. It
     * is kept as a String, so any number is neither parsed nor range-checked here.
     */
    @XmlAttribute(name="DelimiterPosInQualificator")
    private String delimiterPosition;

    public String getClassID() {
        return classID;
    }

    public void setClassID(String classID) {
        this.classID = classID;
    }

    public String getDelimiterPosition() {
        return delimiterPosition;
    }

    public void setDelimiterPosition(String delimiterPosition) {
        this.delimiterPosition = delimiterPosition;
    }

}
