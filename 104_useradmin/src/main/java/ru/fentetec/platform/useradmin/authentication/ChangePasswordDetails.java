/*
 * JSON body of a password change with the current and the new password; Lombok @Data generates
 * accessors, equals, hashCode and toString.
 */
package ru.fentetec.platform.useradmin.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Запрос смены своего пароля.
 */
@Data
public class ChangePasswordDetails {
    @JsonProperty("oldPassword")
    private String oldPassword;
    @JsonProperty("newPassword")
    private String newPassword;
}
