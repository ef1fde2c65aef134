/*
 * Answers a single GET with an ApplicationSettings snapshot that a client uses to configure
 * itself. The snapshot holds build information, the authorization mode with the OAuth2 login URL
 * when relevant, the database mode with its connection details, UI properties, an application uid
 * and the servlet context path. All collaborators are field-injected. Build properties and the
 * OAuth2 registration service are optional beans, so the settings are assembled step by step from
 * whatever configuration is present.
 */
package ru.fentetec.platform.useradmin.controller.application;

import java.util.Arrays;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.info.BuildProperties;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import ru.fentetec.platform.useradmin.Application;
import ru.fentetec.platform.useradmin.ApplicationUiProperties;
import ru.fentetec.platform.useradmin.authentication.OAuth2RegistrationService;
import ru.fentetec.platform.useradmin.authentication.configuration.SecurityConfigurationProperties;
import ru.fentetec.platform.useradmin.authentication.transfer.ApplicationInfoProperties;
import ru.fentetec.platform.useradmin.authentication.transfer.ApplicationSettings;
import ru.fentetec.platform.useradmin.authentication.transfer.OAuth2Settings;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.service.oracle.Tns;

@RestController
@RequestMapping("rest/api/v1/application")
public class ApplicationController {

    @Autowired
    private SecurityConfigurationProperties securityConfigurationProperties;

    @Autowired
    private OrmConfigurationProperties ormConfigurationProperties;

    @Autowired
    private ApplicationUiProperties applicationUiProperties;

    @Autowired
    private Tns tns;

    @Autowired(required = false)
    private BuildProperties buildProperties;

    @Autowired
    private ServletContext servletContext;

    @Autowired(required = false)
    private OAuth2RegistrationService clientRegistrationService;

    @GetMapping(value = "/settings")
    public ResponseEntity<ApplicationSettings> getSettings(HttpServletRequest request, HttpServletResponse response) {
        ApplicationInfoProperties infoProperties = new ApplicationInfoProperties();
        // Without BuildProperties the info object is still attached, only with its fields left
        // unset.
        if (this.buildProperties != null) {
            infoProperties.setName(this.buildProperties.getName());
            infoProperties.setVersion(this.buildProperties.getVersion());
            infoProperties.setTimestamp(this.buildProperties.getTime());
            infoProperties.setOrganizationName(this.buildProperties.get("organization.name"));
            infoProperties.setOrganizationUrl(this.buildProperties.get("organization.url"));
            infoProperties.setInceptionYear(this.buildProperties.get("inceptionYear"));
        }
        ApplicationSettings settings = new ApplicationSettings();
        settings.setApplicationInfo(infoProperties);
        SecurityConfigurationProperties.AuthorizationType authorization = this.securityConfigurationProperties.getAuthorization();
        settings.setAuthorizationType(authorization);
        // ANY counts as OAuth2-capable too. The registration service is called without a null
        // check, so it must be registered whenever authorization is OAUTH2 or ANY.
        if (authorization == SecurityConfigurationProperties.AuthorizationType.OAUTH2 || authorization ==
                SecurityConfigurationProperties.AuthorizationType.ANY) {
            String clientRegistrationId = this.clientRegistrationService.getClientRegistrationId();
            OAuth2Settings oauth2Settings = new OAuth2Settings(getOAuth2Url(request, clientRegistrationId));
            settings.setOauth2Settings(oauth2Settings);
        }
        settings.setDatabaseType(this.ormConfigurationProperties.getDatabase());
        // CORE exposes the sorted TNS alias names, and DBI exposes the URI and schema name. Any
        // other database value sets neither.
        switch (this.ormConfigurationProperties.getDatabase()) {
            case CORE:
                String[] tnsNames = tns.getNames();
                // Sorts in natural String order, which is case-sensitive, so upper-case names come
                // before lower-case ones.
                Arrays.sort(tnsNames);
                settings.setTns(tnsNames);
                break;
            case DBI:
                settings.setUri(this.ormConfigurationProperties.getUri());
                settings.setSchemaName(this.ormConfigurationProperties.getData().getSchemaname());
                break;
        }
        settings.setUi(this.applicationUiProperties);
        settings.setUid(Application.APPLICATION_UID);
        // This is an empty string when the application is deployed at the root context.
        settings.setContext(this.servletContext.getContextPath());
        return ResponseEntity.ok(settings);
    }

    /**
     * Builds an absolute link to the OAuth2 authorization endpoint for the given registration.
     * Removing the request URI from the full request URL leaves scheme, host and port. For
     * example, take a URL ending in /ctx/rest/api/v1/application/settings, context /ctx and
     * registration id main. The prefix is everything before /ctx/rest, and the result is that
     * prefix plus /ctx/oauth2/authorization/main.
     */
    private String getOAuth2Url(HttpServletRequest request, String clientRegistrationId) {
        String prefix = request.getRequestURL().toString().replace(request.getRequestURI(), "");
        return prefix + request.getContextPath() + "/oauth2/authorization/" + clientRegistrationId;
    }

}
