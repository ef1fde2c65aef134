/*
 * MethodExecute request that runs a method. It carries PLP call expressions in a PLPCallParameters
 * wrapper and a ResultValueAsObject flag. The out-parameter accessors and the deprecated
 * plpCallParameters pair both delegate to the same list, so either name reads and replaces that
 * one list. The command object holds the method and class IDs taken from the base class.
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
@XmlRootElement(name = "MethodExecute")
public class MethodExecuteCommand extends MethodRegularActionCommandBase {

	@XmlElementWrapper(name = "PLPCallParameters")
	@XmlElement(name = "PLPCallParameter")
	private List<PLPCallExpression> outPLPCallParameters = new ArrayList<PLPCallExpression>();


	@XmlAttribute(name = "ResultValueAsObject")
	private Boolean resultValueAsObject=false;


	@Override
	public Collection<PLPCallExpression> getOutPLPCallParameters() {
		return outPLPCallParameters;
	}

	@Override
	public void setOutPLPCallParameters(List<PLPCallExpression> outPLPCallParameters) {
		this.outPLPCallParameters = outPLPCallParameters;
	}

	@Override
	@Deprecated
	public Collection<PLPCallExpression> getPlpCallParameters() {
		return getOutPLPCallParameters();
	}

	@Override
	@Deprecated
	public void setPlpCallParameters(List<PLPCallExpression> plpCallParameters) {
		setOutPLPCallParameters(plpCallParameters);
	}

	@Override
	public CommandObject getCommandObject() {
		return new CommandObject(getMethodId(), getClassID(), null, CommandObject.CommandObjectType.METHOD_TYPE);
	}


	public boolean isResultValueAsObject() {
		return resultValueAsObject;
	}

	public void setResultValueAsObject(boolean resultValueAsObject) {
		this.resultValueAsObject = resultValueAsObject;
	}
}
