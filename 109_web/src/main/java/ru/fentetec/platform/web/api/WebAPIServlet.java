/*
 * Serves an XML request and response API over HTTP. Each call reads an XML body, unmarshals it
 * into a Request with an XStream kept per HTTP session, executes it against the shared WebAPI, and
 * marshals the Response back as UTF-8 XML. Around that, doPost sets the active and passive session
 * timeouts and takes a per-session lock for most commands. It also establishes the operation and
 * session contexts, fills the logging diagnostic map, and undoes all of this in finally blocks.
 * init must run first, because the WebAPI and the lock manager come from servlet context
 * attributes it reads. Trace-level loggers switch request and response handling to buffered
 * copies, so bodies can be logged with password attributes masked, and any exception is answered
 * with an XML Error element.
 */
package ru.fentetec.platform.web.api;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.converters.ConversionException;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.xml.Dom4JReader;
import com.thoughtworks.xstream.io.xml.XppReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.cert.X509Certificate;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.function.Supplier;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.core.container.util.TimingListener;
import ru.fentetec.platform.core.runtime.util.DateInterval;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.Command;
import ru.fentetec.platform.web.api.protocol.ErrorResult;
import ru.fentetec.platform.web.api.protocol.Request;
import ru.fentetec.platform.web.api.protocol.Response;
import ru.fentetec.platform.web.api.protocol.StandaloneRequest;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.api.protocol.misc.PipeTextCommand;
import ru.fentetec.platform.web.api.protocol.misc.ProtocolInfoCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemSettingCommand;
import ru.fentetec.platform.web.event.EventListeners;
import ru.fentetec.platform.web.util.CertUtil;
import ru.fentetec.platform.web.util.DAOUtil;
import ru.fentetec.platform.web.view.ViewQueue;

/**
 * loadOnStartup makes the container call init at deployment, so webAPI and lockManager are set
 * before the first request arrives.
 */
