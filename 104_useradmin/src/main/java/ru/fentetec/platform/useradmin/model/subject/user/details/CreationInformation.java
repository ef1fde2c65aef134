/*
 * Records which user created a subject and when, as sent to a client in JSON.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Кто и когда создал субъекта.
 */
@Data
public class CreationInformation {
	@JsonProperty("createdUser")
	private String createdUser;
	@JsonProperty("createdDate")
	private Date createdDate;
}
