/*
 * Serves POST /api by taking the parsed protocol Request and handing it to a WebAPIRequestHandler.
 * Before that it locks the HTTP session through SessionLockManager, unless the first command is
 * exempt, and establishes the operation, session and logging contexts. The protocol response
 * becomes a text/xml JAX-RS Response. When the operation context marks view data streaming, a
 * ViewQueue streaming output is used instead and the operation context is left established for it.
 * After the request the lock is released, the logging context cleared and the passive session
 * timeout set, unless a streaming callback takes that over.
 */
package ru.fentetec.platform.web.api;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.StreamingOutput;
import javax.ws.rs.ext.Providers;

import ru.fentetec.platform.configuration.Configurator;
import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.ErrorResult;
import ru.fentetec.platform.web.api.protocol.Request;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.api.protocol.StandaloneRequest;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.DebugTextResult;
import ru.fentetec.platform.web.api.protocol.misc.PipeTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand;
import ru.fentetec.platform.web.callback.PassiveSessionTimeout;
import ru.fentetec.platform.web.event.EventListeners;
import ru.fentetec.platform.web.jfr.WebAPIRequestHandlerWrapper;
import ru.fentetec.platform.web.method.ActiveMethodThread;
import ru.fentetec.platform.web.method.ActiveMethods;
import ru.fentetec.platform.web.util.CertUtil;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.view.ViewQueue;
import ru.fentetec.platform.web.view.ViewStatisticsOutput;
import ru.fentetec.platform.web.view.ViewXmlStreamingOutput;

@Path("/api")
public class WebApiResource {

  private static final ILogger LOG = Logger.getLogger(WebApiResource.class);
  private static final ILogger CERT_LOG = Logger.getLogger(WebApiResource.class.getName() + ".certificate");

  public static final String SESSION_LOCK_ERROR = "Не удалось заблокировать http-сессию, возможно произошел обрыв соединения.";
  /**
   * Keys in the logging thread context map; WebApiLogger reads the SessionID entry when it logs a
   * response.
   */
  public static final String MDC_KEY_SESSION_ID = "SessionID";
  public static final String MDC_KEY_USER_NAME = "UserName";
  public static final String MDC_KEY_USER_SESSION = "UserSession";
  public static final String MDC_KEY_HOST_NAME = "HostName";
  public static final String URL = "/api";

  private SessionLockManager lockManager;
  private WebAPI webAPI;
  /**
   * Per-thread flag that is reset at the start of doPost and set by writeResponse when a streamed
   * view has calculated columns; the outer finally then leaves the passive timeout to the
   * registered callback.
   */
  private ThreadLocal<Boolean> calculateColumns = new ThreadLocal<>();

