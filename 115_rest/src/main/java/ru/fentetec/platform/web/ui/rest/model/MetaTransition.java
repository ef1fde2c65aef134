/*
 * REST/XML form of a transition, adding the name of its initial state to the class id, short name
 * and name kept by ModelObject. The empty constructor lets JAXB create an instance before filling
 * it through setInitialState.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "transition")
public class MetaTransition extends ModelObject {

    private String initialState;

    public MetaTransition(String classId, String transitionShortName, String transitionName, String initialState) {
        super(classId, transitionShortName, transitionName);
        this.initialState = initialState;
    }

    public MetaTransition() {
    }

    public void setInitialState(String initialState) {
        this.initialState = initialState;
    }

    public String getInitialState() {
        return initialState;
    }

}
