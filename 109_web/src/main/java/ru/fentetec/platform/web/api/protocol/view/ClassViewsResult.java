/*
 * Defines the result element Views, holding a list of View entries that JAXB writes as repeated
 * child elements straight from the field.
 */
package ru.fentetec.platform.web.api.protocol.view;

import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Views")
public class ClassViewsResult extends Result {

    /**
     * With no wrapper element, each View is a direct child of Views, and an empty list writes
     * none. The list starts empty so getViews can be added to without a null check. setViews
     * replaces it outright.
     */
    @XmlElement(name = "View")
    private List<View> views = new ArrayList<>();

    public List<View> getViews() {
        return views;
    }

    public void setViews(List<View> views) {
        this.views = views;
    }
}
