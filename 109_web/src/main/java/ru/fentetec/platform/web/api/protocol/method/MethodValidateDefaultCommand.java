/*
 * The MethodValidateDefault request. It extends MethodActionCommandBase directly, so it declares
 * its own DoCommit flag instead of inheriting one from the regular base. On top of that it carries
 * debug level, nested-call, read-only and lock-class attributes. Debug text is kept as a nullable
 * Boolean, and its getter reads null as false.
 */
package ru.fentetec.platform.web.api.protocol.method;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.CommandObject;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "MethodValidateDefault")
public class MethodValidateDefaultCommand extends MethodActionCommandBase implements IMethodValidateCommand {
    /**
     * Starts as false, so DoCommit defaults to no commit, just like the regular commands.
     */
    @XmlAttribute(name = "DoCommit")
    private Boolean commitRequested = false;

    @XmlAttribute(name = "Info")
    private String validationInfo;

    @XmlAttribute(name = "DebugLevel")
    private String debugLevel;

    @XmlAttribute(name = "IsCalledFromAnotherMethod")
    private Boolean calledFromAnotherMethod = false;

    @XmlAttribute(name = "ReadOnly")
    private Boolean readOnly = false;

    @XmlAttribute(name = "LockObjectClassID")
    private String lockObjectClassID;

    @XmlAttribute(name = "GetDebugText")
    private Boolean debugTextRequested;

    @Override
    public boolean isCommitRequested() {
        return commitRequested;
    }

    @Override
    public void setCommitRequested(boolean commitRequested) {
        this.commitRequested = commitRequested;
    }

    @Override
    public String getValidationInfo() {
        return validationInfo;
    }

    @Override
    public void setValidationInfo(String validationInfo) {
        this.validationInfo = validationInfo;
    }

    public String getDebugLevel() {
        return debugLevel;
    }

    public void setDebugLevel(String debugLevel) {
        this.debugLevel = debugLevel;
    }

    /**
     * Returns the boxed field. Since the setter accepts null, callers that unbox the result can
     * get a NullPointerException.
     */
    public Boolean isCalledFromAnotherMethod() {
        return calledFromAnotherMethod;
    }

    public void setCalledFromAnotherMethod(Boolean calledFromAnotherMethod) {
        this.calledFromAnotherMethod = calledFromAnotherMethod;
    }

    /**
     * Same as isCalledFromAnotherMethod: the boxed value is returned unchanged and may be null
     * after setReadOnly(null).
     */
    public Boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(Boolean readOnly) {
        this.readOnly = readOnly;
    }

    public String getLockObjectClassID() {
        return lockObjectClassID;
    }

    public void setLockObjectClassID(String lockObjectClassID) {
        this.lockObjectClassID = lockObjectClassID;
    }

    @Override
  	public boolean isDebugTextRequested() {
      	return debugTextRequested==null?false:debugTextRequested;
      }

    /**
     * The interface setter boxes its primitive argument and passes it to the Boolean overload, so
     * both setters store into the same field.
     */
    @Override
  	public void setDebugTextRequested(boolean debugTextRequested) {
      	setDebugTextRequested(Boolean.valueOf(debugTextRequested));
  	}

    /**
     * This overload accepts null, which puts the flag back to absent. isDebugTextRequested then
     * reports false.
     */
    public void setDebugTextRequested(Boolean debugTextRequested) {
      	this.debugTextRequested=debugTextRequested;
  	}

    @Override
    public CommandObject getCommandObject() {
        // Includes the inherited class id next to the method id, unlike MethodValidateCommand.
        return new CommandObject(getMethodId(), getClassID(), null, CommandObject.CommandObjectType.METHOD_TYPE);
    }
}
