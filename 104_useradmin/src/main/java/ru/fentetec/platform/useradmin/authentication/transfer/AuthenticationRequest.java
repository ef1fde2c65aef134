package ru.fentetec.platform.useradmin.authentication.transfer;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Вход по паролю: логин, пароль и, для CORE, адрес сервера БД и владелец схемы.
 */
@Data
public class AuthenticationRequest {
    @JsonProperty("username")
    private String username;
    @JsonProperty("password")
    private String password;
    @JsonProperty("server")
    private String server;
    @JsonProperty("owner")
    private String owner;
}
