package ru.fentetec.platform.web.auth.filter.adfs;

/**
 * Holds the settings for one verification. Neither value gets a default or a check, so the builder
 * passes nulls straight through.
 */
public class AdfsConfig {
    private Long leeway;
    private String serverUri;

    AdfsConfig(Long leeway, String serverUri) {
        this.leeway = leeway;
        this.serverUri = serverUri;
    }

    public static AdfsConfigBuilder builder() {
        return new AdfsConfigBuilder();
    }

    public Long getLeeway() {
        return leeway;
    }

    public String getServerUri() {
        return serverUri;
    }

    /**
     * Fields start as null. build() copies whatever was set.
     */
    public static class AdfsConfigBuilder {
        private Long leeway;
        private String serverUri;

        AdfsConfigBuilder() {
        }

        public AdfsConfigBuilder leeway(Long leeway) {
            this.leeway = leeway;
            return this;
        }

        public AdfsConfigBuilder serverUri(String serverUri) {
            this.serverUri = serverUri;
            return this;
        }

        /**
         * Each call returns a new, independent config.
         */
        public AdfsConfig build() {
            return new AdfsConfig(leeway, serverUri);
        }

        public String toString() {
            return "AdfsConfig.AdfsConfigBuilder(leeway=" + this.leeway + ", serverUri=" + this.serverUri + ")";
        }
    }
}
