/**
 * Registers JAXB adapters for the whole package, so any Boolean or Date field of a class in this
 * package is converted through the listed adapter classes when it is read from or written to XML.
 */
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(value = BooleanAdapter.class, type = Boolean.class),
        @XmlJavaTypeAdapter(value = DateAdapter.class, type = Date.class),
        @XmlJavaTypeAdapter(value = IntegerAdapter.class, type = Boolean.class)})
package ru.fentetec.platform.web.api.protocol.eis;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;

import ru.fentetec.platform.web.util.xml.BooleanAdapter;
import ru.fentetec.platform.web.util.xml.DateAdapter;
import ru.fentetec.platform.web.util.xml.IntegerAdapter;
