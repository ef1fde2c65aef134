/*
 * Minimal REST/XML method form holding only class id, short name and name; the empty constructor
 * lets JAXB create it.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "method")
public class MetaMethod extends ModelObject {

    public MetaMethod(String classId, String shortName, String name) {
        super(classId, shortName, name);
    }
    
    public MetaMethod() {
    	
    }

}
