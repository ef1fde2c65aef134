/*
 * Result bound to the DebugPipeName element with one string in its Value attribute; JAXB creates
 * it through the no-argument constructor, while code building a reply passes the value to the
 * other one directly.
 */
package ru.fentetec.platform.web.api.protocol.misc;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "DebugPipeName")
public class DebugPipeNameResult extends Result {
  @XmlAttribute(name = "Value")
  private String value;

  public DebugPipeNameResult() {
  }

  public DebugPipeNameResult(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
