/*
 * When the servlet container destroys an HTTP session, by timeout or invalidation, this removes
 * every user-token association recorded under that session's id, so later refresh checks find
 * nothing for it.
 */
package ru.fentetec.platform.useradmin.authentication;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * По завершении сессии снимает связи пользователя с токенами, полученными в ней.
 */
@Component
public class SessionLogoutListener implements HttpSessionListener {

    @Autowired
    private UserTokenAssociationsKeeper userTokenAssociationsKeeper;

    @Override
    public void sessionDestroyed(HttpSessionEvent event) {
        userTokenAssociationsKeeper.deleteAssociationsBySession(event.getSession().getId());
    }
}
