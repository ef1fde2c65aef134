/*
 * Fetches the active session timeout from a remote server's configuration endpoint over HTTP and
 * keeps the first non-zero answer in a field for later calls. The endpoint address is the ORM URI
 * followed by /api/v1/system/config, and the JSON body is mapped onto the nested ConfigInfo and
 * SettingsInfo classes. When the body or its settings part is absent, the 3600-second default is
 * returned but not stored, so the next call asks the server again.
 */
package ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.web.client.RestTemplate;

import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;

/**
 * Таймаут простоя, получаемый из конфигурации сервера (SettingsInfo.activeSessionTimeout).
 */
@Service
public class ServerConfigSessionTimeoutIntervalProvider implements ISessionTimeoutIntervalProvider {

    private final OrmConfigurationProperties ormConfigurationProperties;

    private static final String CONFIG_URI = "%s/api/v1/system/config";

    /**
     * Zero means not fetched yet; the value is shared by every caller of this bean.
     */
    private int dbiActiveSessionTimeoutInterval;

    @Override
    public int getInterval() {
        if (dbiActiveSessionTimeoutInterval != 0) {
            return dbiActiveSessionTimeoutInterval;
        }
        // For a URI value X this builds X/api/v1/system/config.
        String uri = String.format(CONFIG_URI, ormConfigurationProperties.getUri());
        ConfigInfo configInfo = getConfigInfo(uri);
        if (configInfo == null) {
            return getDefaultInterval();
        }
        SettingsInfo settingsInfo = configInfo.getSettingsInfo();
        if (settingsInfo == null) {
            return getDefaultInterval();
        }
        // A received timeout of 0 is returned as is but leaves the field at its not-fetched value,
        // so the request is repeated on the next call.
        dbiActiveSessionTimeoutInterval = settingsInfo.getActiveSessionTimeout();
        return dbiActiveSessionTimeoutInterval;
    }

    private ConfigInfo getConfigInfo(String uri) {
        RestTemplate restTemplate = new RestTemplate();
        HttpEntity<String> entity = new HttpEntity<>(new HttpHeaders());
        // Sends a GET with empty headers; error statuses and connection failures come out of
        // exchange as a RestClientException rather than as a null body.
        ResponseEntity<ConfigInfo> responseEntity = restTemplate.exchange(uri, HttpMethod.GET, entity, ConfigInfo.class);
        return responseEntity.getBody();
    }

    public ServerConfigSessionTimeoutIntervalProvider(final OrmConfigurationProperties ormConfigurationProperties) {
        this.ormConfigurationProperties = ormConfigurationProperties;
    }

    private static class SettingsInfo {
        private int activeSessionTimeout;

        public int getActiveSessionTimeout() {
            return activeSessionTimeout;
        }

        public void setActiveSessionTimeout(final int activeSessionTimeout) {
            this.activeSessionTimeout = activeSessionTimeout;
        }
    }

    /**
     * Mirrors the shape of the response; settingsInfo.activeSessionTimeout is the only value read
     * from it.
     */
    private static class ConfigInfo {
        private SettingsInfo settingsInfo;

        public SettingsInfo getSettingsInfo() {
            return settingsInfo;
        }

        public void setSettingsInfo(final SettingsInfo settingsInfo) {
            this.settingsInfo = settingsInfo;
        }
    }

}
