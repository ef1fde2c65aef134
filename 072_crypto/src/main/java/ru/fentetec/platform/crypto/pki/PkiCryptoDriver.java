/*
 * Sends signing, verification, XML-DSig and hash-algorithm requests to a crypto server as XML
 * documents over HTTP POST and wraps each reply text in a PkiResponse. Each public method fills a
 * format template with its arguments, logs the request, sends it through httpPost and logs the raw
 * answer. On its first call, httpPost reads the server URL, charset and timeouts from the data
 * provider and keeps them in fields that later calls on the same instance reuse. The same charset
 * both encodes the request body and decodes the reply, so the two sides must agree on it.
 */
package ru.fentetec.platform.crypto.pki;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Date;

import ru.fentetec.platform.crypto.EdocDataProvider.IEdocDataProvider;
import ru.fentetec.platform.crypto.EdocException;
import ru.fentetec.platform.crypto.EdocLogger.IEdocLogger;
import ru.fentetec.platform.crypto.EdocLogger.LogLevel;

/**
 * Final implementation of IPkiCryptoDriver whose only outside dependencies are the data provider
 * for connection settings and the logger, both fixed at construction.
 */
public final class PkiCryptoDriver implements IPkiCryptoDriver {

    private static final String HTTP_PROTOCOL = "http://";

    /**
     * Connection settings loaded lazily by httpPost; a null cryptoBoxURL marks them as not yet
     * loaded, so once set they are never reread from the provider.
     */
    private String cryptoBoxURL;
    private Charset cryptoBoxCharset;
    /**
     * Timeouts are held as raw strings in milliseconds and only parsed when applied, so a bad
     * value is logged on every request rather than rejected once.
     */
    private String connectionTimeout;
    private String readTimeout;

    /**
     * @param data_flow файл
     * @param cert_id   ИД сертификата
     */
    public static final String SIGN_DATA_REQUEST = "<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.sign]]></param><param name=\"cert_id\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param></wn_request></Request></Document>";

    /**
     * @param data_flow файл
     * @param signature подпись
     */
    public static final String SIGN_VERIFY_REQUEST = "<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.verify]]></param><param name=\"signature\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param></wn_request></Request></Document>";

    /**
     * @param data_flow    файл
     * @param cert_id      ИД сертификата
     * @param params       дополнительные параметры запроса
     * @param characterset кодировка содержимого документа
     */
    public static final String SIGN_XMLDSIG_DATA_REQUEST = "<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.sign_xmldsign]]></param><param name=\"cert_id\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param><param name=\"characterset\"><![CDATA[%3$s]]></param>%4$s</wn_request></Request></Document>";

    /**
     * @param data_flow файл
     * @param signature подпись
     */
    public static final String SIGN_XMLDSIG_VERIFY_REQUEST = "<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.verify_xmldsign]]></param><param name=\"signature\"><![CDATA[%1$s]]></param><param name=\"content\"><![CDATA[%2$s]]></param><param name=\"characterset\"><![CDATA[%3$s]]></param>%4$s</wn_request></Request></Document>";

    /**
     * @param cert_id - ИД сертификата
     */
    public static final String GET_HASH_ALG_NAME_REQUEST = "<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.hash_alg_name]]></param><param name=\"cert_id\"><![CDATA[%1$s]]></param></wn_request></Request></Document>";

    /**
     * @param data_flow значение хеш-данного
     * @param cert_id   ИД сертификата
     */
    public static final String SIGN_HASHDATA_REQUEST = "<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.sign_hash]]></param><param name=\"cert_id\"><![CDATA[%1$s]]></param><param name=\"content.hash\"><![CDATA[%2$s]]></param></wn_request></Request></Document>";

    /**
     * @param data_flow значение хеш-данного
     * @param signature подпись
     */
    public static final String SIGN_VERIFY_HASH_REQUEST = "<Document stan=\"0\"><Request><wn_request><param name=\"req\"><![CDATA[crypto.verify_hash]]></param><param name=\"signature\"><![CDATA[%1$s]]></param><param name=\"content.hash\"><![CDATA[%2$s]]></param></wn_request></Request></Document>";

