/*
 * Result reply whose States root element gets one State child per list entry, written in list
 * order.
 */
package ru.fentetec.platform.web.api.protocol.classes;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "States")
public class ClassStatesResult extends Result {

    /**
     * Starts as an empty list, so the getter returns null only after setStates(null). With no
     * entries, the States element is written with no State children.
     */
    @XmlElement(name = "State")
    private List<State> states = new ArrayList<>();

    public List<State> getStates() {
        return states;
    }

    public void setStates(List<State> states) {
        this.states = states;
    }
}
