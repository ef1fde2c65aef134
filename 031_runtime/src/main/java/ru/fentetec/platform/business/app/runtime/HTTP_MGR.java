/*
 * Implements an HTTP client package whose procedures let business code build, send and read HTTP
 * requests. A request is opened with BEGIN_REQUEST, then configured through headers, charset,
 * timeout, authentication and a body from WRITE_TEXT. GET_RESPONSE sends it, and the reply is read
 * with GET_HEADER and READ_TEXT. END_RESPONSE releases the reply and its request, while
 * END_REQUEST releases a request that was never sent. Network work and defaults go to one
 * HttpManager per package instance; REQ and RESP carry the Apache request or response plus a
 * PRIVATE_HNDL value. Each instance tracks its open requests, capped at five, and a flag choosing
 * specific or generic REQUEST_FAILED exceptions.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.ITransientPackage;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.services.http.HttpManager;
import ru.fentetec.platform.services.http.exception.ProtocolException;
import ru.fentetec.platform.services.http.impl.HttpManagerImpl;

/**
 * Реализация системного пакета HTTP_MGR
 *
 */
@CompilerInfo (compiler = "plp2java", version = 1)
public class HTTP_MGR extends BusinessPackage
        implements ru.fentetec.platform.business.app.runtime.api.HTTP_MGR, ITransientPackage {

    // Text logged in place of an argument that is absent; it appears only in debug messages and
    // never reaches the manager or the caller.
    private static final String NULL = "NULL";
    private static final long serialVersionUID = 1L;
    // One logger shared by all instances of the package; every message it writes is at debug
    // level.
    private static final ILogger logger = Logger.getLogger(HTTP_MGR.class);
    // Cap checked by BEGIN_REQUEST against openRequest: with five requests begun and none ended,
    // openRequest is 5, so the sixth BEGIN_REQUEST fails the 5 >= 5 test.
    private static final int MAX_OPEN_REQUEST = 5;

    // Count of requests begun and not yet ended on this instance. Only BEGIN_REQUEST increments
    // it, after the request is built, and only END_REQUEST decrements it, whether called directly
    // or through END_RESPONSE.
    private int openRequest = 0;
    // Read by every failure branch: true selects a specific exception such as BAD_ARGUMENT or
    // TOO_MANY_REQUESTS, false (the starting value) always selects the generic REQUEST_FAILED.
    private ru.fentetec.platform.core.runtime.type.Boolean set_detailed_excp_support = new ru.fentetec.platform.core.runtime.type.Boolean(false);

    // The single manager behind all requests of this instance; it also holds the defaults set here
    // (transfer timeout, proxy, credentials, keystore, persistent connections), and deinitialize
    // shuts it down.
    private HttpManager httpManager = new HttpManagerImpl();

    /**
     * 1. PROCEDURE SET_DETAILED_EXCP_SUPPORT(ENABLE BOOLEAN)
     * Включение / выключение генерации расширенной обработки исключений.
     *
     * @param enable
     */
    @Override
    @Redirect(proc = "SET_DETAILED_EXCP_SUPPORT")
    public void SET_DETAILED_EXCP_SUPPORT(ru.fentetec.platform.core.runtime.type.Boolean enable) {
        // Logs the requested value before storing it; a Java-null argument is shown as NULL.
        logger.debug(String.format("Set set_detailed_excp_support in %s.", (enable == null)?NULL: enable.toString()));
        // The field object is updated in place through assign rather than replaced, so the
        // reference every other method reads stays non-null.
        set_detailed_excp_support.assign(enable);
    }

    /**
     * 2. PROCEDURE GET_DETAILED_EXCP_SUPPORT(ENABLE OUT BOOLEAN)
     * Получение текущего статуса генерации расширенной обработки исключений.
     *
     * @param enable
     */
    @Override
    @Redirect(proc = "GET_DETAILED_EXCP_SUPPORT")
    public void GET_DETAILED_EXCP_SUPPORT(ru.fentetec.platform.core.runtime.type.Boolean enable) {
        logger.debug(String.format("Get set_detailed_excp_support = %s.", (set_detailed_excp_support == null)?NULL: set_detailed_excp_support.toString()));
        // The result is written into the caller's holder through assign, so enable must be a
        // non-null object supplied by the caller.
        enable.assign(set_detailed_excp_support);
    }

    /**
     * 3. PROCEDURE SET_TRANSFER_TIMEOUT  (R REQ, TIMEOUT NUMBER)
     * Установить таймаут на ожидание ответа для определенного запроса.
     *
     * @param req
     * @param timeout
     */
    @Override
    @Redirect(proc = "SET_TRANSFER_TIMEOUT")
    public void SET_TRANSFER_TIMEOUT(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req,
                                     ru.fentetec.platform.core.runtime.type.Number timeout) {
        logger.debug("Set transfer timeout.");
        // The request must exist, still carry an Apache request, and not be aborted; END_REQUEST
        // and END_RESPONSE abort it, so an ended request is rejected. Only a Java-null timeout
        // fails; a timeout object holding a null value is accepted and defaulted below.
        if ((req == null) || (req.getRequest() == null) || (req.getRequest().isAborted()) || (timeout == null)) {
            logger.debug("Faild. Arguments cannot be NULL.");
            // The same choice appears in every failure branch of this class: the detailed flag
            // picks BAD_ARGUMENT, otherwise REQUEST_FAILED is thrown for the identical condition.
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            // A timeout holding a null value falls back to 60 seconds instead of failing.
            if (timeout.isNull_booleanValue()) {
                timeout = new ru.fentetec.platform.core.runtime.type.Number(60);
            }
            logger.debug(String.format("%d sec for %s.", timeout.getIntValue(), req.toString()));
            // Seconds become milliseconds for the manager, e.g. 30 becomes 30000. The product is
            // int arithmetic, so inputs above 2147483 seconds overflow. Only this request's
            // setting is changed.
            httpManager.setTransferTimeout(req.getRequest(), timeout.getIntValue() * 1000);
        }
    }

    /**
     * 4. PROCEDURE SET_TRANSFER_TIMEOUT  (TIMEOUT NUMBER)
     * Установить таймаут на ожидание ответа для всех запросов по умолчанию.
     *
     * @param timeout
     */
    @Override
    @Redirect(proc = "SET_TRANSFER_TIMEOUT")
    public void SET_TRANSFER_TIMEOUT(ru.fentetec.platform.core.runtime.type.Number timeout) {
        logger.debug("Set transfer timeout.");
        // Only a Java-null argument is rejected here; a null value inside the object is defaulted
        // to 60 seconds below.
        if (timeout == null) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            if (timeout.isNull_booleanValue()) {
                timeout = new ru.fentetec.platform.core.runtime.type.Number(60);
            }
            logger.debug(String.format("Set transfer timeout %d sec.", timeout.getIntValue()));
            // Sets the manager's default instead of one request's value; this is the value
            // GET_TRANSFER_TIMEOUT reads back. 45 seconds, for example, is stored as 45000.
            httpManager.setTransferTimeout(timeout.getIntValue() * 1000);
        }
    }

    /**
     * 5. PROCEDURE GET_TRANSFER_TIMEOUT  (TIMEOUT OUT NUMBER)
     * Получает действующий лимит времени ожидания ответа для HTTP/HTTPS соединения.
     *
     * @param timeout
     */
    @Override
    @Redirect(proc = "GET_TRANSFER_TIMEOUT")
    public void GET_TRANSFER_TIMEOUT(ru.fentetec.platform.core.runtime.type.Number timeout) {
        // Divides the manager's millisecond value by 1000, so 45000 stored by either setter reads
        // back as 45.
        timeout.assign(httpManager.getTransferTimeout()/1000);
        logger.debug(String.format("Get transfer timeout; timeout = %d sec.", timeout.getIntValue()));
    }

    /**
     * 6. FUNCTION BEGIN_REQUEST(URL VARCHAR2, METHOD VARCHAR2,HTTP_VERSION VARCHAR2, REQUEST_CONTEXT NUMBER) RETURN REQ
     * Начать новый запрос.
     *
     * @param _url
     * @param _method
     * @param _http_version
     * @param _request_context
     * @return REQ
     */
    @Override
    @Redirect(proc = "BEGIN_REQUEST")
    public ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ BEGIN_REQUEST(Varchar2 _url, Varchar2 _method,
                                                                               Varchar2 _http_version,
                                                                               ru.fentetec.platform.core.runtime.type.Number _request_context) {
        logger.debug("Begin request.");
        // The limit is checked before any argument, so with five requests open even a call with a
        // bad URL reports TOO_MANY_REQUESTS or REQUEST_FAILED.
        if (openRequest >= MAX_OPEN_REQUEST) {
            logger.debug("Faild. You have a maximum number of open requests.");
            if (set_detailed_excp_support.booleanValue()) {
            throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                    .TOO_MANY_REQUESTS();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            // The URL is the only argument that must be present; method, HTTP version and request
            // context all have fallbacks below.
            if ((_url == null) || (_url.isNull_booleanValue())) {
                logger.debug("Faild. Bad argument URL.");
                if (set_detailed_excp_support.booleanValue()) {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .BAD_ARGUMENT();
                } else {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .REQUEST_FAILED();
                }
            } else {
                // Fallbacks: method GET and a null HTTP version. The null version is passed to the
                // manager unchanged for it to resolve.
                String http_version = null, method = "GET", url;
                int request_context;

                url = _url.getValue();
                if (!((_method == null) || (_method.isNull_booleanValue()))) {
                    method = _method.getValue();
                }

                if (!((_http_version == null) || (_http_version.isNull_booleanValue()))) {
                    http_version = _http_version.getValue();
                }

                // A missing context becomes 0; the value is stored only in the REQ and is not
                // passed to the manager.
                if (((_request_context == null) || (_request_context.isNull_booleanValue()))) {
                    request_context = 0;
                } else {
                    request_context = _request_context.getIntValue();
                }
                logger.debug("Apply argument. url: " + url + "; method: " + method + "; http version: " + http_version);
                // If the manager throws here, the counter below is never incremented, so a failed
                // build uses no slot.
                HttpRequestBase request = httpManager.getRequest(url, method, http_version);

                // The REQ keeps the caller's own Varchar2 objects for URL, method and version, not
                // the resolved strings; only the context is replaced by its resolved number. For
                // example, BEGIN_REQUEST(url, null, null, null) sends GET while the REQ holds null
                // method and version and context 0.
                ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req = new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQ(_url, _method, _http_version, new ru.fentetec.platform.core.runtime.type.Number(request_context));
                req.setRequest(request);

                // Counted only once both the Apache request and the REQ exist, so every counted
                // request has a handle that END_REQUEST can release.
                openRequest++;
                logger.debug(String.format("Now %d open requests.", openRequest));

                return req;
            }
        }
    }

    /**
     * 7. PROCEDURE SET_BODY_CHARSET (R REQ, CHARSET VARCHAR2)
     * Задаёт кодировку сообщения для HTTP-запроса в формате IANA_CHARSET.
     *
     * @param req
     * @param charset
     */
    @Override
    @Redirect(proc = "SET_BODY_CHARSET")
    public void SET_BODY_CHARSET(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req, Varchar2 charset) {
        // The log guards both a null Varchar2 and a null value inside it, printing NULL for
        // either.
        logger.debug(String.format("Set body charset %s for request.",
                (charset != null && charset.getValue() != null)? charset.getValue() : NULL));
        // The null checks short-circuit, so isSupportedCharset only sees a non-null name. A name
        // that is not legal is treated as unsupported and reaches the BAD_ARGUMENT/REQUEST_FAILED
        // branch.
        if ((req == null) || (req.getRequest() == null) || (req.getRequest().isAborted()) ||
                (charset == null) || (charset.isNull_booleanValue()) || (!isSupportedCharset(charset.getValue()))) {
            logger.debug("Faild. Arguments cannot be NULL.");
            // This second test only adds a log line naming an unsupported charset; the same
            // exception is thrown whichever condition above failed.
            if ((charset != null) && (!charset.isNull_booleanValue()) && (!isSupportedCharset(charset.getValue()))) {
                logger.debug(String.format("Charset %s not supported.", charset.getValue()));
            }
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            // WRITE_TEXT reads req.getCharset() each time it is called, so only text written after
            // this call uses the new charset.
            req.setCharset(Charset.forName(charset.getValue()));
        }
    }

    /**
     * 8. PROCEDURE SET_BODY_CHARSET (R RESP, CHARSET VARCHAR2)
     * Задаёт кодировку сообщения для HTTP-ответа в формате IANA_CHARSET.
     *
     * @param resp
     * @param charset
     */
    @Override
    @Redirect(proc = "SET_BODY_CHARSET")
    public void SET_BODY_CHARSET(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.RESP resp, Varchar2 charset) {
        logger.debug(String.format("Set body charset %s for response.",
                (charset != null && charset.getValue() != null)?charset.getValue() : NULL));
        // Only the RESP object is checked here, not whether its underlying response is still
        // present.
        if ((resp == null) || (charset == null) || (charset.isNull_booleanValue())
                || (!isSupportedCharset(charset.getValue()))) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if ((charset != null) && (!charset.isNull_booleanValue()) && (!isSupportedCharset(charset.getValue()))) {
                logger.debug(String.format("Charset %s not supported.", charset.getValue()));
            }
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            // READ_TEXT reads resp.getCharset() on each call, so later reads decode with this
            // charset.
            resp.setCharset(Charset.forName(charset.getValue()));
        }
    }

    /**
     * 9. PROCEDURE END_REQUEST (R REQ)
     * Закончить текущий запрос. вызывается только в том случае,
     * если пользователь не отправил запрос (если не было вызова метода GET_RESPONSE).
     *
     * @param req
     */
    @Override
    @Redirect(proc = "END_REQUEST")
    public void END_REQUEST(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req) {
        logger.debug("End request.");
        // Unlike most methods, bad input is only logged and the call returns without throwing.
        // Because the request and handle are cleared below, a repeated END_REQUEST on the same REQ
        // lands here, and openRequest is decremented once per request.
        if ((req == null) || (req.getRequest() == null) || (req.PRIVATE_HNDL == null) || (req.PRIVATE_HNDL.getValue() == null)) {
            logger.debug("Faild. Arguments cannot be NULL.");
        } else {
            logger.debug(String.format("Request %s.", req.toString()));
            // When END_RESPONSE has already aborted the shared request, this test skips a second
            // abort.
            if ((req.getRequest() != null) && (!req.getRequest().isAborted())) {
                req.getRequest().abort();
            }
            // The request is aborted before the manager releases it, so an exchange still in
            // progress is stopped first.
            httpManager.endRequest(req.getRequest());
            // Clearing the handle and the Apache request marks the REQ as ended. Later checks on
            // getRequest() or PRIVATE_HNDL then reject it.
            req.PRIVATE_HNDL = Null.toNumber();
            req.setRequest(null);
            // Frees one of the MAX_OPEN_REQUEST slots for BEGIN_REQUEST.
            openRequest--;
            logger.debug(String.format("Now %d open requests.", openRequest));
        }
    }

    /**
     * 10. PROCEDURE SET_HEADER(R REQ, NAME VARCHAR2, VALUE VARCHAR2)
     * Добавить к текущему запросу заголовок и его значение.
     *
     * @param req
     * @param name
     * @param value
     */
    @Override
    @Redirect(proc = "SET_HEADER")
    public void SET_HEADER(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req, Varchar2 name, Varchar2 value) {
        logger.debug("Set header.");
        // Name must hold a value, but value is rejected only when the object itself is Java-null,
        // so a value object holding null is passed through as getValue().
        if ((req == null) || (req.getRequest() == null) || (req.getRequest().isAborted()) ||
                (name == null) || (name.isNull_booleanValue()) || (value == null)) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            logger.debug(String.format("Set header for request %s. name=%s; value=%s.", req.toString(),
                    name.toString(), value.toString()));
            // The header goes onto the Apache request stored in the REQ, so it must be set before
            // GET_RESPONSE sends that request.
            httpManager.setHeader(req.getRequest(), name.getValue(), value.getValue());
        }
    }

    /**
     * 11. PROCEDURE GET_HEADER(RESP RESP, N NUMBER, NAME OUT VARCHAR2, VALUE OUT VARCHAR2);
     * Получить заголовок и его значение с номером N из ответа.
     *
     * @param resp
     * @param n
     * @param name
     * @param value
     */
    @Override
    @Redirect(proc = "GET_HEADER")
    public void GET_HEADER(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.RESP resp, ru.fentetec.platform.core.runtime.type.Number n,
                           Varchar2 name, Varchar2 value) {
        logger.debug("Get header.");
        // The response must still be attached; END_RESPONSE detaches it, so headers cannot be read
        // after the response is ended.
        if ((n == null) || (n.isNull_booleanValue()) || (name == null) || (value == null) ||
                (resp == null) || (resp.getResponse() == null)) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            logger.debug(String.format("Get header from response %s. n=%d", resp.toString(), n.getIntValue()));
            // The caller's n is shifted by one before the lookup: n = 0 is passed to the manager
            // as 1, n = 2 as 3.
            Header header = httpManager.getHeader(resp.getResponse(), n.getIntValue() + 1);
            // A null header means nothing exists at that position; name and value are left
            // unchanged and HEADER_NOT_FOUND or REQUEST_FAILED is thrown.
            if (header != null) {
                name.assign(header.getName());
                value.assign(header.getValue());
                logger.debug(String.format("Header name=%s; value=%s.", header.getName(), header.getValue()));
            } else {
                if (set_detailed_excp_support.booleanValue()) {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .HEADER_NOT_FOUND();
                } else {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .REQUEST_FAILED();
                }
            }
        }
    }

    /**
     * 12. PROCEDURE WRITE_TEXT(R REQ, DATA VARCHAR2)
     * Добавить определенные данные в запрос.
     *
     * @param req
     * @param data
     */
    @Override
    @Redirect(proc = "WRITE_TEXT")
    public void WRITE_TEXT(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req, Varchar2 data) {
        logger.debug("Write text.");
        // GET_RESPONSE sets completed, so a body can be written only before the request is sent; a
        // Java-null data object is also rejected.
        if ((data == null) || (req == null) || (req.getRequest() == null)
        || (req.completed) || (req.getRequest().isAborted())) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            logger.debug(String.format("Write text to request %s.", req.toString()));
            // A data value that is null is written as an empty string, not rejected.
            String body = (data.isNull_booleanValue()) ? "" : data.getValue();
            HttpRequestBase httpRequestBase;
            if (req.getCharset() == null) {
                // Without a charset set through SET_BODY_CHARSET, the manager's overload without a
                // charset is used.
                httpRequestBase = httpManager.writeText(req.getRequest(), body);
            } else {
                httpRequestBase = httpManager.writeText(req.getRequest(), body, req.getCharset());
            }
            // The manager returns the request that carries the body, and it replaces the one
            // stored in the REQ. GET_RESPONSE therefore sends that returned object.
            req.setRequest(httpRequestBase);
        }
    }

    /**
     * 13. PROCEDURE READ_TEXT(R RESP, DATA OUT VARCHAR2, LEN NUMBER)
     * Читать определенное количество символов в ответе.
     *
     * @param resp
     * @param data
     * @param len
     */
    @Override
    @Redirect(proc = "READ_TEXT")
    public void READ_TEXT(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.RESP resp,
                          Varchar2 data, ru.fentetec.platform.core.runtime.type.Number len) {
        logger.debug("Read text.");
        if ((resp == null) || (resp.getResponse() == null) || (data == null)) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            // The read length is the smaller of len and the size reported by data.getSize(). With
            // a size of 100, len 250 reads 100, len 40 reads 40, and a missing len reads 100.
            int maxLenght = 0;
            logger.debug(String.format("Read text from response %s.", resp.toString()));
            int dataSize = data.getSize();
            if ((len == null) || (len.isNull_booleanValue())) {
                maxLenght = dataSize;
            } else {
                maxLenght = len.getIntValue();
                if (dataSize < maxLenght) {
                    maxLenght = dataSize;
                }
            }
            String body = "";
            try {
                logger.debug(String.format("Reading %s symbol.", maxLenght));
                if (resp.getCharset() == null){
                    body = httpManager.readText(resp.getResponse(), maxLenght);
                } else {
                    body = httpManager.readText(resp.getResponse(), maxLenght, resp.getCharset());
                }

            } catch (IOException ex) {
                logger.debug(ex.getMessage(), ex);
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .END_OF_BODY(ex);
            }
            // Data is assigned only after a successful read, so on END_OF_BODY the caller's
            // variable keeps its previous value.
            data.assign(body);
        }
    }

    /**
     * 14. FUNCTION GET_RESPONSE (R REQ, RETURN_INFO_RESPONSE BOOLEAN) RETURN RESP
     * Получить ответ на запрос.
     *
     * @param req
     * @param _return_info_response
     * @return
     */
    @Override
    @Redirect(proc = "GET_RESPONSE")
    public ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.RESP GET_RESPONSE(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req,
                                                                               ru.fentetec.platform.core.runtime.type.Boolean _return_info_response) {
        logger.debug("Get response");
        // The completed flag, set at the end of a successful send, blocks sending the same REQ
        // twice.
        if ((req == null) || (req.getRequest() == null) || (req.completed) || (req.getRequest().isAborted())) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            logger.debug(String.format("Get response from request %s", req.toString()));
            // A missing or null flag is treated as FALSE before its value is handed to the
            // manager.
            ru.fentetec.platform.core.runtime.type.Boolean return_info_response =
                    ((_return_info_response != null) && (!_return_info_response.isNull_booleanValue()))
                            ? _return_info_response : ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
            HttpResponse tmpResp;
            try {
                tmpResp = httpManager.getResponse(req.getRequest(), return_info_response.getValue());
            } catch (ProtocolException e) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED(e);
            } catch (IOException e) {
                // Other I/O failures are reported as TRANSFER_TIMEOUT only in detailed mode; the
                // cause is kept in both cases.
                if (set_detailed_excp_support.booleanValue()) {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .TRANSFER_TIMEOUT(e);
                } else {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .REQUEST_FAILED(e);
                }
            }

            // Status code, reason phrase and protocol version from the status line become the RESP
            // fields.
            StatusLine statusLine = tmpResp.getStatusLine();
            logger.debug(String.format("Response status: %s", statusLine.toString()));
            // The RESP takes the REQ's PRIVATE_HNDL object itself, so both values refer to one
            // handle object.
            ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.RESP response = new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                    .RESP(new ru.fentetec.platform.core.runtime.type.Number(statusLine.getStatusCode()),
                    new Varchar2(statusLine.getReasonPhrase()), new Varchar2(statusLine.getProtocolVersion()),
                    req.PRIVATE_HNDL);
            // The RESP keeps the Apache request and its parent REQ so END_RESPONSE can abort the
            // request and end the REQ in one call.
            response.setResponse(tmpResp);
            response.setRequest(req.getRequest());
            response.setParentRequest(req);
            // Completion is marked only after a response exists; if the send throws, the REQ stays
            // unsent and can still be ended with END_REQUEST.
            req.completed = true;
            return response;
        }
    }

    /**
     * 15. PROCEDURE END_RESPONSE (R RESP)
     * Закрыть текущий ответ. После вызова данной процедуры запрос-ответ нельзя использовать.
     *
     * @param resp
     */
    @Override
    @Redirect(proc = "END_RESPONSE")
    public void END_RESPONSE(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.RESP resp) {
        logger.debug("End response.");
        // As in END_REQUEST, bad input is only logged; a RESP whose handle was already cleared is
        // ignored, so ending it twice has no further effect.
        if ((resp == null) || (resp.PRIVATE_HNDL == null) || (resp.PRIVATE_HNDL.getValue() == null)) {
            logger.debug("Faild. Arguments cannot be NULL.");
        } else {
            logger.debug(String.format("End response %s.", resp.toString()));
            // The manager releases the response before the shared request is aborted.
            httpManager.endResponse(resp.getResponse());
            if ((resp.getRequest() != null) && (!resp.getRequest().isAborted())) {
                resp.getRequest().abort();
            }
            // Replaces the RESP's handle reference with a null number; the parent REQ keeps its
            // own reference, which END_REQUEST then replaces.
            resp.PRIVATE_HNDL = Null.toNumber();
            resp.setResponse(null);
            resp.setRequest(null);
            // The parent REQ still has its handle and request at this point, so END_REQUEST passes
            // its checks, skips the abort already done above, releases the request and decrements
            // openRequest.
            END_REQUEST(resp.getParentRequest());
        }
    }

    /**
     * 16. PROCEDURE SET_PERSISTENT_CONN_SUPPORT(ENABLE BOOLEAN, MAX_CONNS NUMBER)
     * Управлять использованием постоянных подключений для всех новых запросов.
     *
     * @param ENABLE
     * @param MAX_CONNS
     */
    @Override
    @Redirect(proc = "SET_PERSISTENT_CONN_SUPPORT")
    public void SET_PERSISTENT_CONN_SUPPORT(ru.fentetec.platform.core.runtime.type.Boolean ENABLE, ru.fentetec.platform.core.runtime.type.Number MAX_CONNS) {
        // A missing limit becomes zero before being passed to the manager.
        ru.fentetec.platform.core.runtime.type.Number MAX_CONNS_tmp = (MAX_CONNS != null && !MAX_CONNS.isNull_booleanValue())
                ? MAX_CONNS
                : ru.fentetec.platform.core.runtime.type.Number.ZERO();
        // ENABLE has no fallback like MAX_CONNS and must be a non-null object.
        httpManager.setPersistentConnSupport(ENABLE.booleanValue(), MAX_CONNS_tmp.getIntValue());
    }

    /**
     * 17. PROCEDURE SET_PERSISTENT_CONN_SUPPORT(R REQ, ENABLE BOOLEAN)
     * Управлять использованием постоянных подключений для всех текущих запросов.
     *
     * @param req
     * @param ENABLE
     */
    @Override
    @Redirect(proc = "SET_PERSISTENT_CONN_SUPPORT")
    public void SET_PERSISTENT_CONN_SUPPORT(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req, ru.fentetec.platform.core.runtime.type.Boolean ENABLE) {
        if ((req == null) || (req.getRequest() == null) || (req.getRequest().isAborted())) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            // Applies only to this request's Apache object and leaves the manager's default for
            // new requests unchanged.
            httpManager.setPersistentConnSupport(req.getRequest(), ENABLE.booleanValue());
        }
    }

    /**
     * 18. PROCEDURE SET_AUTHENTICATION (R REQ, USERNAME VARCHAR2, PASSWORD VARCHAR2, SCHEME VARCHAR2:='BASIC ',FOR_PROXY BOOLEAN := FALSE)
     *
     * @param R
     * @param USERNAME
     * @param PASSWORD
     */
    @Override
    public void SET_AUTHENTICATION(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ R, Varchar2 USERNAME, Varchar2 PASSWORD) {
        // Fills in the default scheme Basic and FOR_PROXY FALSE.
        SET_AUTHENTICATION(R, USERNAME, PASSWORD, new Varchar2("Basic"), ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    /**
     * 19. PROCEDURE SET_AUTHENTICATION (R REQ, USERNAME VARCHAR2, PASSWORD VARCHAR2, SCHEME VARCHAR2:='BASIC ',FOR_PROXY BOOLEAN := FALSE)
     *
     * @param R
     * @param USERNAME
     * @param PASSWORD
     * @param SCHEME
     */
    @Override
    public void SET_AUTHENTICATION(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ R, Varchar2 USERNAME, Varchar2 PASSWORD,
                                   Varchar2 SCHEME) {
        // Only FOR_PROXY is defaulted here, to FALSE; the given scheme still has to pass the Basic
        // check.
        SET_AUTHENTICATION(R, USERNAME, PASSWORD, SCHEME, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
    }

    /**
     * 20. PROCEDURE SET_AUTHENTICATION (R REQ, USERNAME VARCHAR2, PASSWORD VARCHAR2, SCHEME VARCHAR2:='BASIC ',FOR_PROXY BOOLEAN := FALSE)
     *
     * @param R
     * @param USERNAME
     * @param PASSWORD
     * @param SCHEME
     * @param FOR_PROXY
     *
     * @param defaults
     */
    @Override
    public void SET_AUTHENTICATION$def$(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ R, Varchar2 USERNAME, Varchar2 PASSWORD,
                                        Varchar2 SCHEME, ru.fentetec.platform.core.runtime.type.Boolean FOR_PROXY, String defaults) {
        // The defaults string has one character per parameter in declaration order; positions 3
        // and 4 are SCHEME and FOR_PROXY. '0' means not supplied, so "11101" gives scheme Basic
        // and keeps FOR_PROXY. The string must have at least five characters.
        Varchar2 scheme = (defaults.charAt(3) == '0') ? new Varchar2("Basic") : SCHEME;
        ru.fentetec.platform.core.runtime.type.Boolean forProxy = (defaults.charAt(4) == '0') ? ru.fentetec.platform.core.runtime.type.Boolean.FALSE : FOR_PROXY;
        SET_AUTHENTICATION(R, USERNAME, PASSWORD, scheme, forProxy);
    }

    // Main SET_AUTHENTICATION overload that every other overload ends in. It validates the
    // request, user name and scheme, accepts only the Basic scheme, and stores the credentials in
    // the manager. Proxy credentials are not tied to any request, while ordinary credentials are
    // tied to this request's URI. A missing user name or scheme, or any other scheme, throws
    // BAD_ARGUMENT or REQUEST_FAILED depending on the detailed flag.
    @Override
    @Redirect(proc = "SET_AUTHENTICATION")
    public void SET_AUTHENTICATION(ru.fentetec.platform.business.app.runtime.api.HTTP_MGR.REQ req, Varchar2 username, Varchar2 password,
                                   Varchar2 scheme, ru.fentetec.platform.core.runtime.type.Boolean forProxy) {
        logger.debug("Set Authentication.");
        if ((req == null) || (req.getRequest() == null) || (req.getRequest().isAborted()) ||
                (username == null) || (username.isNull_booleanValue()) || (scheme == null) ||
                (scheme.isNull_booleanValue())) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            // Any scheme for which ne against "Basic" is true is rejected, so only Basic
            // credentials reach the manager.
            if (scheme.ne(new Varchar2("Basic")).booleanValue()) {
                logger.debug("Faild. scheme must be Basic.");
                if (set_detailed_excp_support.booleanValue()) {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .BAD_ARGUMENT();
                } else {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .REQUEST_FAILED();
                }
            } else {
                if (forProxy.eq(ru.fentetec.platform.core.runtime.type.Boolean.TRUE).booleanValue()) {
                    httpManager.setProxyAuthentication(username.getValue(), password.getValue());
                } else {
                    httpManager.setAuthentication(req.getRequest().getURI(), username.getValue(), password.getValue());
                }
            }
        }
    }

    /**
     * 21. PROCEDURE SET_PROXY(PROXY VARCHAR2)
     * Включить использование HTTP-прокси-сервера для всех новых запросов.
     * Процедура содержит единственный параметр, представляющий полный адрес прокси-сервера, включая номер порта.
     *
     * @param proxy
     */
    @Override
    @Redirect(proc = "SET_PROXY")
    public void SET_PROXY(Varchar2 proxy) {
        // The proxy string is not parsed here; any non-null value is handed to the manager as
        // given.
        logger.debug("Set Proxy.");
        if ((proxy == null) || (proxy.isNull_booleanValue())) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            httpManager.setProxy(proxy.getValue());
        }
    }

    /**
     * 22. PROCEDURE SET_WALLET(
     * PATH VARCHAR2,
     * PASSWORD VARCHAR2:=NULL,
     * KEYSTORE_PATH VARCHAR2:=NULL,
     * KEYSTORE_STOREPASSWORD VARCHAR2:=NULL,
     * KEYSTORE_KEYPASSWORD VARCHAR2:=NULL
     * )
     * Choosing the server's HTTPS certificate.
     * @param PATH
     */

    @Override
    public void SET_WALLET(Varchar2 PATH) {
        // Each omitted argument is filled with plp$const$2 before reaching the main overload.
        SET_WALLET(PATH, plp$const$2, plp$const$2, plp$const$2, plp$const$2);
    }

    /**
     * 23. PROCEDURE SET_WALLET(
     * PATH VARCHAR2,
     * PASSWORD VARCHAR2:=NULL,
     * KEYSTORE_PATH VARCHAR2:=NULL,
     * KEYSTORE_STOREPASSWORD VARCHAR2:=NULL,
     * KEYSTORE_KEYPASSWORD VARCHAR2:=NULL
     * )
     * Choosing the server's HTTPS certificate.
     * @param PATH
     * @param PASSWORD
     */
    @Override
    public void SET_WALLET(Varchar2 PATH, Varchar2 PASSWORD) {
        // PASSWORD is given, and the three keystore arguments are filled with plp$const$2.
        SET_WALLET(PATH, PASSWORD, plp$const$2, plp$const$2, plp$const$2);
    }

    /**
     * 24. PROCEDURE SET_WALLET(
     * PATH VARCHAR2,
     * PASSWORD VARCHAR2:=NULL,
     * KEYSTORE_PATH VARCHAR2:=NULL,
     * KEYSTORE_STOREPASSWORD VARCHAR2:=NULL,
     * KEYSTORE_KEYPASSWORD VARCHAR2:=NULL
     * )
     * Choosing the server's HTTPS certificate.
     * @param PATH
     * @param PASSWORD
     * @param KEYSTORE_PATH
     */
    @Override
    public void SET_WALLET(Varchar2 PATH, Varchar2 PASSWORD, Varchar2 KEYSTORE_PATH) {
        SET_WALLET(PATH, PASSWORD, KEYSTORE_PATH, plp$const$2, plp$const$2);
    }

    /**
     * 25. PROCEDURE SET_WALLET(
     * PATH VARCHAR2,
     * PASSWORD VARCHAR2:=NULL,
     * KEYSTORE_PATH VARCHAR2:=NULL,
     * KEYSTORE_STOREPASSWORD VARCHAR2:=NULL,
     * KEYSTORE_KEYPASSWORD VARCHAR2:=NULL
     * )
     * Choosing the server's HTTPS certificate.
     * @param PATH
     * @param PASSWORD
     * @param KEYSTORE_PATH
     * @param KEYSTORE_STOREPASSWORD
     */
    @Override
    public void SET_WALLET(Varchar2 PATH, Varchar2 PASSWORD, Varchar2 KEYSTORE_PATH, Varchar2 KEYSTORE_STOREPASSWORD) {
        SET_WALLET(PATH, PASSWORD, KEYSTORE_PATH, KEYSTORE_STOREPASSWORD, plp$const$2);
    }

    /**
     * 26. PROCEDURE SET_WALLET(
     * PATH VARCHAR2,
     * PASSWORD VARCHAR2:=NULL,
     * KEYSTORE_PATH VARCHAR2:=NULL,
     * KEYSTORE_STOREPASSWORD VARCHAR2:=NULL,
     * KEYSTORE_KEYPASSWORD VARCHAR2:=NULL
     * )
     * Choosing the server's HTTPS certificate.
     * @param PATH
     * @param PASSWORD
     * @param KEYSTORE_PATH
     * @param KEYSTORE_STOREPASSWORD
     * @param KEYSTORE_KEYPASSWORD
     *
     * @param defaults
     */
    @Override
    public void SET_WALLET$def$(Varchar2 PATH, Varchar2 PASSWORD, Varchar2 KEYSTORE_PATH, Varchar2 KEYSTORE_STOREPASSWORD, Varchar2 KEYSTORE_KEYPASSWORD, String defaults) {
        // Positions 1 to 4 of the defaults string mark PASSWORD through KEYSTORE_KEYPASSWORD; a
        // '0' replaces that argument with plp$const$2. PATH at position 0 is always passed as
        // given.
        Varchar2 tmp_PASSWORD = (defaults.charAt(1) == '0') ? plp$const$2 : PASSWORD;
        Varchar2 tmp_KEYSTORE_PATH = (defaults.charAt(2) == '0') ? plp$const$2 : KEYSTORE_PATH;
        Varchar2 tmp_KEYSTORE_STOREPASSWORD = (defaults.charAt(3) == '0') ? plp$const$2 : KEYSTORE_STOREPASSWORD;
        Varchar2 tmp_KEYSTORE_KEYPASSWORD = (defaults.charAt(4) == '0') ? plp$const$2 : KEYSTORE_KEYPASSWORD;
        SET_WALLET(PATH, tmp_PASSWORD, tmp_KEYSTORE_PATH, tmp_KEYSTORE_STOREPASSWORD, tmp_KEYSTORE_KEYPASSWORD);
    }

    // Main SET_WALLET overload that every other overload ends in. It requires a path and a
    // password, and hands all five values to the manager as its keystore settings. Any IOException
    // raised by the manager becomes BAD_ARGUMENT or REQUEST_FAILED depending on the detailed flag,
    // with the original exception kept as the cause.
    @Override
    @Redirect(proc = "SET_WALLET")
    public void SET_WALLET(Varchar2 path, Varchar2 password, Varchar2 keystore_path,
                           Varchar2 keystore_storePassword, Varchar2 keystore_keyPassword) {
        logger.debug("Set wallet");
        // Only path and password are tested; the three keystore arguments are not checked here and
        // are passed on through getValue.
        if ((path == null) || (path.isNull_booleanValue()) ||
                (password == null) || (password.isNull_booleanValue())) {
            logger.debug("Faild. Arguments cannot be NULL.");
            if (set_detailed_excp_support.booleanValue()) {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .BAD_ARGUMENT();
            } else {
                throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                        .REQUEST_FAILED();
            }
        } else {
            try {
                // Unlike GET_RESPONSE, an IOException here is reported as BAD_ARGUMENT in detailed
                // mode, never as TRANSFER_TIMEOUT.
                httpManager.setKeystore(path.getValue(), password.getValue(), keystore_path.getValue(), keystore_storePassword.getValue(), keystore_keyPassword.getValue());
            } catch (IOException e) {
                if (set_detailed_excp_support.booleanValue()) {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .BAD_ARGUMENT(e);
                } else {
                    throw new ru.fentetec.platform.business.app.runtime.api.HTTP_MGR
                            .REQUEST_FAILED(e);
                }
            }
        }
    }

    // Charset.isSupported returns false for a legal but unknown name and throws
    // IllegalCharsetNameException for a malformed one; catching the exception gives callers a
    // single boolean for both cases.
    private static boolean isSupportedCharset(String name) {
        try {
            return Charset.isSupported(name);
        } catch (IllegalCharsetNameException e) {
            return false;
        }
    }

    // Nothing to prepare here: the manager is created when the instance's fields are initialised.
    @Override
    public void initialize() {
    }

    // Shutdown goes to the manager only; openRequest and the detailed flag are left as they are.
    public void deinitialize() {
        httpManager.deinitialize();
    }

    @Override
    public String getClassId() {
        // Fixed identifier returned for this package's class ID.
        return "RUNTIME";
    }

    @Override
    public String getShortName() {
        // Returns the package name that the procedure descriptions in this class use.
        return "HTTP_MGR";
    }
}
