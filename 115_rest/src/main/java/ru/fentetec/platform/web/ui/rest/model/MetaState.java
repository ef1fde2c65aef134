/*
 * REST/XML form of a class state, holding class id, state short name and name; the empty
 * constructor lets JAXB create it.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "state")
public class MetaState extends ModelObject {

    public MetaState(String classId, String stateShortName, String stateName) {
        super(classId, stateShortName, stateName);
    }

    public MetaState() {
    }

}
