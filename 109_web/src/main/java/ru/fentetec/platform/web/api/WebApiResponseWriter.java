/*
 * Serializes the platform's protocol Response objects as XML for JAX-RS response bodies. The
 * framework first asks isWriteable, which accepts three exact classes, and then calls writeTo.
 * writeTo builds a JAXB context from the runtime class it is given and gets a marshaller from
 * XmlMarshaller, which sets the platform escape handler and turns off formatted output. It then
 * streams the object straight to the entity stream.
 */
package ru.fentetec.platform.web.api;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.MultivaluedMap;
import javax.ws.rs.ext.MessageBodyWriter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.CompositeResponse;
import ru.fentetec.platform.web.api.protocol.Response;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;
import ru.fentetec.platform.web.util.xml.XmlMarshaller;

public class WebApiResponseWriter implements MessageBodyWriter<Response> {

    private static final ILogger LOG = Logger.getLogger(WebApiResponseWriter.class);

    private Marshaller marshaller;

    public WebApiResponseWriter() {
        super();
    }

    @Override
    public boolean isWriteable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Exact class equality is used, not isAssignableFrom, so a subclass of any of these three
        // classes is not accepted by this writer.
        return StandaloneResponse.class.equals(type)
                || CompositeResponse.class.equals(type)
                || Response.class.equals(type);
    }

    @Override
    public void writeTo(Response t, Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType,
            MultivaluedMap<String, Object> httpHeaders, OutputStream entityStream) throws IOException,
            WebApplicationException {
        try {
            // A marshaller is built for each write from that call's class, since marshallers are
            // not thread-safe and each response type needs its own context.
            JAXBContext ctx = JAXBContext.newInstance(type);
            Marshaller marshaller = XmlMarshaller.INSTANCE.getMarshaller(ctx);
            marshaller.marshal(t, entityStream);
        } catch (JAXBException e) {
            // Marshalling errors are logged and rethrown
            LOG.error(e.getLocalizedMessage(), e);
            throw new WebApplicationException(e);
        }
    }

}
