/*
 * Supplies the public key that token signatures are verified against. The ADFS implementation
 * fetches it over HTTP.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import java.io.IOException;
import java.security.PublicKey;
import java.security.cert.CertificateException;

import ru.fentetec.platform.web.auth.AuthenticateException;

public interface IKeyProvider {
    PublicKey getPublicKey() throws IOException, AuthenticateException, CertificateException;
}
