/*
 * Maps the RemoteServiceCall request element: required ClassSN, MethodSN and ProcSN attributes, an
 * optional Setting flag and optional RequestParam and ResponseParam text elements. The class has
 * getters only, so its fields are set solely by JAXB unmarshalling through field access.
 */
package ru.fentetec.platform.web.api.protocol.remote;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.CommandBase;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "RemoteServiceCall")
public class RemoteServiceCallCommand extends CommandBase {

	@XmlAttribute(name = "ClassSN", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String classSN;

	@XmlAttribute(name = "MethodSN", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String methodSN;

	@XmlAttribute(name = "ProcSN", required = true)
	@XmlJavaTypeAdapter(StringRequiredAdapter.class)
	private String procSN;

	/**
	 * Defaults to false when the Setting attribute is absent; boxed so the package-level Boolean
	 * adapters can convert it.
	 */
	@XmlAttribute(name = "Setting")
	private Boolean setting = false;

	/**
	 * Holds the raw text of the RequestParam element, and stays null when the element is absent.
	 */
	@XmlElement(name = "RequestParam")
	private String request;

	@XmlElement(name = "ResponseParam")
	private String response;

	public String getClassSN() {
		return classSN;
	}

	public String getMethodSN() {
		return methodSN;
	}

	public boolean isSetting() {
		return setting;
	}

	public String getProcSN() {
		return procSN;
	}

	public String getRequest() {
		return request;
	}

	public String getResponse() {
		return response;
	}

}
