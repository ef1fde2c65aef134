/*
 * JAXB-mapped reply that carries view classes: a ViewClasses root element with one ViewClass child
 * for each list entry.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewClasses")
public class ViewClassResult extends Result {


    /**
     * Initialised to an empty list so callers can add entries through getViewClasses without a
     * null check. setViewClasses swaps in the caller's own list.
     */
    @XmlElement(name = "ViewClass")
    private List<ViewClass> viewClasses = new ArrayList<>();


    public void setViewClasses(List<ViewClass> viewClasses) {
        this.viewClasses = viewClasses;
    }

    public List<ViewClass> getViewClasses() {
        return viewClasses;
    }
}
