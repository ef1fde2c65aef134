/*
 * Runs one test method on its own thread. It logs in as TEST_USER in a fresh operation and session
 * context, creates the class through its no-argument constructor, invokes the method, and records
 * the outcome in TestController's static maps. Any Throwable counts as a failure and is stored
 * with its stack trace. The finally block always logs out and revokes the context, so the worker
 * thread keeps no session.
 */
package ru.fentetec.platform.business.app.testing_in_osgi;

import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.connection.session.initialization.InitSessionLevel;
import ru.fentetec.platform.core.container.dao.SecurityDataAccess;
import ru.fentetec.platform.core.container.security.orm.User;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class TestRunner implements Runnable {
	private static Log log = LogFactory.getLog(TestRunner.class);
	private Class<? extends ru.fentetec.platform.core.runtime.type.Package> cls;
	private Method method;
	
	public TestRunner(Class<? extends ru.fentetec.platform.core.runtime.type.Package> cls, Method method) {
		this.cls = cls;
		this.method = method;
	}
	
	public Class<? extends ru.fentetec.platform.core.runtime.type.Package> getCls() {
		return cls;
	}
	public void setCls(Class<? extends ru.fentetec.platform.core.runtime.type.Package> cls) {
		this.cls = cls;
	}
	public Method getMethod() {
		return method;
	}
	public void setMethod(Method method) {
		this.method = method;
	}
	@Override
	public void run() {
		try {
			// Login failures are only logged inside login(), so the test still runs, possibly
			// without an authenticated session.
			login();
			log.info("Start test : " + method.getName());			
            // Requires an accessible no-argument constructor and a method that takes no
            // parameters. A failure inside the test arrives wrapped in an
            // InvocationTargetException.
            method.invoke(cls.newInstance());
			log.info("Success test : " + method.getName());
			rtl.writelog(new Varchar2("D"), new Varchar2(method + ": success"),
					new ru.fentetec.platform.core.runtime.type.Number());
			TestController.putSucTest(method.toString(), "success");
		} catch (Throwable e) {
			log.error("Error test : " + method.getName(), e);
			rtl.writelog(new Varchar2("D"), new Varchar2(method + ": error. " + e.getMessage()),
					new ru.fentetec.platform.core.runtime.type.Number());
			// The key matches the one used for successes, so one method appears in at most one map
			// per run.
			TestController.putErrTest(method.toString(), ExceptionUtils.getStackTrace(e));
		} finally {
			 log.info("Finish test : " + method);
             // Cleanup errors are only logged, so they never change the recorded result.
             try {
                 SessionContext.get().logout();
                 log.debug("Context logout");
                 OperationContext.revoke();
                 log.debug("Context revoke");
             } catch (Throwable t) {
                 log.error(t);
             }
		}
	}
	/**
	 * Establishes the operation and session contexts for this thread. It lowers the required
	 * session initialization level while TEST_USER authenticates, and authenticates only when the
	 * session is not already authenticated. No exception escapes this method.
	 */
	private void login() {
		try {
            OperationContext.establish(BusinessDAO.get());
			SessionContext.establishLocal();

			InitSessionLevel previousLevel = null;
			// The previous initialization level is restored in finally, after the login below,
			// even if setting the new level or the login throws.
			try {
				previousLevel = ConnectionService.get().getRequiredInitializationLevel();
				ConnectionService.get().setRequiredInitializationLevel(InitSessionLevel.WITHOUT_INITIALIZATION);
			
			
				if (!SessionContext.get().isAuthenticated()) {
					User user = SecurityDataAccess.getInstance().getUser("TEST_USER");
					// A missing user is only logged here. The authentication below then fails into
					// its catch, which leaves the session unauthenticated.
					if (user == null) {
						log.error("Пользователь не найден");
					}

					try {
						Properties context = new Properties();
						context.setProperty("TEST_JUINT", "11111111111");
						log.debug("Login user");
						SessionContext.get().authenticate(user.getOsUser(), user.getOsDomain(), ContainerBootstrap.getFullHostName(), true);
						SessionContext.get().registerSession(false, context);
					} catch (Throwable e) {
						log.error("Ошибка при инициализации пользователя: " + e.getMessage(), e);
					}
				}
			} finally {
				ConnectionService.get().setRequiredInitializationLevel(previousLevel);
			}
		} catch (Exception e) {
			log.error(e);
		}
	}
}
