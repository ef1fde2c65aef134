/*
 * Abstract base for PLP call feature values. It adds four plain text fields with getters and
 * setters to BaseValue: the feature's name, its struct item, its qualifier, and the class id tied
 * to that qualifier. PlpCallParameterValue is a concrete subtype that adds nothing.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public abstract class PlpCallFeatureValue extends BaseValue {

    private String featureName;
    private String structItem;
    private String qualificator;
    private String qualificatorClassId;

    public String getFeatureName() {
        return featureName;
    }

    public String getStructItem() {
        return structItem;
    }

    public String getQualificator() {
        return qualificator;
    }

    public String getQualificatorClassId() {
        return qualificatorClassId;
    }

    public void setFeatureName(String featureName) {
        this.featureName = featureName;
    }

    public void setStructItem(String structItem) {
        this.structItem = structItem;
    }

    public void setQualificator(String qualificator) {
        this.qualificator = qualificator;
    }

    public void setQualificatorClassId(String qualificatorClassId) {
        this.qualificatorClassId = qualificatorClassId;
    }
}
