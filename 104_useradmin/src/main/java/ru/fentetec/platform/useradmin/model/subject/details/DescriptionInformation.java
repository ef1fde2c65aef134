/*
 * Holds a subject's free-text description, serialized under the JSON key description.
 */
package ru.fentetec.platform.useradmin.model.subject.details;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Описание субъекта.
 */
@Data
public class DescriptionInformation {
	@JsonProperty("description")
	private String description;
}
