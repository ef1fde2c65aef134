/*
 * An access subject, user or group, as sent to a client, split into main data, description, type
 * and an optional parent.
 */
package ru.fentetec.platform.useradmin.model.subject;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import ru.fentetec.platform.securityadmin.model.SubjectType;
import ru.fentetec.platform.useradmin.model.subject.details.DescriptionInformation;
import ru.fentetec.platform.useradmin.model.subject.details.MainInformation;

/**
 * Субъект доступа: пользователь или группа.
 */
@Data
public class Subject {
	@JsonProperty("main")
	private MainInformation main;
	@JsonProperty("description")
	private DescriptionInformation description;
	@JsonProperty("type")
	private SubjectType type;
	/**
	 * Another Subject, which lets a subject be sent nested inside its parent; Jackson writes the
	 * parent chain as nested JSON objects.
	 */
	@JsonProperty("parent")
	private Subject parent;
}
