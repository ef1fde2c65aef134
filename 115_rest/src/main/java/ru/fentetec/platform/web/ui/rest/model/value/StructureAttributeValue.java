/*
 * Named attribute of a structure value, serialized as an 'attribute' element that pairs the
 * attribute id with its built content.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "attribute")
public class StructureAttributeValue {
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
