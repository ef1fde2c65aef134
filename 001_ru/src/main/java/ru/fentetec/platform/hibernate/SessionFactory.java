package ru.fentetec.platform.hibernate;

import org.hibernate.SessionBuilder;

/**
 * Фабрика сессий платформы.
 */
public interface SessionFactory {

	/**
	 * Starts opening a session with options. Every session it opens is a
	 * {@link ru.fentetec.platform.hibernate.impl.SessionWrapper} bound to this factory.
	 */
	SessionBuilder withOptions();

	/**
	 * Registers the listener for the insert, update, delete, load and flush events of every
	 * session of this factory.
	 */
	void appendEventListener(HibernateListener listener);

	/**
	 * Makes every save flush the session at once.
	 */
	void enableFlushOnSave();

	void close();
}
