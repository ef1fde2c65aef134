/*
 * Starts a local HTTP server on a free port that serves, under two path prefixes, an OpenID
 * discovery document and a JWKS whose keys carry only self-signed certificates in x5c. Tokens are
 * signed with the RSA key made in the class setup and given to AdfsPrincipalProvider, and in one
 * test also to OAuthPrincipalProvider. getPrincipal must accept a valid token and name the
 * principal as os_domain/os_user, for example "CORP/ann". Under /adfs, one key without a kid is
 * published. Under /rollover, an unrelated key with kid "old" is listed before the signing key
 * with kid "new", so only a lookup by kid finds the right one.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.auth0.jwt.JWT;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.sun.net.httpserver.HttpServer;

import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.web.auth.oauth.OAuthConfig;
import ru.fentetec.platform.web.auth.oauth.provider.OAuthPrincipalProvider;

/**
 * Checks id_tokens against a local server that publishes the discovery document and the JWKS with
 * the certificate of the signing key.
 */
public class AdfsPrincipalProviderTest {

    private static HttpServer server;
    private static String serverUri;
    private static String rolloverUri;
    /**
     * Holds the one key pair whose certificate both JWKS publish; every token in the tests is
     * signed with it.
     */
    private static Algorithm signer;

    @BeforeClass
    public static void start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();
        // Signing uses the private half; the public half is what a verifier gets back from the
        // published certificate.
        signer = Algorithm.RSA256((RSAPublicKey) keys.getPublic(), (RSAPrivateKey) keys.getPrivate());

        // Port 0 lets the operating system choose a free port, which is read back to build both
        // URIs; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serverUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/adfs";
        // The issuer is exactly serverUri, the same string token() puts in iss, so an issuer
        // comparison can match.
        respond("/adfs/.well-known/openid-configuration", "{\"issuer\":\"" + serverUri + "\",\"jwks_uri\":\"" + serverUri + "/discovery/keys\"}");
        // The JWK carries only kty and x5c, with no n/e values and no kid, so the public key can
        // only be taken from the certificate.
        respond("/adfs/discovery/keys", "{\"keys\":[{\"kty\":\"RSA\",\"x5c\":[\"" + certificate(keys) + "\"]}]}");
        // a second server amid a certificate rollover: another key first, then the signing key
        rolloverUri = "http://127.0.0.1:" + server.getAddress().getPort() + "/rollover";
        respond("/rollover/.well-known/openid-configuration", "{\"issuer\":\"" + rolloverUri + "\",\"jwks_uri\":\"" + rolloverUri + "/discovery/keys\"}");
        // The certificate of a freshly generated, unrelated key pair comes first; a provider that
        // simply took the first key would fail to verify the token.
        respond("/rollover/discovery/keys", "{\"keys\":[{\"kty\":\"RSA\",\"kid\":\"old\",\"x5c\":[\"" + certificate(generator.generateKeyPair())
                + "\"]},{\"kty\":\"RSA\",\"kid\":\"new\",\"x5c\":[\"" + certificate(keys) + "\"]}]}");
        // Started only after every context is registered.
        server.start();
    }

    /** A self-signed certificate of the key pair, in base64 as x5c holds it. */
    private static String certificate(KeyPair keys) throws Exception {
        // Subject and issuer are the same name, so the certificate is self-signed. It has serial 1
        // and is valid from a minute ago until an hour ahead. getEncoded gives the DER bytes,
        // which are encoded in standard (not URL-safe) base64 as x5c holds them.
        X500Name name = new X500Name("CN=adfs");
        return Base64.getEncoder().encodeToString(new JcaX509v3CertificateBuilder(name, BigInteger.ONE, new Date(System.currentTimeMillis() - 60000),
                new Date(System.currentTimeMillis() + 3600000), name, keys.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())).getEncoded());
    }

    private static void respond(String path, String json) {
        // Every request method on the path gets 200 and the fixed JSON. The length is sent first
        // as the UTF-8 byte count, which is why the body is encoded before sendResponseHeaders.
        server.createContext(path, exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the server without waiting for open exchanges.
        server.stop(0);
    }

    /**
     * The issuer is serverUri, so these tokens suit only the /adfs configuration. They carry no
     * key id and expire a minute after creation.
     */
    private static String token(String audience) {
        return JWT.create().withIssuer(serverUri).withAudience(audience).withClaim("os_user", "ann")
                .withClaim("os_domain", "CORP").withExpiresAt(new Date(System.currentTimeMillis() + 60000)).sign(signer);
    }

    @Test
    public void tokenOfAnotherClientIsRefused() throws Exception {
        // Both tokens go through the same configuration and differ only in audience; clientId
        // "platform" is the audience that is accepted.
        AdfsConfig config = AdfsConfig.builder().leeway(1L).serverUri(serverUri).clientId("platform").build();
        assertEquals("CORP/ann", new AdfsPrincipalProvider(config, token("platform")).getPrincipal().getName());
        try {
            new AdfsPrincipalProvider(config, token("other-app")).getPrincipal();
            fail("a token issued for another client was accepted");
        } catch (JWTVerificationException e) {
        }
    }

    /**
     * Of several published keys, the one that the token's key id names checks its signature, here
     * and in the OAuth filters' provider.
     */
    @Test
    public void tokenSignedWithTheKeyItNamesIsAccepted() throws Exception {
        AdfsConfig config = AdfsConfig.builder().leeway(1L).serverUri(rolloverUri).clientId("platform").build();
        // Built by hand because token() sets no key id and uses the /adfs issuer.
        String token = JWT.create().withKeyId("new").withIssuer(rolloverUri).withAudience("platform").withClaim("os_user", "ann")
                .withClaim("os_domain", "CORP").withExpiresAt(new Date(System.currentTimeMillis() + 60000)).sign(signer);
        assertEquals("CORP/ann", new AdfsPrincipalProvider(config, token).getPrincipal().getName());
        // The OAuth configuration is given no client id; the same token must still give the same
        // principal there.
        OAuthConfig oauthConfig = OAuthConfig.builder().leeway(1L).serverUri(rolloverUri).build();
        assertEquals("CORP/ann", new OAuthPrincipalProvider(oauthConfig, token).getPrincipal().getName());
    }
}
