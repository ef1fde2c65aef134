/*
 * Result bound to the DSEResponse XML element whose only own data is one string, written as the
 * OutputDocument attribute; setBody stores it and getOutputDocument reads the same field.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DSEResponse")
public class DSEResponse extends Result
{
 @XmlAttribute(name = "OutputDocument")
 private String OutputDocument;
	
 /**
  * A null argument leaves the OutputDocument attribute out of the marshalled XML.
  */
 public void setBody(String sOutputDocument)
 {
  OutputDocument = sOutputDocument;
 }

 public String getOutputDocument()
 {
  return OutputDocument;
 }
}
