/*
 * Defines the result element ViewShortInfo, carrying Name and ShortName as two required string
 * attributes. JAXB binds the fields directly, converting each through StringRequiredAdapter. The
 * two-argument constructor lets Java code build a filled result in one step.
 */
package ru.fentetec.platform.web.api.protocol.view;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ViewShortInfo")
public class ViewShortInfoResult extends Result {

    /**
     * The required flags only affect a schema JAXB generates; the adapter handles the actual read
     * and write of each string.
     */
    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;

    @XmlAttribute(name = "ShortName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String shortName;

    /**
     * JAXB needs this no-argument constructor to create instances when reading. Without it, only
     * the two-argument constructor would exist.
     */
    public ViewShortInfoResult() {}

    /**
     * Stores both names as given, with no check for null or empty values.
     */
    public ViewShortInfoResult(String name, String shortName) {
        this.name = name;
        this.shortName = shortName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }
}