    /**
     * Supplies the crypto server URL, charset and timeouts, queried only on the first request.
     */
    private final IEdocDataProvider edocDataProvider;
    private final IEdocLogger edocLogger;

    public PkiCryptoDriver(IEdocDataProvider dataProvider, IEdocLogger logger) {

        edocDataProvider = dataProvider;
        edocLogger = logger;
    }

    /**
     * The caller supplies the template; it must take the certificate id as %1$s and the content as
     * %2$s, as SIGN_DATA_REQUEST or SIGN_HASHDATA_REQUEST do.
     */
    @Override
    public IPkiResponse signData(String certificateId, String signData, String Request) throws EdocException {
        IPkiResponse response;

        String signDataRequest = String.format(Request, certificateId, signData);
        edocLogger.log(LogLevel.Max, "signDataRequest:  " + signDataRequest);
        String responseText = httpPost(signDataRequest);
        edocLogger.log(LogLevel.Max, String.format("[CRYPTO_DRIVER] Текст ответа:\n\t%1$s", responseText));

        response = new PkiResponse(responseText, edocLogger);
        return response;
    }

    /**
     * Argument order is reversed relative to the parameters: the signature fills %1$s and the data
     * fills %2$s, matching SIGN_VERIFY_REQUEST and SIGN_VERIFY_HASH_REQUEST.
     */
    @Override
    public IPkiResponse verifySignedData(String hashData, String signature, String Request) throws EdocException {
        IPkiResponse response;

        String verifyDataRequest = String.format(Request, signature, hashData);
        edocLogger.log(LogLevel.Max, "Запрос на проверку подписи файла: " + verifyDataRequest);
        String responseText = httpPost(verifyDataRequest);
        edocLogger.log(LogLevel.Max, String.format("[CRYPTO_DRIVER] Текст ответа:\n\t%1$s", responseText));
        response = new PkiResponse(responseText, edocLogger);
        return response;
    }

    /**
     * Template slots are %1$s certificate id, %2$s document, %3$s charset name and %4$s params;
     * params is inserted verbatim between elements, so it must already be well-formed param XML,
     * or an empty string.
     */
    @Override
    public IPkiResponse signXMLDSigData(String certificateId, String signData, String characterset, String params, String Request) throws EdocException {
        IPkiResponse response;

        String signDataRequest = String.format(Request, certificateId, signData, characterset, params);
        edocLogger.log(LogLevel.Max, "signDataRequest:  " + signDataRequest);
        String responseText = httpPost(signDataRequest);
        edocLogger.log(LogLevel.Max, String.format("[CRYPTO_DRIVER] Текст ответа:\n\t%1$s", responseText));
        response = new PkiResponse(responseText, edocLogger);
        return response;

    }

    /**
     * As in verifySignedData, the signature fills %1$s and the document %2$s, followed by charset
     * and raw params XML.
     */
    @Override
    public IPkiResponse verifyXMLDSigSignedData(String signData, String signature, String characterset, String params, String Request) throws EdocException {
        IPkiResponse response;
        String verifyDataRequest = String.format(Request, signature, signData, characterset, params);
        edocLogger.log(LogLevel.Max, "Запрос на проверку подписи файла: " + verifyDataRequest);
        String responseText = httpPost(verifyDataRequest);
        edocLogger.log(LogLevel.Max, String.format("[CRYPTO_DRIVER] Текст ответа:\n\t%1$s", responseText));
        response = new PkiResponse(responseText, edocLogger);
        return response;

    }

