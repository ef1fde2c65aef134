/*
 * Applies XSLT stylesheets to XML held in platform value types; the transform itself is done by a
 * `Service` implementation, and the result overwrites the input holder. The service is looked up
 * lazily and filtered to an implementation whose simple class name is "xlt_transform". The CLOB
 * and `xmltype` entry points reject null input with `ValueErrorException`. The `xmltype` variant
 * then post-processes the output text: it restores the output encoding from the stylesheet and may
 * replace numeric character references. `file2blob` loads a stylesheet or other file into a `Blob`
 * through `stdio`.
 */
package ru.fentetec.platform.business.runtime.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamSource;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValueFactory;
import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValueJava;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.ServiceUtils;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

@SuppressWarnings({"unused", "java:S100", "java:S1192"})
public class xlt_transform extends Package {

    private static final long serialVersionUID = -3685488742048211320L;

    private static final String XML_ENCODING = "encoding=\"";
    // Matches an encoding attribute whose value is made of word characters, "|" or "-", such as
    // encoding="UTF-8".
    private static final String XML_ENCODING_REGEXP = "encoding=\"[\\w|-]+\"";
    private static final String UNICODE_ESCAPE_REGEXP ="&#\\d+;";
    private static final ILogger log = Logger.getLogger(xlt_transform.class);

    public interface Service  {
        void xlt(Clob in_xml, Clob xlt);
        ByteArrayOutputStream xlt_app_srv_(Source xml, Source xslt);
        xrc_xmldom.domdocument xlt_app_srv(xrc_xmldom.domdocument in_xml, Blob xlt);
        String bytesToString(byte[] bytes);
    }

    // The lookup filter accepts only a provider whose simple class name equals this class's simple
    // name.
    protected static class ServiceHolder {
        static Service INSTANCE = ServiceUtils.lookup(Service.class,
                p -> p.getClass().getSimpleName().equals(xlt_transform.class.getSimpleName()),
                false);
    }

    public void xlt(Clob in_xml, Clob xlt) {
        if (in_xml == null || in_xml.isNull_booleanValue() || xlt == null || xlt.isNull_booleanValue()) {
            throw new ValueErrorException();
        }
        if (log.isTraceEnabled()) {
            log.trace("in_xml:\n" + in_xml.getValue());
            log.trace("xlt:\n" + xlt.getValue());
        }
        // The trace after this call logs `in_xml` as the output, so the result is read from the
        // same CLOB that held the input.
        ServiceHolder.INSTANCE.xlt(in_xml, xlt);
        if (log.isTraceEnabled()) {
            log.trace("out_xml:\n" + in_xml.getValue());
        }
    }

    public void xlt_app_srv(Clob in_xml, Clob xlt) {
        if (in_xml == null || in_xml.isNull_booleanValue() || xlt == null || xlt.isNull_booleanValue()) {
            throw new ValueErrorException();
        }
        if (log.isTraceEnabled()) {
            log.trace("in_xml:\n" + in_xml.getValue());
            log.trace("xlt:\n" + xlt.getValue());
        }
        // The sources are read as characters, and the result is decoded as UTF-8.
        Source xml_ = new StreamSource(new StringReader(in_xml.getValue()));
        Source xlt_ = new StreamSource(new StringReader(xlt.getValue()));
        // The transformed text replaces the input in `in_xml`; the stylesheet CLOB is left
        // unchanged.
        in_xml.assign(new Varchar2(new String(
                ServiceHolder.INSTANCE.xlt_app_srv_(xml_, xlt_).toByteArray(), StandardCharsets.UTF_8
        )));
        if (log.isTraceEnabled()) {
            log.trace("out_xml:\n" + in_xml.getValue());
        }
    }

