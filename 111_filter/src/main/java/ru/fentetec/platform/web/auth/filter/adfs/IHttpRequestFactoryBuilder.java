/*
 * Abstracts how an HTTP request factory and its per-request setup are built.
 */
package ru.fentetec.platform.web.auth.filter.adfs;

import com.google.api.client.http.HttpRequestFactory;

public interface IHttpRequestFactoryBuilder {
    HttpRequestFactory create();
}
