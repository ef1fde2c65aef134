/*
 * Carries the OAuth2 sign-in settings sent to a client as JSON.
 */
package ru.fentetec.platform.useradmin.authentication.transfer;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Настройки входа через OAuth2: адрес начала авторизации.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OAuth2Settings {
    /**
     * Address where OAuth2 authorization begins, written under the key url.
     */
    @JsonProperty("url")
    private String url;
}
