/*
 * Bean for one constraint on a method feature, written under the root element "constraint". It
 * holds a target, a comparison condition, a value type and the value itself.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "constraint")
public class MethodFeatureConstraint {

    /**
     * Every field starts null, and the setters store what they are given without any checks.
     */
    private String target;

    //where like '123'
    private MethodFeatureConstraintConditionEnum condition;

    // test = 'test', test1 = par:par1, test2 = var:var1
    private MethodFeatureConstraintValueTypeEnum valueType;

    /**
     * Kept as text whatever the valueType is.
     */
    private String value;

    public String getTarget() {
        return target;
    }

    public MethodFeatureConstraintConditionEnum getCondition() {
        return condition;
    }

    public MethodFeatureConstraintValueTypeEnum getValueType() {
        return valueType;
    }

    public String getValue() {
        return value;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setCondition(MethodFeatureConstraintConditionEnum condition) {
        this.condition = condition;
    }

    public void setValueType(MethodFeatureConstraintValueTypeEnum valueType) {
        this.valueType = valueType;
    }

    public void setValue(String value) {
        this.value = value;
    }

}
