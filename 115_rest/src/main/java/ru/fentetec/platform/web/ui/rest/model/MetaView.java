/*
 * REST/XML form of a metamodel view, holding class id, short name and name; the empty constructor
 * lets JAXB create it.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "view")
public class MetaView extends ModelObject {

    public MetaView(String classId, String shortName, String name) {
        super(classId, shortName, name);
    }

    public MetaView() {
    }

}
