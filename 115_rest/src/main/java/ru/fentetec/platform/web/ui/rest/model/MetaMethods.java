/*
 * Container listing extended method descriptions alongside the links kept by ModelLinks. With
 * @XmlElementWrapper and @XmlElementRef, the list is written inside a methods wrapper element,
 * each entry under its own root name, method.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "methods")
public class MetaMethods extends ModelLinks {
    private List<MetaMethodExtended> methods = new ArrayList<>();

    @XmlElementWrapper
    @XmlElementRef
    public List<MetaMethodExtended> getMethods() {
        return methods;
    }

    public void setMethods(List<MetaMethodExtended> methods) {
        this.methods = methods;
    }

}
