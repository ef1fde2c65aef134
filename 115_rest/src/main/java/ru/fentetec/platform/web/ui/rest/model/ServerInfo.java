/*
 * Snapshot of server state for XML output. It holds mode and license strings, the server name and
 * version, start and current time with a time zone, nested database info, the Java version and the
 * VM arguments, plus inherited links. Every value is set one by one through the setters, and the
 * bean computes nothing itself.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement
public class ServerInfo extends ModelLinks {

    private String mode;
    private String checkLicense;
    private String server;
    private String version;
    /**
     * Both dates are written through DateTimeFormatterAdapter, while the time zone is kept
     * separately as a plain string.
     */
    private Date startTime;
    private Date serverTime;
    private String serverTimeZone;
    /**
     * Written as a nested element, and its own dbTime goes through the same adapter.
     */
    private ServerDbInfo dbInfo;
    private String javaVersion;
    /**
     * Starts empty, so a snapshot built without VM arguments still returns a list rather than
     * null.
     */
    private List<String> vmArgs = Lists.newArrayList();

    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    public Date getStartTime() {
        return startTime;
    }

    @XmlJavaTypeAdapter(DateTimeFormatterAdapter.class)
    public Date getServerTime() {
        return serverTime;
    }

    public String getMode() {
        return mode;
    }

    public String getCheckLicense() {
        return checkLicense;
    }

    public String getServer() {
        return server;
    }

    public String getVersion() {
        return version;
    }

    public String getServerTimeZone() {
        return serverTimeZone;
    }

    public ServerDbInfo getDbInfo() {
        return dbInfo;
    }

    public String getJavaVersion() {
        return javaVersion;
    }

    public List<String> getVmArgs() {
        return vmArgs;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setCheckLicense(String checkLicense) {
        this.checkLicense = checkLicense;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The parameter is named startDate, but it sets startTime, the property that getStartTime
     * reads.
     */
    public void setStartTime(Date startDate) {
        this.startTime = startDate;
    }

    public void setServerTime(Date serverTime) {
        this.serverTime = serverTime;
    }

    public void setServerTimeZone(String serverTimeZone) {
        this.serverTimeZone = serverTimeZone;
    }

    public void setDbInfo(ServerDbInfo dbInfo) {
        this.dbInfo = dbInfo;
    }

    public void setJavaVersion(String javaVersion) {
        this.javaVersion = javaVersion;
    }

    public void setVmArgs(List<String> vmArgs) {
        this.vmArgs = vmArgs;
    }

}
