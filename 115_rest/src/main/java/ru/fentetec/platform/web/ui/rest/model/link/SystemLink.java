/*
 * Builds hrefs for system endpoints at /rest/api/v1/system/{command}. debugText(), info() or
 * config() selects the command, each overwriting the last, and direction() adds an optional query
 * parameter.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("unused")
@XmlRootElement
public class SystemLink extends ObjectLink {

    public final static String DIRECTION_DEFAULT = "BUFFER";
    public final static String PARAM_DIRECTION   = "direction";
    public final static String PATH_DEBUG_TEXT   = "debugText";
    public final static String PATH_INFO         = "info";
    public final static String CONFIG            = "config";

    @Inject
    private Provider<SystemLink> linkProvider;

    private String command;
    private String direction;

    public SystemLink newInstance() {
        return linkProvider.get();
    }

    public SystemLink self() {
        super.setRel(ObjectLink.Relations.SELF);
        return this;
    }

    public SystemLink direction(String direction) {
        this.direction = direction;
        return this;
    }

    public SystemLink debugText() {
        this.command = PATH_DEBUG_TEXT;
        return this;
    }

    public SystemLink info() {
        this.command = PATH_INFO;
        return this;
    }

    public SystemLink config() {
        this.command = CONFIG;
        return this;
    }

    /**
     * Returns null rather than this when no command has been selected, so callers chaining on
     * build() must check the result; href is left unchanged in that case.
     */
    public SystemLink build() {
        if (Strings.isNullOrEmpty(command)) {
            return null;
        }
        // /rest/api/v1/system/debugText?direction=BUFFER
        UriBuilder uriBuilder = getUriBuilder().path("/rest/api/v1/system").path(command);
        // direction is sent only when set; for example debugText().direction("BUFFER") gives the
        // path shown above.
        if (!Strings.isNullOrEmpty(direction)) {
            uriBuilder.queryParam(PARAM_DIRECTION, direction);
        }
        setHref(uriBuilder.build().toString());
        return this;
    }

}
