/*
 * Accepts multipart POST uploads of a document plus conversion options, runs them through
 * ConverterAPI.convert, and writes the converted bytes back in the response. init picks the IAuth
 * implementation once and compiles the origin pattern that setCors checks on every request. doPost
 * reads all parts in one pass and answers 400 if no input stream or extension was found, then 403
 * if the caller is not authorised. Only after both checks does it establish the operation and
 * session contexts and convert into a memory buffer. A file part sent as text/plain is treated as
 * Base64: it is decoded on input and the result is re-encoded as text/plain. GET answers only
 * query=timeout.
 */
package ru.fentetec.platform.converter.servlet;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.annotation.MultipartConfig;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.Part;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.io.Charsets;
import org.apache.commons.io.IOUtils;

import ru.fentetec.platform.converter.ConverterAPI;
import ru.fentetec.platform.converter.LibreOfficeConverter;
import ru.fentetec.platform.converter.servlet.auth.IAuth;
import ru.fentetec.platform.converter.servlet.auth.JSession;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.SessionContext;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.HttpSessionBackend;
import ru.fentetec.platform.web.util.DAOUtil;

/**
 * MultipartConfig is what lets getParts in doPost read the form parts for the /converter mapping.
 */
@WebServlet(name = "ConvertServlet", urlPatterns = {"/converter"})
@MultipartConfig
public class ConvertServlet extends HttpServlet {
    private static final long serialVersionUID = -436455103370740130L;

    private static final ILogger log = Logger.getLogger(ConvertServlet.class);

    private static final String CHARSET = "UTF-8";

    // Set once in init and shared by every request thread; init always leaves it non-null, falling
    // back to JSession if reflection fails.
    private IAuth auth = null;

    // Only origins matching this whole pattern, ignoring case, get CORS headers from setCors.
    private Pattern externalPattern;

    private static final String CONVERTER_AUTH_IMPL = "converter-auth-impl";

    @Override
    public void init(ServletConfig config) throws ServletException {

        super.init(config);
        // A system property can replace the default, which accepts http or https origins on the
        // corp or portal hosts, with any subdomains and an optional port.
        externalPattern = Pattern.compile(System.getProperty("ru.fentetec.platform.webnav.origin-pattern",
                "http(s)?:\\/\\/([^\\.]+\\.)*((corp)|(portal))\\.example(:[0-9]+)?"),
                Pattern.CASE_INSENSITIVE);

        try {
            // The class comes from the converter-auth-impl container setting when present,
            // otherwise JSession; it needs an accessible no-argument constructor.
            Class<?> cls = Class
                    .forName(GlobalSettings.get().hasContainerSetting(CONVERTER_AUTH_IMPL)
                            ? GlobalSettings.get().getContainerSetting(CONVERTER_AUTH_IMPL) : JSession.class.getName());

            auth = (IAuth) cls.getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException | IllegalArgumentException
                | InvocationTargetException | NoSuchMethodException | SecurityException e) {
            // Any reflective failure is logged and the servlet still starts with session-based
            // checking.
            log.error(e);
            auth = new JSession();
        }
    }

    private static boolean isPreflightRequest(HttpServletRequest request) {
        return (request.getHeader("Origin") != null && "OPTIONS".equalsIgnoreCase(request.getMethod()));
    }

    // Adds headers only for a non-empty Origin that matches externalPattern; otherwise the
    // response carries no CORS headers.
    public void setCors(HttpServletRequest request, HttpServletResponse response)
            throws IOException, ServletException {

        String requestOrigin = request.getHeader("Origin");
        if (requestOrigin == null || requestOrigin.isEmpty() || !externalPattern.matcher(requestOrigin).matches()) {
            return;
        }
        // Prevents duplicate headers if setCors runs twice on the same response without a reset in
        // between.
        if (response.getHeader("Access-Control-Allow-Credentials") != null) {
            return;
        }
        if (isPreflightRequest(request)) {
            response.addHeader("Access-Control-Allow-Methods", "GET, POST, OPTIONS, HEAD");
            response.addHeader("Access-Control-Allow-Headers",
                    "X-Requested-With, Authorization, Accept-Version, Content-MD5, CSRF-Token, Content-Type, WL-PATH-TRIM");
            // 86400 seconds lets the browser cache the preflight result for one day.
            response.addHeader("Access-Control-Max-Age", "86400");
        }
        response.addHeader("Access-Control-Allow-Credentials", "true");
        // Echoes the exact origin instead of a wildcard, because CORS does not allow a wildcard
        // origin together with credentials.
        response.addHeader("Access-Control-Allow-Origin", request.getHeader("Origin"));
    }

