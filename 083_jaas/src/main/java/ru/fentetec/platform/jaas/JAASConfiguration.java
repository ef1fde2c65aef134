package ru.fentetec.platform.jaas;

import java.util.ArrayList;
import java.util.List;

import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.Configuration;

/**
 * The JAAS login configuration of the container: the JVM's {@link Configuration}, held from
 * {@link #initialize()} until {@link #deinitialize()}.
 */
public class JAASConfiguration {

    /** Suffix of the entry that answers NTLM auto logon for a login module name. */
    private static final String AUTO_LOGON_SUFFIX = "-AutoLogon";

    private static JAASConfiguration instance;

    private Configuration configuration;

    public void initialize() {
        configuration = Configuration.getConfiguration();
        synchronized (JAASConfiguration.class) {
            instance = this;
        }
    }

    public void deinitialize() {
        synchronized (JAASConfiguration.class) {
            if (instance == this) {
                instance = null;
            }
        }
        configuration = null;
    }

    /**
     * @throws IllegalStateException when the configuration is not initialized
     */
    public static synchronized JAASConfiguration getInstance() {
        if (instance == null) {
            throw new IllegalStateException("JAAS configuration is not initialized");
        }
        return instance;
    }

    /**
     * The initialized configuration; outside a web application (no initializer ran) it is
     * initialized on first use.
     */
    public static synchronized JAASConfiguration get() {
        if (instance == null) {
            new JAASConfiguration().initialize();
        }
        return instance;
    }

    /**
     * The auto-logon entries ("&lt;name&gt;-AutoLogon") that the configuration holds for the given
     * login module names, in their order.
     */
    public List<String> createAutoLogonJAASConfigNameList(List<String> configNames) {
        List<String> result = new ArrayList<String>();
        if (configNames == null) {
            return result;
        }
        for (String name : configNames) {
            String autoLogonName = name + AUTO_LOGON_SUFFIX;
            AppConfigurationEntry[] entries = configuration.getAppConfigurationEntry(autoLogonName);
            if (entries != null && entries.length > 0) {
                result.add(autoLogonName);
            }
        }
        return result;
    }
}
