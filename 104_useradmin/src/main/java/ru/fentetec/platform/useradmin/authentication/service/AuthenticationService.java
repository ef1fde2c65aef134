/*
 * Wraps the Spring authentication manager with audit logging, issues and reads RS512-signed JWTs
 * carrying the user's OS identity, full name, domain id and roles, and removes each per-user
 * resource on logout. The signing key pair is a static field generated when the class loads, so
 * only tokens signed since then verify and a restart invalidates all earlier ones. createToken and
 * getUserDetails are two halves of one format: the claim names and the comma-joined audience
 * written by one are what the other reads back. Session idle intervals from the composite timeout
 * source decide how long an expired token may still be renewed.
 */
package ru.fentetec.platform.useradmin.authentication.service;

import com.google.common.base.Strings;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.SignatureAlgorithm;

import java.security.KeyPair;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.core.session.SessionInformation;
import org.springframework.security.core.session.SessionRegistry;
import org.springframework.security.core.userdetails.User;

import ru.fentetec.platform.useradmin.authentication.UserTokenAssociationsKeeper;
import ru.fentetec.platform.useradmin.authentication.service.sessiontimeoutinterval.CompositeSessionTimeoutInterval;
import ru.fentetec.platform.useradmin.authentication.userdetails.IUserInfo;
import ru.fentetec.platform.useradmin.authentication.userdetails.OsUserInfoImpl;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoImpl;
import ru.fentetec.platform.useradmin.authentication.userdetails.UseradminUserDetails;
import ru.fentetec.platform.useradmin.orm.configuration.properties.OrmConfigurationProperties;
import ru.fentetec.platform.useradmin.orm.repository.access.ViewQuery;
import ru.fentetec.platform.useradmin.service.audit.AuditService;
import ru.fentetec.platform.useradmin.service.audit.exception.AuditException;
import ru.fentetec.platform.useradmin.service.connection.ConnectionService;
import ru.fentetec.platform.useradmin.service.connection.ConnectionServiceManager;

/**
 * Авторизация user-admin.
 */
public class AuthenticationService implements IAuthenticationService {
	
	private static final Logger log = LoggerFactory.getLogger(AuthenticationService.class);
	
	/** Название поля с osUser в маркере токена */
	public static final	String CLAIM_OS_USER = "os_user";
	/** Название поля с osDomain в маркере токена */
	public static final String CLAIM_OS_DOMAIN = "os_domain";
	/** Название поля с fullname в маркере токена */
	private static final String CLAIM_FULLNAME = "fullname";
	/** Уникальное имя, которое возвращается в некоторых oauth2 провайдерах. Обычно формат domain/os_user */
	public static final String CLAIM_UNIQUE_NAME = "unique_name";
	/** Название поля с domainId в маркере токена */
	public static final String CLAIM_DOMAIN_ID = "domain_id";

	/** Алгоритм подписи маркера токена */
	private static final SignatureAlgorithm algorithm = Jwts.SIG.RS512;
	/** Пара ключей для подписи маркера токена */
	private static final KeyPair keyPair = algorithm.keyPair().build();
	private final AuthenticationManager authenticationManager;
	private final AuditService auditService;
	private final SessionRegistry sessionRegistry;
	private final ConnectionServiceManager connectionServiceManager;
	private final OrmConfigurationProperties ormConfigurationProperties;
	private final UserTokenAssociationsKeeper userTokenAssociationsKeeper;
	private final CompositeSessionTimeoutInterval compositeSessionTimeoutInterval;
	private final ViewQuery viewQuery;
	/** Срок действия маркера */
	private final Duration jwtExpiration;

	/**
	 * Credential checking is delegated to the authentication manager, which throws on failure, so
	 * only successful logins reach the audit call; an audit failure is logged and swallowed and
	 * never undoes a login that already succeeded.
	 */
	@Override
	public Authentication authenticate(Authentication authentication) throws AuthenticationException {
		Authentication result = authenticationManager.authenticate(authentication);
		try {
			auditService.login(result);
		} catch (AuditException e) {
			log.error("Unsuccessful audit log entry.", e);
		}
		return result;
	}

