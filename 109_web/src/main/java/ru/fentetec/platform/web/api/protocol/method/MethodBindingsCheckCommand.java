/*
 * MethodBindingsCheck request, unmarshalled from XML, asking for a check of a method's bindings.
 * It adds to the state fields of its base an optional BindMode string and a ForUnderTop flag. It
 * also carries two lists of PLP call expressions, each inside its own wrapper, InPLPCallParameters
 * and OutPLPCallParameters, and both use PLPCallParameter children. The command object it hands to
 * the protocol layer names only the method.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandObject;
import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodBindingsCheck")
public class MethodBindingsCheckCommand extends MethodStateActionCommandBase implements IMethodActionCommandWithInOutPLPCallParameters {

	@XmlAttribute(name = "BindMode")
	private String bindMode;

	@XmlAttribute(name = "ForUnderTop")
	private Boolean forUnderTop;

	@XmlElementWrapper(name = "InPLPCallParameters")
	@XmlElement(name = "PLPCallParameter")
	private List<PLPCallExpression> inPLPCallParameters = new ArrayList<PLPCallExpression>();

	@XmlElementWrapper(name = "OutPLPCallParameters")
	@XmlElement(name = "PLPCallParameter")
	private List<PLPCallExpression> outPLPCallParameters = new ArrayList<PLPCallExpression>();

	public String getBindMode() {
		return bindMode;
	}

	public void setBindMode(String bindMode) {
		this.bindMode = bindMode;
	}

	/**
	 * A missing ForUnderTop attribute leaves the field null, and that is read as false.
	 */
	public boolean isForUnderTop() {
		return forUnderTop == null ? false : forUnderTop;
	}

	public void setForUnderTop(Boolean forUnderTop) {
		this.forUnderTop = forUnderTop;
	}

	@Override
	public Collection<PLPCallExpression> getInPLPCallParameters() {
		return inPLPCallParameters;
	}

	@Override
	public void setInPLPCallParameters(List<PLPCallExpression> inPLPCallParameters) {
		this.inPLPCallParameters = inPLPCallParameters;

	}

	@Override
	public Collection<PLPCallExpression> getOutPLPCallParameters() {
		return outPLPCallParameters;
	}

	@Override
	public void setOutPLPCallParameters(List<PLPCallExpression> outPLPCallParameters) {
		this.outPLPCallParameters = outPLPCallParameters;
	}

	@Override
	public CommandObject getCommandObject() {
		// Only the method ID is passed; the class and third slot are null, and the type marks it
		// as a method command.
		return new CommandObject(getMethodId(), null, null, CommandObject.CommandObjectType.METHOD_TYPE);
	}

}
