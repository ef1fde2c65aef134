package ru.fentetec.platform.core.container.security.orm;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * A security domain (table SECURITY_DOMAINS); an application id may be bound to it.
 */
public class Domain extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;

	private String appId;

	@Override
	public String getId() {
		return id;
	}
}
