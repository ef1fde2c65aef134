/*
 * Two session timeout integers for XML output. Both are 0 until set.
 */
package ru.fentetec.platform.web.ui.rest.model;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SettingsInfo {
    /**
     * No unit is attached in this class, and the values are passed through exactly as given.
     */
    private int activeSessionTimeout;
    private int passiveSessionTimeout;

    public int getActiveSessionTimeout() {
        return activeSessionTimeout;
    }

    public int getPassiveSessionTimeout() {
        return passiveSessionTimeout;
    }

    public void setActiveSessionTimeout(int activeSessionTimeout) {
        this.activeSessionTimeout = activeSessionTimeout;
    }

    public void setPassiveSessionTimeout(int passiveSessionTimeout) {
        this.passiveSessionTimeout = passiveSessionTimeout;
    }
}
