/*
 * Applies XSLT transformations in two ways. xlt hands a Clob and a template to the database
 * procedure XLT_TRANSFORM.XLT and copies the returned text back into the caller's Clob.
 * xlt_app_srv works inside the JVM: it serializes a DOM document to a Blob through xrc_xml,
 * transforms the bytes with xlt_app_srv_, then parses the output into a new DOM document through
 * xrc_xmlparser. bytesToString is used here only to print trace output.
 */
package ru.fentetec.platform.core1.core;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.SQLException;

import javax.xml.XMLConstants;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.xrc_xml;
import ru.fentetec.platform.business.runtime.core.xrc_xmldom;
import ru.fentetec.platform.business.runtime.core.xrc_xmlparser;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.dao.SystemDAO;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class xlt_transform implements ru.fentetec.platform.business.runtime.core.xlt_transform.Service {
    /**
     * логгер
     */
    private static final ILogger log = Logger.getLogger(xlt_transform.class);

    /**
     * Преобразует xml по заданному шаблону преобразования.
     *
     * @param in_xml Иходный xml документ Clob
     * @param xlt    xlt шаблон преобразования
     */
    @Override
    public void xlt(final Clob in_xml, Clob xlt) {
        // A null reference or an SQL-NULL Clob returns without calling the database, so in_xml
        // stays as it was.
        if (in_xml == null || in_xml.isNull_booleanValue())
            return;

        CallableStatement cs = null;
        try {
            // The block copies the first bind into a local Clob, passes it to the procedure, then
            // returns it through the third bind. Whatever the procedure leaves in that local
            // variable is what comes back.
            cs = SystemDAO.get().getCurrentConnection().prepareCall(
                    "DECLARE IN_XML Clob;  BEGIN IN_XML := ?; XLT_TRANSFORM.XLT(IN_XML, ?); ? := IN_XML; END;");
            StatementTools.setClob(cs, 1, in_xml);
            StatementTools.setClob(cs, 2, xlt);
            StatementTools.registerClob(cs, 3);
            cs.executeUpdate();
            // The result is written into the caller's own in_xml object, so the caller sees the
            // transformed text in its argument and not in a return value.
            StatementTools.getClob(cs, 3, in_xml);
        } catch (SQLException e) {
            throw new CoreRuntimeException("XLT_TRANSFORM.XLT call", e);
        } finally {
            StatementTools.closeStatement(cs);
        }
    }


    /**
     * Преобразует древовидное представление XML в соответствии с заданным XLT-шаблоном.
     *
     * @param in_xml исходный xml документ в виде дерева XMLDOM
     * @param xlt    заданный XLT-шаблон
     * @return результат преобразования в виде дерева XMLDOM
     * @see xrc_xmldom
     */
    @Override
    public xrc_xmldom.domdocument xlt_app_srv(xrc_xmldom.domdocument in_xml, Blob xlt) {

        // Unlike xlt, missing input throws here instead of returning. This check sits before the
        // try, so ValueErrorException reaches the caller unwrapped.
        if (in_xml == null ||
                xlt == null || xlt.isNull_booleanValue()) throw new ValueErrorException();

        try {
            Source xml_;
            Source xlt_;
            Blob result;

            if (log.isDebugEnabled()) log.debug("xlt_app_srv: Step1. in_xml to source...");

            Varchar2 err = new Varchar2();
            Blob buf = new Blob();
            // Serializes the DOM identified by in_xml.ID into buf. Those bytes become the
            // transformation source.
            Context.getPackage(xrc_xml.class).writetoblob(in_xml.ID, buf, null, err);

            xml_ = new StreamSource(new ByteArrayInputStream(buf.getValue()));

            if (log.isDebugEnabled()) log.debug("xlt_app_srv: Step2. xlt to source...");

            xlt_ = new StreamSource(new ByteArrayInputStream(xlt.getValue()));

            if (log.isDebugEnabled()) log.debug("xlt_app_srv: Step3. transformation...");

            // Преобразование
            result = new Blob();

            // The whole transformation output is held in memory as a byte array before it is
            // parsed.
            result.assign(xlt_app_srv_(xml_, xlt_).toByteArray());

            // Decodes the output as UTF-8 whatever encoding the stylesheet declares, so the trace
            // text may differ from the real bytes.
            if (log.isTraceEnabled()) log.trace("xlt_app_srv transformation result:\n" + bytesToString(result.getValue()));

            if (log.isDebugEnabled()) log.debug("xlt_app_srv: Step4. create dom document...");

            // Преобразуем в документ
            xrc_xmlparser.parser parser =
                    Context.getPackage(xrc_xmlparser.class).newparser();
            // Turns validation off, so the transformation output is parsed without checking it
            // against a DTD or schema.
            Context.getPackage(xrc_xmlparser.class).setvalidationmode(parser, ru.fentetec.platform.core.runtime.type.Boolean.FALSE);
            Context.getPackage(xrc_xmlparser.class).parseblob(parser, result);


            if (log.isDebugEnabled()) log.debug("xlt_app_srv: Result created successfully.");
            return Context.getPackage(xrc_xmlparser.class).getdocument(parser);

        } catch (Exception e) {
            if (log.isDebugEnabled())
                log.error("xlt_app_srv: error: " + e.getMessage(), e);
            // Every failure inside the try, including the -31011 error from xlt_app_srv_, is
            // wrapped again with code -31013.
            throw new CoreRuntimeException("xlt_transform.xlt_app_srv call", -31013, e);
        }
    }

    /**
     * вспомогательный метод для xlt_app_srv: выполняет XSLT-преобразование
     *
     * @param xml Source
     * @param xlt Source
     * @return ByteArrayOutputStream
     */
    public ByteArrayOutputStream xlt_app_srv_(final Source xml, final Source xlt) {
        // The factory must be a SAXTransformerFactory. Otherwise the cast below throws
        // ClassCastException outside the try, and it is not wrapped.
        TransformerFactory transFact = TransformerFactory.newInstance();
        // An empty string for ACCESS_EXTERNAL_DTD allows no protocol for loading external DTDs. A
        // factory that rejects the attribute throws IllegalArgumentException, which is ignored,
        // and the transformation then runs without that limit.
        try {
            // запрет загрузки внешних DTD
            transFact.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (IllegalArgumentException ignored) {
            // реализация не поддерживает атрибут
        }
        // Проверка на получение SAXTransformerFactory
        SAXTransformerFactory saxTransFact = (SAXTransformerFactory) transFact;
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {

            // Создаем обработчик
            Transformer trans = saxTransFact.newTransformer(xlt);

            Result out = new StreamResult(result);

            // Преобразование
            trans.transform(xml, out);

            return result;
        } catch (Exception e) {
            if (log.isDebugEnabled())
                log.error("xlt_app_srv: error: " + e.getMessage(), e);
            // Failures from compiling the stylesheet or from transforming are reported with code
            // -31011.
            throw new CoreRuntimeException("xlt_transform.xlt call", -31011, e);
        }
    }// Конец xlt_app_srv_

    /**
     * Преобразование массива байт в текстовое представление
     *
     * @param inData исходный массив байт
     * @return выходное текстовое представление
     */
    public String bytesToString(byte[] inData) {
        // Invalid UTF-8 byte sequences are replaced with the replacement character instead of
        // raising an error.
        return new String(inData, StandardCharsets.UTF_8);
    }// Конец bytesToString
}
