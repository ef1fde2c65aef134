/*
 * Adapts Log4j to the platform logging interfaces: each getter wraps a new Log4j object, while the
 * appender methods edit the root logger's configuration and then refresh the live loggers.
 */
package ru.fentetec.platform.logging.log4j.service;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Appender;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.LoggerConfig;

import ru.fentetec.platform.logging.ILogManager;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.ILoggerService;
import ru.fentetec.platform.logging.ITcm;
import ru.fentetec.platform.logging.ITcs;

public class LoggerService implements ILoggerService {

	@Override
	public ILogger getLogger(Class<?> clazz) {
		return new LoggerImpl(LogManager.getLogger(clazz));
	}

	@Override
	public ILogger getLogger(String string) {
		return new LoggerImpl(LogManager.getLogger(string));
	}

	@Override
	public ILogger getRootLogger() {
		return new LoggerImpl(LogManager.getRootLogger());
	}
	
	@Override
	public ILogManager getLogManager() {
		return new LogManagerImpl();
	}

	@Override
	public ITcm getTCM() {
		return new TCMImpl();
	}

	@Override
	public ITcs getTCS() {
		return new TCSImpl();
	}
	
	public void addAppender(Appender appender) {
		// Null level and filter add no threshold or filter of the appender's own, so it gets
		// whatever the root logger passes.
		getRootLoggerConfig().addAppender(appender, null, null);
		// Without this refresh, loggers that already exist keep their old appender list.
		getLoggerContext().updateLoggers();
	}
	
	public void removeAppender(String appenderName) {
		getRootLoggerConfig().removeAppender(appenderName);
		getLoggerContext().updateLoggers();
	}
	
	private LoggerConfig getRootLoggerConfig() {
		LoggerContext loggerContext = getLoggerContext();
		Configuration configuration = loggerContext.getConfiguration();
	    return configuration.getRootLogger();
	}

	private LoggerContext getLoggerContext() {
		// False asks for the caller's context rather than the thread's current one; the cast needs
		// Log4j core as the active implementation.
		LoggerContext loggerContext = (LoggerContext) LogManager.getContext(false);
		return loggerContext;
	}
	
}
