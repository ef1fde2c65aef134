/*
 * Carries the leeway, the server URI and the client id from the filter to the principal provider.
 * It has no setters, so values are fixed once built.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

/**
 * Holds the settings for one verification. No value gets a default or a check, so the builder
 * passes nulls straight through.
 */
public class AdfsConfig {
    private Long leeway;
    private String serverUri;
    private String clientId;

    /**
     * Package-private, so code outside this package must go through builder().
     */
    AdfsConfig(Long leeway, String serverUri, String clientId) {
        this.leeway = leeway;
        this.serverUri = serverUri;
        this.clientId = clientId;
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

    public String getClientId() {
        return clientId;
    }

    /**
     * Setters may be called in any order and return the builder for chaining. Each build() copies
     * the current values into a new config, and later setter calls leave earlier configs
     * unchanged.
     */
    public static class AdfsConfigBuilder {
        private Long leeway;
        private String serverUri;
        private String clientId;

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

        public AdfsConfigBuilder clientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public AdfsConfig build() {
            return new AdfsConfig(leeway, serverUri, clientId);
        }

        /**
         * Prints all three values, the client id included.
         */
        public String toString() {
            return "AdfsConfig.AdfsConfigBuilder(leeway=" + this.leeway + ", serverUri=" + this.serverUri + ", clientId=" + this.clientId + ")";
        }
    }
}
