/*
 * Serves three read-only system endpoints. The first is a plain-text debug dump whose direction
 * comes from a query parameter with a default. The second is server information produced by an
 * InfoRequest through the inherited process. The third is a configuration object that this class
 * assembles itself from the session timeouts plus a self link.
 */
package ru.fentetec.platform.web.ui.rest.resource;

import javax.annotation.security.RolesAllowed;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.fentetec.platform.web.api.SessionTimeout;
import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.ConfigInfo;
import ru.fentetec.platform.web.ui.rest.model.ServerInfo;
import ru.fentetec.platform.web.ui.rest.model.SettingsInfo;
import ru.fentetec.platform.web.ui.rest.model.link.SystemLink;
import ru.fentetec.platform.web.ui.rest.request.DebugTextRequest;
import ru.fentetec.platform.web.ui.rest.request.InfoRequest;

/**
 * /rest/api/v1/system/{debugText|info|config}.
 */
@Path(Constants.API_V1_SYSTEM)
@RolesAllowed(Constants.USER_ROLE)
public class SystemResource extends AbstractResource {

    @Inject private Provider<DebugTextRequest> debugTextRequest;
    @Inject private Provider<InfoRequest> infoRequest;
    /**
     * A provider rather than a single instance, so each config call builds its link from the
     * SystemLink that the binding gives at that moment.
     */
    @Inject private Provider<SystemLink> systemLink;

    @GET
    @Path(SystemLink.PATH_DEBUG_TEXT)
    @RolesAllowed(Constants.USER_ROLE)
    @Produces(MediaType.TEXT_PLAIN)
    public Response debugText(@QueryParam(SystemLink.PARAM_DIRECTION) @DefaultValue(SystemLink.DIRECTION_DEFAULT) String direction) {
        // When the direction parameter is missing, @DefaultValue supplies
        // SystemLink.DIRECTION_DEFAULT, so a missing parameter never reaches the request as null.
        DebugTextRequest request = debugTextRequest.get();
        request.setDirection(direction);
        return process(request);
    }

    @GET
    @Path(SystemLink.PATH_INFO)
    @RolesAllowed(Constants.USER_ROLE)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public ServerInfo info() {
        return process(infoRequest.get());
    }

    /**
     * The session's timeouts.
     */
    @GET
    @Path(SystemLink.CONFIG)
    @RolesAllowed(Constants.USER_ROLE)
    @Produces({MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML})
    public ConfigInfo config() {
        SettingsInfo settings = new SettingsInfo();
        // The active timeout is read from a new SessionTimeout instance, while the passive one
        // comes from a static method, so the two values are obtained in different ways.
        settings.setActiveSessionTimeout(new SessionTimeout().getActiveSessionTimeout());
        settings.setPassiveSessionTimeout(SessionTimeout.getPassiveSessionTimeoutFromClient());
        ConfigInfo config = new ConfigInfo();
        config.setSettingsInfo(settings);
        // Adds a self link for the config path, built from a SystemLink taken from its provider.
        config.addLink(systemLink.get().self().config().build());
        return config;
    }
}
