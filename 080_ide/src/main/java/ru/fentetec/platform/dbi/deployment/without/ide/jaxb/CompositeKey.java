/*
 * Binds a composite key: key-property and key-many-to-one children are unmarshalled into a single
 * list of ColumnElement in document order.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.jaxb;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;

/**
 * {@code <composite-id>}: the key properties and key references that make up the primary key.
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
public class CompositeKey {

    private List<ColumnElement> keyColumnElements;

    public List<ColumnElement> getKeyColumnElements() {
        // Lazy creation means a key with no children yields an empty list rather than null.
        if (keyColumnElements == null) {
            keyColumnElements = new ArrayList<>();
        }
        return keyColumnElements;
    }

    /**
     * The element name picks the subclass, so a consumer tells key properties from key references
     * by runtime type.
     */
    @XmlElements({
            @XmlElement(name = "key-property", type = CompositePropertyElement.class),
            @XmlElement(name = "key-many-to-one", type = ManyToOneElement.class)})
    public void setKeyColumnElements(final List<ColumnElement> keyColumnElements) {
        this.keyColumnElements = keyColumnElements;
    }
}
