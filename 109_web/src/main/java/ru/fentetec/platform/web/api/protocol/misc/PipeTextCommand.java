/*
 * Request from a PipeTextGet element that names, in its single optional PipeName attribute, the
 * pipe whose text is wanted. A missing attribute leaves the name null.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandBase;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "PipeTextGet")
public class PipeTextCommand extends CommandBase {

	@XmlAttribute(name = "PipeName")
	private String pipeName;

	public void setPipeName(String pipeName) {
		this.pipeName = pipeName;
	}

	public String getPipeName() {
		return pipeName;
	}
}
