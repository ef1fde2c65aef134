/*
 * Result element Controls holding Control entries, each written as a repeated Control child
 * directly under the root with no wrapper element. Callers can fill the list in place through
 * getControls.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Controls")
public class MethodControlsResult extends Result {

    /**
     * Starts as an empty list, so an unfilled result still marshals to an empty Controls element.
     * getControls returns null only after setControls(null).
     */
    @XmlElement(name = "Control")
    private List<Control> controls = new ArrayList<>();

    public List<Control> getControls() {
        return controls;
    }

    public void setControls(List<Control> controls) {
        this.controls = controls;
    }
}
