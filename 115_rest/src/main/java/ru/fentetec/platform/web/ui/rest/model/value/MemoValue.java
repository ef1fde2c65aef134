/*
 * A StringValue subtype built the same way, marked as an XML root element of its own.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class MemoValue extends StringValue {

    public MemoValue(Object value) {
        super(value);
    }

    public MemoValue() {
    }
}
