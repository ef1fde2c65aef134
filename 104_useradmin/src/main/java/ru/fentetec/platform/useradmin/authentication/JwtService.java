/*
 * Issues and checks RS512-signed JWTs. Access tokens carry OS user, OS domain, full name, domain
 * id and roles, while refresh tokens carry only the subject. The two key pairs are generated in
 * memory once per class load, so tokens from before a restart, or from another process, fail
 * verification. Each token kind is verified with its own public key, so an access token never
 * passes refresh validation and the reverse. getAccessTokenClaims turns an access token back into
 * UseradminUserDetails, accepting an expired token but flagging it.
 */
package ru.fentetec.platform.useradmin.authentication;

import com.google.common.base.Strings;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.MalformedJwtException;
import io.jsonwebtoken.SignatureException;
import io.jsonwebtoken.UnsupportedJwtException;
import io.jsonwebtoken.security.SignatureAlgorithm;

import java.security.KeyPair;
import java.security.PublicKey;
import java.time.Duration;
import java.util.Date;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;

import ru.fentetec.platform.useradmin.authentication.userdetails.IUserInfo;
import ru.fentetec.platform.useradmin.authentication.userdetails.OsUserInfoImpl;
import ru.fentetec.platform.useradmin.authentication.userdetails.UserInfoImpl;
import ru.fentetec.platform.useradmin.authentication.userdetails.UseradminUserDetails;

@RequiredArgsConstructor
public class JwtService {

    private static final Logger log = LoggerFactory.getLogger(JwtService.class);
    public static final String CLAIM_OS_USER = "os_user";
    public static final String CLAIM_OS_DOMAIN = "os_domain";
    private static final String CLAIM_FULLNAME = "fullname";
    public static final String CLAIM_UNIQUE_NAME = "unique_name";
    public static final String CLAIM_DOMAIN_ID = "domain_id";

    /**
     * Static fields are created when the class loads, shared by all instances and never persisted.
     */
    private static final SignatureAlgorithm algorithm = Jwts.SIG.RS512;
    private static final KeyPair keyPair = algorithm.keyPair().build();
    private static final KeyPair keyPairRefresh = algorithm.keyPair().build();

    /**
     * Lifetime of access tokens only; refresh tokens use a fixed 30 minutes.
     */
    private final Duration jwtExpiration;


    public String generateAccessToken(final Authentication authentication) {
        final Date now = new Date();
        final Date expiryDate = new Date(now.getTime() + jwtExpiration.toMillis());

        // Assumes the principal is UseradminUserDetails; any other principal type throws
        // ClassCastException.
        UseradminUserDetails details = (UseradminUserDetails) authentication.getPrincipal();

        // Roles are joined into one comma-separated audience entry. For example, ROLE_ADMIN and
        // ROLE_USER become "ROLE_ADMIN,ROLE_USER", which getAccessTokenClaims splits back out.
        // Expiry is issue time plus jwtExpiration, so a 15-minute duration expires 15 minutes
        // after issue.
        return Jwts.builder()
            .claim(CLAIM_OS_USER, details.getOsUser())
            .claim(CLAIM_OS_DOMAIN, details.getOsDomain())
            .claim(CLAIM_FULLNAME, details.getFullname())
            .claim(CLAIM_DOMAIN_ID, details.getDomainId())
            .subject(authentication.getName())
            .audience().add(authentication.getAuthorities().stream()
                .map(GrantedAuthority::getAuthority)
                .collect(Collectors.joining(",")))
            .and()
            .issuedAt(now)
            .expiration(expiryDate)
            .signWith(keyPair.getPrivate(), algorithm)
            .compact();
    }


    public String generateRefreshToken(final Authentication authentication) {
        final Date now = new Date();
        // Refresh tokens ignore jwtExpiration and carry no issued-at, role or user-detail claims.
        final Date expiryDate = new Date(now.getTime() + Duration.ofMinutes(30).toMillis());
        return Jwts.builder()
            .subject(authentication.getName())
            .expiration(expiryDate)
            .signWith(keyPairRefresh.getPrivate(), algorithm)
            .compact();
    }


    public boolean validateAccessToken(final String token) {
        return validateToken(token, keyPair.getPublic());
    }


    public boolean validateRefreshToken(final String token) {
        return validateToken(token, keyPairRefresh.getPublic());
    }


    /**
     * Any failure, including a null or empty token, is logged and returns false instead of
     * throwing. The specific catches come before the general one so that each failure kind logs
     * its own message.
     */
    private boolean validateToken(final String token, final PublicKey publicKey) {
        try {
            Jwts.parser().verifyWith(publicKey).build().parseSignedClaims(token);
            return true;
        }
        catch (ExpiredJwtException expEx) {
            log.error("Token expired", expEx);
        }
        catch (UnsupportedJwtException unsEx) {
            log.error("Unsupported jwt", unsEx);
        }
        catch (MalformedJwtException mjEx) {
            log.error("Malformed jwt", mjEx);
        }
        catch (SignatureException sEx) {
            log.error("Invalid signature", sEx);
        }
        catch (Exception e) {
            log.error("invalid token", e);
        }

        return false;
    }


    /**
     * Only expiry is tolerated. ExpiredJwtException is raised after signature checking and still
     * holds the claims, which are then used with the last constructor argument set to false. A bad
     * signature or a malformed token propagates as JwtException.
     */
    public UseradminUserDetails getAccessTokenClaims(final String token) throws JwtException {
        boolean isExpired = false;
        Claims claims;
        try {
            claims = getClaims(token, keyPair.getPublic());
        }
        catch (ExpiredJwtException e) {
            claims = e.getClaims();
            isExpired = true;
        }
        String osUser = claims.get(CLAIM_OS_USER, String.class);
        String osDomain = claims.get(CLAIM_OS_DOMAIN, String.class);
        String fullName = claims.get(CLAIM_FULLNAME, String.class);
        String domainId = claims.get(CLAIM_DOMAIN_ID, String.class);

        IUserInfo userInfo;
        // The token needs both OS user and OS domain to become an OS user. If either is null or
        // empty, a plain user is built from subject, full name and domain id.
        if (Strings.isNullOrEmpty(osUser) || Strings.isNullOrEmpty(osDomain)) {
            userInfo = new UserInfoImpl(claims.getSubject(), fullName, domainId);
        }
        else {
            userInfo = new OsUserInfoImpl(osUser, osDomain, claims.getSubject(), fullName, domainId);
        }

        // Removes every ROLE_ occurrence from the audience entry, so "ROLE_ADMIN,ROLE_USER"
        // becomes "ADMIN,USER".
        return new UseradminUserDetails(
            userInfo,
            claims.getAudience().stream()
                .map(role -> role.replace("ROLE_", ""))
                .collect(Collectors.joining(",")),
            !isExpired
        );
    }


    /**
     * Unlike access tokens, an expired refresh token throws ExpiredJwtException to the caller.
     */
    public Claims getRefreshTokenClaims(final String token) throws JwtException {
        return getClaims(token, keyPairRefresh.getPublic());
    }


    private Claims getClaims(final String token, final PublicKey publicKey) throws JwtException {
        return Jwts.parser()
            .verifyWith(publicKey)
            .build()
            .parseSignedClaims(token)
            .getPayload();
    }
}
