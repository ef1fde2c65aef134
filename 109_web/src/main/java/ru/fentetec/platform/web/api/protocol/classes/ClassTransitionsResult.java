/*
 * Result reply whose Transitions root element holds one Transition child per list entry, written
 * in list order.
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
@XmlRootElement(name = "Transitions")
public class ClassTransitionsResult extends Result {

    /**
     * Starts empty, so a reply with no transitions still has a usable list to add to. With field
     * access, JAXB fills this same field when reading, without calling setTransitions.
     */
    @XmlElement(name = "Transition")
    private List<Transition> transitions = new ArrayList<>();

    public List<Transition> getTransitions() {
        return transitions;
    }

    public void setTransitions(List<Transition> transitions) {
        this.transitions = transitions;
    }
}
