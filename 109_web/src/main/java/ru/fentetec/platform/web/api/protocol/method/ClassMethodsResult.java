/*
 * Result reply whose Methods root element gets one Method child per list entry, written in list
 * order.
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
@XmlRootElement(name = "Methods")
public class ClassMethodsResult extends Result {

    /**
     * Starts as an empty list, so a reply with no methods writes an empty Methods element. Under
     * field access, JAXB fills this same field when reading, without calling the setter.
     */
    @XmlElement(name = "Method")
    private List<Method> methods = new ArrayList<>();

    public List<Method> getMethods() {
        return methods;
    }

    public void setMethods(List<Method> methods) {
        this.methods = methods;
    }
}
