package ru.fentetec.platform.core.container;

/**
 * Connection to Active Directory for the synchronization of user groups, read from the container
 * settings (active-directory.* keys of Parameters). A missing key gives null.
 */
public class ActiveDirectorySettings {

    private final String server;
    private final String searchBase;
    private final String username;
    private final String password;
    private final String defaultDomain;

    private ActiveDirectorySettings(GlobalSettings settings) {
        server = settings.getContainerSetting(Parameters.ACTIVE_DIRECTORY_SERVER);
        searchBase = settings.getContainerSetting(Parameters.ACTIVE_DIRECTORY_SEARCH_BASE);
        username = settings.getContainerSetting(Parameters.ACTIVE_DIRECTORY_USERNAME);
        password = settings.getContainerSetting(Parameters.ACTIVE_DIRECTORY_PASSWORD);
        defaultDomain = settings.getContainerSetting(Parameters.ACTIVE_DIRECTORY_DEFAULT_DOMAIN);
    }

    /**
     * Read from the current GlobalSettings on each call.
     */
    public static ActiveDirectorySettings get() {
        return new ActiveDirectorySettings(GlobalSettings.get());
    }

    /**
     * Host (or URL) of the directory server.
     */
    public String getServer() {
        return server;
    }

    public String getSearchBase() {
        return searchBase;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Domain of accounts given without one.
     */
    public String getDefaultDomain() {
        return defaultDomain;
    }
}