  @Path("/")
  @POST
  @Produces(MediaType.TEXT_XML)
  @Consumes(MediaType.TEXT_XML)
  public Response doPost(
      Request request,
      @Context HttpServletRequest servletRequest,
      @Context ServletContext servletContext
      ) throws WebApiException {
    try {
      // The reset matters because container threads are reused: a true left by an earlier streamed
      // request would otherwise skip setting the passive timeout.
      calculateColumns.set(false);
      if (servletContext != null) {
        // Both fields are loaded from servlet context attributes when either is null; the same
        // step sets WEB_APP_NAME to the context path and initializes the event listeners.
        if (webAPI == null || lockManager == null) {
          webAPI = ((WebAPIContainer) servletContext.getAttribute(WebAPIContainer.CONTEXT_ATTRIBUTE)).getWebAPI();
          lockManager = (SessionLockManager) servletContext.getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);
          WebAPISettings.WEB_APP_NAME = servletContext.getContextPath();
          EventListeners.initialize();
        }
      }
      
      // Stays 0 for the early lock-failure returns; it is replaced by the client's value only
      // after process returns with the operation context still established.
      Integer passiveSessionTimeoutFromSessionContext = 0;

      long startTime = System.currentTimeMillis();
      boolean acquired = false;
      // getSession() creates a session when none exists, so the later isNew() check marks the
      // first request of a session.
      HttpSession httpSession = servletRequest.getSession();
      SessionTimeout sessionTimeout = new SessionTimeout();
      boolean isPassiveDebugText = false;
      // Set first so every later log line carries the session id; clearLogging in the outer
      // finally removes it.
      setSessionIdForLogging(httpSession.getId());
      try {
        WebAPIRequestHandler requestHandler = Configurator.JFR_ENABLED ? new WebAPIRequestHandlerWrapper(webAPI) : new WebAPIRequestHandler(webAPI);
        ru.fentetec.platform.web.api.protocol.Response webApiResponse;
        requestHandler.addTimerLog("getSession@1");
        boolean isDebugText = isDebugTextCommand(request);
        // Exempt first commands run without the lock. If the lock is not acquired, a DebugText
        // command gets an empty result and is marked passive so the passive timeout is left alone,
        // while any other command gets the session-lock error result.
        if (needLockSession(request)) {
          acquired = lockManager.acquireForSession(httpSession, isDebugText);
          if (!acquired) {
            if (isDebugText) {
              isPassiveDebugText = true;
              return writeResponse(getEmptyDebugTextResponse(httpSession.getId()), httpSession, sessionTimeout, passiveSessionTimeoutFromSessionContext);
            } else {
              return writeResponse(getSessionTimeoutResponse(), httpSession, sessionTimeout, passiveSessionTimeoutFromSessionContext);
            }
          }
        }
        try {
          // The operation context is established before the session context, and both before
          // setMappedDiagnosticContext and process, which read them.
          OperationContext.establish(DAOUtil.get());
          requestHandler.addTimerLog("Establish@1");
          SessionContext.establish(new HttpSessionBackend(httpSession), httpSession.getId());
          sessionTimeout.setActiveSessionTimeout(httpSession, isPipeTextCommand(request));
          setMappedDiagnosticContext();
          webApiResponse = null;
          try {
            if (request instanceof StandaloneRequest) {
              ((StandaloneRequest)request).setClientInfo(servletRequest.getRemoteAddr());
            }
            // onCommandStart is paired with onCommandEnd in the finally below, so the end hook
            // runs even when process throws.
            requestHandler.onCommandStart(request);
            if (httpSession.isNew()) {
              setCertificateAttributes(servletRequest, httpSession);
            }
            webApiResponse = requestHandler.process(request);
            if (OperationContext.isEstablished()) {
              passiveSessionTimeoutFromSessionContext = SessionTimeout.getPassiveSessionTimeoutFromClient();
            }          
          } catch (Exception e) {
            // A failure is wrapped here and wrapped again as WebApiException by the outermost
            // catch, so the original ends up as a nested cause.
            throw new Exception(e);
          } finally {
            requestHandler.onCommandEnd();
          }
          requestHandler.addTimerLog("invokeRequest@1");
          return writeResponse(webApiResponse, httpSession, sessionTimeout, passiveSessionTimeoutFromSessionContext);
        } finally {
          // при потоковой выдаче данных представления контекст не отзываем
          if(OperationContext.isEstablished() && (!OperationContext.get().isViewDataStreamOutput())) {
            OperationContext.revoke();
          }
          requestHandler.addTimerLog("Revoke@1", false);
          // Undoes the name set in setMappedDiagnosticContext, so a reused container thread does
          // not keep this session's name.
          Thread.currentThread().setName("Unknown");
        }
      } finally {
        // acquired is false both for exempt commands and after a failed acquire, so only a lock
        // actually taken is released.
        if (acquired) {
          lockManager.releaseForSession(httpSession);
        }
        clearLogging();
        try {
          // Skipped when a streamed view registered the PassiveSessionTimeout callback, and for a
          // passive DebugText; failures are only logged at debug, so they cannot replace the
          // response or an exception already in flight.
          if (!calculateColumns.get() && !isPassiveDebugText) {
            sessionTimeout.setPassiveSessionTimeout(httpSession, startTime, passiveSessionTimeoutFromSessionContext);
          }
        } catch (Exception e) {
          if (LOG.isDebugEnabled()) {
            LOG.debug(e.getMessage(), e);
          }
        }
      }
    } catch (Exception e) {
      throw new WebApiException(e.getMessage(), e);
    }
  } 

  /**
   * There are three outcomes. A plain XML response is returned unless view streaming is active for
   * a StandaloneResponse. If ViewStatisticsOutput can fill the result, ViewQueue fills it for the
   * current job and the response itself is returned. Otherwise the entity is the ViewQueue
   * StreamingOutput for that job.
   */
  private Response writeResponse(ru.fentetec.platform.web.api.protocol.Response webApiResponse, HttpSession httpSession, SessionTimeout sessionTimeout, Integer passiveSessionTimeoutFromSessionContext) throws IOException, WebApplicationException, SQLException {
    if (OperationContext.isEstablished() && OperationContext.get().isViewDataStreamOutput() && webApiResponse instanceof StandaloneResponse) {

      int viewJob = OperationContext.get().getViewDataStreamJob();

      Result result = ((StandaloneResponse)webApiResponse).getResult();
      
      if(ViewStatisticsOutput.canFillData(result)) {
        ViewQueue.get().fillResult(viewJob, result);
        return Response.ok(webApiResponse, MediaType.TEXT_XML_TYPE).build();
      }

      StreamingOutput viewOutput = ViewQueue.get().getStreamResult(viewJob, (StandaloneResponse)webApiResponse, providers);
      // The cast expects a ViewXmlStreamingOutput. With calculated columns, setting the passive
      // timeout is handed to the callback instead of doPost, and the flag tells doPost to skip it.
      if (viewOutput != null && ((ViewXmlStreamingOutput)viewOutput).isCalculateColumnsPresence()) {
        calculateColumns.set(true);
        ((ViewXmlStreamingOutput)viewOutput).registerCallBack(new PassiveSessionTimeout(httpSession, sessionTimeout, passiveSessionTimeoutFromSessionContext));
      }
      return Response.ok(viewOutput, MediaType.TEXT_XML_TYPE).build();
    } else {
      return Response.ok(webApiResponse, MediaType.TEXT_XML_TYPE).build();
    }
  }

  /**
   * Copies the client certificate's subject and issuer DN into the SubjectDN and IssuerDN session
   * attributes; without a certificate, only a trace line is written.
   */
  private void setCertificateAttributes(HttpServletRequest servletRequest, HttpSession httpSession) {
    X509Certificate cert = CertUtil.getCertificate(servletRequest);
    if (cert != null) {
      if (CERT_LOG.isTraceEnabled()) {
        CERT_LOG.trace("Begin SSL Certificate attr. initialization...");
      }
      httpSession.setAttribute("SubjectDN", CertUtil.getSubjectDN(cert));
      httpSession.setAttribute("IssuerDN", CertUtil.getIssuerDN(cert));
      if (CERT_LOG.isTraceEnabled()) {
        CERT_LOG.trace("HttpSessionBackend.ATTRIBUTE_SSL_SUBJECT_DN: [" + CertUtil.getSubjectDN(cert) +"]");
        CERT_LOG.trace("HttpSessionBackend.ATTRIBUTE_SSL_ISSUER_DN: [" + CertUtil.getIssuerDN(cert) +"]");
        CERT_LOG.trace("End SSL Certificate attr. initialization.");
      }
    } else {
      if (CERT_LOG.isTraceEnabled()) {
        CERT_LOG.trace("No SSL info in new httpSession request!");
      }
    }
  }

  private ru.fentetec.platform.web.api.protocol.Response getSessionTimeoutResponse() {
    LOG.error("Error handling WebAPI: Session lock timeout");
    ru.fentetec.platform.web.api.protocol.Response response = new StandaloneResponse();
    ((StandaloneResponse)response).setResult(new ErrorResult(WebApiResource.SESSION_LOCK_ERROR));
    return response;
  }

  /**
   * Answers a DebugText command that found the session busy with a DebugText result whose value is
   * empty. Before that it touches the session's ActiveMethodThread when the registry is
   * initialized and holds one.
   */
  private ru.fentetec.platform.web.api.protocol.Response getEmptyDebugTextResponse(String httpSessionId) {
    LOG.debug("Session " + httpSessionId + " is active. DebugTextGet result ignored.");

    if (ActiveMethods.isInitialized()) {
      ActiveMethodThread methodThread = ActiveMethods.get().get(httpSessionId);
      if (methodThread != null) {
        methodThread.touch();
      }
    }

    ru.fentetec.platform.web.api.protocol.Response response = new StandaloneResponse();
    DebugTextResult result = new DebugTextResult();
    result.setValue("");
    ((StandaloneResponse)response).setResult(result);
    return response;
  }

  /**
   * Fills UserName (empty unless authenticated), UserSession and HostName. UserSession is
   * "monitor" for monitor sessions, otherwise the operation context's session id, or empty when
   * that id is null or reading it throws. For id 42 the thread is named "WebAPI: session=[42]" and
   * that name is pushed onto the context stack.
   */
  private void setMappedDiagnosticContext() {
    String userName = "";
    if (SessionContext.get().isAuthenticated()) {
      userName = SessionContext.get().getAuthenticatedUserName();
    }
    Logger.getTCM().put(MDC_KEY_USER_NAME, userName);

    String userSessionId;
    if (SessionContext.get().isMonitorSession()) {
      userSessionId = "monitor";
    } else {
      Long id = null;
      try {
        id = OperationContext.get().getSessionId();
      } catch (Exception e) {
        // идентификатор сессии недоступен - оставляем пустым
      }
      userSessionId = id == null ? "" : String.valueOf(id);
    }
    Logger.getTCM().put(MDC_KEY_USER_SESSION, userSessionId);
    Logger.getTCM().put(MDC_KEY_HOST_NAME, ContainerBootstrap.getHostName());
    
    Thread.currentThread().setName("WebAPI: session=[" + userSessionId + "]");
    Logger.getTCS().push(Thread.currentThread().getName());
  }

  /**
   * Only the first command decides, and non-standalone requests always lock. An empty command list
   * makes get(0) throw, which doPost turns into a WebApiException.
   */
  private boolean needLockSession(Request request) {
    if (request instanceof StandaloneRequest) {
      Command command = ((StandaloneRequest)request).getCommands().get(0);
      return !(command instanceof ProtocolInfoCommand ||
               command instanceof SystemSettingCommand ||
               command instanceof PipeTextCommand);
    }
    return true;
  }

  private boolean isDebugTextCommand(Request request) {
    if (request instanceof StandaloneRequest) {
      Command command = ((StandaloneRequest)request).getCommands().get(0);
      return (command instanceof DebugTextCommand);
    }
    return false;
  }

  private boolean isPipeTextCommand(Request request) {
    if (request instanceof StandaloneRequest) {
      Command command = ((StandaloneRequest)request).getCommands().get(0);
      return (command instanceof PipeTextCommand);
    }
    return false;
  }

  public static void setSessionIdForLogging(String sessionID) {
    Logger.getTCM().put(MDC_KEY_SESSION_ID, sessionID);
    Logger.getTCS().push(sessionID);
  }

  /**
   * Clears the entire thread context map and stack, not only the entries this class added.
   */
  public static void clearLogging() {
    Logger.getTCM().clear();
    Logger.getTCS().clear();
  }

  @Context
  private Providers providers;

}