@WebServlet(name = "WebAPI", urlPatterns = { "/api" }, loadOnStartup = 1)
public class WebAPIServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    private static final ILogger LOG = Logger.getLogger(WebAPIServlet.class);
    // Each logger's level selects a code path. Protocol trace buffers raw request and response
    // bodies, request trace parses the body into a DOM for logging, and certificate trace reports
    // the SSL attribute setup.
    private static final ILogger PROTOCOL_LOG = Logger.getLogger(WebAPIServlet.class.getName() + ".protocol");
    private static final ILogger REQUEST_LOG = Logger.getLogger(WebAPIServlet.class.getName() + ".request");
    private static final ILogger CERT_LOG = Logger.getLogger(WebAPIServlet.class.getName() + ".certificate");
    // Shares TimingListener's category, and its debug flag gates every timing measurement and the
    // onCommandStart/onCommandEnd calls.
    private static final ILogger TIMING_LOG = Logger.getLogger(TimingListener.class);
    
    // Text of the ErrorResult sent back when the session lock cannot be acquired.
    public static final String SESSION_LOCK_ERROR = "Не удалось заблокировать http-сессию, возможно произошел обрыв соединения.";

    // Keys for the thread context map. The session id is set in setSessionIdForLogging, the other
    // three in setMappedDiagnosticContext, and clearLogging removes all of them.
    public static final String MDC_KEY_SESSION_ID = "SessionID";
    public static final String MDC_KEY_USER_NAME = "UserName";
    public static final String MDC_KEY_USER_SESSION = "UserSession";
    public static final String MDC_KEY_HOST_NAME = "HostName";

    // Session attribute under which the XStreamHolder is kept, so later requests in the same
    // session reuse one XStream.
    private static final String XSTREAM_ATTRIBUTE_NAME = "XStream";

    // Both fields are assigned once in init and then read by every request thread.
    private SessionLockManager lockManager;
    private WebAPI webAPI;

    @Override
    protected void doPost(HttpServletRequest httpRequest, HttpServletResponse httpResponse) throws ServletException,
            IOException {
        // Stays 0 unless invocation completes while OperationContext is established. It is passed
        // to setPassiveSessionTimeout in the outer finally, even after a failure.
        Integer passiveSessionTimeoutFromSessionContext = 0;
        long startTime = System.currentTimeMillis();
        // Lets the outer finally release only a lock this call actually took. An early return
        // after a failed acquire leaves it false.
        boolean acquired = false;
        HttpSession httpSession = httpRequest.getSession();
        // The active timeout applies while the request runs; the passive one is set again in the
        // outer finally.
        SessionTimeoutManager.setActiveSessionTimeout(httpSession);
        setSessionIdForLogging(httpSession.getId());
        try {
            // interval is restarted by each logTiming call to time one phase, while interval1 is
            // never restarted and measures the whole request up to the written response.
            DateInterval interval = new DateInterval();
            DateInterval interval1 = new DateInterval();
            // A new session, or one whose attribute is missing, gets a fresh holder stored in the
            // session.
            XStreamHolder streamHolder = httpSession.isNew() ? null : (XStreamHolder) httpSession.getAttribute(XSTREAM_ATTRIBUTE_NAME);
            if (streamHolder == null) {
                streamHolder = new XStreamHolder();
                httpSession.setAttribute(XSTREAM_ATTRIBUTE_NAME, streamHolder);
            }
            XStream stream = streamHolder.getXStream();
            logTiming(interval, () -> "GetSession@1 " + interval.getIntervalInSecNano());
            // A ConversionException yields a fallback Request that answers with an error.
            // Malformed XML instead surfaces as an IOException and lands in the catch block below.
            Request request = readRequest(stream, getRequestReader(httpRequest));
            logTiming(interval, () -> "ReadRequest@1 " + interval.getIntervalInSecNano());

            // When the lock is not acquired, the error is written before any context is
            // established, so writeResponse writes directly unless protocol tracing is on. The
            // outer finally still clears logging and sets the passive timeout.
            if (needLockSession(request)) {
                acquired = lockManager.acquireForSession(httpSession);
                if (!acquired) {
                    LOG.error("Error handling WebAPI: Session lock timeout");
                    StandaloneResponse r = new StandaloneResponse();
                    r.setResult(new ErrorResult(SESSION_LOCK_ERROR));
                    this.writeResponse(stream, r, httpResponse);
                    return;
                }
            }
            try {
                // Must precede SessionContext.establish and setMappedDiagnosticContext, which read
                // from OperationContext; it is revoked in the matching finally.
                OperationContext.establish(DAOUtil.get());
                logTiming(interval, () -> "Establish@1 " + interval.getIntervalInSecNano());
                SessionContext.establish(httpSession);
                setMappedDiagnosticContext();
                Response response;
                try {
                    if (request instanceof StandaloneRequest) {
                        StandaloneRequest standaloneRequest = (StandaloneRequest) request;
                        // The caller's remote address is attached to the request before it
                        // executes.
                        standaloneRequest.setСlientInfo(httpRequest.getRemoteAddr());
                    }

                    // The timing label is the first command's string cut at the first '@', so a
                    // value such as "Connect@1f" becomes "Connect".
                    if (TIMING_LOG.isDebugEnabled()) {
                        String command = "<unknown>";
                        if (request instanceof StandaloneRequest) {
                            command = String.valueOf(((StandaloneRequest) request).getCommands().get(0));
                        }
                        if (command.contains("@"))
                            command = command.substring(0, command.indexOf('@'));
                        TimingListener.onCommandStart(command);
                    }

                    // Certificate DNs are copied into the session only on its first request; later
                    // requests rely on the stored attributes.
                    if (httpSession.isNew()) {
                        X509Certificate cert = CertUtil.getCertificate(httpRequest);
                        if (cert != null) {
                            if (CERT_LOG.isTraceEnabled()) {
                                CERT_LOG.trace("Begin SSL Certificate attr. initialization...");
                            }
                            httpSession.setAttribute("SubjectDN", CertUtil.getSubjectDN(cert));
                            httpSession.setAttribute("IssuerDN", CertUtil.getIssuerDN(cert));
                            if (CERT_LOG.isTraceEnabled()) {
                                CERT_LOG.trace("HttpSessionBackend.ATTRIBUTE_SSL_SUBJECT_DN: ["
                                        + CertUtil.getSubjectDN(cert) + "]");
                                CERT_LOG.trace("HttpSessionBackend.ATTRIBUTE_SSL_ISSUER_DN: ["
                                        + CertUtil.getIssuerDN(cert) + "]");
                                CERT_LOG.trace("End SSL Certificate attr. initialization.");
                            }
                        } else {
                            if (CERT_LOG.isTraceEnabled()) {
                                CERT_LOG.trace("No SSL info in new httpSession request!");
                            }
                        }
                    }
                    // The passive timeout is read from SessionContext only while the operation
                    // context is still established.
                    response = invokeRequest(httpSession, request);
                    if (OperationContext.isEstablished()) {
                        passiveSessionTimeoutFromSessionContext = SessionContext.get().getPassiveSessionTimeout();
                    }
                } finally {
                    // Ends the timing command in a finally, so it is paired with onCommandStart
                    // even when the request throws.
                    if (TIMING_LOG.isDebugEnabled()) {
                        TimingListener.onCommandEnd();
                    }
                }
                logTiming(interval, () -> "InvokeRequest@1 " + interval.getIntervalInSecNano());

                writeResponse(stream, response, httpResponse);
                logTiming(interval, () -> "WriteResponse@1 " + interval.getIntervalInSecNano());
                
                // interval1 was never restarted, so this value covers the request from before the
                // session lookup to the written response.
                if (TIMING_LOG.isDebugEnabled()) {
                    interval1.putEndDate();
                    Object firstCommand = request instanceof StandaloneRequest
                            ? ((StandaloneRequest) request).getCommands().get(0) : "<unknown>";
                    TIMING_LOG.debug(firstCommand + " " + interval1.getIntervalInSecNano());
                }
            } finally {
                // Revoked even when invocation or writing fails, so the thread carries no
                // operation context into its next request.
                OperationContext.revoke();

                if (TIMING_LOG.isDebugEnabled()) {
                    interval.putEndDate();
                    TIMING_LOG.debug("Revoke@1 " + interval.getIntervalInSecNano());
                }

                // Replaces the "WebAPI: ..." name set in setMappedDiagnosticContext, so a reused
                // thread does not keep a stale session label.
                Thread.currentThread().setName("Unknown");
            }

        } catch (Exception e) {
            // String.valueOf turns a null message into "null". Both the message and the stack
            // trace are escaped because they sit inside double-quoted attributes.
            try {
                LOG.error("Error handling WebAPI", e);
                httpResponse.setContentType("text/xml; charset=UTF-8");
                StringWriter sw = new StringWriter();
                PrintWriter pe = new PrintWriter(sw);
                e.printStackTrace(pe);
                pe.flush();
                sw.flush();
                String stack = sw.toString();
                if (stack == null)
                    stack = "";
                PrintWriter pw = httpResponse.getWriter();
                pw.println("<?xml version='1.0' encoding='UTF-8'?>");
                pw.println("<Response><Error Text=\"Internal Server Error: " + escapeXml(String.valueOf(e.getMessage())) + "\">");
                pw.println("<ServerErrorInfo Text=\"");
                pw.print(escapeXml(stack));
                pw.println("\"/>");
                pw.println("</Error></Response>");
                pw.flush();
            } catch (Exception e1) {
                LOG.error("Error handling WebAPI on sending Error element", e1);
                httpResponse.sendError(500);
            }
        } finally {
            // Cleanup order: release the lock if held, clear the thread's logging context, then
            // set the passive timeout. A failure in that last step is only logged at debug level.
            if (acquired) {
                lockManager.releaseForSession(httpSession);
            }
            clearLogging();
            try {
                SessionTimeoutManager.setPassiveSessionTimeout(httpSession, startTime, passiveSessionTimeoutFromSessionContext);
            } catch (Exception e) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(e.getMessage(), e);
                }
            }
        }
    }

    // Ampersands are replaced first so the entities added by later replacements are not escaped
    // twice. For example, a<b becomes a&lt;b. None of these characters is special in a regex, so
    // replaceAll matches them literally.
    private static String escapeXml(String text) {
        return text.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;");
    }

    // Decides by the first command only. Any request that is not a StandaloneRequest, including
    // the fallback from readRequest, takes the lock.
    private boolean needLockSession(Request request) {
        if (request instanceof StandaloneRequest) {
            Command command = (Command) ((StandaloneRequest) request).getCommands().get(0);
            return !(command instanceof ProtocolInfoCommand) && !(command instanceof SystemSettingCommand)
                    && !(command instanceof PipeTextCommand);
        } else {
            return true;
        }
    }

    // An unauthenticated session logs an empty user name. A monitor session is labelled "monitor".
    // Otherwise the OperationContext session id is used, or an empty string when it is null or the
    // lookup throws. With id 42 the thread is named "WebAPI: 42", and that name is pushed onto the
    // context stack.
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
            Integer id = null;
            try {
                id = OperationContext.get().getSessionId();
            } catch (Exception ignore) {}
            userSessionId = id == null ? "" : String.valueOf(id);
        }
        Logger.getTCM().put(MDC_KEY_USER_SESSION, userSessionId);
        Logger.getTCM().put(MDC_KEY_HOST_NAME, ContainerBootstrap.getHostName());

        Thread.currentThread().setName("WebAPI: " + userSessionId);
        Logger.getTCS().push(Thread.currentThread().getName());
    }

    private void writeResponse(XStream stream, Response response, HttpServletResponse httpResponse) throws IOException, SQLException {
        // Set before getWriter is first called, so the UTF-8 charset applies to the writer.
        httpResponse.setContentType("text/xml; charset=UTF-8");
        StringWriter traceWriter = null;
        PrintWriter writer;

        boolean viewStreamOutput = false;
        if (OperationContext.isEstablished()) {
            viewStreamOutput = OperationContext.get().isViewDataStreamOutput();
        }

        // Without protocol tracing or view-data streaming, XStream writes straight to the HTTP
        // response. Otherwise the body is built in a StringWriter first, so it can be logged or
        // handed to the view queue.
        if (!PROTOCOL_LOG.isTraceEnabled() && !viewStreamOutput) {
            writer = httpResponse.getWriter();
        } else {
            traceWriter = new StringWriter();
            writer = new PrintWriter(traceWriter);
        }
        writer.println("<?xml version='1.0' encoding='UTF-8'?>");
        stream.toXML(response, writer);
        writer.flush();
        if (traceWriter != null) {
            String body = traceWriter.toString();
            writer = httpResponse.getWriter();
            if (PROTOCOL_LOG.isTraceEnabled()) {
                PROTOCOL_LOG.trace("Response in session " + Logger.getTCM().get(MDC_KEY_SESSION_ID) + "\n" + body);
            }
            // In streaming mode the buffered body and the writer go to ViewQueue together with the
            // operation's view-data job, instead of being written as-is.
            if (viewStreamOutput) {
                ViewQueue.get().getStreamResult(OperationContext.get().getViewDataStreamJob(), writer, body);
            } else {
                writer.write(body);
            }
            writer.flush();
        }
    }

    // The anonymous Request returned on ConversionException ignores the WebAPI and answers with a
    // StandaloneResponse whose ErrorResult carries a fixed invalid-request message.
    private Request readRequest(XStream xStream, Reader requestReader) throws IOException {
        try {
            HierarchicalStreamReader streamReader = createDocumentReader(requestReader);
            Request request = (Request) xStream.unmarshal(streamReader);
            return request;
        } catch (ConversionException e) {
            LOG.error("Unable to deserialize request object: " + e.getMessage());
            return new Request() {
                @Override
                public Response execute(WebAPI webAPI) {
                    StandaloneResponse errorResponse = new StandaloneResponse();
                    errorResponse.setResult(new ErrorResult("Невалидный запрос"));
                    return errorResponse;
                }
            };
        }
    }

    // With request tracing on, the body is parsed into a dom4j Document, with external general and
    // parameter entities and external DTD loading turned off. The document is logged and then fed
    // to XStream through Dom4JReader. Otherwise the streaming XppReader is used. Parser failures
    // become IOExceptions, which reach the catch block in doPost.
    private HierarchicalStreamReader createDocumentReader(Reader reader) throws IOException {
        if (REQUEST_LOG.isTraceEnabled()) {
            try {
                SAXReader saxReader = new SAXReader();
                saxReader.setValidation(false);
                saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                saxReader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                Document requestDocument = saxReader.read(reader);
                logRequestDocument(requestDocument);
                return new Dom4JReader(requestDocument);
            } catch (DocumentException e) {
                throw new IOException("Malformed XML request", e);
            } catch (SAXException e) {
                throw new IOException("Unable to configure XML parser", e);
            }
        }
        return new XppReader(reader);
    }

    private void logRequestDocument(Document requestDocument) throws IOException {
        // Renders the document compactly on one line without an XML declaration, so each request
        // produces a single trace entry.
        OutputFormat format = new OutputFormat();
        format.setExpandEmptyElements(false);
        format.setIndent(false);
        format.setNewlines(false);
        format.setSuppressDeclaration(true);
        format.setTrimText(true);
        format.setNewLineAfterNTags(0);

        StringWriter writer = new StringWriter();
        new XMLWriter(writer, format).write(requestDocument);
        StringBuilder builder = new StringBuilder(writer.toString());
        cutPassword(builder);
        REQUEST_LOG.trace(builder.toString());
    }

    // With protocol tracing, the whole body is consumed to log it with the caller's address, port,
    // session id and headers. A StringReader over the copied body is returned because the original
    // reader is exhausted. The password masking touches only the logged copy.
    protected Reader getRequestReader(HttpServletRequest httpRequest) throws IOException {
        if (!PROTOCOL_LOG.isTraceEnabled()) {
            return httpRequest.getReader();
        } else {
            StringBuilder builder = new StringBuilder()
                    .append("Request from ")
                    .append(httpRequest.getRemoteAddr())
                    .append(':')
                    .append(httpRequest.getRemotePort())
                    .append(" using session ")
                    .append(httpRequest.getSession().getId());
            Enumeration<?> headerNames = httpRequest.getHeaderNames();
            while (headerNames.hasMoreElements()) {
                String header = (String) headerNames.nextElement();
                builder.append('\n')
                        .append(header)
                        .append(':')
                        .append(httpRequest.getHeader(header));
            }

            StringBuilder payload = new StringBuilder();
            BufferedReader reader = httpRequest.getReader();
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append('\n').append(line);
                payload.append('\n').append(line);
            }
            cutPassword(builder);
            PROTOCOL_LOG.trace(builder.toString());
            return new StringReader(payload.toString());
        }
    }

    // Masks password attributes before the request text is logged
    private static void cutPassword(StringBuilder builder) {
        // Each call masks only the first matching element, so a second Connect element in the same
        // text keeps its password visible.
        attrValueReplacer(builder, "Connect", "Password", "*");
        attrValueReplacer(builder, "PasswordChange", "OldPassword", "*");
        attrValueReplacer(builder, "PasswordChange", "NewPassword", "*");
    }

    // Finds the first element starting with "<" + xmlTagName, then the first attrName=" after it,
    // and replaces the text up to the next quote. For example, <Connect User="u" Password="abc"/>
    // becomes Password="*". An empty value, where the end equals the start, is left unchanged.
    private static void attrValueReplacer(StringBuilder builder, String xmlTagName, String attrName, String replaceTo) {
        int ind = builder.indexOf("<" + xmlTagName);
        if (ind > -1) {
            int indPass = builder.indexOf(attrName + "=\"", ind);
            if (indPass > -1) {
                indPass = indPass + attrName.length() + 2;
                int indPassEnd = builder.indexOf("\"", indPass);
                if (indPassEnd > -1 && indPassEnd > indPass)
                    builder.replace(indPass, indPassEnd, replaceTo);
            }
        }
    }

    @Override
    protected void doPut(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // PUT requests get exactly the same handling as POST.
        doPost(req, resp);
    }

    // The Execute timing entry is logged in the finally, so it is emitted even when execute
    // throws.
    private Response invokeRequest(HttpSession httpSession, Request request) throws InterruptedException {
        DateInterval interval = new DateInterval();
        try {
            logTiming(interval, () -> "AcquireForSession@1 " + interval.getIntervalInSecNano());
            return request.execute(webAPI);
        } finally {
            logTiming(interval, () -> "Execute@1 " + interval.getIntervalInSecNano());
        }
    }

    @Override
    public void init() throws ServletException {
        ServletContext ctx = getServletContext();
        // Expects WebAPIContainer and SessionLockManager to be stored in the servlet context
        // already. A missing container attribute fails here with a NullPointerException during
        // init.
        webAPI = ((WebAPIContainer) ctx.getAttribute(WebAPIContainer.CONTEXT_ATTRIBUTE)).getWebAPI();
        lockManager = (SessionLockManager) ctx.getAttribute(SessionLockManager.CONTEXT_ATTRIBUTE);
        // Stores the context path in a static setting that is shared by all code reading
        // WebAPISettings.
        WebAPISettings.WEB_APP_NAME = ctx.getContextPath();
        EventListeners.initialize();
    }

    // Puts the HTTP session id in the context map and on the context stack. clearLogging undoes
    // both.
    public static void setSessionIdForLogging(String sessionID) {
        Logger.getTCM().put(MDC_KEY_SESSION_ID, sessionID);
        Logger.getTCS().push(sessionID);
    }

    public static void clearLogging() {
        Logger.getTCM().clear();
        Logger.getTCS().clear();
    }

    // Closes the current interval, logs it, and restarts it, so the next call measures only the
    // following phase. For example, ReadRequest covers the time from the end of GetSession to the
    // finished unmarshal. The supplier builds the message only when debug is on.
    private static void logTiming(DateInterval interval, Supplier<String> messageSupplier) {
        if (TIMING_LOG.isDebugEnabled()) {
            interval.putEndDate();
            TIMING_LOG.debug(messageSupplier.get());
            interval.putStartDate();
        }
    }
}
