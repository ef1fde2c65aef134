/*
 * Checks a bearer JWT against the OpenID server's signing key and wraps the verified token in an
 * OAuthPrincipal.
 */
package ru.fentetec.platform.web.auth.oauth.provider;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

import lombok.AllArgsConstructor;
import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.oauth.IOAuth20Principal;
import ru.fentetec.platform.web.auth.oauth.OAuthConfig;
import ru.fentetec.platform.web.auth.oauth.OAuthPrincipal;

@AllArgsConstructor
public class OAuthPrincipalProvider {
    private final OAuthConfig oauthConfig;
    private final String token;

    public IOAuth20Principal getPrincipal() throws CertificateException, IOException, AuthenticateException {

        // The token is decoded unverified here only to read its kid header, which picks the key;
        // the signature is checked below.
        OAuthKeyProvider oauthKeyProvider = new OAuthKeyProvider(oauthConfig.getServerUri(), JWT.decode(token).getKeyId());
        PublicKey publicKey = oauthKeyProvider.getPublicKey();

        // A non-RSA key makes the cast throw ClassCastException; the null private key makes the
        // algorithm verify-only.
        Algorithm algorithm = Algorithm.RSA256((RSAPublicKey) publicKey, null);

        // Checks the RS256 signature and time claims, allowing leeway seconds of skew; the Long
        // leeway is unboxed, so it must be set.
        DecodedJWT jwt = JWT.require(algorithm)
                .acceptLeeway(oauthConfig.getLeeway())
                .build()
                .verify(token);

        return new OAuthPrincipal(jwt);
    }
}
