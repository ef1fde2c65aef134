/*
 * Checks an XML text against a set of XSD schema texts held in an index-by table, through two
 * procedures: one returns a Boolean verdict and the other returns the error text. Both copy the
 * table's Clob values into strings, compile them into one Schema and run a Validator over the XML.
 * An IOException or SAXException from compiling or validating counts as failure. Each call builds
 * its own factory, schema and validator, so no state is kept between calls.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.XMLConstants;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class XML_VALIDATE extends BusinessPackage {

  /**
   * Table of schema texts keyed by Number; createValue supplies an empty Clob for each new entry.
   */
  public static class XSD_ARR extends IndexByTable<ru.fentetec.platform.core.runtime.type.Number, Clob> {
    public XSD_ARR() {
      super(new TableTraits(Null.toNumber()));
    }
    /**
     * copy() uses this constructor, so a copy is a separate table that holds the same entries.
     */
    public XSD_ARR(final XSD_ARR value) {
      super(new TableTraits(Null.toNumber()));
      this.assign(value);
    }
    @Override
    protected Clob createValue() {
      return new Clob();
    }
    @Override
    public XSD_ARR copy() {
      return new XSD_ARR(this);
    }
  }

  @Redirect(proc = "VALIDATEXMLBYSCHEMAS")
  public ru.fentetec.platform.core.runtime.type.Boolean VALIDATEXMLBYSCHEMAS(final XSD_ARR xsdFileSource, Varchar2 XSD_ARR_NAME, Clob xmlFileSource) {
    // The loop reads keys 0 through count-1, so a count of 3 reads keys 0, 1 and 2.
    int schemaCount = xsdFileSource.count().castToInt();
    String[] p_schemasArr = new String[schemaCount];
    for (int i = 0; i < schemaCount; i++){
      Clob schema = xsdFileSource.get(new ru.fentetec.platform.core.runtime.type.Number(i));
      p_schemasArr[i] = schema.getValue();
    }
    try {
      SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
      // Xerces feature that lets schema documents sharing a target namespace add to it, instead of
      // later documents being ignored.
      schemaFactory.setFeature("http://apache.org/xml/features/namespace-growth", true);
      schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      Source[] sources = new Source[schemaCount];
      for (int i = 0; i < schemaCount; i++){
        // System ids "xsd_0", "xsd_1" and so on name each document for the parser.
        sources[i] = new StreamSource(new StringReader(p_schemasArr[i]), "xsd_" + i);
      }
      // All sources compile into one Schema, so a malformed schema gives FALSE, the same result as
      // an invalid document.
      Schema schema = schemaFactory.newSchema(sources);
      Validator validator = schema.newValidator();
      validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      // With no ErrorHandler set, the first error throws a SAXException and warnings are ignored,
      // so a normal return means the document is valid.
      validator.validate(new StreamSource(new StringReader(xmlFileSource.getValue())));
    } catch (IOException | SAXException exception) {
      return ru.fentetec.platform.core.runtime.type.Boolean.FALSE;
    }
    return ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
  }

  @Redirect(proc = "GETVALIDATEERROR")
  public Varchar2 GETVALIDATEERROR(final XSD_ARR xsdFileSource, Varchar2 XSD_ARR_NAME, Clob xmlFileSource) {
    int schemaCount = xsdFileSource.count().castToInt();
    // Starts empty and stays empty on success, so an empty result means the document is valid.
    Varchar2 error = new Varchar2(32000, new Varchar2());
    String[] p_schemasArr = new String[schemaCount];
    for (int i = 0; i < schemaCount; i++){
      Clob schema = xsdFileSource.get(new ru.fentetec.platform.core.runtime.type.Number(i));
      p_schemasArr[i] = schema.getValue();
    }
    try {
      SchemaFactory schemaFactory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
      schemaFactory.setFeature("http://apache.org/xml/features/namespace-growth", true);
      schemaFactory.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      Source[] sources = new Source[schemaCount];
      for (int i = 0; i < schemaCount; i++){
        sources[i] = new StreamSource(new StringReader(p_schemasArr[i]), "xsd_" + i);
      }
      Schema schema = schemaFactory.newSchema(sources);
      Validator validator = schema.newValidator();
      validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
      validator.validate(new StreamSource(new StringReader(xmlFileSource.getValue())));
    } catch (IOException | SAXException exception) {
      // toString gives the exception class name followed by its message.
      error.assign(exception.toString());
    }
    return error;
  }

  /**
   * There is no package state to set up.
   */
  @Override
  public void initialize() {
  }
  @Override
  public String getClassId() { return "RUNTIME"; }
  @Override
  public String getShortName() { return "XML_VALIDATE"; }
}
