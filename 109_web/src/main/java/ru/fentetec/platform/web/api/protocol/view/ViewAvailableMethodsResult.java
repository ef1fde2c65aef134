/*
 * JAXB-mapped reply that lists the methods available on a view: a Methods root element with one
 * Method child for each MethodID in the list.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.method.MethodID;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Methods")
public class ViewAvailableMethodsResult extends Result {

    /**
     * Starts as an empty list, so a reply with no methods still marshals as an empty Methods
     * element. setMethods replaces the list object itself.
     */
    @XmlElement(name = "Method")
    private List<MethodID> methods = new ArrayList<>();

    public void setMethods(List<MethodID> methods) {
        this.methods = methods;
    }

    public List<MethodID> getMethods() {
        return methods;
    }
}
