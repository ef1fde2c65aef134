/*
 * Base for serializable resources that carry a list of links, written inside a wrapper element.
 */
package ru.fentetec.platform.web.ui.rest.model;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;

import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;

public abstract class ModelLinks {

    private List<ObjectLink> links = new ArrayList<>();

    @XmlElementWrapper
    @XmlElementRef
    public List<ObjectLink> getLinks() {
        return links;
    }

    /**
     * Skips null, so callers can pass a builder's result straight in. The list starts empty and
     * keeps links in the order they were added.
     */
    public void addLink(ObjectLink link) {
        if (link == null) {
            return;
        }
        links.add(link);
    }

    public void setLinks(List<ObjectLink> links) {
        this.links = links;
    }

}
