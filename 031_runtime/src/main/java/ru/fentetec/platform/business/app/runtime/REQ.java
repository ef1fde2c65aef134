/*
 * Holds the state of one outgoing HTTP request: URL, method, protocol version and a numeric handle
 * as platform Varchar2 and Number values, plus the Apache HttpClient request object and a charset.
 * Copying goes through assign, which assigns the four values into this object's own fields and
 * shares the same HttpRequestBase reference. copy and the copy constructor both rely on it.
 */
package ru.fentetec.platform.business.app.runtime;

import java.nio.charset.Charset;

import org.apache.http.client.methods.HttpRequestBase;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class REQ implements Clonable<REQ> {

    private static final String NULL = "NULL";

    public Varchar2 URL = new Varchar2(32767);

    public Varchar2 METHOD = new Varchar2(64);

    public Varchar2 HTTP_VERSION = new Varchar2(64);

    public Number PRIVATE_HNDL = new Number(38, 0);

    private Charset charset;
    private HttpRequestBase request;

    protected boolean completed;

    /**
     * Replaces the sized instances from the field initializers, such as the 32767-long URL, with
     * unsized ones.
     */
    public REQ() {
        URL = new Varchar2();
        METHOD = new Varchar2();
        HTTP_VERSION = new Varchar2();
        PRIVATE_HNDL = new Number();
        request = null;
        charset = null;
        completed = false;
    }

    /**
     * Keeps the sized field instances and assigns into them; request and charset stay null and
     * completed stays false by Java defaults.
     */
    public REQ(Varchar2 url, Varchar2 method, Varchar2 http_version, Number private_hndl) {
        URL.assign(url);
        METHOD.assign(method);
        HTTP_VERSION.assign(http_version);
        PRIVATE_HNDL.assign(private_hndl);
    }

    public REQ(REQ other) {
        assign(other);
    }

    public void assign(REQ other) {
        // A null source is treated as a fresh empty REQ, so the fields are assigned empty values
        // and request becomes null. charset and completed are never copied.
        REQ dummy = other == null ? new REQ() : other;
        URL.assign(dummy.URL);
        METHOD.assign(dummy.METHOD);
        HTTP_VERSION.assign(dummy.HTTP_VERSION);
        PRIVATE_HNDL.assign(dummy.PRIVATE_HNDL);
        setRequest(dummy.getRequest());
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    @Override
    public REQ copy() {
        return new REQ(this);
    }

    public HttpRequestBase getRequest() {
        return request;
    }

    public void setRequest(HttpRequestBase request) {
        this.request = request;
    }

    @Override
    public String toString() {
        // Two spaces separate the parts, and a null field prints as NULL. For example, method GET
        // and URL /a give "GET  /a".
        return String.format("%s  %s", METHOD == null ? NULL : METHOD.toString(), URL == null ? NULL : URL.toString());
    }

}
