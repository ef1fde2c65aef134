/*
 * Carries one qualificator value together with three class ids, written under the root element
 * "qualificator".
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;

/**
 * JSON writes links, classId, baseClassId and targetClassId first. XML writes the inherited
 * elements first, then baseClassId, targetClassId and value.
 */
@XmlRootElement(name = "qualificator")
@JsonPropertyOrder({"links", "classId", "baseClassId", "targetClassId"})
@XmlType(propOrder = {"baseClassId", "targetClassId", "value"})
public class MethodQualificatorValueResponse extends ModelObject {

    // These four fields are filled only through the setters. None of them is checked or derived
    // here.
    private BaseValue value;
    private String classId;
    private String baseClassId;
    private String targetClassId;

    // Only the parent's equality is used, so value, baseClassId and targetClassId are never
    // compared here. hashCode likewise returns the parent's hash.
    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public BaseValue getValue() {
        return value;
    }

    // Overrides the inherited accessor to read this class's own classId field. Any call to
    // getClassId on this type therefore returns this field's value.
    @Override
    public String getClassId() {
        return classId;
    }

    public String getBaseClassId() {
        return baseClassId;
    }

    public String getTargetClassId() {
        return targetClassId;
    }

    public void setValue(BaseValue value) {
        this.value = value;
    }

    // Pairs with getClassId above: it writes this class's own field.
    @Override
    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setBaseClassId(String baseClassId) {
        this.baseClassId = baseClassId;
    }

    public void setTargetClassId(String targetClassId) {
        this.targetClassId = targetClassId;
    }

}
