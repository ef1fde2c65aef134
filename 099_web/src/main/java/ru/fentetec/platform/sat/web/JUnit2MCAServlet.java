/*
 * Runs the test scripts behind the /test URL. A GET that carries a scriptID runs that one script
 * and writes a one-line HTML verdict. A request with an "xa" parameter is handed to XATest. Every
 * other request is routed by its "action" parameter: until INIT has run, other actions only wait
 * and show init.jsp; after that, doService starts a run, reports progress, or asks the running
 * suite to stop. The static status field, shared by all request threads, tells whether a named
 * suite is running, and runs are serialized on the class lock.
 */
package ru.fentetec.platform.sat.web;

import java.io.IOException;
import java.math.BigDecimal;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.ContextBackend;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.MapBackend;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.sat.web.bean.ProcessBean;
import ru.fentetec.platform.sat.web.xatest.XATest;

@WebServlet(name = "JUnit2MCA", urlPatterns = { "/test" })
public class JUnit2MCAServlet extends HttpServlet {
	
	private static final long serialVersionUID = 1L;
	private static ILogger log = Logger.getLogger(JUnit2MCAServlet.class);
	
	// STATUS_INIT is held only while initialize() runs, and STATUS_PROCESS only during a run
	// started by suite name. The volatile status lets polling request threads see the change
	// without taking the lock.
	private static final int STATUS_OK = 0;
	private static final int STATUS_INIT = 1;
	private static final int STATUS_PROCESS = 2;
	private static volatile int status = STATUS_OK;

	private static final String ACTION_INIT = "INIT";
	private static final String ACTION_START = "START";
	private static final String ACTION_PROCESS = "PROCESS";
	private static final String ACTION_STOP = "STOP";

	private static final String JSP_PATH = "/WEB-INF/jsp/";
	
	// Set by the first INIT action; nothing in this class resets it.
	private static boolean initialized = false;
	// Session store that initSession binds for the request thread. It is replaced with a new
	// MapBackend at the start of each suite run, so runs do not share session data.
	private static ContextBackend backend = new MapBackend();

	// Only flips the flag, so repeated calls log but change nothing.
	private void initialize() {
		log.debug("initialize()");
		if (!initialized) {
            log.debug("initialize = true");
			initialized = true;
		}
	}
	
	// Overrides the public service method, so doPost is never reached. A GET without a non-empty
	// scriptID gets the same action routing as a POST. The xa check comes before the
	// initialization check, so XATest answers even before INIT.
	public void service(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if ((request.getMethod().equalsIgnoreCase("GET")) && hasField(getScriptID(request))) {
			doGet(request, response); 
			return;
		}
		if (request.getParameter("xa") != null) {
			XATest.get().service(request, response);
			return;
		}
		String action = getAction(request);		
		log.debug("service action = " + action);
		if (!initialized) {
			// The status check keeps a concurrent second INIT from running. The finally puts
			// status back to OK even if initialize throws.
			if (isActionInit(action) && status != STATUS_INIT) {
				try {
					status = STATUS_INIT;
					initialize();
				} finally {
					status = STATUS_OK;
				}
				forward("info.jsp", request, response);
			} else {
				// Any other action before initialization waits five seconds, then shows init.jsp.
				sleep(new BigDecimal(5));
				forward("init.jsp", request, response);
			}
		} else {
			doService(request, response);
		}
	}
	
	// STOP acts only while status is PROCESS. PROCESS reports progress if a run is active, or else
	// starts one when scriptID, textSuite or optionSuite is set. START shows process.jsp. Every
	// other case falls through to info.jsp, including a PROCESS that has nothing to run and one
	// whose run has just ended.
	private void doService(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String action = getAction(request);
		String optionSuite = getOptionSuite(request);
		String textSuite = getTextSuite(request);
		String checkSuccess = getCheckSuccess(request);
		String scriptID = getScriptID(request);

		log.debug("doService()");
		if (isActionStop(action) && (status == STATUS_PROCESS)) {
			log.debug("doService() calling TestScript.pleaseStop()");
			// Only sets a flag that the runner's printer checks before the next test begins, so
			// the test in progress finishes first.
			TestScript.pleaseStop();
		} else if (isActionProcess(action)) {
			if (status == STATUS_PROCESS) {
				log.debug("doService() status== STATUS_PROCESS");
				// While a run is active, each PROCESS poll waits one second and shows process.jsp
				// again with "testing".
				sleep(new BigDecimal(1));
				ProcessBean.writeMessage(request, "testing");
				forward("process.jsp", request, response);
				return;
			} else if (hasField(optionSuite) || hasField(textSuite) || hasField(scriptID)) {
				// The lock makes a second start request wait until the current run ends instead of
				// running in parallel. This request thread is blocked for the whole run.
				synchronized (JUnit2MCAServlet.class) {
				try {
					// scriptID wins over the suite fields. This path skips the login and leaves
					// status at OK, so PROCESS polls during it do not see a run.
					if (hasField(scriptID)) {
						log.debug("doService() calling TestScript.runSuite(" + scriptID + ")");
						TestScript.runSuite(scriptID);
					} else {
						SessionContext context = null;
						// The order matters: the fresh backend must exist before initSession binds
						// it, and login needs the session context that initSession establishes.
						backend = new MapBackend(); 	
						status = STATUS_PROCESS;
						ProcessBean.writeMessage(request, "testing");
						log.debug("doService() calling initSession()");
						initSession();
						context = SessionContext.get();
						log.debug("doService() calling context.login");
						context.login(GlobalSettings.get().getContainerSetting("test.user"), 
								GlobalSettings.get().getContainerSetting("test.password"),
								ContainerBootstrap.getFullHostName(), true, false);
						log.debug("doService() calling nav.setmodule()");
						Packages.nav().setmodule(new Varchar2("junit2mca.Tests"), new Varchar2("junit2mca.Tests"));
						// If textSuite="select ..." and optionSuite="2", the typed text is used;
						// optionSuite applies only when textSuite is empty.
						String suite = hasField(textSuite) ? textSuite : optionSuite;
						log.debug("doService() calling TestScript.runSuite()");
						TestScript.runSuite(suite, checkSuccess);
					}
				} catch (Exception e) {
					// Rethrowing skips the forward to info.jsp; the finally still resets status
					// and writes "done".
					e.printStackTrace();
					throw new ServletException(e);
				} finally {
					status = STATUS_OK;
					ProcessBean.writeMessage(request, "done");
				}
				}
			}
		} else if (isActionStart(action)) {
			ProcessBean.writeMessage(request, "testing");
			forward("process.jsp", request, response);
			return;
		}
		forward("info.jsp", request, response);	
	}
	
