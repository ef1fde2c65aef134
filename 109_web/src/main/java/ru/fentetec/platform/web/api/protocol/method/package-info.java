/**
 * Registers package-level JAXB type adapters so that Boolean and Date fields of the protocol
 * classes in this package are marshalled through the shared adapter classes instead of the JAXB
 * default conversions.
 */
@XmlJavaTypeAdapters({@XmlJavaTypeAdapter(value = BooleanAdapter.class, type = Boolean.class),
        @XmlJavaTypeAdapter(value = DateAdapter.class, type = Date.class),
        @XmlJavaTypeAdapter(value = IntegerAdapter.class, type = Boolean.class)})
package ru.fentetec.platform.web.api.protocol.method;

import java.util.Date;

import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapters;

import ru.fentetec.platform.web.util.xml.BooleanAdapter;
import ru.fentetec.platform.web.util.xml.DateAdapter;
import ru.fentetec.platform.web.util.xml.IntegerAdapter;
