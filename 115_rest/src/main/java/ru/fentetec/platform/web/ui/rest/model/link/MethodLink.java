/*
 * Builds hrefs of the form /rest/api/v1/method/{classId}/{shortName}[/{step}] with optional query
 * parameters. Chained setters record a class id, a method short name, one step segment such as
 * prepare, execute, validate or end, and the context values. build() turns the recorded state into
 * the href on the base URI from ObjectLink. Only the last step method called takes effect, since
 * each one overwrites linkPath. String values are sent only when non-empty, and flags only when
 * explicitly set.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Strings;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("unused")
@XmlRootElement
public class MethodLink extends ObjectLink {

    public final static String PATH_PREPARE      = "prepare";
    public final static String PATH_EXECUTE      = "execute";
    public final static String PATH_EXECUTE_NOW  = "executeNow";
    public final static String PATH_VALIDATE     = "validate";
    public final static String PATH_END          = "end";
    public final static String PATH_CANCEL       = "cancel";
    public final static String PATH_VALUE        = "value";
    public final static String PATH_PLPCALL      = "plpcall";
    public final static String PATH_REPORT_QUEUE = "reportQueue";

    public final static String PARAM_OBJECT_ID = "objectId";
    public final static String PARAM_OBJECT_CLASS_ID = "objectClassId";
    public final static String PARAM_COLLECTION_ID = "collectionId";
    public final static String PARAM_QUALIFICATOR = "qualificator";
    public final static String PARAM_EXPRESSION = "expression";
    public final static String PARAM_COMMIT_REQUESTED = "commitRequested";
    public final static String PARAM_CHECK_REDIRECTION = "checkRedirection";
    public final static String PARAM_FILL_OUT_PARAMETERS = "fillOutParameters";

    @Inject
    private Provider<MethodLink> linkProvider;

    private String classId;
    private String shortName;
    /**
     * Holds the step segment that goes after the short name; null leaves the link pointing at the
     * method itself.
     */
    private String linkPath;
    private String objectId;
    private String objectClassId;
    private String collectionId;
    private String qualificator;
    private String expression;
    /**
     * The three flags are boxed so that null means never set, while a flag set to false is still
     * sent as false.
     */
    private Boolean commitRequested;
    private Boolean checkRedirection;
    private Boolean fillOutParameters;

    /**
     * Gets an instance from the injected provider, which must have been injected into this object.
     */
    public MethodLink newInstance() {
        return linkProvider.get();
    }

    public MethodLink self() {
        super.setRel(ObjectLink.Relations.SELF);
        return this;
    }

    public MethodLink classId(String classId) {
        this.classId = classId;
        return this;
    }

    public MethodLink shortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public MethodLink prepare() {
        linkPath = PATH_PREPARE;
        return this;
    }

    public MethodLink execute() {
        linkPath = PATH_EXECUTE;
        return this;
    }

    public MethodLink executeNow() {
        linkPath = PATH_EXECUTE_NOW;
        return this;
    }

    public MethodLink validate() {
        linkPath = PATH_VALIDATE;
        return this;
    }

    public MethodLink end() {
        linkPath = PATH_END;
        return this;
    }

    public MethodLink cancel() {
        linkPath = PATH_CANCEL;
        return this;
    }

    public MethodLink value() {
        linkPath = PATH_VALUE;
        return this;
    }

    public MethodLink plpcall() {
        linkPath = PATH_PLPCALL;
        return this;
    }

    public MethodLink reportQueue() {
        linkPath = PATH_REPORT_QUEUE;
        return this;
    }

    public MethodLink objectId(String objectId) {
        this.objectId = objectId;
        return this;
    }

    public MethodLink objectClassId(String objectClassId) {
        this.objectClassId = objectClassId;
        return this;
    }

    public MethodLink collectionId(String collectionId) {
        this.collectionId = collectionId;
        return this;
    }

    public MethodLink qualificator(String qualificator) {
        this.qualificator = qualificator;
        return this;
    }

    public MethodLink expression(String expression) {
        this.expression = expression;
        return this;
    }

    /**
     * The argument is autoboxed into the Boolean field, so after this call build() always writes
     * the flag.
     */
    public MethodLink commitRequested(boolean commitRequested) {
        this.commitRequested = commitRequested;
        return this;
    }

    public MethodLink checkRedirection (boolean checkRedirection) {
        this.checkRedirection = checkRedirection;
        return this;
    }

    public MethodLink fillOutParameters (boolean fillOutParameters) {
        this.fillOutParameters = fillOutParameters;
        return this;
    }

    /**
     * classId and shortName are appended as path segments without the emptiness check the other
     * fields get. Query parameters appear in the fixed order of the checks below. For example
     * classId("C1").shortName("M").execute().objectId("7").commitRequested(false) gives
     * /rest/api/v1/method/C1/M/execute?objectId=7&commitRequested=false on the base URI.
     */
    public MethodLink build() {
        UriBuilder uriBuilder = getUriBuilder()
                .path("/rest/api/v1/method")
                .path(classId)
                .path(shortName);
        if (!Strings.isNullOrEmpty(linkPath)) {
            uriBuilder.path(linkPath);
        }
        // Empty strings are treated like null, so objectId("") adds no parameter.
        if (!Strings.isNullOrEmpty(objectId)) {
            uriBuilder.queryParam(PARAM_OBJECT_ID, objectId);
        }
        if (!Strings.isNullOrEmpty(objectClassId)) {
            uriBuilder.queryParam(PARAM_OBJECT_CLASS_ID, objectClassId);
        }
        if (!Strings.isNullOrEmpty(collectionId)) {
            uriBuilder.queryParam(PARAM_COLLECTION_ID, collectionId);
        }
        if (!Strings.isNullOrEmpty(qualificator)) {
            uriBuilder.queryParam(PARAM_QUALIFICATOR, qualificator);
        }
        if (!Strings.isNullOrEmpty(expression)) {
            uriBuilder.queryParam(PARAM_EXPRESSION, expression);
        }
        // The Boolean itself is passed, so the parameter text is true or false.
        if (commitRequested != null) {
            uriBuilder.queryParam(PARAM_COMMIT_REQUESTED, commitRequested);
        }
        if (checkRedirection != null) {
            uriBuilder.queryParam(PARAM_CHECK_REDIRECTION, checkRedirection);
        }
        if (fillOutParameters != null) {
            uriBuilder.queryParam(PARAM_FILL_OUT_PARAMETERS, fillOutParameters);
        }
        setHref(uriBuilder.build().toString());
        return this;
    }

}
