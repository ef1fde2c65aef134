/*
 * Supplies a configured HttpRequestFactory; implementations choose its parser and headers.
 */
package ru.fentetec.platform.web.auth.oauth;

import com.google.api.client.http.HttpRequestFactory;

public interface IHttpRequestFactoryBuilder {
    HttpRequestFactory create();
}