    /**
     * Unlike the other methods, this one uses the class's own template rather than a
     * caller-supplied one.
     */
    @Override
    public IPkiResponse getHashAlgName(String certificateId) throws EdocException {
        IPkiResponse response;

        String getHashAlgRequest = String.format(GET_HASH_ALG_NAME_REQUEST, certificateId);
        edocLogger.log(LogLevel.Max, "Запрос на получение наименования алгоритма хэширования: " + getHashAlgRequest);
        String responseText = httpPost(getHashAlgRequest);
        edocLogger.log(LogLevel.Max, String.format("[CRYPTO_DRIVER] Текст ответа:\n\t%1$s", responseText));
        // If httpPost failed, responseText is null here and is passed on unchanged; no exception
        // reaches the caller from the transport.
        response = new PkiResponse(responseText, edocLogger);
        return response;
    }

    /**
     * Posts one XML request and returns the whole reply decoded with the configured charset, or
     * null when any I/O error occurs; errors are logged, not thrown.
     */
    private String httpPost(String data) {
        String address = "";
        String server = "";
        String appPath = "";
        // Settings are loaded only once per driver instance, so changes made in the provider
        // afterwards have no effect.
        if (cryptoBoxURL == null) {
            cryptoBoxURL = edocDataProvider.getCryptoBoxURL();

            if (!cryptoBoxURL.toLowerCase().startsWith(HTTP_PROTOCOL) && !cryptoBoxURL.toLowerCase().startsWith("https://")) {
                cryptoBoxURL = HTTP_PROTOCOL + cryptoBoxURL;
            }

            cryptoBoxCharset = edocDataProvider.getCryptoboxCharset();
            connectionTimeout = edocDataProvider.getCryptoboxConnectionTimeout();
            readTimeout = edocDataProvider.getCryptoboxReadTimeout();

        }
        address = cryptoBoxURL.substring(cryptoBoxURL.indexOf("://") + 3, cryptoBoxURL.length());
        int slashIndex = address.indexOf("/");
        server = slashIndex < 0 ? address : address.substring(0, slashIndex);
        appPath = slashIndex < 0 ? "" : address.substring(slashIndex + 1);

        edocLogger.log(LogLevel.Info, String.format("[HTTP_POST] Настройки регламента ЭДО. URL: %1$s Charset: %2$s Connection timeout: %3$s Read timeout: %4$s",
                cryptoBoxURL, cryptoBoxCharset, connectionTimeout, readTimeout));

        String responseText = null;

        HttpURLConnection connection = null;
        try {
            URL u = new URL(cryptoBoxURL);
            connection = (HttpURLConnection) u.openConnection();

            // Timeouts must be set before the output stream is opened, because getOutputStream
            // starts the connection.
            setConnectionTimeout(connection);
            setReadTimeout(connection);

            edocLogger.log(LogLevel.Info, String.format("[CRYPTO_DRIVER] Настройки соединения с криптосервером. URL: %1$s Charset: %2$s Connection timeout: %3$d Read timeout: %4$d",
                    cryptoBoxURL, cryptoBoxCharset, connection.getConnectTimeout(), connection.getReadTimeout()));

            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml");
            connection.setUseCaches(true);
            connection.setRequestProperty("Content-Length", String.valueOf(data.length()));
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(connection.getOutputStream(), cryptoBoxCharset);
            outputStreamWriter.write(data);
            // A CRLF is appended after the XML body.
            outputStreamWriter.write("\r\n");
            outputStreamWriter.flush();
            // Closing the writer finishes the request body before the reply stream is requested.
            outputStreamWriter.close();
            edocLogger.log(LogLevel.Info, String.format("[HTTP_POST] %1$tF %1$tT Послан запрос size=%2$d", new Date(), data.length()));
            // For an HTTP error status, getInputStream throws, typically FileNotFoundException for
            // 404, which the handlers below map to a log message.
            responseText = readStreamToString(connection.getInputStream());
            edocLogger.log(LogLevel.Info, String.format("[HTTP_POST] %1$tF %1$tT Получен ответ size=%2$d", new Date(), responseText.length()));
        } catch (NoRouteToHostException ex) {
            edocLogger.log(String.format("[HTTP_POST] Ошибка настройки ЭДО. Адрес (%1$s), указанный для криптосервера в настройках ЭДО, недостижим.", server), ex);
            return responseText;
        } catch (FileNotFoundException ex) {
            edocLogger.log(String.format("[HTTP_POST] Ошибка настройки ЭДО. На указанном компьютере (%1$s) по пути (%2$s) нет запущенного криптосервера", server, appPath), ex);
            return responseText;
        } catch (MalformedURLException ex) {
            edocLogger.log("[HTTP_POST] Ошибка выполнения запроса к криптосерверу", ex);
            return responseText;
        } catch (IOException ex) {
            edocLogger.log("[HTTP_POST] Ошибка выполнения запроса к криптосерверу", ex);
            return responseText;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return responseText;
    }

    /**
     * Applies the configured connect timeout only if it parses as an integer of zero or more; a
     * null setting is silently skipped and the connection default is kept. Zero means wait without
     * limit for HttpURLConnection.
     */
    private void setConnectionTimeout(HttpURLConnection connection) {
        edocLogger.log(LogLevel.Info, String.format("[HTTP_POST] Таймаут соединения по-умолчанию: '%1$d'", connection.getConnectTimeout()));
        int timeout;
        if (connectionTimeout != null) {
            // Starts at -1 so that a parse failure leaves the value below zero and the setter
            // below is skipped.
            timeout = -1;
            try {
                timeout = Integer.parseInt(connectionTimeout);
                if (timeout < 0) {
                    // A negative number is routed through the same handler as unparsable text,
                    // e.g. "-5" and "abc" both produce the configuration error log and keep the
                    // default.
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException ex) {
                edocLogger.log(LogLevel.Procedure, String.format("[HTTP_POST] Ошибка настройки ЭДО. Некорректное значение таймаута ожидания соединения: '%1$s'", connectionTimeout));
            }
            if (timeout >= 0) {
                connection.setConnectTimeout(timeout);
                edocLogger.log(LogLevel.Info, String.format("[HTTP_POST] Установлен таймаут соединения: '%1$d'", connection.getConnectTimeout()));
            }
        }
    }

    /**
     * Same rules as setConnectionTimeout, for the time allowed to wait for reply data; "30000"
     * sets 30 seconds, while "30s" is logged as invalid.
     */
    private void setReadTimeout(HttpURLConnection connection) {
        edocLogger.log(LogLevel.Info, String.format("[HTTP_POST] Таймаут ожидания ответа по-умолчанию: '%1$d'", connection.getReadTimeout()));
        int timeout;
        if (readTimeout != null) {
            timeout = -1;
            try {
                timeout = Integer.parseInt(readTimeout);
                if (timeout < 0) {
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException ex) {
                edocLogger.log(LogLevel.Procedure, String.format("[HTTP_POST] Ошибка настройки ЭДО. Некорректное значение таймаута ожидания ответа: '%1$s'", readTimeout));
            }
            if (timeout >= 0) {
                connection.setReadTimeout(timeout);
                edocLogger.log(LogLevel.Info, String.format("[HTTP_POST] Установлен таймаут ожидания ответа: '%1$d'", connection.getReadTimeout()));
            }
        }
    }

    /**
     * Decodes the stream with the server charset one character at a time until end of stream, and
     * closes the reader even if reading fails, which also closes the underlying stream.
     */
    private String readStreamToString(InputStream in) throws IOException {
        StringBuilder builder = new StringBuilder();
        InputStreamReader streamReader = new InputStreamReader(in, cryptoBoxCharset);
        try {
            int c;
            while ((c = streamReader.read()) != -1) {
                // read returns a single UTF-16 unit, so characters outside the BMP arrive as two
                // surrogate units and are appended in order.
                builder.append((char) c);
            }
        } finally {
            streamReader.close();
        }
        return builder.toString();
    }

}
