/*
 * Lists the user roles, pairing each with a RoleConverter instance and a string value.
 * getProperties delegates straight to the role's converter, so what properties a role yields for a
 * User is decided entirely by the converter created with the constant. getValue exposes the paired
 * string.
 */
package ru.fentetec.platform.useradmin.model.subject.user.details.roles;

import java.util.Set;

import ru.fentetec.platform.useradmin.model.subject.user.User;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.AdminRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.InitSessionRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.NoneRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.OpenSessionRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.OperatorRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.RevisorRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.UadminReadOnlyRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.UadminRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.UadminSyncGroupsRoleConverter;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.converter.UpickerRoleConverter;

public enum Role {
	/**
	 * NONE is the only constant with a null value, so callers of getValue must handle null for it.
	 */
	NONE(new NoneRoleConverter(), null),
	/**
	 * OPERATOR's value is "LOCK", not its own name. The value also differs from name() for
	 * UADMIN_READ_ONLY and UADMIN_SYNC_GROUPS, whose values contain a space.
	 */
	OPERATOR(new OperatorRoleConverter(), "LOCK"),
	ADMIN(new AdminRoleConverter(), "ADMIN"),
	
	UPICKER(new UpickerRoleConverter(), "UPICKER"),

	UADMIN(new UadminRoleConverter(), "UADMIN"),

	UADMIN_READ_ONLY(new UadminReadOnlyRoleConverter(), "UADMIN READ_ONLY"),

	UADMIN_SYNC_GROUPS(new UadminSyncGroupsRoleConverter(), "UADMIN SYNC_GROUPS"),
	REVISOR(new RevisorRoleConverter(), "REVISOR"),
	OPEN_SESSION(new OpenSessionRoleConverter(), "OPEN_SESSION"),

	INIT_SESSION(new InitSessionRoleConverter(), "INIT_SESSION");
	
	/**
	 * There is one converter instance per constant, and it is shared by every caller because enum
	 * constants are singletons.
	 */
	final RoleConverter converter;
	final String value;

	private Role (RoleConverter roleConverter, String val) {
		converter = roleConverter;
		value = val;
	}

	public Set<String> getProperties(User user) {
		return converter.getProperties(user);
	}
	
	public String getValue() {
		return value;
	}
}
