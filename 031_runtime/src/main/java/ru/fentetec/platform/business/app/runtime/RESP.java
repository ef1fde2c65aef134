/*
 * Holds the state of one HTTP response: status code, reason phrase, protocol version and handle as
 * platform values. It also keeps the Apache request and response objects, a charset and the
 * api-level REQ that the response answers. assign copies the four values into existing fields and
 * shares the response, request and parent-request references; copy builds a new RESP through it.
 * toString combines the parent request's method and URL with the status.
 */
package ru.fentetec.platform.business.app.runtime;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class RESP implements Clonable<RESP> {

    private static final String NULL = "NULL";

    public Number STATUS_CODE = new Number(38, 0);

    public Varchar2 REASON_PHRASE = new Varchar2(256);

    public Varchar2 HTTP_VERSION = new Varchar2(64);

    public Number PRIVATE_HNDL = new Number(38, 0);

    public HttpRequestBase request;

    public HttpResponse response;

    private Charset charset;
    private ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ parentRequest;

    /**
     * Swaps the sized field instances for unsized ones and clears every reference, which gives
     * assign a known empty source for null input.
     */
    public RESP() {
        STATUS_CODE = new Number();
        REASON_PHRASE = new Varchar2();
        HTTP_VERSION = new Varchar2();
        PRIVATE_HNDL = new Number();
        response = null;
        request = null;
        charset = null;
        parentRequest = null;
    }

    /**
     * Assigns into the sized field instances, so the caller's objects are not kept; the response,
     * request, charset and parent request stay null.
     */
    public RESP(Number status_code, Varchar2 reason_phrase, Varchar2 http_version, Number private_hndl) {
        STATUS_CODE.assign(status_code);
        REASON_PHRASE.assign(reason_phrase);
        HTTP_VERSION.assign(http_version);
        PRIVATE_HNDL.assign(private_hndl);
    }

    /**
     * Stores the given value objects themselves instead of assigning into its own, so this RESP
     * shares those instances with the caller; charset and parentRequest stay null.
     */
    public RESP(Number status_code, Varchar2 reason_phrase,
                Varchar2 http_version, Number private_hndl, CloseableHttpResponse response,
                HttpRequestBase request) {
        STATUS_CODE = status_code;
        REASON_PHRASE = reason_phrase;
        HTTP_VERSION = http_version;
        PRIVATE_HNDL = private_hndl;
        this.response = response;
        this.request = request;
    }

    public RESP(RESP other) {
        assign(other);
    }

    /**
     * Being final, it cannot be overridden by subclasses such as the api RESP, so the copy
     * constructor always runs this version.
     */
    public final void assign(RESP other) {
        // A null source becomes a fresh RESP, so the values are assigned empty and all three
        // references are cleared. charset is not copied.
        RESP dummy = other == null ? new RESP() : other;
        STATUS_CODE.assign(dummy.STATUS_CODE);
        REASON_PHRASE.assign(dummy.REASON_PHRASE);
        HTTP_VERSION.assign(dummy.HTTP_VERSION);
        PRIVATE_HNDL.assign(dummy.PRIVATE_HNDL);
        response = dummy.response;
        request = dummy.request;
        parentRequest = dummy.parentRequest;
    }

    @Override
    public RESP copy() {
        return new RESP(this);
    }

    public Charset getCharset() {
        return charset;
    }

    public void setCharset(Charset charset) {
        this.charset = charset;
    }

    public HttpRequestBase getRequest() {
        return request;
    }

    public void setRequest(HttpRequestBase request) {
        this.request = request;
    }

    public HttpResponse getResponse() {
        return response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    public ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ getParentRequest() {
        return parentRequest;
    }

    public void setParentRequest(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ parentRequest) {
        this.parentRequest = parentRequest;
    }

    @Override
    public String toString() {
        // Without a parent request, method and URL print as NULL. For example, status 200 with
        // reason OK gives "NULL  NULL  200  OK".
        return String.format("%s  %s  %s  %s", parentRequest == null || parentRequest.METHOD == null ? NULL : parentRequest.METHOD.toString(),
                parentRequest == null || parentRequest.URL == null ? NULL : parentRequest.URL.toString(),
                STATUS_CODE == null ? NULL : STATUS_CODE.getIntValue(), REASON_PHRASE == null ? NULL : REASON_PHRASE.toString());
    }

}
