/*
 * Serializable list of extended views plus inherited links. Its root element is named "views",
 * like MetaViewExtended's, and the list starts empty so views can be appended at once.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "views")
public class MetaViews extends ModelLinks {

    private List<MetaViewExtended> views = new ArrayList<>();

    @XmlElementWrapper
    @XmlElementRef
    public List<MetaViewExtended> getViews() {
        return views;
    }

    public void setViews(List<MetaViewExtended> views) {
        this.views = views;
    }

}
