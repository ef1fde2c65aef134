/*
 * A subject shown as a node of the subject tree, adding lock data and whether it has child nodes;
 * equality includes Subject fields.
 */
package ru.fentetec.platform.useradmin.model.subject;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.fentetec.platform.useradmin.model.subject.user.details.LockInformation;

/**
 * Узел дерева субъектов.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class SubjectNode extends Subject {
	@JsonProperty("lock")
	private LockInformation lock;
	@JsonProperty("haveChildren")
	private boolean haveChildren;
}
