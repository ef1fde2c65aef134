/*
 * Returns a list of backward references as a BackwardReferences result, holding each reference as
 * a BackwardReference child element.
 */
package ru.fentetec.platform.web.api.protocol.object;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.web.api.protocol.Result;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "BackwardReferences")
public class ObjectBackwardReferencesResult extends Result {

  /**
   * No wrapper element is declared, so the entries sit directly under the root; the empty-list
   * default keeps getReferences non-null when there are none.
   */
  @XmlElement(name = "BackwardReference")
  private Collection<BackwardReference> references = new ArrayList<BackwardReference>();


  public Collection<BackwardReference> getReferences() {
    return references;
  }

  public void setReferences(Collection<BackwardReference> references) {
    this.references = references;
  }
}
