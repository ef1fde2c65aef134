/*
 * Builds the Spring Security setup: one filter chain plus the beans that chain wires together.
 * filterChain registers the local provider, puts the token filter ahead of the username/password
 * filter, caps sessions through a session registry, and adds OAuth2 login only when the configured
 * authorization type allows it. The authentication services, token filter and OAuth2 handlers are
 * built from the same injected services. Because bean methods of a proxied @Configuration class
 * return singletons, calls between them share one registry, one primary authentication service and
 * one cookie repository.
 */
package ru.fentetec.platform.useradmin.authentication.configuration;

import java.time.Duration;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.web.servlet.ServletListenerRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.config.annotation.authentication.configuration.AuthenticationConfiguration;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.config.annotation.web.configuration.EnableWebSecurity;
import org.springframework.security.config.http.SessionCreationPolicy;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.session.SessionRegistryImpl;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.client.OAuth2AuthorizedClientService;
import org.springframework.security.oauth2.client.registration.ClientRegistrationRepository;
import org.springframework.security.web.SecurityFilterChain;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

import ru.fentetec.platform.useradmin.authentication.CookieService;
import ru.fentetec.platform.useradmin.authentication.CustomAuthorizationRequestResolver;
import ru.fentetec.platform.useradmin.authentication.HttpCookieOAuth2AuthorizationRequestRepository;
import ru.fentetec.platform.useradmin.authentication.LocalAuthProvider;
import ru.fentetec.platform.useradmin.authentication.MessageAuthenticationEntryPoint;
import ru.fentetec.platform.useradmin.authentication.OAuth2AuthenticationFailureHandler;
import ru.fentetec.platform.useradmin.authentication.OAuth2AuthenticationSuccessHandler;
import ru.fentetec.platform.useradmin.authentication.RefreshOAuth2TokenService;
import ru.fentetec.platform.useradmin.authentication.SessionLogoutListener;
import ru.fentetec.platform.useradmin.authentication.UserTokenAssociationsKeeper;
import ru.fentetec.platform.useradmin.authentication.filter.TokenAuthorizationRequestFilter;
import ru.fentetec.platform.useradmin.authentication.service.AuthenticationService;
import ru.fentetec.platform.useradmin.authentication.service.IAuthenticationService;
import ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval.CompositeSessionTimeoutInterval;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoLoader;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoValidator;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.repository.access.ViewQuery;
import ru.fentetec.platform.useradmin.service.audit.AuditService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

@Configuration
@EnableWebSecurity
@SuppressWarnings("java:S6813")
public class SecurityConfiguration {
    /**
     * Optional, so it stays null when no OAuth2 client support is configured; it is passed to
     * LocalAuthProvider unchanged.
     */
    @Autowired(required = false)
    private OAuth2AuthorizedClientService authorizedClientService;
    @Autowired
    private RefreshOAuth2TokenService refreshOAuth2TokenService;
    @Autowired
    private SecurityConfigurationProperties securityConfigurationProperties;
    @Autowired
    private ServerProperties serverProperties;
    @Autowired
    private ConnectionServiceManager connectionServiceManager;
    @Autowired
    private OrmConfigurationProperties ormConfigurationProperties;
    @Autowired
    private AuditService auditService;
    @Autowired
    private UserTokenAssociationsKeeper userTokenAssociationsKeeper;
    /**
     * Optional like the client service; the OAuth2 branch of filterChain hands it to
     * CustomAuthorizationRequestResolver, so that branch needs it to be present.
     */
    @Autowired(required = false)
    private ClientRegistrationRepository clientRegistrationRepository;
    @Autowired
    private AuthenticationConfiguration authenticationConfiguration;
    @Autowired
    private UserDetailsService userDetailsService;
    @Autowired
    private CompositeSessionTimeoutInterval compositeSessionTimeoutInterval;
    @Autowired
    private CookieService cookieService;
    @Autowired
    private ViewQuery viewQuery;
    @Autowired
    private UserInfoLoader userInfoLoader;
    @Autowired
    private UserInfoValidator userInfoValidator;
    /**
     * Spring converts the text to a Duration, so the default "5m" becomes five minutes; it is
     * passed to both authentication services.
     */
    @Value("${security.authentication.jwt.expiration:5m}")
    private Duration jwtExpiration;

