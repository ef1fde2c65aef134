/*
 * Base for all link types. It holds the relation and the finished href that get serialized, plus a
 * base UriBuilder from which subclasses start their paths. The base comes from the constructor or
 * setBaseUriBuilder. When none is set, it comes from the current servlet request's scheme, host,
 * port and context path. The Jackson type property named class and the JAXB subtype list let the
 * concrete link kind survive serialization.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.google.common.base.Strings;

import javax.ws.rs.core.UriBuilder;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

import ru.fentetec.platform.web.ui.rest.AbstractServletRequestContext;
import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.PROPERTY, property="class")
@XmlSeeAlso({ViewLink.class, MethodLink.class, ModelLink.class, FileLink.class, UrlLink.class, ViewQueueLink.class, ReportLink.class, SystemLink.class, SessionLink.class})
@XmlRootElement(name = "link")
public abstract class ObjectLink extends AbstractServletRequestContext{

    public ObjectLink(UriBuilder baseUrl, Relations relation){
        // The builder is cloned so that later path calls on the caller's builder and on this link
        // do not affect each other.
        this.baseUriBuilder = baseUrl.clone();
        this.rel = relation;
    }

    public ObjectLink(){}

    public enum Relations {
        @JsonProperty("download") DOWNLOAD,
        @JsonProperty("items") ITEMS,
        @JsonProperty("queue") QUEUE,
        @JsonProperty("reference") REFERENCE,
        @JsonProperty("self") SELF,
        @JsonProperty("upload") UPLOAD;

        @JsonCreator
        public static Relations fromString(String value) {
            return EnumUtils.convert(Relations.class, value, null);
        }
    }

    private Relations rel;
    private String href;
    private UriBuilder baseUriBuilder;

    public Relations getRel() {
        return rel;
    }

    public ObjectLink setRel(Relations value){
        rel = value;
        return this;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String value) {
        href = value;
    }

    // Returns a fresh copy each time, so build() can add segments without changing the stored
    // base; with no base and no servlet request it returns null.
    protected UriBuilder getUriBuilder(){
        return baseUriBuilder != null ? baseUriBuilder.clone() : getRequestURL();
    }

    public void setBaseUriBuilder(UriBuilder builder) {
        baseUriBuilder = builder;
    }

    protected UriBuilder getRequestURL() {
        if (getServletRequest() == null)
            return null;
        return Strings.isNullOrEmpty(getServletRequest().getContextPath()) ? getRequestBaseURL() : getRequestBaseURL().path(getServletRequest().getContextPath());
    }

    protected UriBuilder getRequestBaseURL() {
        StringBuilder url = new StringBuilder();
        String scheme = getServletRequest().getScheme();
        int port = getServletRequest().getServerPort();

        url.append(scheme);
        url.append("://");
        url.append(getServletRequest().getServerName());
        // The port is only added when it differs from the scheme's default
        if (("http".equalsIgnoreCase(scheme) && port != 80) || ("https".equalsIgnoreCase(scheme) && port != 443)) {
            url.append(':');
            url.append(getServletRequest().getServerPort());
        }
        return UriBuilder.fromPath(url.toString());
    }
}
