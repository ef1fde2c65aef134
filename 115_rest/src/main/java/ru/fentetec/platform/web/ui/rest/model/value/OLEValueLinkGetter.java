/*
 * Builds a download link for an object's OLE value from a class id and object id set beforehand
 * through Lombok setters. The classId setter rejects null.
 */
package ru.fentetec.platform.web.ui.rest.model.value;

import com.google.inject.Inject;

import lombok.NonNull;
import lombok.Setter;

import ru.fentetec.platform.web.ui.rest.model.link.ObjectLink;
import ru.fentetec.platform.web.ui.rest.model.link.UrlLink;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;

public class OLEValueLinkGetter extends AbstractRequestContext {

    @Setter @NonNull
    private String classId;

    @Setter
    private String objectId;

    @Inject
    private UrlLink urlLink;

    /**
     * Each call makes a new link from the injected UrlLink, marks it with the download relation,
     * and builds it with the request context's API and session.
     */
    public ObjectLink getDownloadLink(String qualificator, OLEValue.OLETypeEnum oleType) {
        return urlLink.newInstance().setRel(ObjectLink.Relations.DOWNLOAD)
                .build(getApi(), oleType, classId, objectId, qualificator, getSessionId());
    }

}
