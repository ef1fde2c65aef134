/*
 * Declares the HTTP client API that callers work against: version, port and status constants,
 * exception types, api-level REQ and RESP types, and the operations. Many operations come in three
 * forms. A short overload fills in defaults, and a $def$ variant picks caller value or default per
 * argument from a defaults string. Both end in an abstract @Redirect-annotated method that an
 * implementation supplies. BEGIN_REQUEST yields a REQ taken by the request-side calls, and
 * GET_RESPONSE turns a REQ into a RESP taken by the response-side calls.
 */
package ru.fentetec.platform.business.app.runtime.api;

import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public interface HTTP_MGR {

    /**
     * Default transfer timeout used by the $def$ variants; the short overloads build their own
     * Number of the same value, 60, on each call.
     */
    Number plp$const$1 = new Number(60L);

    /**
     * Shared default passed by the $def$ variants for the HTTP version, header value and body
     * charset arguments.
     */
    Varchar2 plp$const$2 = new Varchar2();

    Varchar2 HTTP_VERSION_1_1 = new Varchar2("HTTP/1.1");

    Varchar2 HTTP_VERSION_1_0 = new Varchar2("HTTP/1.0");

    Varchar2 HTTP_VERSION_0_9 = new Varchar2("HTTP/0.9");

    Number DEFAULT_HTTP_PORT = new Number(80);

    Number DEFAULT_HTTPS_PORT = new Number(443);

    Number HTTP_OK = new Number(200);

    Number HTTP_BAD_REQUEST = new Number(400);

    Number HTTP_NOT_FOUND = new Number(404);

    /**
     * Each exception passes a lowercase name, a fixed negative code and a message to
     * CoreRuntimeException. The cause-taking constructors add only the cause.
     */
    final class REQUEST_FAILED extends CoreRuntimeException {

        private static final long serialVersionUID = 1L;

        public REQUEST_FAILED() {
            super("request_failed", -29265, "The HTTP request failed");
        }

        public REQUEST_FAILED(Throwable cause) {
            super("request_failed", -29265, "The HTTP request failed", cause);
        }
    }

    final class BAD_ARGUMENT extends CoreRuntimeException {

        private static final long serialVersionUID = 1L;

        public BAD_ARGUMENT() {
            super("bad_argument", -29261, "A bad argument was passed to an API");
        }

        public BAD_ARGUMENT(Throwable cause) {
            super("bad_argument", -29261, "A bad argument was passed to an API", cause);
        }
    }

    final class HEADER_NOT_FOUND extends CoreRuntimeException {

        private static final long serialVersionUID = 1L;

        public HEADER_NOT_FOUND() {
            super("header_not_found", -29273, "The HTTP header is not found");
        }
    }

    final class END_OF_BODY extends CoreRuntimeException {

        private static final long serialVersionUID = 1L;

        public END_OF_BODY() {
            super("end_of_body", -29266, "The end of response body is reached");
        }

        public END_OF_BODY(Throwable cause) {
            super("end_of_body", -29266, "The end of response body is reached", cause);
        }
    }

    final class TOO_MANY_REQUESTS extends CoreRuntimeException {

        private static final long serialVersionUID = 1L;

        public TOO_MANY_REQUESTS() {
            super("too_many_requests", -29270, "Too many open requests or responses");
        }
    }

    final class TRANSFER_TIMEOUT extends CoreRuntimeException {

        private static final long serialVersionUID = 1L;

        public TRANSFER_TIMEOUT() {
            super("transfer_timeout", -29276, "Transfer time-out occurred");
        }

        public TRANSFER_TIMEOUT(Throwable cause) {
            super("transfer_timeout", -29276, "Transfer time-out occurred", cause);
        }
    }

    /**
     * Adds only constructors to the runtime REQ. It is the type that operations take and return,
     * and the type a RESP stores as its parent request.
     */
    class REQ extends ru.fentetec.platform.business.app.runtime.REQ {

        public REQ() {
        }

        /**
         * Accepts only the api REQ, so copies are made between api-level requests.
         */
        public REQ(REQ other) {
            super(other);
        }

        public REQ(Varchar2 url, Varchar2 method, Varchar2 http_version, Number number) {
            super(url, method, http_version, number);
        }
    }

    /**
     * Adds only constructors to the runtime RESP. Its no-argument constructor runs the parent's,
     * which leaves empty values and null references.
     */
    class RESP extends ru.fentetec.platform.business.app.runtime.RESP {

        public RESP() {
        }

        public RESP(RESP other) {
            super(other);
        }

        public RESP(Number status_code, Varchar2 reason_phrase, Varchar2 http_version, Number private_hndl) {
            super(status_code, reason_phrase, http_version, private_hndl);
        }
    }

    default void SET_DETAILED_EXCP_SUPPORT() {
        SET_DETAILED_EXCP_SUPPORT(Boolean.FALSE);
    }

    // In the $def$ variants each character of defaults marks an argument; '0' means the default value is used
    default void SET_DETAILED_EXCP_SUPPORT$def$(Boolean ENABLE, String defaults) {
        // Here ENABLE is the first argument, so charAt(0) decides. Defaults "0" give FALSE
        // whatever ENABLE holds, and "1" passes ENABLE through.
        SET_DETAILED_EXCP_SUPPORT(defaults.charAt(0) == '0' ? Boolean.FALSE : ENABLE);
    }

    @Redirect(proc = "SET_DETAILED_EXCP_SUPPORT")
    void SET_DETAILED_EXCP_SUPPORT(Boolean enable);

    /**
     * Declared void, so any value it reports can only come back through the passed Boolean.
     */
    @Redirect(proc = "GET_DETAILED_EXCP_SUPPORT")
    void GET_DETAILED_EXCP_SUPPORT(Boolean enable);

    default void SET_TRANSFER_TIMEOUT(REQ req) {
        SET_TRANSFER_TIMEOUT(req, new Number(60));
    }

    default void SET_TRANSFER_TIMEOUT$def$(REQ req, Number timeout, String defaults) {
        // The character index matches the argument position, so timeout at position 1 is checked
        // with charAt(1). With defaults "10" the result is 60, and a defaults string shorter than
        // two characters throws StringIndexOutOfBoundsException.
        SET_TRANSFER_TIMEOUT(req, defaults.charAt(1) == '0' ? plp$const$1 : timeout);
    }

    @Redirect(proc = "SET_TRANSFER_TIMEOUT")
    void SET_TRANSFER_TIMEOUT(REQ req, Number timeout);

    default void SET_TRANSFER_TIMEOUT() {
        SET_TRANSFER_TIMEOUT(new Number(60));
    }

    default void SET_TRANSFER_TIMEOUT$def$(Number TIMEOUT, String defaults) {
        // The global form has TIMEOUT as its first argument, so charAt(0) decides here.
        SET_TRANSFER_TIMEOUT(defaults.charAt(0) == '0' ? plp$const$1 : TIMEOUT);
    }

    @Redirect(proc = "SET_TRANSFER_TIMEOUT")
    void SET_TRANSFER_TIMEOUT(Number timeout);

    @Redirect(proc = "GET_TRANSFER_TIMEOUT")
    void GET_TRANSFER_TIMEOUT(Number timeout);

    default REQ BEGIN_REQUEST(Varchar2 url) {
        // Passes null for method, version and handle. This differs from the $def$ variant, which
        // supplies "GET" and the shared empty version, so the implementation decides what null
        // means.
        return BEGIN_REQUEST(url, null, null, null);
    }

    default REQ BEGIN_REQUEST(Varchar2 url, Varchar2 method) {
        return BEGIN_REQUEST(url, method, null, null);
    }

    default REQ BEGIN_REQUEST$def$(Varchar2 URL, Varchar2 METHOD, Varchar2 HTTP_VERSION, String defaults) {
        // charAt(0) for URL is never checked, so the URL is always passed. With defaults "100"
        // this calls BEGIN_REQUEST(URL, "GET", plp$const$2).
        return BEGIN_REQUEST(URL, defaults.charAt(1) == '0' ? new Varchar2("GET") : METHOD, defaults.charAt(2) == '0' ? plp$const$2 : HTTP_VERSION);
    }

    @Redirect(proc = "BEGIN_REQUEST")
    default REQ BEGIN_REQUEST(Varchar2 _url, Varchar2 _method, Varchar2 _http_version) {
        return BEGIN_REQUEST(_url, _method, _http_version, null);
    }

    @Redirect(proc = "BEGIN_REQUEST")
    REQ BEGIN_REQUEST(Varchar2 url, Varchar2 method, Varchar2 httpVersion, Number privateHndl);

    default void SET_HEADER(REQ req, Varchar2 name) {
        // Passes a fresh empty Varchar2 rather than the shared plp$const$2 that the $def$ variant
        // uses.
        SET_HEADER(req, name, new Varchar2());
    }

    default void SET_HEADER$def$(REQ req, Varchar2 name, Varchar2 value, String defaults) {
        SET_HEADER(req, name, defaults.charAt(2) == '0' ? plp$const$2 : value);
    }

    @Redirect(proc = "SET_HEADER")
    void SET_HEADER(REQ req, Varchar2 name, Varchar2 value);

    default void SET_BODY_CHARSET(REQ req) {
        SET_BODY_CHARSET(req, plp$const$2);
    }

    default void SET_BODY_CHARSET$def$(REQ req, Varchar2 charset, String defaults) {
        // The request and response charset setters use the same defaults, and both check charAt(1)
        // because charset is the second argument.
        SET_BODY_CHARSET(req, defaults.charAt(1) == '0' ? plp$const$2 : charset);
    }

    @Redirect(proc = "SET_BODY_CHARSET")
    void SET_BODY_CHARSET(REQ req, Varchar2 charset);

    default void SET_BODY_CHARSET(RESP resp) {
        SET_BODY_CHARSET(resp, plp$const$2);
    }

    default void SET_BODY_CHARSET$def$(RESP resp, Varchar2 charset, String defaults) {
        SET_BODY_CHARSET(resp, defaults.charAt(1) == '0' ? plp$const$2 : charset);
    }

    @Redirect(proc = "SET_BODY_CHARSET")
    void SET_BODY_CHARSET(RESP resp, Varchar2 charset);

    @Redirect(proc = "WRITE_TEXT")
    void WRITE_TEXT(REQ req, Varchar2 data);

    @Redirect(proc = "END_REQUEST")
    void END_REQUEST(REQ req);

    default RESP GET_RESPONSE(REQ req) {
        return GET_RESPONSE(req, Boolean.FALSE);
    }

    default RESP GET_RESPONSE$def$(REQ req, Boolean RETURN_INFO_RESPONSE, String defaults) {
        // Informational responses are not returned unless the caller sets charAt(1) to a non-'0'
        // value and passes TRUE.
        return GET_RESPONSE(req, defaults.charAt(1) == '0' ? Boolean.FALSE : RETURN_INFO_RESPONSE);
    }

    @Redirect(proc = "GET_RESPONSE")
    RESP GET_RESPONSE(REQ req, Boolean returnInfoResponse);

    @Redirect(proc = "GET_HEADER")
    void GET_HEADER(RESP resp, Number index, Varchar2 name, Varchar2 value);

    default void READ_TEXT(RESP resp, Varchar2 data) {
        // The length comes from data.getSize(), so a null data buffer throws a
        // NullPointerException before any call. The $def$ variant instead passes an empty Number
        // when LEN is defaulted.
        READ_TEXT(resp, data, new Number(data.getSize()));
    }

    default void READ_TEXT$def$(RESP resp, Varchar2 DATA, Number LEN, String defaults) {
        READ_TEXT(resp, DATA, defaults.charAt(2) == '0' ? new Number() : LEN);
    }

    @Redirect(proc = "READ_TEXT")
    void READ_TEXT(RESP resp, Varchar2 data, Number len);

    @Redirect(proc = "END_RESPONSE")
    void END_RESPONSE(RESP resp);

    default void SET_PERSISTENT_CONN_SUPPORT(Boolean ENABLE) {
        // An omitted connection limit becomes a new Number of zero here and in the $def$ variant.
        SET_PERSISTENT_CONN_SUPPORT(ENABLE, new Number(0L));
    }

    default void SET_PERSISTENT_CONN_SUPPORT$def$(Boolean ENABLE, Number MAX_CONNS, String defaults) {
        SET_PERSISTENT_CONN_SUPPORT(ENABLE, defaults.charAt(1) == '0' ? new Number(0L) : MAX_CONNS);
    }

    @Redirect(proc = "SET_PERSISTENT_CONN_SUPPORT")
    void SET_PERSISTENT_CONN_SUPPORT(Boolean enable, Number maxConns);

    default void SET_PERSISTENT_CONN_SUPPORT(REQ R) {
        // The per-request form defaults to disabling persistent connections for that request.
        SET_PERSISTENT_CONN_SUPPORT(R, Boolean.FALSE);
    }

    default void SET_PERSISTENT_CONN_SUPPORT$def$(REQ R, Boolean ENABLE, String defaults) {
        SET_PERSISTENT_CONN_SUPPORT(R, defaults.charAt(1) == '0' ? Boolean.FALSE : ENABLE);
    }

    @Redirect(proc = "SET_PERSISTENT_CONN_SUPPORT")
    void SET_PERSISTENT_CONN_SUPPORT(REQ req, Boolean enable);

    void SET_AUTHENTICATION(REQ req, Varchar2 username, Varchar2 password);

    void SET_AUTHENTICATION(REQ req, Varchar2 username, Varchar2 password, Varchar2 domain);

    void SET_AUTHENTICATION$def$(REQ req, Varchar2 username, Varchar2 password, Varchar2 domain, Boolean preemptive, String defaults);

    @Redirect(proc = "SET_AUTHENTICATION")
    void SET_AUTHENTICATION(REQ req, Varchar2 username, Varchar2 password, Varchar2 domain, Boolean preemptive);

    @Redirect(proc = "SET_PROXY")
    void SET_PROXY(Varchar2 proxy);

    /**
     * Like SET_AUTHENTICATION, every SET_WALLET overload and its $def$ variant is abstract, and
     * only the five-argument form is annotated.
     */
    void SET_WALLET(Varchar2 wallet);

    void SET_WALLET(Varchar2 wallet, Varchar2 password);

    void SET_WALLET(Varchar2 wallet, Varchar2 password, Varchar2 walletType);

    void SET_WALLET(Varchar2 wallet, Varchar2 password, Varchar2 walletType, Varchar2 options);

    void SET_WALLET$def$(Varchar2 wallet, Varchar2 password, Varchar2 walletType, Varchar2 options, Varchar2 extra, String defaults);

    @Redirect(proc = "SET_WALLET")
    void SET_WALLET(Varchar2 wallet, Varchar2 password, Varchar2 walletType, Varchar2 options, Varchar2 extra);

    void initialize();

    String getClassId();

    String getShortName();

}
