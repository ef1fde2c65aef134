/*
 * Reference value that shows a referenced object as text and, when a view link is given, adds a
 * redirect link to that object. A String value is used as it is, and any other object is converted
 * through BusinessAPI.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.ViewLink;
import ru.fentetec.platform.web.util.BusinessAPI;

@XmlRootElement
public class RefValue extends StringValue {

    /**
     * If the conversion throws IllegalArgumentException or yields null, the constructor stops with
     * only the superclass state and no link.
     */
    public RefValue(Object value, ViewLink viewLink) {
        super(value);
        String valueString = null;
        if (value instanceof String) {
            valueString = value.toString();
        } else {
            try {
                valueString = BusinessAPI.get().referenceToString(value);
            } catch (IllegalArgumentException ignore) {
                return;
            }
        }
        if (valueString == null) {
            return;
        }
        setValue(valueString);
        setLink(viewLink);
    }

    /**
     * Adds a REFERENCE redirect link whose object id is the current value, so setValue must run
     * first. A null viewLink adds nothing.
     */
    protected void setLink(ViewLink viewLink) {
        if (viewLink != null) {
            addLink(viewLink
                    .setRel(ObjectLink.Relations.REFERENCE)
                    .objectId(getValue())
                    .buildRedirect());
        }
    }

    public RefValue() {
        //  пустой конструктор для JAXB
    }

}
