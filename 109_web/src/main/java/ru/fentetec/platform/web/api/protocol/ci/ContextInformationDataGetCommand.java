/*
 * Maps the ContextInformationDataGet request, adding two optional attributes, MethodID and Types,
 * to what CommandBase carries; both stay null when the request omits them.
 */
package ru.fentetec.platform.web.api.protocol.ci;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ContextInformationDataGet")
public class ContextInformationDataGetCommand extends CommandBase {

	@XmlAttribute(name = "MethodID")
	private String methodId;
	
	/**
	 * Kept as the raw attribute text; nothing in this class splits or checks it.
	 */
	@XmlAttribute(name = "Types")
	private String types;

    public String getMethodId() {
        return methodId;
    }

    public void setMethodId(String methodId) {
        this.methodId = methodId;
    }
    
    public String getTypes() {
        return types;
    }

    public void setTypes(String types) {
        this.types = types;
    }
	
}
