/*
 * Builds hrefs for class-model endpoints at /rest/api/v1/model/{classId}, optionally followed by a
 * methods or views segment. The two filter flags default to true and go into the query only when
 * switched off, which keeps default links short. userDrivenOnly is sent only on the methods path.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("unused")
@XmlRootElement
public class ModelLink extends ObjectLink {

    public final static String PATH_VIEWS   = "views";
    public final static String PATH_METHODS = "methods";
    public final static String PARAM_SHORTNAME  = "shortName";
    public final static String PARAM_ACCESSIBLE_ONLY = "accessibleOnly";
    public final static String ACCESSIBLE_ONLY_DEFAULT = "true";
    public final static String PARAM_USERDRIVEN_ONLY = "userDrivenOnly";
    public final static String USERDRIVEN_ONLY_DEFAULT = "true";

    @Inject
    private Provider<ModelLink> linkProvider;

    private String classId;
    private String shortName;
    private String modelPath;
    /**
     * Both flags are parsed from the string defaults, so they start as true.
     */
    private boolean userDrivenOnly = Boolean.parseBoolean(USERDRIVEN_ONLY_DEFAULT);
    private boolean accessibleOnly = Boolean.parseBoolean(ACCESSIBLE_ONLY_DEFAULT);

    public ModelLink newInstance() {
        return linkProvider.get();
    }

    public ModelLink classId(String classId){
        this.classId = classId;
        return this;
    }

    public ModelLink self() {
        super.setRel(ObjectLink.Relations.SELF);
        return this;
    }

    /**
     * methods() and views() share modelPath, so whichever is called later wins.
     */
    public ModelLink methods() {
        this.modelPath = PATH_METHODS;
        return this;
    }

    public ModelLink views() {
        this.modelPath = PATH_VIEWS;
        return this;
    }

    public ModelLink shortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public ModelLink userDrivenOnly(boolean value) {
        this.userDrivenOnly = value;
        return this;
    }

    public ModelLink accessibleOnly(boolean value) {
        this.accessibleOnly = value;
        return this;
    }

    /**
     * Example: classId("X").methods().userDrivenOnly(false).accessibleOnly(false) gives
     * /rest/api/v1/model/X/methods?userDrivenOnly=false&accessibleOnly=false; with views()
     * instead, only accessibleOnly=false is added.
     */
    public ModelLink build() {
        UriBuilder uriBuilder = getUriBuilder().path("/rest/api/v1/model").path(classId);
        if (!Strings.isNullOrEmpty(modelPath)) {
            uriBuilder.path(modelPath);
        }
        if (!Strings.isNullOrEmpty(shortName)) {
            uriBuilder.queryParam(PARAM_SHORTNAME, shortName);
        }
        // The flag's text is compared with the default "true", so the parameter is written only
        // when the flag is false.
        if (PATH_METHODS.equals(modelPath) && !USERDRIVEN_ONLY_DEFAULT.equalsIgnoreCase(String.valueOf(userDrivenOnly))) {
            uriBuilder.queryParam(PARAM_USERDRIVEN_ONLY, userDrivenOnly);
        }
        if (!ACCESSIBLE_ONLY_DEFAULT.equalsIgnoreCase(String.valueOf(accessibleOnly))) {
            uriBuilder.queryParam(PARAM_ACCESSIBLE_ONLY, accessibleOnly);
        }
        setHref(uriBuilder.build().toString());
        return this;
    }
}
