/*
 * Builds Spring request entities for calls to a remote service. Both variants set the
 * Authorization header to the client registration id, a space and the token. The GET variant
 * carries headers only. The POST variant also serialises a Jackson object node to a JSON string
 * body and marks it as application/json.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

import ru.fentetec.platform.useradmin.authentication.OAuth2RegistrationService;

/**
 * Класс для сборки запросов
 */
@Component
@AllArgsConstructor
public class HttpEntityBuilder {
    private final OAuth2RegistrationService clientRegistrationService;

    /**
     * Собрать запрос GET
     * @param token токен
     * @return http entity
     */
    public HttpEntity<String> build(String token) {
        HttpHeaders requestHeaders = new HttpHeaders();
        // An id of X and a token abc give the header value "X abc"; a null token becomes the text
        // null.
        requestHeaders.set(HttpHeaders.AUTHORIZATION, clientRegistrationService.getClientRegistrationId() + " " + token);

        return new HttpEntity<>(requestHeaders);
    }

    /**
     * Собрать запрос POST
     * @param token токен
     * @param body запрос
     * @return http entity
     * @throws JsonProcessingException ошибка
     */
    public HttpEntity<String> build(String token, ObjectNode body) throws JsonProcessingException {
        // A new ObjectMapper is created on every call, so no mapper state is shared between
        // requests.
        ObjectMapper objectMapper = new ObjectMapper();

        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.set(HttpHeaders.AUTHORIZATION, clientRegistrationService.getClientRegistrationId() + " " + token);
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);

        // A serialisation failure surfaces as JsonProcessingException, which ViewAccess.postView
        // wraps into RestException.
        return new HttpEntity<>(objectMapper.writeValueAsString(body), requestHeaders);
    }
}
