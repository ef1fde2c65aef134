/*
 * Session context used by the player. login loads the user by name, attaches administrator rights,
 * makes the user the authenticated one and registers the session. startPlay and stopPlay enter and
 * leave the scripts PLAY mode.
 */
package ru.fentetec.platform.sat.player;

import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.connection.session.SessionLimitExceededException;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.dao.UserDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.sat.ScriptsCommitMode;
import ru.fentetec.platform.sat.ScriptsMode;
import ru.fentetec.platform.sat.ScriptsSessionContext;

public class PlayerSessionContext extends ScriptsSessionContext {

	public PlayerSessionContext(ContextBackend backend, String httpSessionId) {
		super(backend, httpSessionId);
	}
	
	/**
	 * Called by PlayerContext.initialize. The user is looked up by name. The administrator flag is
	 * set before setAuthenticatedUser, so the stored user carries it. registerSession may throw
	 * SessionLimitExceededException.
	 */
	final void login(String userName, String userPassword) throws SessionLimitExceededException, CoreRuntimeException {
		
		User user = UserDataAccess.getInstance().getUser(userName);
		user.setAdministrator(SecurityDataAccess.getInstance().checkAdministratorRights(user));
		
		setAuthenticatedUser(user);

		registerSession(false);
	}
	
	public void startPlay(ScriptsCommitMode commitMode) {
		start(ScriptsMode.PLAY, commitMode);
	}

	/**
	 * Returns without stopping when not in play mode, so repeated calls do nothing.
	 */
	public void stopPlay() {
		if (!inScriptsPlayMode()) {
			return;
		}
		stop();
	}

}