	// Page names resolve under /WEB-INF/jsp/, so "info.jsp" becomes "/WEB-INF/jsp/info.jsp".
	private void forward(String path, HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		RequestDispatcher dispatcher = request.getRequestDispatcher(JSP_PATH + path);
		log.debug("forward to " + path);
		dispatcher.forward(request, response);
	}
	
	private String getAction(HttpServletRequest request) {
		return request.getParameter("action");
	}
	
	private String getOptionSuite(HttpServletRequest request) {
		return request.getParameter("optionSuite");
	}
	
	private String getTextSuite(HttpServletRequest request) {
		return request.getParameter("textSuite");
	}
	
	private String getCheckSuccess(HttpServletRequest request) {
		return request.getParameter("checkSuccess");
	}
	
	private String getScriptID(HttpServletRequest request) {
		return request.getParameter("scriptID");
	}
	
	private String getUserSession(HttpServletRequest request) {
		return request.getParameter("sid");
	}

	private boolean isActionInit(String action) {
		return action != null && action.equals(ACTION_INIT);
	}
	
	private boolean isActionStart(String action) {
		return action != null && action.equals(ACTION_START);
	}

	private boolean isActionProcess(String action) {
		return action != null && action.equals(ACTION_PROCESS);
	}
	
	private boolean isActionStop(String action) {
		return action != null && action.equals(ACTION_STOP);
	}

	// Both null and "" count as absent; a blank string of spaces counts as present.
	private boolean hasField(String field) {
		return field != null && !field.isEmpty();
	}
	
	// Waits on a private object that nobody notifies, so the call returns after the timeout, e.g.
	// 5 gives 5000 ms. An interrupt ends the wait early and is swallowed.
	private void sleep(BigDecimal seconds) {
		try {
			Object obj = new Object();
			synchronized (obj) {
				obj.wait((long) (seconds.doubleValue()*1000));
			} 
		} catch (InterruptedException e) {
			
		}
	}

	// Binds the operation context to the business DAO and the session context to the current
	// backend, for the calling thread.
	private static void initSession() {
	    log.debug("initSession()");
		OperationContext.establish(BusinessDAO.get());
		SessionContext.establishLocal(backend);
    }
	
	// res holds runSuite's error count, or -1 if an exception escapes. For example, one erroring
	// test gives 1 and the failure message. Any nonzero value picks the failure text.
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String scriptID = getScriptID(request);
		String userSession = getUserSession(request);
		int    res = 0;

		try {
			// UserSession sits in the logger's thread context only during the run; the finally
			// removes it so it does not carry over to the next request on this thread.
			Logger.getTCM().put("UserSession", userSession);
			if (hasField(scriptID)) {
				log.debug("doGet() calling TestScript.runSuite(" + scriptID + ")");
				res = TestScript.runSuite(scriptID);
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = -1;
		} finally {		
			Logger.getTCM().remove("UserSession");
			response.setContentType("text/html");
			response.setCharacterEncoding("UTF-8");
			// scriptID comes from the request and is echoed into HTML, so it is escaped. The texts
			// say, in Russian, that the test completed successfully or that an error occurred when
			// starting it.
			if(res==0) 	response.getWriter().println("Тест "+escapeHtml(scriptID)+" выполнен успешно.");
			else		response.getWriter().println("Возникла ошибка при запуске теста "+escapeHtml(scriptID)+".");
		}
	}

	// Ampersands are replaced first so that entities produced by the later replacements are not
	// escaped again; "<a>" becomes "&lt;a&gt;".
	private static String escapeHtml(String s) {
		if (s == null) return null;
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
