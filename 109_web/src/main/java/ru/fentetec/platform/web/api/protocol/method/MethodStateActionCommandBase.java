/*
 * Shared base for method commands that carry the current states of controls. It unmarshals a list
 * of ControlState entries and merges their changes into one collection. It also carries an
 * optional RefillState flag, which reads as false when it is absent.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.web.api.protocol.ApplicationException;

@XmlAccessorType(XmlAccessType.FIELD)
public abstract class MethodStateActionCommandBase extends MethodActionCommandBase
        implements IMethodActionCommandWithOutPLPCallParameters {
    /**
     * Wrapped in ControlsStates, and starts as an empty list, so a request without the wrapper
     * still iterates safely.
     */
    @XmlElementWrapper(name = "ControlsStates")
    @XmlElement(name = "ControlState")
    private List<ControlState> controls = new ArrayList<ControlState>();

    @XmlAttribute(name = "RefillState")
    private Boolean refillState;

    public List<ControlState> getControls() {
        return controls;
    }

    /**
     * Accepts null. A later collectChanges call would then throw NullPointerException when it
     * iterates.
     */
    public void setControls(List<ControlState> controls) {
        this.controls = controls;
    }

    /**
     * A missing attribute leaves refillState null, which is treated the same as false.
     */
    public boolean needRefillState() {
        return refillState != null && refillState;
    }

    public void setRefillState(Boolean refillState) {
        this.refillState = refillState;
    }

    /**
     * Every ControlState writes into one shared map keyed by String. Whatever a later state does
     * with a key that is already present is left to ControlState.collectChanges. The result is a
     * view of the HashMap values, so its order is not the order of controls. It is also backed by
     * the map and not copied.
     */
    public Collection<ControlChange> collectChanges() throws ApplicationException {
        Map<String, ControlChange> changes = new HashMap<>();
        for (ControlState state : controls) {
            state.collectChanges(changes);
        }
        return changes.values();
    }
}
