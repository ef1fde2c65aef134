/*
 * Holds the CollectionID and CollectionIDIsNULL attributes of a CollectionFilter XML element as
 * raw strings. Nothing here parses or checks them, and this class builds no SQL from them.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "CollectionFilter")
public class CollectionFilter {

    @XmlAttribute(name = "CollectionID")
    private String collectionId;

    @XmlAttribute(name = "CollectionIDIsNULL")
    private String collectionIDIsNULL;

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionIDIsNULL(String collectionIDIsNULL) {
        this.collectionIDIsNULL = collectionIDIsNULL;
    }

    public String getCollectionIDIsNULL() {
        return collectionIDIsNULL;
    }
}
