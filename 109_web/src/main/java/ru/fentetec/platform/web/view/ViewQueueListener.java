/*
 * When an HTTP session is destroyed, cancels and fails every view queue job registered under that
 * session's id. A SQLException from cancelling is logged as a warning and not rethrown.
 */
package ru.fentetec.platform.web.view;

import java.sql.SQLException;

import javax.servlet.annotation.WebListener;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

@WebListener
public class ViewQueueListener implements HttpSessionListener {
	private static final ILogger LOG = Logger.getLogger(ViewQueueListener.class);

	@Override
	public void sessionCreated(HttpSessionEvent se) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
		try {
			LOG.debug("Do cancel ViewQueue jobs for session " + se.getSession().getId());
			// get() creates the queue if none exists.
			ViewQueue.get().cancelSessionJobs(se.getSession().getId());
		} catch (SQLException e) {
			LOG.warn("Error on canceling ViewQueue jobs for session " + se.getSession().getId(), e);
		}
	}
}
