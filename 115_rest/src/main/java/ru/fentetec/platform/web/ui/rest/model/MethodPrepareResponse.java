/*
 * Response for preparing a method call. It extends the validate response with a frame id, a
 * savepoint number, an object id and a list of feature constraints written under a wrapper
 * element.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.collect.Lists;

import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "method")
public class MethodPrepareResponse extends MethodValidateResponse {

    private String frameId;
    private Integer savepoint;
    private String objectId;
    /**
     * Starts as an empty list, so getConstraints returns non-null unless setConstraints is given
     * null.
     */
    private List<MethodFeatureConstraint> constraints = Lists.newArrayList();

    @XmlElementWrapper
    @XmlElementRef
    public List<MethodFeatureConstraint> getConstraints() {
        return constraints;
    }

    /**
     * Delegates entirely to the parent, so frameId, savepoint, objectId and constraints have no
     * effect on equality or on the hash code.
     */
    @Override
    public boolean equals(Object object) {
        return super.equals(object);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public String getFrameId() {
        return frameId;
    }

    public Integer getSavepoint() {
        return savepoint;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setFrameId(String frameId) {
        this.frameId = frameId;
    }

    public void setSavepoint(Integer savepoint) {
        this.savepoint = savepoint;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public void setConstraints(List<MethodFeatureConstraint> constraints) {
        this.constraints = constraints;
    }

}
