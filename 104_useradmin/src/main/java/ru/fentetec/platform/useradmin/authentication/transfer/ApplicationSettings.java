/*
 * Carries application settings as a plain bean with one getter and one setter per property and no
 * logic of its own. The properties are application info, authorization type, OAuth2 settings,
 * database type, tns, URI, schema name, context, UI properties and uid. Every field is null until
 * its setter runs.
 */
package ru.fentetec.platform.useradmin.authentication.transfer;

import ru.fentetec.platform.useradmin.ApplicationUiProperties;
import ru.fentetec.platform.useradmin.authentication.configuration.SecurityConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;

public class ApplicationSettings {

    private ApplicationInfoProperties applicationInfo;
    private SecurityConfigurationProperties.AuthorizationType authorizationType;
    private OAuth2Settings oauth2Settings;
    /**
     * This is the same DatabaseType enum whose CORE and DBI values decide where session timeouts
     * are read from.
     */
    private OrmConfigurationProperties.DatabaseType databaseType;
    /**
     * The array passed in is stored and handed back as the same reference, so changes made through
     * either side show up in the other.
     */
    private String[] tns;
    private String uri;
    private String schemaName;
    private String context;
    private ApplicationUiProperties ui;
    private String uid;

    public ApplicationInfoProperties getApplicationInfo() {
        return applicationInfo;
    }

    public SecurityConfigurationProperties.AuthorizationType getAuthorizationType() {
        return authorizationType;
    }

    public OAuth2Settings getOauth2Settings() {
        return oauth2Settings;
    }

    public OrmConfigurationProperties.DatabaseType getDatabaseType() {
        return databaseType;
    }

    public String[] getTns() {
        return tns;
    }

    public String getUri() {
        return uri;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public String getContext() {
        return context;
    }

    public ApplicationUiProperties getUi() {
        return ui;
    }

    public String getUid() {
        return uid;
    }

    public void setApplicationInfo(final ApplicationInfoProperties applicationInfo) {
        this.applicationInfo = applicationInfo;
    }

    public void setAuthorizationType(final SecurityConfigurationProperties.AuthorizationType authorizationType) {
        this.authorizationType = authorizationType;
    }

    public void setOauth2Settings(final OAuth2Settings oauth2Settings) {
        this.oauth2Settings = oauth2Settings;
    }

    public void setDatabaseType(final OrmConfigurationProperties.DatabaseType databaseType) {
        this.databaseType = databaseType;
    }

    public void setTns(final String[] tns) {
        this.tns = tns;
    }

    public void setUri(final String uri) {
        this.uri = uri;
    }

    public void setSchemaName(final String schemaName) {
        this.schemaName = schemaName;
    }

    public void setContext(final String context) {
        this.context = context;
    }

    public void setUi(final ApplicationUiProperties ui) {
        this.ui = ui;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }
}