	@Override
	public void logout(Authentication authentication, String sessionId) {
		// A null argument falls back to the current security context; if that is empty too, the
		// username below is empty and logout does nothing.
		if (authentication == null) {
			authentication = SecurityContextHolder.getContext().getAuthentication();
		}
		String userName = getUsername(authentication);
		// An empty name covers anonymous users, a missing authentication and a null name, so past
		// this point authentication is non-null.
		if (Strings.isNullOrEmpty(userName)) {
			return;
		}
		viewQuery.remove(userName);

		// Audit failures are logged and ignored so the remaining cleanup still runs.
		try {
			auditService.logout(authentication);
		} catch (AuditException e) {
			log.error("Unsuccessful audit log entry.", e);
		}

		compositeSessionTimeoutInterval.remove(userName);

		// For the CORE database type this closes every connection service held by the manager, not
		// one chosen for this user.
		if (ormConfigurationProperties.getDatabase() == OrmConfigurationProperties.DatabaseType.CORE) {
			connectionServiceManager.forEach(ConnectionService::close);
		}
		userTokenAssociationsKeeper.deleteAssociationTokenPair(userName);
		if (authentication != null) {
			// Принудительно удаляем все сессии пользователя, которому принадлежит указанная сессия
			SessionInformation sessionInfo = sessionRegistry.getSessionInformation(sessionId);
			// An unknown or already removed session id skips session cleanup, but the security
			// context is still cleared below.
			if (sessionInfo != null) { 
				Object principal = sessionInfo.getPrincipal();
				// Passing true includes already expired sessions, so every registry entry for the
				// principal is removed and expired, not only the one being logged out.
				List<SessionInformation> sessions = sessionRegistry.getAllSessions(principal, true);
				for (SessionInformation session : sessions) {
					log.trace("Remove session {} for user '{}'", session.getSessionId(), userName);
					sessionRegistry.removeSessionInformation(session.getSessionId());
					session.expireNow();
				}
			}
			
			SecurityContextHolder.getContext().setAuthentication(null);
		}
		
		log.trace("Logout user '{}'.", userName);
	}

	/**
	 * Создание JWT-токена.
	 *
	 * @param authentication объект Authentication.
	 */
	@Override
	public String createToken(Authentication authentication) {
		// Expiry is issue time plus the configured duration; a token issued at t ms with a
		// 30-minute duration expires at t + 1,800,000 ms.
		Date now = new Date();
		Date expiryDate = new Date(now.getTime() + jwtExpiration.toMillis());
		// The principal must be a UseradminUserDetails, otherwise this cast throws
		// ClassCastException.
		UseradminUserDetails details = (UseradminUserDetails) authentication.getPrincipal();
		// All authorities are joined into one audience entry, e.g. ROLE_ADMIN and ROLE_USER become
		// the single value "ROLE_ADMIN,ROLE_USER", which getUserDetails reads back without
		// splitting it.
		return Jwts.builder()
				.claim(CLAIM_OS_USER, details.getOsUser())
				.claim(CLAIM_OS_DOMAIN, details.getOsDomain())
				.claim(CLAIM_FULLNAME, details.getFullname())
				.claim(CLAIM_DOMAIN_ID, details.getDomainId())
				.subject(authentication.getName())
				.audience()
				.add(authentication.getAuthorities().stream()
						.map(GrantedAuthority::getAuthority)
						.collect(Collectors.joining(",")))
				.and()
				.issuedAt(now).expiration(expiryDate)
				.signWith(keyPair.getPrivate(), algorithm)
				.compact();
	}

	/**
	 * Resolves the name of the authentication bound to the current thread, giving an empty string
	 * when none is set or it is anonymous.
	 */
	public static String getUsername() {
		Authentication authentication = SecurityContextHolder.getContext().getAuthentication();
		return getUsername(authentication);
	}

