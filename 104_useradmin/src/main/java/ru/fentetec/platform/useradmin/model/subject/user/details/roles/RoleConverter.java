/*
 * Maps a User to property strings. getDetails returns null unless an implementation overrides it.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles;

import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;

public interface RoleConverter {
	Set<String> getProperties(User user);

	default RoleDetails getDetails(User user) {
		return null;
	}
}
