/*
 * Result element MethodShortInfo with three required string attributes, ID, Name and ShortName,
 * each converted through StringRequiredAdapter. The object can be created empty for unmarshalling
 * or filled in one step through the three-argument constructor.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodShortInfo")
public class MethodShortInfoResult extends Result {

    @XmlAttribute(name = "ID", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String id;

    @XmlAttribute(name = "Name", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String name;

    @XmlAttribute(name = "ShortName", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String shortName;

    /**
     * JAXB uses this no-argument constructor to create the object before it sets the fields during
     * unmarshalling.
     */
    public MethodShortInfoResult() {}

    /**
     * The arguments are id, name and shortName, in that order. All three are Strings, so swapping
     * two of them still compiles but writes the values into the wrong attributes.
     */
    public MethodShortInfoResult(String id, String name, String shortName) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
