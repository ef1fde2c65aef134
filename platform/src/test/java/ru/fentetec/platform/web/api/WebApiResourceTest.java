package ru.fentetec.platform.web.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.http.HttpServletRequest;
import javax.ws.rs.core.Response;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import ru.fentetec.platform.core.container.ContainerBootstrap;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.LocalSession;
import ru.fentetec.platform.web.ServletMocks;
import ru.fentetec.platform.web.api.protocol.Request;
import ru.fentetec.platform.web.api.protocol.StandaloneRequest;
import ru.fentetec.platform.web.api.protocol.StandaloneResponse;

/**
 * Requests of the Web API go through WebApiResource, as RESTEasy hands them in, to
 * AppServerWebAPIImpl and come back in the protocol's XML.
 */
public class WebApiResourceTest {

    private static ServletContext context;

    @BeforeClass
    public static void start() {
        LocalSession.applySchema();
        ContainerBootstrap.initalizeContainer();
        // commands are taken without a login (the container setting SessionGuard reads)
        GlobalSettings.get().getContainerSettings().setProperty("ignore.web.api.sessionId", "true");
        Map<String, Object> attributes = new HashMap<>();
        context = ServletMocks.context(attributes);
        new WebAPIContainer().contextInitialized(new ServletContextEvent(context));
        attributes.put(SessionLockManager.CONTEXT_ATTRIBUTE, new SessionLockManager());
    }

    @AfterClass
    public static void stop() {
        ContainerBootstrap.shutdownContainer();
    }

    @Test
    public void connectIsAnsweredInTheProtocol() throws Exception {
        String xml = post("<Request><Connect Login=\"NO_SUCH_USER\" Password=\"x\"/></Request>", "s1");
        // the unknown user is refused: the answer is the protocol's error, not a failure of the request
        assertTrue(xml, xml.contains("<Response"));
        assertTrue(xml, xml.contains("<Error Text="));
    }

    @Test
    public void viewCommandReachesTheMetamodel() throws Exception {
        String xml = post("<Request><ViewShortInfoGet ViewID=\"NO_SUCH_VIEW\"/></Request>", "s2");
        assertTrue(xml, xml.contains("<Error Text=\"Not found\""));
    }

    @Test
    public void protocolInfoAnswersTheVersion() throws Exception {
        String xml = post("<Request><ProtocolInfoGet/></Request>", "s3");
        assertTrue(xml, xml.contains("<ProtocolInfo Version=\"" + WebAPISettings.getProtocolVersion() + "\""));
    }

    private static String post(String body, String httpSessionId) throws Exception {
        Request request = (Request) JAXBContext.newInstance(Request.class).createUnmarshaller()
                .unmarshal(new StringReader(body));
        assertTrue(request instanceof StandaloneRequest);
        HttpServletRequest servletRequest = ServletMocks.request(ServletMocks.session(httpSessionId, context), "POST",
                "/api", Collections.emptyMap(), null);
        Response response = new WebApiResource().doPost(request, servletRequest, context);
        assertEquals(200, response.getStatus());
        StringWriter out = new StringWriter();
        Marshaller marshaller = JAXBContext.newInstance(StandaloneResponse.class).createMarshaller();
        marshaller.marshal(response.getEntity(), out);
        return out.toString();
    }
}
