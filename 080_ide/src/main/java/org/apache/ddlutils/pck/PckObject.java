package org.apache.ddlutils.pck;

import java.util.ArrayList;
import java.util.List;

/**
 * What a pck names of one class (key: the class id): the class itself and its attributes, indexes,
 * constraints and views.
 */
public class PckObject {

    private final String classId;
    private final List<ElementPck> attributes = new ArrayList<>();
    private final List<ElementPck> indexes = new ArrayList<>();
    private final List<ElementPck> constraints = new ArrayList<>();
    private final List<ElementPck> view = new ArrayList<>();
    private boolean needStateId;
    private boolean haveWorkflowStateTrans;

    public PckObject(String classId) {
        this.classId = classId;
    }

    public String getClassId() {
        return classId;
    }

    public List<ElementPck> getAttributes() {
        return attributes;
    }

    public List<ElementPck> getIndexes() {
        return indexes;
    }

    public List<ElementPck> getConstraints() {
        return constraints;
    }

    public List<ElementPck> getView() {
        return view;
    }

    /**
     * The pck names a state transition of the class, so the root class needs its state column.
     */
    public boolean isNeedStateId() {
        return needStateId;
    }

    public void setNeedStateId(boolean needStateId) {
        this.needStateId = needStateId;
    }

    public boolean isHaveWorkflowStateTrans() {
        return haveWorkflowStateTrans;
    }

    public void setHaveWorkflowStateTrans(boolean haveWorkflowStateTrans) {
        this.haveWorkflowStateTrans = haveWorkflowStateTrans;
    }
}
