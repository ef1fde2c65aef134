/*
 * Carries a user's password as a JSON property named password.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Пароль пользователя.
 */
@Data
public class PasswordInformation {
	@JsonProperty("password")
	private String password;
}
