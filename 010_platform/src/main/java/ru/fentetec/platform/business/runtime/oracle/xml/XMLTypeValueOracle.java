/*
 * Holds an Oracle XMLType behind the XMLTypeValue interface. The constructors and createXML
 * variants build the value on the current operation's connection, and the getters read it back as
 * a Document or string. A SQLException is turned into a platform runtime exception. transform
 * applies a stylesheet either in the application server through xlt_transform or in the database
 * through an anonymous PL/SQL block, chosen by a global setting. The database path writes its
 * result back into the input Clob.
 */
package ru.fentetec.platform.business.runtime.oracle.xml;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.OracleConnection;
import oracle.xdb.XMLType;

import org.w3c.dom.Document;

import ru.fentetec.platform.business.runtime.core.xlt_transform;
import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValue;
import ru.fentetec.platform.business.runtime.core.xmltype;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.connection.ConnectionService;
import ru.fentetec.platform.core.container.util.StatementTools;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.XMLParsingFailedException;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class XMLTypeValueOracle implements XMLTypeValue
{
   /**
    * Null means no XML; isNull_booleanValue reports this, and getDocument and getStringValue
    * dereference it directly, so they need it set.
    */
   private XMLType value;

   XMLTypeValueOracle()
   {
      this.value = null;
   }

   XMLTypeValueOracle( String stringval )
   {
      try
      {
         // The SQLException is kept as the cause of the CoreRuntimeException.
         this.value = new XMLType( XMLTypeValueOracle.getOracleConnection(), stringval );
      }
      catch( SQLException e )
      {
         throw new CoreRuntimeException( "xmltype.createxml call", e );
      }
   }

   XMLTypeValueOracle( XMLType value )
   {
      this.value = value;
   }

   XMLTypeValueOracle( Document domdoc )
   {
      try
      {
         this.value = new XMLType( XMLTypeValueOracle.getOracleConnection(), domdoc );
      }
      catch( SQLException e )
      {
         throw new CoreRuntimeException( "xmltype.createxml call", e );
      }

   }

   public XMLType getValue()
   {
      return value;
   }

   public void setValue( XMLType value )
   {
      this.value = value;
   }

   private static Connection getOracleConnection()
   {
      // Unwraps the DAO's current connection to the driver's OracleConnection, which is then
      // handed to the XMLType constructors and XMLType.createXML.
      return (Connection)ConnectionService.unwrap( OperationContext.get().getDAO().getCurrentConnection(), OracleConnection.class).get();
   }

   private static void ora_transform(Clob in_xml, Clob clob){

      // Parameter 1 is the input XML, 2 the stylesheet and 3 the output; every ' xmlns=""' is
      // removed from the result, so <a xmlns=""> comes back as <a>.
      String sql = "DECLARE IN_XML Clob; " +
                   "BEGIN IN_XML := ?; " +
                   "IN_XML := replace(XMLType.transform(XMLType(IN_XML),XMLType(?)).getClobVal(),' xmlns=\"\"','');" +
                   "\t? := IN_XML; END;";

      CallableStatement cs = null;
      try{
         cs= OperationContext.get().getCurrentConnection().prepareCall( sql );
         StatementTools.setClob(cs, 1, in_xml);
         StatementTools.setClob( cs, 2, clob );
         StatementTools.registerClob(cs, 3);

         cs.executeUpdate();

         // in_xml receives output parameter 3, so the caller's Clob now holds the transformed XML.
         StatementTools.getClob( cs, 3, in_xml );
      }  catch(SQLException err ) {
         throw new CoreRuntimeException("XLT_TRANSFORM.XLT call", err );
      } finally {
         // Runs on success and on failure, so the statement is always closed.
         StatementTools.closeStatement( cs );
      }
   }

   private static void ora_transform(Clob in_xml, Clob clob, Varchar2 parmap){

      // The same block, with a third argument to XMLType.transform bound from parmap as VARCHAR2,
      // which moves the output to index 4.
      String sql = "DECLARE IN_XML Clob; "+
                   "BEGIN IN_XML := ?; "+
                   "IN_XML := replace(XMLType.transform(XMLType(IN_XML),XMLType(?),?).getClobVal(),' xmlns=\"\"','');"+
                   "\t? := IN_XML; END;";

      CallableStatement cs = null;
      try{
         cs = OperationContext.get().getCurrentConnection().prepareCall(sql);
         StatementTools.setClob(cs, 1, in_xml);
         StatementTools.setClob(cs, 2, clob);
         StatementTools.setVarchar2(cs, 3, parmap);
         StatementTools.registerClob(cs, 4);

         cs.executeUpdate();

         StatementTools.getClob(cs, 4, in_xml);
      }
      catch(SQLException err){
         throw new CoreRuntimeException("XLT_TRANSFORM.XLT call", err);
      }
      finally
      {
         StatementTools.closeStatement(cs);
      }

   }

   /**
    * Builds a separate wrapper and leaves this instance's value untouched.
    */
   public XMLTypeValue newXMLType(String xmlval)
   {
      return new XMLTypeValueOracle(xmlval);
   }

   public XMLTypeValue newXMLType(Document domdoc)
   {
      return new XMLTypeValueOracle(domdoc);
   }

   /**
    * Resets the value to null, so isNull_booleanValue then returns true.
    */
   public void createXML()
   {
      this.value = null;
   }

   public void createXML(Document domdoc){
      try
      {
         this.value = XMLType.createXML( XMLTypeValueOracle.getOracleConnection(), domdoc );
      }
      catch( SQLException e )
      {
         // Any failure here surfaces as XMLParsingFailedException, whatever the SQL cause.
         throw new XMLParsingFailedException("xmltype.createxml call");
      }
   }

   public void createXML(String xmlval, String schemaURL, boolean wellformed, boolean valid)
   {
      try
      {
         // schemaURL, wellformed and valid go straight to XMLType.createXML.
         this.value = XMLType.createXML(XMLTypeValueOracle.getOracleConnection(), xmlval, schemaURL, wellformed, valid);
      }
      catch( SQLException e )
      {
         throw new XMLParsingFailedException("xmltype.createxml call");
      }
   }

   @Override
   public void createXML(String xmlval) {
      try
      {
         this.value = XMLType.createXML(XMLTypeValueOracle.getOracleConnection(), xmlval);
      }
      catch( SQLException e )
      {
         throw new XMLParsingFailedException("xmltype.createxml call");
      }
   }

   public boolean isNull_booleanValue()
   {
      return getValue() == null;
   }

   @Override
   public Document getDocument()
   {
      try {
         return this.value.getDocument();
      }
      catch( SQLException e )
      {
         throw new XMLParsingFailedException("xmltype.getDocument call");
      }


   }

   public String getStringValue()
   {
      try
      {
         return this.value.getStringVal();
      }
      catch( SQLException e )
      {
         throw new XMLParsingFailedException("xmltype.createxml call");
      }
   }



   public void transform( Clob in_xml, Clob xlt ) {
      // The setting is read on every call, so changing it switches the engine for later
      // transforms.
      if (GlobalSettings.get().getEnableJavaXmltypeTrasform() ) {
         xlt_transform impl = new xlt_transform();
         impl.xlt_app_srv(in_xml, xlt);
      } else {
         ora_transform(in_xml, xlt);
      }
   }

   public void transform(xmltype in_xml, xmltype xlt){
      // The transform works on the Clob form; createXML then parses inXmlClob back into in_xml's
      // XML value.
      Clob inXmlClob = in_xml.getclobval();
      // Goes through the Clob overload, so the same global setting picks the engine.
      transform(inXmlClob, xlt.getclobval() );
      in_xml.getValue().createXML(inXmlClob.getValue());
   }

}
