/*
 * Produces hrefs by appending a ready-made URL string to the server origin. newInstance() seeds
 * each new link with the request's scheme, host and port. The six-argument build() obtains the URL
 * from a BLOB or CLOB download command run through WebAPI, then hands over to the plain build().
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Strings;

import java.sql.SQLException;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.fio.StreamDataResult;
import ru.fentetec.platform.web.api.protocol.misc.BLOBDownloadStreamCommand;
import ru.fentetec.platform.web.api.protocol.misc.CLOBDownloadStreamCommand;
import ru.fentetec.platform.web.ui.rest.model.value.OLEValue;

@SuppressWarnings("unused")
@XmlRootElement
public class UrlLink extends ObjectLink {

    private static final ILogger log = Logger.getLogger(UrlLink.class);

    @Inject
    private Provider<UrlLink> linkProvider;

    private String url;

    public UrlLink newInstance() {
        UrlLink link = linkProvider.get();
        // getRequestBaseURL reads the servlet request without a null check, so this needs an
        // active request; the base excludes the context path.
        link.setBaseUriBuilder(getRequestBaseURL().clone());
        return link;
    }

    public UrlLink url(String url) {
        this.url = url;
        return this;
    }

    /**
     * Overridden only to return UrlLink, so chaining keeps the subclass type.
     */
    @Override
    public UrlLink setRel(ObjectLink.Relations relations) {
        super.setRel(relations);
        return this;
    }

    public UrlLink build() {
        setHref(getUriBuilder().build().toString() + url);
        return this;
    }

    public UrlLink build(WebAPI api, OLEValue.OLETypeEnum oleType, String classId, String objectId, String qualificator, String sessionId) {
        // Returns null when there is no api, no base URI or no objectId.
        if (api != null && getUriBuilder() != null && !Strings.isNullOrEmpty(objectId)) {
            BLOBDownloadStreamCommand downloadCommand = oleType == OLEValue.OLETypeEnum.BLOB ? new BLOBDownloadStreamCommand() : new CLOBDownloadStreamCommand();

            downloadCommand.setClassID(classId);
            downloadCommand.setObjectID(objectId);
            downloadCommand.setQualificator(qualificator);
            downloadCommand.setSessionId(sessionId);

            try {
                // The cast makes the call resolve against the CLOBDownloadStreamCommand type.
                StreamDataResult result = (oleType == OLEValue.OLETypeEnum.BLOB
                        ? api.handle(downloadCommand) :  api.handle((CLOBDownloadStreamCommand) downloadCommand));
                url(result.getContent());
            } catch (ApplicationException | SQLException e) {
                log.error(e);
            }
        } else {
            return null;
        }
        return build();
    }
}
