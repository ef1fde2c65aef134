/*
 * The MethodValidate request. It adds debug-text, validation type and info attributes to the
 * regular action flags. It also holds two lists of PLP call expressions, one for inputs and one
 * for outputs. The deprecated PLP accessors of the base class are routed to the input list. The
 * command object is built only from the inherited method id.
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
@XmlRootElement(name = "MethodValidate")
public class MethodValidateCommand extends MethodRegularActionCommandBase implements IMethodValidateCommand,
        IMethodActionCommandWithInOutPLPCallParameters {

    /**
     * Left null when absent. isDebugTextRequested reads null as false.
     */
    @XmlAttribute(name = "GetDebugText")
    private Boolean debugTextRequested;

    /**
     * Validation type is a free-form string and is not checked in this class.
     */
    @XmlAttribute(name = "Type")
    private String validationType;

    @XmlAttribute(name = "Info")
    private String validationInfo;

    /**
     * Input expressions are read from PLPCallParameters/PLPCallParameter. The output list uses the
     * same element name under a different wrapper, OutPLPCallParameters, so the wrapper alone
     * decides which list an entry goes to.
     */
    @XmlElementWrapper(name = "PLPCallParameters")
    @XmlElement(name = "PLPCallParameter")
    private List<PLPCallExpression> inPLPCallParameters = new ArrayList<>();

    @XmlElementWrapper(name = "OutPLPCallParameters")
    @XmlElement(name = "PLPCallParameter")
    private List<PLPCallExpression> outPLPCallParameters = new ArrayList<>();

    @Override
    public boolean isDebugTextRequested() {
        return debugTextRequested == null ? false : debugTextRequested;
    }

    @Override
    public void setDebugTextRequested(boolean debugTextRequested) {
        this.debugTextRequested = debugTextRequested;
    }

    public String getValidationType() {
        return validationType;
    }

    public void setValidationType(String validationType) {
        this.validationType = validationType;
    }

    @Override
    public String getValidationInfo() {
        return validationInfo;
    }

    @Override
    public void setValidationInfo(String validationInfo) {
        this.validationInfo = validationInfo;
    }

    /**
     * Returns the live list and not a copy, so changes made by callers show up in this command.
     */
    @Override
    public Collection<PLPCallExpression> getInPLPCallParameters() {
        return inPLPCallParameters;
    }

    @Override
    public void setInPLPCallParameters(List<PLPCallExpression> inPLPCallParameters) {
        this.inPLPCallParameters = inPLPCallParameters;
    }

    /**
     * An alias for the input list. Reading or replacing PLP parameters through the deprecated
     * names affects inPLPCallParameters and never the output list.
     */
    @Deprecated
    @Override
    public Collection<PLPCallExpression> getPlpCallParameters() {
        return getInPLPCallParameters();
    }

    @Deprecated
    @Override
    public void setPlpCallParameters(List<PLPCallExpression> plpCallParameters) {
        setInPLPCallParameters(plpCallParameters);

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
        // Uses getMethodId, which is inherited, and no class id. MethodValidateDefaultCommand does
        // pass its class id.
        return new CommandObject(getMethodId(), null, null, CommandObject.CommandObjectType.METHOD_TYPE);
    }
}
