package ru.fentetec.platform.useradmin.model.subject.user.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Учётная запись ОС пользователя: имя и домен.
 */
@Data
public class AuthenticationInformation {
	@JsonProperty("user")
	private String user;
	@JsonProperty("domain")
	private String domain;
}
