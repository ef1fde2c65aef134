/*
 * Builds XMLTypeValueOracle wrappers from nothing, a string, an Oracle XMLType or a DOM Document.
 * The string and Document forms need the current Oracle connection.
 */
package ru.fentetec.platform.business.runtime.oracle.xml;

import oracle.xdb.XMLType;

import org.w3c.dom.Document;

import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValue;
import ru.fentetec.platform.business.runtime.core.xml.XMLTypeValueFactory;

public class  XMLTypeValueFactoryOracle extends XMLTypeValueFactory
{
   public XMLTypeValue create() {
      return new XMLTypeValueOracle();
   }

   public XMLTypeValue create(String xml) {
      return new XMLTypeValueOracle(xml);
   }

   /**
    * Returns the concrete type, so callers keep access to getValue and setValue.
    */
   public XMLTypeValueOracle create(XMLType xmlType) {
      return new XMLTypeValueOracle(xmlType);
   }

   public XMLTypeValueOracle create(Document document) {return new XMLTypeValueOracle(document);}
}