    @Bean
    SecurityFilterChain filterChain(HttpSecurity http) throws Exception {
        // Read once per chain build; an unset property leaves this null, which matches neither
        // OAUTH2 nor ANY, so OAuth2 login is then left out.
        SecurityConfigurationProperties.AuthorizationType authorizationType =
                securityConfigurationProperties.getAuthorization();
        http
                .csrf(csrf -> csrf.disable())
                .formLogin(formLogin -> formLogin.disable())
                .logout(logout -> {
                    // Logout clears both the session cookie and the authenticated-token cookie,
                    // whose names come from CookieService.
                    logout.deleteCookies(cookieService.getCookieName());
                    logout.deleteCookies(cookieService.getAuthenticatedTokenName());
                })
                .anonymous(anonymous -> anonymous.disable())
                .authenticationProvider(getAuthenticationProvider())
                .sessionManagement(session -> {
                    // IF_REQUIRED creates an HTTP session only when some component asks for one.
                    session.sessionCreationPolicy(SessionCreationPolicy.IF_REQUIRED);
                    // Allows up to 16 concurrent sessions per principal, tracked in the registry
                    // bean that the authentication services also receive. With Spring's defaults,
                    // a 17th login expires the least recently used session instead of being
                    // refused.
                    session.maximumSessions(16).sessionRegistry(getSessionRegistry());
                })
                .authorizeHttpRequests(authorize -> {
                    // Rules are tested in order and the first match decides, so the login, OAuth2
                    // and settings paths are opened before the role rule, and anyRequest must stay
                    // last. hasAnyRole adds the ROLE_ prefix, so users need ROLE_UADMIN,
                    // ROLE_REVISOR or ROLE_UADMIN_READ_ONLY.
                    authorize
                            .antMatchers("/rest/api/v1/auth", "/rest/api/v1/auth/oauth2/").permitAll()
                            .antMatchers("/rest/api/v1/application/settings").permitAll()
                            .antMatchers("/rest/api/v1/user/", "/rest/api/v1/user/*/",
                                    "/rest/api/v1/users/", "/rest/api/v1/users/*/",
                                    "/rest/api/v1/group/", "/rest/api/v1/group/*/",
                                    "/rest/api/v1/groups/", "/rest/api/v1/groups/*/",
                                    "/rest/api/v1/rights/", "/rest/api/v1/rights/*/",
                                    "/rest/api/v1/audit/", "/rest/api/v1/audit/*/",
                                    "/rest/api/v1/profiles/", "/rest/api/v1/profiles/*/",
                                    "/rest/api/v1/access/attribute/", "/rest/api/v1/access/attribute/*/",
                                    "/rest/api/v1/auth/details/", "/rest/api/v1/auth/logout",
                                    "/rest/api/v1/subject/", "/rest/api/v1/subject/*/",
                                    "/rest/api/v1/subjects/", "/rest/api/v1/subjects/*/")
                            .hasAnyRole("UADMIN", "REVISOR", "UADMIN_READ_ONLY")
                            .anyRequest()
                            .authenticated();
                })
                .addFilterBefore(getTokenAuthorizationRequestFilter(), UsernamePasswordAuthenticationFilter.class)
                .exceptionHandling()
                    .authenticationEntryPoint(new MessageAuthenticationEntryPoint());
        // OAuth2 login is added for OAUTH2 or ANY only; with PASSWORD the chain has no OAuth2
        // endpoints.
        if (authorizationType == SecurityConfigurationProperties.AuthorizationType.OAUTH2
                || authorizationType == SecurityConfigurationProperties.AuthorizationType.ANY) {
            // The pending authorization request is kept in a cookie rather than the session. The
            // success handler is built around the same repository bean, so it can read what was
            // stored here.
            http
                    .oauth2Login()
                    .authorizationEndpoint()
                        .authorizationRequestRepository(cookieAuthorizationRequestRepository())
                        .authorizationRequestResolver(new
                                CustomAuthorizationRequestResolver(clientRegistrationRepository))
                    .and()
                        .successHandler(getOAuth2AuthenticationSuccessHandler())
                        .failureHandler(getOAuth2AuthenticationFailureHandler());
        }


        // getSsl() can be null when no SSL block is configured, so it is checked before
        // isEnabled(). When SSL is on, every request must use HTTPS.
        if (serverProperties.getSsl() != null && serverProperties.getSsl().isEnabled()) {
            http.requiresChannel().anyRequest().requiresSecure();
        }
        return http.build();
    }

