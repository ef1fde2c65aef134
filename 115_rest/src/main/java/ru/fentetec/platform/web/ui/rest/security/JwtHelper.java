/*
 * Static helpers that verify a signed JWT with an RSA public key supplied as Base64 text, and read
 * the preferred_username and domain claims from its payload.
 */
package ru.fentetec.platform.web.ui.rest.security;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.Jwts;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

abstract class JwtHelper {

    private JwtHelper() {}

    /**
     * Only Base64-decodes, so PEM header and footer lines and line breaks must already be removed
     * or the basic decoder throws IllegalArgumentException.
     */
    private static byte[] pemToDer(String pem) {
        return Base64.getDecoder().decode(pem);
    }

    private static PublicKey decodePublicKey(byte[] der) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(der);
        KeyFactory kf = KeyFactory.getInstance("RSA");
        return kf.generatePublic(spec);
    }

    /**
     * parseSignedClaims throws when the signature does not match the key or the token is
     * malformed, unsigned or expired, so a returned body is always verified.
     */
    static Claims getBody(String tokenString, String publicKeyString) throws InvalidKeySpecException, NoSuchAlgorithmException {
        PublicKey publicKey = decodePublicKey(pemToDer(publicKeyString));
        Jws<Claims> jws = Jwts.parser().verifyWith(publicKey).build().parseSignedClaims(tokenString);
        return jws.getPayload();
    }

    static String getUsername(Claims body) {
        return body.get("preferred_username", String.class);
    }

    static String getDomain(Claims body) {
        return body.get("domain", String.class);
    }
}
