/*
 * Holds a group's network name, sent as JSON under the key user.
 */
package ru.fentetec.platform.useradmin.model.subject.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Сетевое имя группы.
 */
@Data
public class NetworkNameInformation {
	@JsonProperty("user")
	private String user;
}
