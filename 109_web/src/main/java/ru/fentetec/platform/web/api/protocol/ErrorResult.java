/*
 * Error element of a response. It holds a required Text message, an optional Flags attribute that
 * packs named boolean markers into one pipe-separated string, and an optional nested
 * ServerErrorInfo with extra server detail. Each is/set pair for a condition such as
 * PasswordExpired, BadSession or SignRequired reads or writes one name through getFlag and
 * setFlag, so the flags string is the state they all share.
 */
package ru.fentetec.platform.web.api.protocol;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Error")
public class ErrorResult extends Result {
    /**
     * Marked required and converted through StringRequiredAdapter; the no-arg constructor leaves
     * it null until it is set.
     */
    @XmlAttribute(name = "Text", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String errorMessage;

    /**
     * Null when no flag is set, otherwise names joined by '|', for example
     * "BadSession|SignRequired"; setFlag turns an emptied string back into null.
     */
    @XmlAttribute(name = "Flags")
    private String flags;

    @XmlElement(name = "ServerErrorInfo")
    private ServerErrorInfo serverErrorInfo = null;

    public ErrorResult() {
    }

    public ErrorResult(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isPasswordExpired() {
        return getFlag("PasswordExpired");
    }

    public void setObjectLocked(boolean objectLocked) {
    	setFlag("ObjectLocked", objectLocked);
    }

    public void setPasswordExpired(boolean passwordExpired) {
        setFlag("PasswordExpired", passwordExpired);
    }

    public boolean isBadSession() {
    	return getFlag("BadSession");
    }

    public void setBadSession(boolean badSession) {
    	setFlag("BadSession", badSession);
    }

    public boolean isSessesionRemoved() {
    	return getFlag("SessionRemoved");
    }

    public void setSessionRemoved(boolean sessionRemoved) {
    	setFlag("SessionRemoved", sessionRemoved);
    }

    public boolean isSignatureSession() {
    	return getFlag("SignRequired");
    }

    public void setSignatureSession(boolean signatureSession) {
    	setFlag("SignRequired", signatureSession);
    }
    
    public void setSessionsExceed(boolean sessionsExceed) {
    	setFlag("SessionsExceed", sessionsExceed);
    }

    public boolean isSessionsExceed() {
    	return getFlag("SessionsExceed");
    }

    public void setUserDefinedException(boolean userDefinedException) {
    	setFlag("UserDefinedException", userDefinedException);
    }

    public boolean isUserDefinedException() {
    	return getFlag("UserDefinedException");
    }

    /**
     * Hides the wrapper object: a null return means there is no ServerErrorInfo element.
     */
    public String getServerErrorInfo() {
        return serverErrorInfo != null ? serverErrorInfo.getErrorInfo() : null;
    }

    /**
     * Null drops the wrapper; otherwise the wrapper is created on first use and then reused, with
     * its text replaced.
     */
    public void setServerErrorInfo(String serverErrorInfo) {
        if (serverErrorInfo == null) {
            this.serverErrorInfo = null;
        } else {
            if (this.serverErrorInfo == null) {
                this.serverErrorInfo = new ServerErrorInfo();
            }

            this.serverErrorInfo.setErrorInfo(serverErrorInfo);
        }
    }

    /**
     * Setting appends the name only when it is not already found. Clearing picks the separator by
     * position: after the start it strips "|name", at the start it strips "name|", and a lone name
     * becomes null. Example: with "BadSession|SignRequired", clearing SignRequired finds index 11
     * and leaves "BadSession"; clearing BadSession then finds index 0, matches the whole string
     * and gives null.
     */
    public void setFlag(String flagName, boolean flagValue) {
    	if (flags == null)
    		if (flagValue)
    			flags = flagName;
    		else;
    	else {
        	// Presence is found by a plain substring search, not by matching whole names.
        	int idx = flags.indexOf(flagName);

            if (idx < 0) {
            	if (flagValue)
            		flags += "|" + flagName;
            } else if (!flagValue) {
            	if (idx > 0)
            		flags = flags.replace("|" + flagName, "");
            	else if (flags.equals(flagName))
            		flags = null;
            	else
            	    flags = flags.replace(flagName + "|", "");

            	if ("".equals(flags))
            		flags = null;
            }
    	}
    }

    /**
     * True when flagName appears anywhere in the string; while flags is null every flag reads
     * false.
     */
    public boolean getFlag(String flagName) {
    	return (flags != null) && (flags.indexOf(flagName) > -1);
    }

    public String getFlags() {
    	return flags;
    }
}
