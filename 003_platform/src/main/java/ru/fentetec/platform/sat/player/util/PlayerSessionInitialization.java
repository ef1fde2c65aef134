/*
 * Hands session initialization and finalization of player connections to an optional Service
 * implementation, looked up once at class load. When no implementation is registered, both calls
 * do nothing.
 */
package ru.fentetec.platform.sat.player.util;

import java.sql.Connection;

import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;

public class PlayerSessionInitialization {

	// optional service; stays null when no implementation is registered
	private static final Service SERVICE = ServiceUtils.lookup(Service.class, null, false);	

	/**
	 * Package-private, unlike initSession, so finalization is reachable only from this package.
	 */
	static void finitSession(Connection cn) {
		if(SERVICE != null) {
			SERVICE.finitSession(cn);
		}
	}

	public static void initSession(Connection cn, InitSessionLevel level) {
		if(SERVICE != null) {
			SERVICE.initSession(cn, level);
		}
	}
	
	public static interface Service {
		void finitSession(Connection cn);

		void initSession(Connection cn, InitSessionLevel level);
	}
}