	/**
	 * forceDomain is false, so Useradmin tokens are never domain-qualified here, while OAuth2
	 * tokens still resolve to domain/user or the unique name.
	 */
	public static String getUsername(Authentication authentication) {
		return TokenUsernameExtractor.getUsername(authentication, false);
	}

	/**
	 * The signature is checked with the in-memory public key; a bad signature or malformed token
	 * propagates as JwtException, while an expired one gets the grace period below.
	 */
	@Override
	public UseradminUserDetails getUserDetails(String token) throws JwtException {
		Claims claims;
		boolean isExpired = false;
		try {
            claims = Jwts.parser()
                    .verifyWith(keyPair.getPublic())
                    .build()
                    .parseSignedClaims(token)
                    .getPayload();
		} catch (ExpiredJwtException e) {
            // An expired token still yields its claims, so that the filter renews it, but only
            // within the user's session idle time after its expiry; the expiry is recorded
            // through the last constructor argument below.
            claims = e.getClaims();
            // The interval is multiplied by 1000, so it is taken in seconds: with an 1800 s idle
            // interval a token that expired at E ms is accepted until E + 1,800,000 ms and
            // rethrown after that. The lookup key is a bare User built from the subject with an
            // empty password and no authorities.
            if (claims.getExpiration().getTime() + 1000L * compositeSessionTimeoutInterval.getInterval(
                    new User(claims.getSubject(), "", Collections.emptyList())) < System.currentTimeMillis()) {
                throw e;
            }
			isExpired = true;
        }

		String osUser = claims.get(CLAIM_OS_USER, String.class);
		String osDomain = claims.get(CLAIM_OS_DOMAIN, String.class);
		String fullName = claims.get(CLAIM_FULLNAME, String.class);
		String domainId = claims.get(CLAIM_DOMAIN_ID, String.class);
		IUserInfo userInfo;
		// Both OS claims must be non-empty to build an OS-user identity; a token with only one of
		// them falls back to a plain user info and drops the OS fields.
		if (!Strings.isNullOrEmpty(osUser) && !Strings.isNullOrEmpty(osDomain)) {
			userInfo = new OsUserInfoImpl(
					osUser,
					osDomain,
					claims.getSubject(),
					fullName,
					domainId);
		} else {
			userInfo = new UserInfoImpl(
					claims.getSubject(),
					fullName,
					domainId);
		}

		// The audience normally holds the one entry written by createToken; every occurrence of
		// ROLE_ is stripped, so "ROLE_ADMIN,ROLE_USER" becomes "ADMIN,USER", and several entries
		// would be joined with commas.
		return new UseradminUserDetails(userInfo,
				claims.getAudience().stream().map(role -> role.replace("ROLE_", ""))
						.collect(Collectors.joining(",")), !isExpired);
	}

	public AuthenticationService(
			final AuthenticationManager authenticationManager,
			final AuditService auditService,
			final SessionRegistry sessionRegistry,
			final ConnectionServiceManager connectionServiceManager,
			final OrmConfigurationProperties ormConfigurationProperties,
			final UserTokenAssociationsKeeper userTokenAssociationsKeeper,
			final CompositeSessionTimeoutInterval compositeSessionTimeoutInterval,
			final ViewQuery viewQuery,
			final Duration jwtExpiration) {
		this.authenticationManager = authenticationManager;
		this.auditService = auditService;
		this.sessionRegistry = sessionRegistry;
		this.connectionServiceManager = connectionServiceManager;
		this.ormConfigurationProperties = ormConfigurationProperties;
		this.userTokenAssociationsKeeper = userTokenAssociationsKeeper;
		this.compositeSessionTimeoutInterval = compositeSessionTimeoutInterval;
		this.viewQuery = viewQuery;
		this.jwtExpiration = jwtExpiration;
	}
}
