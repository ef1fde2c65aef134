/*
 * Adds commit, interface-refresh, out-parameter and LOB-assignment flags to the state-action
 * commands. It also declares the deprecated PLP call parameter accessors, which subclasses must
 * implement. Three of the flags start as false, so missing XML attributes read as false.
 * RefreshInterfacePackage starts as null, and its getter turns null into false.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;

import ru.fentetec.platform.web.api.protocol.method.plpcall.PLPCallExpression;

public abstract class MethodRegularActionCommandBase extends MethodStateActionCommandBase {

    /**
     * Starts as false, so a request without DoCommit is not asked to commit. isCommitRequested
     * unboxes the field directly.
     */
    @XmlAttribute(name = "DoCommit")
    private Boolean commitRequested = false;

    /**
     * This field has no initial value and stays null when the attribute is absent.
     * isRefreshInterfacePackage therefore checks for null before unboxing.
     */
    @XmlAttribute(name = "RefreshInterfacePackage")
    private Boolean refreshInterfacePackage;

    @XmlAttribute(name = "FillOutParameters")
    private Boolean fillOutParameters = false;

    /**
     * The field is named setAssignParameters but is exposed as AssignLobParameters, both in XML
     * and through isAssignLobParameters and setAssignLobParameters.
     */
    @XmlAttribute(name = "AssignLobParameters")
    private Boolean setAssignParameters = false;

    public boolean isCommitRequested() {
        return commitRequested;
    }

    public void setCommitRequested(boolean commitRequested) {
        this.commitRequested = commitRequested;
    }

    public void setRefreshInterfacePackage(boolean refreshInterfacePackage) {
        this.refreshInterfacePackage = refreshInterfacePackage;
    }

    public boolean isRefreshInterfacePackage() {
        return refreshInterfacePackage == null ? false : refreshInterfacePackage;
    }

    /**
     * Abstract, so each concrete subclass decides which list of expressions these deprecated
     * accessors read and replace.
     */
    @Deprecated
    public abstract Collection<PLPCallExpression> getPlpCallParameters();

    @Deprecated
    public abstract void setPlpCallParameters(List<PLPCallExpression> plpCallParameters);

    public boolean isFillOutParameters() {
        return fillOutParameters;
    }

    public void setFillOutParameters(boolean fillOutParameters) {
        this.fillOutParameters = fillOutParameters;
    }

    public boolean isAssignLobParameters() {
        return setAssignParameters;
    }

    public void setAssignLobParameters(boolean assignLobParameters) {
        this.setAssignParameters = assignLobParameters;
    }
}
