/*
 * Logs WebAPI traffic at trace level as a JAX-RS reader and writer interceptor. aroundReadFrom
 * copies the request entity into memory and logs the client address, session, headers and body,
 * with password attribute values masked. It then gives the reader a fresh stream over the copied
 * bytes. aroundWriteTo diverts the serialized response into a buffer, forwards the same bytes to
 * the real stream and logs them. Each method acts only when its logger has trace on and
 * isApiRequest accepts the request; otherwise it just proceeds.
 */
package ru.fentetec.platform.web.api;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Context;
import javax.ws.rs.ext.Provider;
import javax.ws.rs.ext.ReaderInterceptor;
import javax.ws.rs.ext.ReaderInterceptorContext;
import javax.ws.rs.ext.WriterInterceptor;
import javax.ws.rs.ext.WriterInterceptorContext;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

@Provider
public class WebApiLogger extends AbstractFilter implements WriterInterceptor, ReaderInterceptor{

  private static final ILogger LOG = Logger.getLogger(WebApiLogger.class);
  
  /**
   * Named under WebApiResource with a .protocol suffix, so response tracing is switched on by that
   * logger name rather than by this class's name; REQUEST_LOG below does the same for requests
   * with .request.
   */
  private static final ILogger PROTOCOL_LOG = Logger.getLogger(WebApiResource.class.getName() + ".protocol");
  
  private static final ILogger REQUEST_LOG = Logger.getLogger(WebApiResource.class.getName()+ ".request");

  @Context
  private HttpServletRequest servletRequest;

  @Override
  public Object aroundReadFrom(ReaderInterceptorContext context) throws IOException, WebApplicationException {
    if (REQUEST_LOG.isTraceEnabled() && isApiRequest(servletRequest)) {

      // Reading consumes the entity stream, which is why the captured bytes are put back as a new
      // ByteArrayInputStream before proceed; without that the message body reader would see an
      // empty body.
      BufferedInputStream bis = new BufferedInputStream(context.getInputStream());

      ByteArrayOutputStream buf = new ByteArrayOutputStream();

      StringBuilder content = null;

      int result;

      // Reads the entity stream to its end. On an IOException the error is logged and rethrown.
      try {
        result = bis.read();

        while (result != -1) {
            byte b = (byte) result;
            buf.write(b);
            result = bis.read();
        }

      } catch (IOException e) {
          LOG.error(e.getLocalizedMessage(), e);
          throw e;
      }

      try {

        // getSession() creates a session when the request has none, so logging a request can start
        // an HTTP session.
        content = new StringBuilder().append("Request from ").append(servletRequest.getRemoteAddr()).append(':').append(servletRequest.getRemotePort())
            .append(" using session ").append(servletRequest.getSession().getId());
        
        for (Map.Entry<String, List<String>> entry : context.getHeaders().entrySet()) {
          content.append('\n').append(entry.getKey()).append(':').append(entry.getValue());
        }

        content.append('\n').append(buf.toString(StandardCharsets.UTF_8.name()));
        cutPassword(content);
        ByteArrayInputStream bi = new ByteArrayInputStream(buf.toByteArray());
        context.setInputStream(bi);

      } catch (UnsupportedEncodingException ex) {
        LOG.error(ex.getLocalizedMessage(), ex);
      }
      
      REQUEST_LOG.trace(content.toString());
      return context.proceed();
    }
    
    return context.proceed();
  }

  @Override
  public void aroundWriteTo(WriterInterceptorContext context) throws IOException, WebApplicationException {
    if (PROTOCOL_LOG.isTraceEnabled() && isApiRequest(servletRequest)) {
      OutputStream oStream = context.getOutputStream();
      ByteArrayOutputStream buf = new ByteArrayOutputStream();
      // Swapping the stream before proceed makes the message body writer serialize into buf; the
      // bytes are then copied to the original stream, which is restored so the client still
      // receives the full body.
      context.setOutputStream(buf);
      context.proceed();
      String content = buf.toString(StandardCharsets.UTF_8.name());
      oStream.write(buf.toByteArray());
      context.setOutputStream(oStream);
      // The session id is read from the thread context map key that
      // WebApiResource.setSessionIdForLogging fills.
      PROTOCOL_LOG.trace("Response in session " + Logger.getTCM().get("SessionID") + '\n' + content);
    } else {
      context.proceed();
    }
  }
  
  private void cutPassword(StringBuilder builder) {
    attrValueReplacer(builder, "Connect", "Password", "*");
    attrValueReplacer(builder, "PasswordChange", "OldPassword", "*");
    attrValueReplacer(builder, "PasswordChange", "NewPassword", "*");
  }
  
  /**
   * Masks the value of the first attrName="..." found after the first <xmlTagName. For <Connect
   * Password="abc"/>, ind is 0 and indPass is 9, which becomes 9+8+2=19 at 'a'; the closing quote
   * is at 22, and replace(19,22,"*") gives Password="*". An empty value leaves indPassEnd equal to
   * indPass, so nothing is replaced.
   */
  private void attrValueReplacer(StringBuilder builder, String xmlTagName, String attrName, String replaceTo){
    int ind = builder.indexOf("<"+xmlTagName);
    if (ind <= -1){
      // тег не нашли
      return;
    }
    int indPass = builder.indexOf(attrName + "=\"", ind);
    if (indPass <= -1){
      // атрибут в теге не найден
      return;
    }
    indPass = indPass + attrName.length() + 2;
    int indPassEnd = builder.indexOf("\"", indPass);
    
    if(indPassEnd > -1 && indPassEnd > indPass) {
      builder.replace(indPass, indPassEnd, replaceTo);
    }
  }
}
