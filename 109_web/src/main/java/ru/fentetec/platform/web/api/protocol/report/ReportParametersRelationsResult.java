/*
 * Carries the reply that pairs report parameters with method parameters. The root
 * ParametersRelations element holds one ParametersRelation child per Relation, and each child has
 * a MethodParameter and a ReportParameter attribute. Fields are bound directly, so the accessors
 * serve Java callers only.
 */
package ru.fentetec.platform.web.api.protocol.report;

import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "ParametersRelations")
public class ReportParametersRelationsResult extends Result {

  /**
   * Static so that JAXB can create instances through the implicit no-arg constructor without an
   * enclosing result object.
   */
  @XmlAccessorType(XmlAccessType.FIELD)
  @XmlRootElement(name = "ParametersRelation")
  static public class Relation {

    @XmlAttribute(name = "MethodParameter", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String methodParameter;

    @XmlAttribute(name = "ReportParameter", required = true)
    @XmlJavaTypeAdapter(StringRequiredAdapter.class)
    private String reportParameter;


    public String getMethodParameter() {
      return methodParameter;
    }

    public void setMethodParameter(String methodParameter) {
      this.methodParameter = methodParameter;
    }

    public String getReportParameter() {
      return reportParameter;
    }

    public void setReportParameter(String reportParameter) {
      this.reportParameter = reportParameter;
    }

  }


  /**
   * Written as repeated ParametersRelation children with no wrapper element; an empty list yields
   * no children.
   */
  @XmlElement(name = "ParametersRelation")
  private Collection<Relation> relations = new ArrayList<Relation>();


  /**
   * Returns the live list, so callers can add relations to it directly.
   */
  public Collection<Relation> getRelations() {
    return relations;
  }

  public void setRelations(Collection<Relation> relations) {
    this.relations = relations;
  }

}