    public void xlt_app_srv(xmltype in_xml, xmltype xlt) {
        if (in_xml == null || in_xml.isNull_booleanValue() || xlt == null || xlt.isNull_booleanValue()) {
            throw new ValueErrorException();
        }
        if (log.isTraceEnabled()) {
            log.trace("in_xml:\n" + in_xml.getValue());
            log.trace("xlt:\n" + xlt.getValue());
        }
        String outputEncoding = null;
        // The output encoding is read only when the stylesheet value is an `XMLTypeValueJava`; the
        // `*:` wildcard finds the output element under any namespace prefix.
        if (xlt instanceof xmltype && xlt.getValue() instanceof XMLTypeValueJava) {
            xmltype xmlOutputEncoding = xlt.extract(new Varchar2("//*:output[@encoding]/@encoding"));
            if (xmlOutputEncoding != null && !xmlOutputEncoding.isNull_booleanValue())
                outputEncoding = xmlOutputEncoding.getStringValue();
        }
        DOMSource xmlDomSource = new DOMSource(in_xml.getValue().getDocument());
        DOMSource xltDomSource = new DOMSource(xlt.getValue().getDocument());
        byte[] ptext = ServiceHolder.INSTANCE.xlt_app_srv_(xmlDomSource, xltDomSource).toByteArray();
        // The bytes are decoded with the platform default charset. Any encoding declaration in the
        // text is then rewritten to the stylesheet's value, so encoding="UTF-8" becomes
        // encoding="windows-1251" when the stylesheet declares windows-1251.
        String value = new String(ptext, Charset.defaultCharset());
        if (outputEncoding != null) {
            value = value.replaceAll(XML_ENCODING_REGEXP, XML_ENCODING + outputEncoding + "\"");
        }
        // Unless the stylesheet text contains "disable-output-escaping" anywhere, every decimal
        // reference becomes "?": "&#1040;" gives "?". Hex references (&#x..;) do not match.
        if (!xlt.getStringValue().contains("disable-output-escaping")) {
            // numeric character references are replaced with "?"
            value = value.replaceAll(UNICODE_ESCAPE_REGEXP, "?");
        }
        // An empty result gives an empty XML value instead of a parse of empty text.
        if (value != null && !value.isEmpty()) {
            in_xml.assign(XMLTypeValueFactory.getInstance().create(value), false);
        } else {
            in_xml.assign(XMLTypeValueFactory.getInstance().create());
        }

        if (log.isTraceEnabled()) {
            log.trace("out_xml:\n" + in_xml.getValue());
        }
    }

    public Blob file2blob(Varchar2 fileName) {
        if (fileName == null || fileName.isNull_booleanValue()) {
            throw new ValueErrorException();
        }
        Blob res = new Blob();
        if (log.isDebugEnabled()) {
            log.debug("file2blob fileName:" + fileName.getValue());
        }
        try {
            // The name is resolved through `stdio.getFile`. Any failure, including a missing file
            // or a short read, is rethrown as a `CoreRuntimeException` with code -31012 that keeps
            // the cause.
            String file = Packages.stdio().getFile(fileName).getAbsolutePath();
            if (log.isDebugEnabled()) {
                log.debug("file2blob file:" + file);
            }
            res.assign(getBytesFromFile(new File(file)));
        }
        catch (Exception e) {
            if (log.isDebugEnabled()) {
                log.error("xlt_app_srv: error: " + e.getMessage(), e);
            }
            throw new CoreRuntimeException("xlt_transform.file2blob call", -31012, e);
        }
        if (log.isDebugEnabled()) {
            // Reads the content back through the service's `bytesToString` only for the debug
            // dump.
            log.debug("file2blob bytesToString:\n" + ServiceHolder.INSTANCE.bytesToString(res.getValue()));
        }
        return res;
    }

    private byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            long length = file.length();
            // You cannot create an array using a long type. It needs to be an int type.
            // Before converting to an int type, check to ensure that file is not larger than Integer.MAX_VALUE.
            if (length > Integer.MAX_VALUE) {
                // File is too large
                throw new IOException("File is too large: " + file.getName());
            }
            // Create the byte array to hold the data
            byte[] bytes = new byte[(int)length];

            // Read in the bytes
            int offset = 0;
            int numRead = 0;
            // `read` may return fewer bytes than requested, so the loop advances `offset` until
            // the array is full or the stream ends with -1; a 0-byte file returns an empty array
            // without reading.
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }

            // Ensure all the bytes have been read in
            if (offset < bytes.length) {
                throw new IOException("Could not completely read file " + file.getName());
            }
            return bytes;
        } finally {
            // Close the input stream
            is.close();
        }
    }

    // Hands the DOM document and the stylesheet `Blob` straight to the service, with no null
    // checks or tracing.
    public final xrc_xmldom.domdocument xlt_app_srv(xrc_xmldom.domdocument in_xml, Blob xlt) {
        return ServiceHolder.INSTANCE.xlt_app_srv(in_xml, xlt);
    }

    @Override
    public void initialize() {}
}
