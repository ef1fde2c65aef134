/*
 * Pairs a parameter's short name with its content, a BaseValue of any subtype, written as an XML
 * element named "parameter". MethodBinding extends it with a binding type.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "parameter")
public class MethodParameterValue {
    private String shortName;
    private BaseValue content;

    public String getShortName() {
        return shortName;
    }

    public BaseValue getContent() {
        return content;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setContent(BaseValue content) {
        this.content = content;
    }
}
