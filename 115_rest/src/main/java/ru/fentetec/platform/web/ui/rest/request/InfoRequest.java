/*
 * Gathers the server's state into the injected ServerInfo and returns it. JVM start time and
 * arguments come from the runtime MX bean, the container description from the servlet context and
 * the time zone from the JVM default. The database version comes from a Web API call made with the
 * current session id and is attached as a nested ServerDbInfo. A self link is added last.
 */
package ru.fentetec.platform.web.ui.rest.request;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import com.google.inject.Inject;

import ru.fentetec.platform.web.api.WebAPISettings;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionCommand;
import ru.fentetec.platform.web.api.protocol.system.SystemServerVersionResult;
import ru.fentetec.platform.web.ui.rest.model.ServerDbInfo;
import ru.fentetec.platform.web.ui.rest.model.ServerInfo;
import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.SystemLink;

/**
 * The state of the application server: its version, the servlet container, start and current
 * time, the JVM, and the database server's version.
 */
public class InfoRequest extends Request<ServerInfo> {

    @Inject
    private ServerInfo serverInfo;
    @Inject
    private ServerDbInfo serverDbInfo;
    @Inject
    private SystemServerVersionCommand serverVersionCommand;
    @Inject
    private SystemLink systemLink;

    @Override
    protected ServerInfo getResponse() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
            SQLException, ApplicationException {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        serverInfo.setVersion(WebAPISettings.getServerVersion());
        serverInfo.setServer(getServletRequest().getServletContext().getServerInfo());
        // The MX bean gives the start time as milliseconds since the epoch, and it is wrapped in a
        // Date here.
        serverInfo.setStartTime(new Date(runtime.getStartTime()));
        serverInfo.setServerTime(new Date());
        serverInfo.setServerTimeZone(TimeZone.getDefault().getID());
        serverInfo.setJavaVersion(System.getProperty("java.version"));
        // The JVM's input arguments are copied into a new list, so the model does not hold the
        // bean's own list.
        serverInfo.setVmArgs(new ArrayList<>(runtime.getInputArguments()));

        serverVersionCommand.setSessionId(getSessionId());
        SystemServerVersionResult version = getApi().handle(serverVersionCommand);
        // When the Web API returns no result, the database version stays null instead of causing a
        // failure.
        serverDbInfo.setDb(version == null ? null : version.getVersion());
        serverInfo.setDbInfo(serverDbInfo);

        serverInfo.addLink(getSelfLink());
        return serverInfo;
    }

    @Override
    protected ObjectLink getSelfLink() {
        return systemLink.newInstance().self().info().build();
    }
}
