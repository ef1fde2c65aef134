/*
 * Abstract base for method action results, adding to Result the control states sent back to the
 * client and the values of output parameters.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class MethodActionResult extends Result {
    /**
     * Written as ControlState elements inside a ControlsStates wrapper; addControl appends to this
     * list.
     */
    @XmlElementWrapper(name = "ControlsStates")
    @XmlElement(name = "ControlState")
    private List<ControlState> controls = new ArrayList<>();

    /**
     * Has no wrapper element, and there is no setter, so callers fill the list that the getter
     * returns.
     */
    @XmlElement(name = "MethodParameterValue")
    private List<MethodParameterValue> outParameterValues = new ArrayList<>();

    public Collection<ControlState> getControls() {
        return controls;
    }

    public void setControls(List<ControlState> controls) {
        this.controls = controls;
    }

    public void addControl(ControlState control) {
        controls.add(control);
    }

    public List<MethodParameterValue> getOutParameterValues() {
        return outParameterValues;
    }
}