    /**
     * Uses BCrypt with its default strength.
     */
    @Bean
    PasswordEncoder getPasswordEncoder() {
        return new BCryptPasswordEncoder();
    }

    /**
     * Also registered with the chain in filterChain, so username/password authentication goes
     * through this provider.
     */
    @Bean
    AuthenticationProvider getAuthenticationProvider() {
        return new LocalAuthProvider(userDetailsService, connectionServiceManager,
                ormConfigurationProperties, authorizedClientService, userTokenAssociationsKeeper);
    }

    @Bean
    @Primary
    IAuthenticationService getAuthenticationService() throws Exception {
        return new AuthenticationService(authenticationManager(authenticationConfiguration), auditService,
                getSessionRegistry(), connectionServiceManager, ormConfigurationProperties,
                userTokenAssociationsKeeper, compositeSessionTimeoutInterval, viewQuery, jwtExpiration);
    }

    /**
     * Built the same way as the primary service and shares its manager and session registry. The
     * only difference is that it writes to the audit service named systemAuditService.
     */
    @Bean("systemAuthService")
    IAuthenticationService systemAuthenticationService(@Qualifier("systemAuditService") AuditService systemAuditService) throws Exception {
        return new AuthenticationService(authenticationManager(authenticationConfiguration), systemAuditService,
                getSessionRegistry(), connectionServiceManager, ormConfigurationProperties,
                userTokenAssociationsKeeper, compositeSessionTimeoutInterval, viewQuery, jwtExpiration);
    }

    /**
     * Exposes the manager that Spring Security builds from the registered providers; both
     * authentication services get it through this method.
     */
    @Bean
    AuthenticationManager authenticationManager(AuthenticationConfiguration authenticationConfiguration) throws Exception {
        return authenticationConfiguration.getAuthenticationManager();
    }

    /**
     * Receives the primary authentication service, so token checks share its session registry and
     * JWT expiry.
     */
    @Bean
    TokenAuthorizationRequestFilter getTokenAuthorizationRequestFilter() throws Exception {
        return new TokenAuthorizationRequestFilter(getAuthenticationService(), refreshOAuth2TokenService,
                userInfoLoader, userInfoValidator, securityConfigurationProperties, ormConfigurationProperties);
    }

    /**
     * A single in-memory registry; session management and both authentication services share it
     * through this singleton bean.
     */
    @Bean
    SessionRegistry getSessionRegistry() {
        return new SessionRegistryImpl();
    }

    /**
     * Registers the injected SessionLogoutListener with the servlet container so that it receives
     * container session events.
     */
    @Bean
    ServletListenerRegistrationBean<SessionLogoutListener> sessionLogoutListenerBean(SessionLogoutListener sessionLogoutListener) {
        return new ServletListenerRegistrationBean<>(sessionLogoutListener);
    }

    /**
     * Called from filterChain and from the success handler; both calls return this one singleton.
     */
    @Bean
    HttpCookieOAuth2AuthorizationRequestRepository cookieAuthorizationRequestRepository() {
        return new HttpCookieOAuth2AuthorizationRequestRepository(cookieService);
    }

    /**
     * Gets the shared cookie repository and the primary authentication service, plus CookieService
     * for the cookies it writes.
     */
    @Bean
    OAuth2AuthenticationSuccessHandler getOAuth2AuthenticationSuccessHandler() throws Exception {
        return new OAuth2AuthenticationSuccessHandler(cookieAuthorizationRequestRepository(),
                getAuthenticationService(), cookieService);
    }

    /**
     * Uses CookieService only, the same source of cookie names that logout uses.
     */
    @Bean
    AuthenticationFailureHandler getOAuth2AuthenticationFailureHandler() {
        return new OAuth2AuthenticationFailureHandler(cookieService);
    }

}
