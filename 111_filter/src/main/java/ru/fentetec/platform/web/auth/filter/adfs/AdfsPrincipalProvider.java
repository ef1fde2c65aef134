/*
 * Verifies one ADFS ID token and turns it into a principal. The token is first only decoded to
 * read its key id, which selects the signing key from the server's JWKS. Only then does full
 * verification run with that key, and the verified JWT backs the returned principal.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.interfaces.DecodedJWT;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.interfaces.RSAPublicKey;

import ru.fentetec.platform.web.auth.AuthenticateException;
import ru.fentetec.platform.web.auth.filter.oauth.IOAuth20Principal;

public class AdfsPrincipalProvider {
    private final AdfsConfig adfsConfig;
    private final String token;

    @SuppressWarnings("Duplicates")
    public IOAuth20Principal getPrincipal() throws CertificateException, IOException, AuthenticateException {
        // JWT.decode parses without checking the signature, so the kid read here is not confirmed
        // until verify below succeeds.
        AdfsKeyProvider adfsKeyProvider = new AdfsKeyProvider(adfsConfig.getServerUri(), JWT.decode(token).getKeyId());
        PublicKey publicKey = adfsKeyProvider.getPublicKey();
        // The cast requires the certificate to hold an RSA key; any other type throws
        // ClassCastException, which the filter wraps. The null private key makes this algorithm
        // verify-only.
        Algorithm algorithm = Algorithm.RSA256((RSAPublicKey) publicKey, null);
        // verify checks the signature, the algorithm, the issuer (the server), the audience (this
        // client) and the time claims within the leeway, and throws on any mismatch.
        DecodedJWT jwt = JWT.require(algorithm).withIssuer(adfsConfig.getServerUri()).withAudience(adfsConfig.getClientId())
                .acceptLeeway(adfsConfig.getLeeway()).build().verify(token);

        return new AdfsOAuth20Principal(jwt);
    }

    public AdfsPrincipalProvider(AdfsConfig adfsConfig, String token) {
        this.adfsConfig = adfsConfig;
        this.token = token;
    }
}
