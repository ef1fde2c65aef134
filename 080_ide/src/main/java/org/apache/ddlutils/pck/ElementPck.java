package org.apache.ddlutils.pck;

/**
 * One element of a class named in a pck (an attribute, index, constraint or view of the class).
 * The deployer marks it deployed once a change for it has been applied.
 */
public class ElementPck {

    private final String elementName;
    private boolean deployed;

    public ElementPck(String elementName) {
        this.elementName = elementName;
    }

    public String getElementName() {
        return elementName;
    }

    public boolean isDeployed() {
        return deployed;
    }

    public void setDeployed(boolean deployed) {
        this.deployed = deployed;
    }
}