    @Override
    protected void doOptions(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        setCors(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        setCors(request, response);
        // Uses contains so that a value such as multipart/form-data; boundary=... is accepted.
        if (request.getContentType() == null || !request.getContentType().contains("multipart/form-data")) {
            response.sendError(HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE);
            return;
        }
        try {

            String inType = null;
            String prepareLog = null;
            Map<String, Object> inProps = null;
            // Defaults are pdf output and the LibreOffice implementation; the format and
            // implementation parts override them.
            String outType = "pdf";
            Map<String, Object> outProps = null;
            String implementation = LibreOfficeConverter.class.getName();

            InputStream in = null;
            boolean isBase64 = false;

            List<Part> parts = (List<Part>) request.getParts();
            // Text parts are decoded with the request encoding, or UTF-8 when the request gives
            // none.
            Charset charset = Charsets.toCharset(request.getCharacterEncoding() != null ? request.getCharacterEncoding() : CHARSET);
            log.trace("Receive " + parts.size() + " parts");
            log.trace("CharacterEncoding: " + charset.name());
            // Parts may come in any order; a later part with the same name overwrites an earlier
            // one, and unknown names are ignored.
            for (Part part : parts) {
                log.trace("PartName=" + part.getName());
                if ("format".equals(part.getName())) {
                    try {
                        outType = IOUtils.toString(part.getInputStream(), charset);
                    } catch (IllegalArgumentException ex) {
                        // keep the default format
                    }
                } else if ("file".equals(part.getName())) {
                    // A text/plain file part is read whole into memory and Base64-decoded;
                    // isBase64 also makes the response Base64 text.
                    if ("text/plain".equals(part.getContentType())) {
                        isBase64 = true;
                        in = new ByteArrayInputStream(Base64.decodeBase64(part.getInputStream().readAllBytes()));
                    } else {
                        in = part.getInputStream();
                    }
                    String fileName = part.getSubmittedFileName();
                    // Takes the text after the last dot, so report.v2.docx gives docx; a name with
                    // no dot, or whose only dot is the first character such as .docx, leaves
                    // inType null and leads to 400.
                    if (fileName != null && fileName.indexOf(".") > 0) {
                        inType = fileName.substring(fileName.lastIndexOf(".") + 1);
                    }
                } else if ("implementation".equals(part.getName())) {
                    implementation = IOUtils.toString(part.getInputStream(), charset);
                } else if ("load_properties".equals(part.getName())) {
                    String props =IOUtils.toString(part.getInputStream(), charset);
                    log.trace("load_properties=" + props);
                    // The part must hold a JSON object; malformed JSON throws, and the outer catch
                    // turns it into 500.
                    inProps = new ObjectMapper().readValue(props, HashMap.class);
                } else if ("save_properties".equals(part.getName())) {
                    outProps = new ObjectMapper().readValue(IOUtils.toString(part.getInputStream(), charset),HashMap.class);
                } else if ("prepare_log".equals(part.getName())) {
                    prepareLog = IOUtils.toString(part.getInputStream(), charset);
                }
            }

            if (in == null || inType == null) {
                response.sendError(HttpServletResponse.SC_BAD_REQUEST);
                return;
            }

            // The caller is checked only after parsing, so a request without a file gets 400 even
            // when it is unauthorised.
            if (!auth.isValid(request)) {
                response.sendError(HttpServletResponse.SC_FORBIDDEN);
                return;
            }

            // Must run before convert so that converter code finds an operation and session
            // context on this thread.
            initSession(request);

            response.setCharacterEncoding(CHARSET);
            // The output is buffered whole before anything is written, so a null mimeType, meaning
            // failure, can still produce a clean 500.
            if (isBase64) {
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    String mimeType = ConverterAPI.convert(implementation, in, inType, inProps, out, outType, outProps, prepareLog);
                    if (mimeType != null) {
                        response.setContentType("text/plain");
                        // The result is sent Base64-encoded as text/plain whatever mimeType the
                        // converter returned.
                        response.getOutputStream().write(Base64.encodeBase64(out.toByteArray()));
                    } else {
                        // 500
                        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    }
                }
            } else {
                try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                    String mimeType = ConverterAPI.convert(implementation, in, inType, inProps, out, outType,
                            outProps, prepareLog);
                    if (mimeType != null) {
                        response.setContentType(mimeType);
                        out.writeTo(response.getOutputStream());
                    } else {
                        // 500
                        response.reset();
                        // reset also clears the CORS headers added at the start, so they are added
                        // again for the browser to read the error.
                        setCors(request, response);
                        response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
                    }
                }
            }
        } catch (Throwable e) {
            // Every failure, including JSON parsing and converter exceptions, is logged and
            // answered with 500 after the same reset and CORS step.
            log.error("Error convert", e);
            response.reset();
            setCors(request, response);
            response.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        setCors(req, resp);
        // query=timeout returns the named implementation's timeout as plain text; any other GET
        // falls through to HttpServlet's default handling.
        if ("timeout".equals(req.getParameter("query"))) {
            resp.getWriter().append(String.valueOf(ConverterAPI.getTimeout(req.getParameter("implementation"))));
        } else {
            super.doGet(req, resp);
        }
    }

    // Does nothing if this thread already has an operation context; otherwise it creates one and
    // then binds a session context, creating an HTTP session if none exists.
    private static void initSession(HttpServletRequest request) {
        if (!OperationContext.isEstablished()) {
            OperationContext.establish(DAOUtil.get());
            HttpSession session = request.getSession();
            SessionContext.establish(new HttpSessionBackend(session), session.getId());
        }
    }
}
