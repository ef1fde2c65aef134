/*
 * Builds hrefs for the file REST endpoints through chained calls. A command method picks the path
 * segment under /rest/api/v1/file, and the parameter methods collect query values. build()
 * combines them with the base URI from ObjectLink and stores the result as the href.
 * getQueryParamName tells callers which single query parameter a given command path expects.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;

@SuppressWarnings("unused")
@XmlRootElement
public class FileLink extends ObjectLink {

    public final static String DOWNLOAD = "download";
    public final static String UPLOAD = "upload";
    public final static String DELETE = "delete";
    public final static String COPY = "copy";
    public final static String DIRS = "dirs";
    public final static String FILES = "files";

    public final static String PARAM_FILE = "file";
    public final static String PARAM_DIRECTORY = "directory";
    public final static String PARAM_SRC_FILE = "srcFile";
    public final static String PARAM_DEST_FILE = "destFile";
    public final static String PARAM_MASK = "mask";

    @Inject
    private Provider<FileLink> linkProvider;

    /**
     * Holds the last command segment chosen, because each command method overwrites it; null or
     * empty means build() stops at /rest/api/v1/file.
     */
    private String commandPath;

    /**
     * Keyed by parameter name, so setting the same parameter twice keeps only the later value; as
     * a HashMap it gives no fixed parameter order in the href.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    /**
     * Gets an instance from the injected provider, so linkProvider must have been injected into
     * this object first.
     */
    public FileLink newInstance() {
        return linkProvider.get();
    }

    public FileLink self() {
        super.setRel(ObjectLink.Relations.SELF);
        return this;
    }

    public FileLink download() {
        this.commandPath = DOWNLOAD;
        return this;
    }

    public FileLink upload() {
        this.commandPath = UPLOAD;
        return this;
    }

    public FileLink delete() {
        this.commandPath = DELETE;
        return this;
    }

    public FileLink copy() {
        this.commandPath = COPY;
        return this;
    }

    public FileLink dirs() {
        this.commandPath = DIRS;
        return this;
    }

    public FileLink files() {
        this.commandPath = FILES;
        return this;
    }

    public FileLink file(String value) {
        queryParams.put(PARAM_FILE, value);
        return this;
    }

    public FileLink directory(String value) {
        queryParams.put(PARAM_DIRECTORY, value);
        return this;
    }

    public FileLink srcFile(String value) {
        queryParams.put(PARAM_SRC_FILE, value);
        return this;
    }

    public FileLink destFile(String value) {
        queryParams.put(PARAM_DEST_FILE, value);
        return this;
    }

    public FileLink mask(String value) {
        queryParams.put(PARAM_MASK, value);
        return this;
    }

    /**
     * For example download().file("a.txt") yields the base URI plus
     * /rest/api/v1/file/download?file=a.txt; getUriBuilder returns a copy, so calling build()
     * again does not stack path segments.
     */
    public FileLink build() {
        UriBuilder uriBuilder = getUriBuilder().path("/rest/api/v1/file");
        if (!Strings.isNullOrEmpty(commandPath)) {
            uriBuilder.path(commandPath);
        }
        queryParams.forEach((name, value) -> uriBuilder.queryParam(name, value));
        setHref(uriBuilder.build().toString());
        return this;
    }

    /**
     * Maps download, upload and delete to file, and files and dirs to directory; any other path,
     * copy included, gives null, and a null path throws NullPointerException from the string
     * switch.
     */
    public static String getQueryParamName(String path) {
        switch (path) {
            case DOWNLOAD:
            case UPLOAD:
            case DELETE:
                return PARAM_FILE;
            case FILES:
            case DIRS:
                return PARAM_DIRECTORY;
            default:
                return null;
        }
    }
}
