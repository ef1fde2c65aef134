package ru.fentetec.platform.useradmin.model.subject.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Основные данные субъекта: логин и полное имя.
 */
@Data
public class MainInformation {
	@JsonProperty("shortname")
	private String shortName;
	@JsonProperty("fullname")
	private String fullName;
}
