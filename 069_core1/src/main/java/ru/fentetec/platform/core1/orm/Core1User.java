package ru.fentetec.platform.core1.orm;

import ru.fentetec.platform.core.container.security.orm.User;

/**
 * Пользователь Core1: the entity "Core1User" that the Core1 user queries read from USERS.
 */
public class Core1User extends User {

	private static final long serialVersionUID = 1L;

}
